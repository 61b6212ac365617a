// Stand-in for Firebase Realtime Database (not served here): an unchanging copy of the data at a
// location (or of a query's result, its children in query order) in the in-memory database.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value; // stored form or a query result; never changed

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** String, Long, Double, Boolean, Map<String, Object> (a copy), or null when absent. */
    public Object getValue() {
        return Values.plain(value);
    }

    /** Numbers as int/long/double, String, Boolean, Map, or a bean filled through its setters. */
    public <T> T getValue(Class<T> type) {
        return Values.convert(value, type);
    }

    public DataSnapshot child(String path) {
        String relative = Values.join("", path);
        return relative.isEmpty() ? this : new DataSnapshot(Values.lastKey(relative), Values.get(value, relative));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : Values.children(value).entrySet()) {
            children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return Values.children(value).size();
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }
}
