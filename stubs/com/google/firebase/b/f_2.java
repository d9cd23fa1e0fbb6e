// Stand-in for Firebase Realtime Database's DatabaseReference (named com.google.firebase.b.f_2 by the
// callers): a(child): the reference below; a(boolean): keepSynced (the in-memory tree is always in
// sync); a(handler): runTransaction on this node, run on the main looper.
package com.google.firebase.b;

import java.util.ArrayList;
import java.util.List;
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
                    snapshot = new a_2(a_2.copy(get(root, path)), null);
                }
            }
            handler.a(error, committed, snapshot);
        });
    }

    /** Writes value at this path, creating the nodes above. */
    @SuppressWarnings("unchecked")
    private void set(TreeMap<String, Object> root, Object value) {
        TreeMap<String, Object> node = root;
        for (String part : path.subList(0, path.size() - 1)) {
            Object child = node.get(part);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>(i.KEY_ORDER);
                node.put(part, child);
            }
            node = (TreeMap<String, Object>) child;
        }
        node.put(path.get(path.size() - 1), value);
    }
}
