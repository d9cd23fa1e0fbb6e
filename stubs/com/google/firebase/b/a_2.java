// Stand-in for Firebase Realtime Database's DataSnapshot (named com.google.firebase.b.a_2 by the
// callers): an immutable copy of a node. a(): its value (String, Long, Double, Boolean, a Map for an
// object, or null when absent); a(path): the snapshot of a child; d(): the children, in key order or,
// for a query, in the query's order.
package com.google.firebase.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class a_2 {
    private final Object node;
    private final List<Map.Entry<String, Object>> orderedChildren;

    a_2(Object node, List<Map.Entry<String, Object>> orderedChildren) {
        this.node = node;
        this.orderedChildren = orderedChildren;
    }

    public Object a() {
        return node;
    }

    public a_2 a(String path) {
        return new a_2(n.get(node, n.split(path)), null);
    }

    @SuppressWarnings("unchecked")
    public Iterable<a_2> d() {
        List<Map.Entry<String, Object>> entries = orderedChildren;
        if (entries == null) {
            entries = node instanceof Map
                    ? new ArrayList<>(((Map<String, Object>) node).entrySet()) : new ArrayList<>();
        }
        List<a_2> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            children.add(new a_2(entry.getValue(), null));
        }
        return children;
    }

    /** A deep copy of a tree node, kept in the tree's ordered form. */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> result = new TreeMap<>(i.KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }
}
