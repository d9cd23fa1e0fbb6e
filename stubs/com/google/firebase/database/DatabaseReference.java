// Stand-in for Firebase Realtime Database's DatabaseReference: child(path), the reference below;
// keepSynced (the in-memory tree is always in sync); runTransaction on this node, run on the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String child) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(child));
        return new DatabaseReference(database, childPath);
    }

    public void keepSynced(boolean keepSynced) {
    }

    /**
     * doTransaction is called exactly once, on the main looper, with the in-memory value; Firebase
     * may call it several times, retrying until its guess at the current value matches the
     * server's.
     */
    public void runTransaction(final Transaction.Handler handler) {
        database.post(() -> {
            DatabaseError error = null;
            boolean committed = false;
            DataSnapshot snapshot = null;
            synchronized (database) {
                TreeMap<String, Object> root = database.root();
                if (root == null) {
                    error = new DatabaseError(database.loadError());
                } else {
                    MutableData data = new MutableData(DataSnapshot.copy(get(root, path)));
                    try {
                        Transaction.Result result = handler.doTransaction(data);
                        if (result != null && result.success) {
                            set(root, result.data.value);
                            committed = true;
                        }
                    } catch (RuntimeException e) {
                        error = new DatabaseError("User code called from the transaction handler threw: " + e);
                    }
                    snapshot = new DataSnapshot(DataSnapshot.copy(get(root, path)), null);
                }
            }
            handler.onComplete(error, committed, snapshot);
        });
    }

    /** Writes value at this path, creating the nodes above. */
    @SuppressWarnings("unchecked")
    private void set(TreeMap<String, Object> root, Object value) {
        TreeMap<String, Object> node = root;
        for (String part : path.subList(0, path.size() - 1)) {
            Object child = node.get(part);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>(FirebaseDatabase.KEY_ORDER);
                node.put(part, child);
            }
            node = (TreeMap<String, Object>) child;
        }
        node.put(path.get(path.size() - 1), value);
    }
}
