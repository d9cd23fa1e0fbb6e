// Stand-in for Firebase Realtime Database's MutableData: the node a transaction works on. getValue(Class)
// reads its value (whole numbers are Long), setValue(value) replaces it.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /**
     * Only casts, so asking for Integer on a stored Long throws, where Firebase converts the
     * number.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }

    public void setValue(Object newValue) {
        value = FirebaseDatabase.normalize(newValue);
    }
}
