// Stand-in for ActiveAndroid's From (com.activeandroid.query.From): the WHERE clause with its
// arguments (bound as parameters; booleans as 1/0), ORDER BY and LIMIT of a
// SELECT * on a Model's table; execute() reads every row back into a new instance of the class.
package com.activeandroid.query;


import com.activeandroid.Model;
import com.activeandroid.ModelLoader;

import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private String where;
    private String[] arguments = new String[0];
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                arg = ((Boolean) arg) ? 1 : 0;
            }
            arguments[i] = arg == null ? null : arg.toString();
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return ModelLoader.query(type, where, arguments, orderBy, limit);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = ModelLoader.query(type, where, arguments, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
