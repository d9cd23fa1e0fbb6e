// Stand-in for Firebase Realtime Database's MutableData (named com.google.firebase.b.l by the callers):
// the node a transaction works on. a(Class) reads its value (numbers converted to the asked Long,
// Integer or Double), a(value) replaces it (null removes the node).
package com.google.firebase.b;

public class l {
    Object value;

    l(Object value) {
        this.value = value;
    }

    public <T> T a(Class<T> type) {
        Object current = value;
        if (current instanceof Number) {
            Number number = (Number) current;
            if (type == Long.class) {
                current = number.longValue();
            } else if (type == Integer.class) {
                current = number.intValue();
            } else if (type == Double.class) {
                current = number.doubleValue();
            }
        }
        return type.cast(current);
    }

    public void a(Object newValue) {
        value = i.normalize(newValue);
    }
}
