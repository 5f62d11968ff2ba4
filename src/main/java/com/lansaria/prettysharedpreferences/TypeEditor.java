package com.lansaria.prettysharedpreferences;

import android.content.SharedPreferences;

/**
 * A {@link SharedPreferences} type editor.
 *
 * @param <ValueType> The value type of the type editor.
 * @param <T>         The type of the class.
 */
public abstract class TypeEditor<ValueType, T extends PrettySharedPreferences> {

    private final String key;
    private final SharedPreferences sharedPreferences;
    private final T target;

    protected TypeEditor(T target, SharedPreferences pref, String key) {
        this.sharedPreferences = pref;
        this.key = key;
        this.target = target;
    }

    /**
     * Add or replaces a value to the SharedPreferences.
     */
    public T put(ValueType value) {
        // Only stages the change on the shared editor; nothing is written until the caller commits
        // through the returned target.
        putValue(target.editor(), key, value);
        return target;
    }

    /**
     * Gets a value from the SharedPreferences. If the SharedPreferences doesn't contain the specified
     * value, then you will get the default.
     */
    public ValueType getOr(ValueType def) {
        // Reads straight from the preferences, so a value put but not yet committed is not seen
        // here.
        return getValue(sharedPreferences, key, def);
    }

    /**
     * Removes the value from the editor.
     */
    public T remove() {
        // Like put, this only stages the removal until the target is committed.
        target.editor().remove(key);
        return target;
    }

    protected abstract ValueType getValue(SharedPreferences pref, String key, ValueType def);

    protected abstract void putValue(SharedPreferences.Editor editor, String key, ValueType value);
}
