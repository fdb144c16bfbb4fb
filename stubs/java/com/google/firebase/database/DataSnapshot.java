/* Stand-in for Firebase Realtime Database's DataSnapshot: a path's value as read. getValue gives
 * a JSON number as a Double when asked for one, and other values as they are. */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) { this.value = value; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        // Only Double is converted; Long.class for a whole number throws here, unlike Firebase,
        // which gives a Long.
        if (value instanceof Number && valueType == Double.class) return (T) Double.valueOf(((Number) value).doubleValue());
        if (!valueType.isInstance(value)) {
            throw new ClassCastException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + valueType.getName());
        }
        return valueType.cast(value);
    }
}
