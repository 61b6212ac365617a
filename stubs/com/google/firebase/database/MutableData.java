// Stand-in for Firebase Realtime Database (not served here): the data a transaction handler may
// change; a private copy, so nothing reaches the in-memory database unless the handler returns
// Transaction.success.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    private final Object[] data; // data[0]: the whole copy, shared by this node and its children
    private final String path;   // relative to the transaction's location
    private final String key;

    MutableData(Object value, String key) {
        this(new Object[] {value}, "", key);
    }

    private MutableData(Object[] data, String path, String key) {
        this.data = data;
        this.path = path;
        this.key = key;
    }

    public Object getValue() {
        return Values.plain(Values.get(data[0], path));
    }

    public <T> T getValue(Class<T> type) {
        return Values.convert(Values.get(data[0], path), type);
    }

    /** Like DatabaseReference.setValue, but only on this copy. */
    public void setValue(Object value) {
        data[0] = Values.put(data[0], path, Values.store(value));
    }

    public MutableData child(String path) {
        String childPath = Values.join(this.path, path);
        return childPath.equals(this.path) ? this : new MutableData(data, childPath, Values.lastKey(childPath));
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        for (String childKey : Values.children(Values.get(data[0], path)).keySet()) children.add(child(childKey));
        return children;
    }

    public long getChildrenCount() {
        return Values.children(Values.get(data[0], path)).size();
    }

    public String getKey() {
        return key;
    }

    Object root() {
        return data[0];
    }
}
