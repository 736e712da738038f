/*
 * Checks how VideoActivity handles YouTube player start-up. In the first test the player cannot
 * start, the user accepts the dialog, installs the app and comes back. After that the player is
 * set up a second time and the video is cued. The second test calls the failure callback directly
 * and expects a toast naming the reason.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.app99.wizard.R;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.activity.VideoActivity;
import com.dortevel.master.global.AppGlobals;
import com.google.android.youtube.player.YouTubeInitializationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The YouTube component of screen 303 opens VideoActivity (the player view logs what it is asked). */
@RunWith(RobolectricTestRunner.class)
public class YoutubeRecoveryTest {

    @Test
    public void withoutTheYouTubeAppTheDialogThenOnReturnTheVideoIsCued() throws Exception {
        MainActivity main = Shell.start().get();
        AppGlobals.getInstance().screenManager.openScreen(303, 300, false, 0, 0, false, "", null, true);
        Shell.waitFor(() -> Shell.screenId(main) == 303);
        ((RecyclerView) main.findViewById(R.id.component_list)).getChildAt(0).performClick();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the exact intent that was started so that receiveResult can match it to its
        // request.
        Intent store = shadowOf(video).getNextStartedActivity();
        // the user installs the YouTube app from the store and comes back
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Makes the YouTube package visible to the activity's package manager before the result
        // arrives.
        shadowOf(video.getPackageManager()).installPackage(youtube);
        shadowOf(video).receiveResult(store, Activity.RESULT_OK, null);

        StringBuilder asked = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayerView")) {
            asked.append(item.msg).append('|');
        }
        String init = "initialize " + video.getString(R.string.dev_key) + "|";
        // One initialize at launch and one after returning, then exactly one cue.
        assertEquals(init + init + "cueVideo M7lc1UVf-VE|", asked.toString());
    }

    @Test
    public void otherFailuresShowErrorPlayerWithTheReason() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Passes a null provider; only the failure reason is used by the assertion.
        video.onInitializationFailure(null, YouTubeInitializationResult.NETWORK_ERROR);
        // The toast is the error_player string formatted with the enum constant's name.
        assertEquals(video.getString(R.string.error_player, "NETWORK_ERROR"), ShadowToast.getTextOfLatestToast());
    }
}
