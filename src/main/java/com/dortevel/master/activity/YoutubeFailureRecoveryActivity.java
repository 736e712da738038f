/*
 * Base for YouTube player activities, and subclasses supply the player provider. Recoverable
 * initialization errors show the library's recovery dialog under a fixed request code, and others
 * show a toast with the formatted reason. When that dialog returns, onActivityResult initializes
 * the provider again with the dev key and this activity as listener.
 */
package com.dortevel.master.activity;

import android.content.Intent;
import android.widget.Toast;

import com.app99.wizard.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YoutubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result from the recovery dialog triggers another initialization; the result code is
        // not checked.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization after the recovery dialog returns
            getPlayerProvider().initialize(
                    getResources().getString(R.string.dev_key), this);
        }
    }

}
