/*
 * Stand-in for the Firebase realtime database (not served here): one in-process tree of values
 * shared by the whole app. Writes replace a location's value, push keys are time ordered,
 * ServerValue.TIMESTAMP becomes the clock's time when written, and child listeners hear each later
 * change; events arrive on the main thread, as the real client delivers them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Unlike the real client, this tree never reaches a server, is lost when the process ends, and
 * applies no security rules, so no listener is ever cancelled.
 */
public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** Key order: keys that are integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asInteger(a), y = asInteger(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<Query.Registration>();
    private final Random random = new Random();
    private final int[] lastPushRandom = new int[12];
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** 8 characters of the time in ms, then 12 random ones; keys made in the same ms count up. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i--] = 0;
            }
            lastPushRandom[i]++;
        } else {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= PUSH_CHARS.length()) {
            key[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    /** A copy of the value at the path (null if none). */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String part : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object written = normalize(value);
        if (path.isEmpty()) {
            root = written;
        } else {
            if (!(root instanceof Map)) {
                root = newNode();
            }
            List<Map<String, Object>> parents = new ArrayList<Map<String, Object>>();
            Map<String, Object> node = (Map<String, Object>) root;
            for (int i = 0; i < path.size() - 1; i++) {
                parents.add(node);
                Object next = node.get(path.get(i));
                if (!(next instanceof Map)) {
                    next = newNode();
                    node.put(path.get(i), next);
                }
                node = (Map<String, Object>) next;
            }
            parents.add(node);
            if (written == null) {
                node.remove(path.get(path.size() - 1));
            } else {
                node.put(path.get(path.size() - 1), written);
            }
            // locations left without children no longer exist
            for (int i = parents.size() - 1; i > 0 && parents.get(i).isEmpty(); i--) {
                parents.get(i - 1).remove(path.get(i - 1));
            }
        }
        for (Query.Registration registration : new ArrayList<Query.Registration>(registrations)) {
            registration.update();
        }
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        registration.update();
    }

    synchronized void unregister(List<String> path, Object listener) {
        for (Query.Registration registration : new ArrayList<Query.Registration>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                unregister(registration);
            }
        }
    }

    synchronized void unregister(Query.Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    void deliver(final Query.Registration registration, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    event.run();
                }
            }
        });
    }

    static Map<String, Object> newNode() {
        return new TreeMap<String, Object>(KEY_ORDER);
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = newNode();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** Numbers as Long or Double, maps as nodes without empty children, the server's time filled. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            Map<String, Object> node = newNode();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value == null || value instanceof Long || value instanceof Double || value instanceof String
                || value instanceof Boolean) {
            return value;
        }
        // The real client also takes lists and plain Java objects, and rejects keys holding '.',
        // '#', '$', '[' or ']'; here any other type throws this, and keys are stored as given.
        throw new IllegalArgumentException("Not a database value: " + value.getClass().getName());
    }

    private static Long asInteger(String key) {
        try {
            return (long) Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
