// Stand-in for Firebase Realtime Database's DatabaseReference (named com.google.firebase.b.f_2 by the
// callers): a(child): the reference below; a(boolean): keepSynced (the in-memory tree is always in
// sync); a(handler): runTransaction on this node, run on the main looper.
package com.google.firebase.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class f_2 extends n {

    f_2(i database, List<String> path) {
        super(database, path, null, 0);
    }

    public f_2 a(String child) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(child));
        return new f_2(database, childPath);
    }

    public void a(boolean keepSynced) {
    }

    public void a(final v handler) {
        database.post(() -> {
            d_2 error = null;
            boolean committed = false;
            a_2 snapshot = null;
            synchronized (database) {
                TreeMap<String, Object> root = database.root();
                if (root == null) {
                    error = new d_2(database.loadError());
                } else {
                    l data = new l(a_2.copy(get(root, path)));
                    try {
                        w result = handler.a(data);
                        if (result != null && result.success) {
                            set(root, result.data.value);
                            committed = true;
                        }
                    } catch (RuntimeException e) {
                        error = new d_2("User code called from the transaction handler threw: " + e);
                    }
                    snapshot = new a_2(path.isEmpty() ? null : path.get(path.size() - 1),
                            a_2.copy(get(root, path)), null);
                }
            }
            handler.a(error, committed, snapshot);
        });
    }

    /** Writes value at this path (null removes the node), creating or pruning the nodes above. */
    @SuppressWarnings("unchecked")
    private void set(TreeMap<String, Object> root, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int index = 0; index < path.size() - 1; index++) {
            parents.add(node);
            Object child = node.get(path.get(index));
            if (!(child instanceof TreeMap)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>(i.KEY_ORDER);
                node.put(path.get(index), child);
            }
            node = (TreeMap<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            for (int index = parents.size() - 1; index >= 0 && node.isEmpty(); index--) {
                parents.get(index).remove(path.get(index));
                node = parents.get(index);
            }
        } else {
            node.put(last, value);
        }
    }
}
