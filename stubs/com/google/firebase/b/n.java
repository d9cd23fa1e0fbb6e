// Stand-in for Firebase Realtime Database's Query (named com.google.firebase.b.n by the callers):
// b(child): order by a child's value; a(n): limit to the last n; a(listener): read once (single-value
// event), delivered on the main looper, with the children in the query's order.
package com.google.firebase.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class n {
    final i database;
    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    n(i database, List<String> path, String orderByChild, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    public n b(String child) {
        return new n(database, path, child, limitToLast);
    }

    public n a(int limit) {
        return new n(database, path, orderByChild, limit);
    }

    public void a(final x listener) {
        database.post(() -> {
            a_2 snapshot;
            String error;
            synchronized (database) {
                TreeMap<String, Object> root = database.root();
                error = database.loadError();
                snapshot = root == null ? null : query(root);
            }
            if (snapshot == null) {
                listener.a(new d_2(error));
            } else {
                listener.a(snapshot);
            }
        });
    }

    private a_2 query(TreeMap<String, Object> root) {
        Object node = a_2.copy(get(root, path));
        if (!(node instanceof Map) || (orderByChild == null && limitToLast <= 0)) {
            return new a_2(node, null);
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderByChild != null) {
            List<String> childPath = split(orderByChild);
            Collections.sort(children, (left, right) -> {
                int result = compareValues(get(left.getValue(), childPath), get(right.getValue(), childPath));
                return result != 0 ? result : i.KEY_ORDER.compare(left.getKey(), right.getKey());
            });
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        return new a_2(node, children);
    }

    /** The node at a path under the given node, or null. */
    @SuppressWarnings("unchecked")
    static Object get(Object node, List<String> path) {
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(part);
        }
        return node;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** Firebase's value order: absent, false, true, numbers, strings, then objects. */
    private static int compareValues(Object left, Object right) {
        int rank = Integer.compare(rank(left), rank(right));
        if (rank != 0) {
            return rank;
        }
        if (left instanceof Boolean) {
            return ((Boolean) left).compareTo((Boolean) right);
        }
        if (left instanceof Number) {
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        if (left instanceof String) {
            return ((String) left).compareTo((String) right);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
