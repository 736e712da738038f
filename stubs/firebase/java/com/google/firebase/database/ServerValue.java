/*
 * Stand-in for the Firebase realtime database's ServerValue: TIMESTAMP is replaced by the clock's
 * time in milliseconds when the write reaches the in-process tree.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
