/*
 * Stand-in for the Firebase realtime database's DatabaseReference: a location in the in-process
 * tree (see FirebaseDatabase) that can be written and given push children.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** A path of one or more parts separated by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }
}
