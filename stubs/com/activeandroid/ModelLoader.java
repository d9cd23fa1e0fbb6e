// Part of the ActiveAndroid stand-in (no counterpart of its own): runs a SELECT * with bound
// arguments on a Model's table and reads the rows back into instances of the class.
package com.activeandroid;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class ModelLoader {

    private ModelLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<? extends Model> type, String where, String[] args,
                                                  String orderBy, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(Cache.getTableInfo(type).name).append("\"");
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = Cache.openDatabase(type).rawQuery(sql.toString(), args);
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // Every row becomes a new instance here. ActiveAndroid instead reuses an instance
                // it already caches for that id and refills it.
                Model row = constructor.newInstance();
                row.loadFromCursor(cursor);
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
