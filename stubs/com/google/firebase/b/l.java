// Stand-in for Firebase Realtime Database's MutableData (named com.google.firebase.b.l by the callers):
// the node a transaction works on. a(Class) reads its value (whole numbers are Long), a(value) replaces it.
package com.google.firebase.b;

public class l {
    Object value;

    l(Object value) {
        this.value = value;
    }

    public <T> T a(Class<T> type) {
        return type.cast(value);
    }

    public void a(Object newValue) {
        value = i.normalize(newValue);
    }
}
