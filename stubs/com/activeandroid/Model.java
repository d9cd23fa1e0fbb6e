// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): a row of the table named by the
// subclass's @Table; save() inserts (no id yet) or updates (by Id) its @Column fields, delete() removes
// the row. Rows are read back into subclasses by query.From.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long save() {
        SQLiteDatabase db = Cache.openDatabase(getClass());
        Cache.TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : info.fields) {
                putValue(values, field.getAnnotation(Column.class).name(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            long id = db.insert("\"" + info.name + "\"", null, values);
            if (id != -1) {
                mId = id;
            } else {
                Log.e("ActiveAndroid", "insert into " + info.name + " failed");
            }
        } else {
            db.update("\"" + info.name + "\"", values, "Id=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /**
     * Only the row is removed here. ActiveAndroid's delete also drops the entity from its cache
     * and notifies content observers of the table's URI.
     */
    public final void delete() {
        Cache.TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase(getClass()).delete("\"" + info.name + "\"", "Id=?", new String[]{String.valueOf(mId)});
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /** Fills the id and every @Column field from the cursor's current row. */
    final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : Cache.getTableInfo(getClass()).fields) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (index < 0) {
                continue;
            }
            // Only String, boolean, int and long fields are read back here; other types, including
            // boxed ones, keep their value. ActiveAndroid reads these through its type handling
            // and serializers.
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(this, null);
                }
            } else if (type == String.class) {
                field.set(this, cursor.getString(index));
            } else if (type == boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (type == int.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class) {
                field.set(this, cursor.getLong(index));
            }
        }
    }
}
