package com.lansaria.prettysharedpreferences;

import android.content.SharedPreferences;

/**
 * Base of a typed preferences class: its editors stage puts and removes on one shared editor, and
 * commit writes them all together.
 *
 * @param <T> The type of the class.
 */
public abstract class PrettySharedPreferences<T extends PrettySharedPreferences> {

    private final SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    protected PrettySharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Created lazily and shared by every editor of this object, so all their puts and removes stay
     * in one batch until commit.
     */
    SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = sharedPreferences.edit();
        }
        return editor;
    }

    /**
     * Writes the staged changes.
     */
    public boolean commit() {
        // With nothing staged there is nothing to write, so this counts as success.
        boolean written = editor == null || editor.commit();
        // Dropped whether or not the write succeeded, so the next edit starts a new batch.
        editor = null;
        return written;
    }

    @SuppressWarnings("unchecked")
    protected StringEditor<T> getStringEditor(String key) {
        // The unchecked cast holds only when the subclass declares itself as T.
        return new StringEditor<>((T) this, sharedPreferences, key);
    }

    @SuppressWarnings("unchecked")
    protected IntegerEditor<T> getIntegerEditor(String key) {
        return new IntegerEditor<>((T) this, sharedPreferences, key);
    }
}
