/*
 * Specialises TypeEditor for String values: reads go through SharedPreferences.getString with the
 * given default, and writes are staged with Editor.putString on whichever editor is passed in.
 */
package com.lansaria.prettysharedpreferences;

import android.content.SharedPreferences;

public class StringEditor<T extends PrettySharedPreferences> extends TypeEditor<String, T> {

    StringEditor(T target, SharedPreferences pref, String key) {
        super(target, pref, key);
    }

    @Override
    protected String getValue(SharedPreferences pref, String key, String def) {
        return pref.getString(key, def);
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }
}
