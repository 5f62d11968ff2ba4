/*
 * Stand-in for ActiveAndroid's Model (not served by any registry reached here): a row of the table
 * that the subclass's @Table names, with its @Column fields; booleans are stored as 1 and 0.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long id;

    /** Inserts the row the first time, and updates it by its id afterwards. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                if (field.getType() == boolean.class) {
                    values.put(column, field.getBoolean(this));
                } else {
                    // Only String and boolean fields work here; any other type fails this cast,
                    // while ActiveAndroid stores many types.
                    values.put(column, (String) field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.database(getClass()).insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.database(getClass()).update(table, values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }

    public final void delete() {
        ActiveAndroid.database(getClass())
                .delete(ActiveAndroid.tableName(getClass()), "Id = ?", new String[]{id.toString()});
    }

    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : ActiveAndroid.columns(getClass())) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            field.set(this, field.getType() == boolean.class ? (Object) (cursor.getInt(index) != 0) : cursor.getString(index));
        }
    }
}
