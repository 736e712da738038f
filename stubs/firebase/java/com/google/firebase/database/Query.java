/*
 * Stand-in for the Firebase realtime database's Query: a location with key order, start/end keys
 * (both inclusive) and a last limit. A child listener hears the children it holds now and every
 * later addition, change and removal; a single-value listener gets what it holds now.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real client, which cancels listeners that the security rules refuse, no listener here
 * ever gets onCancelled.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String startKey, endKey;
    private int limitLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.startKey = startKey;
        query.endKey = endKey;
        query.limitLast = limitLast;
        return query;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public Query orderByKey() {
        return copy();
    }

    public Query startAt(String key) {
        Query query = copy();
        query.startKey = key;
        return query;
    }

    public Query endAt(String key) {
        Query query = copy();
        query.endKey = key;
        return query;
    }

    /**
     * A limit of zero or less is kept and means no limit; the real client throws
     * IllegalArgumentException for such a limit.
     */
    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitLast = limit;
        return query;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new Registration(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(new Registration(this, listener));
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    /** The children this query holds, in key order. */
    Map<String, Object> select(Object value) {
        List<Map.Entry<String, Object>> children = new ArrayList<Map.Entry<String, Object>>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                if ((startKey == null || FirebaseDatabase.KEY_ORDER.compare(key, startKey) >= 0)
                        && (endKey == null || FirebaseDatabase.KEY_ORDER.compare(key, endKey) <= 0)) {
                    children.add(new java.util.AbstractMap.SimpleEntry<String, Object>(key, entry.getValue()));
                }
            }
        }
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        Map<String, Object> selected = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> child : children) {
            selected.put(child.getKey(), child.getValue());
        }
        return selected;
    }

    private boolean isFiltered() {
        return startKey != null || endKey != null || limitLast > 0;
    }

    /** One listener on one query: remembers what it was last told, to tell only the changes. */
    static class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;
        private Map<String, Object> seen = new LinkedHashMap<String, Object>();
        private boolean told;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Called with the database locked, after each write and when registered. */
        void update() {
            final String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
            Object value = query.database.read(query.path);
            final Map<String, Object> now = query.select(value);
            if (listener instanceof ValueEventListener) {
                // a single value event: what the query holds when registered
                if (told) {
                    return;
                }
                told = true;
                final Object shown = query.isFiltered() ? (now.isEmpty() ? null : now) : value;
                query.database.deliver(this, new Runnable() {
                    @Override
                    public void run() {
                        query.database.unregister(Registration.this);
                        ((ValueEventListener) listener).onDataChange(new DataSnapshot(key, shown));
                    }
                });
                return;
            }
            final ChildEventListener children = (ChildEventListener) listener;
            for (final Map.Entry<String, Object> old : seen.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    query.database.deliver(this, new Runnable() {
                        @Override
                        public void run() {
                            children.onChildRemoved(new DataSnapshot(old.getKey(), old.getValue()));
                        }
                    });
                }
            }
            String previous = null;
            for (final Map.Entry<String, Object> child : now.entrySet()) {
                final String previousKey = previous;
                final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                if (!seen.containsKey(child.getKey())) {
                    query.database.deliver(this, new Runnable() {
                        @Override
                        public void run() {
                            children.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!seen.get(child.getKey()).equals(child.getValue())) {
                    query.database.deliver(this, new Runnable() {
                        @Override
                        public void run() {
                            children.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = child.getKey();
            }
            seen = now;
        }
    }
}
