// Stand-in for Firebase Realtime Database (not served here): a location with an optional order and
// filters, on which listeners are registered. Its results come from the in-memory FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private final boolean byValue;
    private final Double equalTo;
    private final int limitToLast; // 0: no limit

    Query(String path, boolean byValue, Double equalTo, int limitToLast) {
        this.path = path;
        this.byValue = byValue;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    /** Gets the current result now, and again after every write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    /** Gets the current result once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    /** Gets onChildAdded for each child in query order, then added/changed/removed for later writes. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    /** Removes the listener from every query at this path; pending callbacks to it are dropped. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    /** Children by value: null, false, true, numbers (ascending), strings, maps; ties by key. */
    public Query orderByValue() {
        return new Query(path, true, equalTo, limitToLast);
    }

    /** Keeps the children whose value is this number. */
    public Query equalTo(double value) {
        return new Query(path, byValue, value, limitToLast);
    }

    /** Keeps the last children in query order. */
    public Query limitToLast(int limit) {
        return new Query(path, byValue, equalTo, limit);
    }

    /**
     * A fresh copy of the node, or, for an ordered or filtered query, its selected children in query
     * order (a LinkedHashMap, null when none is left).
     */
    Object select(Object node) {
        if (!byValue && equalTo == null && limitToLast == 0) return Values.store(node);
        List<Map.Entry<String, Object>> children = new ArrayList<>(Values.children(node).entrySet());
        // The sort is stable, so ties keep key order.
        if (byValue) children.sort((a, b) -> Values.compareValues(a.getValue(), b.getValue()));
        if (equalTo != null) {
            children.removeIf(e -> !(e.getValue() instanceof Number)
                    || ((Number) e.getValue()).doubleValue() != equalTo);
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) selected.put(e.getKey(), Values.store(e.getValue()));
        return selected.isEmpty() ? null : selected;
    }
}
