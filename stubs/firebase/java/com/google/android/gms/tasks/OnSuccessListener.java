/* Stand-in for Google Play services' task success listener (used by the storage stand-in). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
