// Stand-in for ActiveAndroid (com.activeandroid.ActiveAndroid), the SQLite ORM: initialize opens the
// application's database "Application.db"; the tables of the Model classes are created from their
// @Table/@Column annotations when a class is first used.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * The database name is fixed at Application.db here; ActiveAndroid reads it from AA_DB_NAME
     * manifest meta-data, with this as the default.
     */
    public static void initialize(Context context) {
        Cache.initialize(context.getApplicationContext());
    }
}
