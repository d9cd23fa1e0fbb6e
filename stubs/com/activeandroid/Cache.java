// Stand-in for ActiveAndroid's Cache (com.activeandroid.Cache): holds the application context given to
// ActiveAndroid.initialize, the open database and the table layout of each Model class.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cache {
    private static final String DATABASE_NAME = "Application.db";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context appContext) {
        if (appContext == context && helper != null) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        context = appContext;
        // The version is fixed at 1 and both callbacks are empty. ActiveAndroid reads
        // AA_DB_VERSION, creates every model's table in onCreate and runs asset migration scripts
        // on upgrade.
        helper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    public static Context getContext() {
        return context;
    }

    /** The open database with the table of the given Model class created. */
    static synchronized SQLiteDatabase openDatabase(Class<?> type) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        TableInfo info = getTableInfo(type);
        if (!info.created) {
            db.execSQL(info.createSql());
            info.created = true;
        }
        return db;
    }

    static synchronized TableInfo getTableInfo(Class<?> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tables.put(type, info);
        }
        return info;
    }

    /** The table name and the @Column fields of one Model class, superclasses included. */
    static final class TableInfo {
        final String name;
        final List<Field> fields = new ArrayList<>();
        boolean created;

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                    .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE");
                }
            }
            return sql.append(")").toString();
        }

        /**
         * Everything except String becomes INTEGER here; ActiveAndroid maps float and double to
         * REAL and byte[] to BLOB.
         */
        static String sqlType(Class<?> type) {
            return type == String.class ? "TEXT" : "INTEGER";
        }
    }
}
