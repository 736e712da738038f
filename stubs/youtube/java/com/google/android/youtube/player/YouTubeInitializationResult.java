package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube player API's initialization result (the API is not served here): why a
 * player could not start, and whether the user can fix it by installing, updating or enabling the
 * YouTube app.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING(true), SERVICE_VERSION_UPDATE_REQUIRED(true), SERVICE_DISABLED(true),
    NETWORK_ERROR(false), INTERNAL_ERROR(false);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /**
     * A dialog whose button sends the user to the YouTube app's store page; coming back from there
     * reaches the activity's onActivityResult with requestCode.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
                    }
                })
                .create();
    }
}
