/*
 * Stand-in for the Firebase realtime database's DatabaseError (the in-process tree refuses
 * nothing, so none is raised).
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
