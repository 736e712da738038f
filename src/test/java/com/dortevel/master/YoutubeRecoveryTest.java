package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.app99.wizard.R;
import com.dortevel.master.activity.YoutubeFailureRecoveryActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YoutubeRecoveryTest {

    public static class Player extends YoutubeFailureRecoveryActivity {
        String key;

        @Override
        protected YouTubePlayer.Provider getPlayerProvider() {
            return (developerKey, listener) -> key = developerKey;
        }
    }

    @Test
    public void recoverableFailureRetriesOthersShowError() {
        Player player = Robolectric.buildActivity(Player.class).setup().get();
        player.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(player.getString(R.string.dev_key), player.key);

        player.onInitializationFailure(null, YouTubeInitializationResult.NETWORK_ERROR);
        assertEquals(player.getString(R.string.error_player, "NETWORK_ERROR"), ShadowToast.getTextOfLatestToast());
    }
}
