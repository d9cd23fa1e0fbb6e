// Stand-in for Firebase Realtime Database's Query: orderByChild(child), order by a child's value;
// limitToLast(n); addValueEventListener(listener), the value as it stands, delivered once on the main
// looper with the children in the query's order (later changes are not pushed).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    /**
     * A second orderBy call just replaces the order; Firebase throws when two orderBy calls are
     * combined.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, limitToLast);
    }

    /**
     * Any limit is taken, zero or less meaning none; Firebase throws IllegalArgumentException for
     * a limit that is not positive or is set twice.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, limit);
    }

    /**
     * Returns nothing, where Firebase returns the listener it was given.
     */
    public void addValueEventListener(final ValueEventListener listener) {
        database.post(() -> {
            DataSnapshot snapshot;
            String error;
            synchronized (database) {
                TreeMap<String, Object> root = database.root();
                error = database.loadError();
                snapshot = root == null ? null : query(root);
            }
            if (snapshot == null) {
                listener.onCancelled(new DatabaseError(error));
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }

    private DataSnapshot query(TreeMap<String, Object> root) {
        Object node = DataSnapshot.copy(get(root, path));
        if (!(node instanceof Map) || (orderByChild == null && limitToLast <= 0)) {
            return new DataSnapshot(node, null);
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderByChild != null) {
            List<String> childPath = split(orderByChild);
            Collections.sort(children, (left, right) -> {
                int result = compareValues(get(left.getValue(), childPath), get(right.getValue(), childPath));
                return result != 0 ? result : FirebaseDatabase.KEY_ORDER.compare(left.getKey(), right.getKey());
            });
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        return new DataSnapshot(node, children);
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
