/*
 * Specialises TypeEditor for Integer values: reads go through SharedPreferences.getInt and writes
 * are staged with Editor.putInt on whichever editor is passed in.
 */
package com.lansaria.prettysharedpreferences;

import android.content.SharedPreferences;

public class IntegerEditor<T extends PrettySharedPreferences> extends TypeEditor<Integer, T> {

    IntegerEditor(T target, SharedPreferences pref, String key) {
        super(target, pref, key);
    }

    @Override
    protected Integer getValue(SharedPreferences pref, String key, Integer def) {
        // The default is unboxed here, so it must not be null.
        return pref.getInt(key, def);
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key, Integer value) {
        editor.putInt(key, value);
    }
}
