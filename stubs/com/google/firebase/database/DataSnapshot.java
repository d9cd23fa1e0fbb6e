// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of a node. getValue(): its
// value (String, Long, Double, Boolean, a Map for an object, or null when absent); child(path): the
// snapshot of a child; getChildren(): the children, in key order or, for a query, in the query's order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object node;
    private final List<Map.Entry<String, Object>> orderedChildren;

    DataSnapshot(Object node, List<Map.Entry<String, Object>> orderedChildren) {
        this.node = node;
        this.orderedChildren = orderedChildren;
    }

    /**
     * Always a Map for an object node; Firebase gives a List instead when the node's keys look
     * like array indices.
     */
    public Object getValue() {
        return node;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(Query.get(node, Query.split(path)), null);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<Map.Entry<String, Object>> entries = orderedChildren;
        if (entries == null) {
            entries = node instanceof Map
                    ? new ArrayList<>(((Map<String, Object>) node).entrySet()) : new ArrayList<>();
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            children.add(new DataSnapshot(entry.getValue(), null));
        }
        return children;
    }

    /** A deep copy of a tree node, kept in the tree's ordered form. */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> result = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }
}
