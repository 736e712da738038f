/*
 * Plays audio, video and an HLS playlist through AudioActivity against the local backend and
 * checks the shown times, the playback notification, the stored row for the component, the
 * media-button path and error handling. open binds a real KilledNotificationService through
 * Robolectric's bind registry, then starts the activity with a JSON component built from an id, a
 * media type and a file name. waitFor mixes real sleeps, for loader threads, with advancing the
 * main looper by a step chosen per call; it does not assert, so each call is followed by its own
 * assertion. row() reads the component's stored duration and downloaded flag for screen 800.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.global.KilledNotificationService;
import com.dortevel.master.media.AudioActivity;
import com.dortevel.master.media.CommonMediaController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackTest {
    static final String FILES = "http://backend.example/files/";

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    static AudioActivity open(int componentId, String mediaType, String file) {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the bound service and hands its binder to the connection.
        KilledNotificationService service = Robolectric.setupService(KilledNotificationService.class);
        // Without this registration, bindService would have no binder to hand to the activity's
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KilledNotificationService.class), service.onBind(null));
        String component = "{\"component_id\":" + componentId + ",\"heading\":\"Tone\",\"media_type\":\"" + mediaType
                + "\",\"media_url\":\"" + FILES + file + "\",\"image\":{\"image_url\":\"" + FILES + "album.png\"}}";
        // screen_id 800 is the value row() filters on.
        Intent intent = new Intent(app, AudioActivity.class).putExtra(AudioActivity.COMPONENT, component).putExtra("screen_id", 800);
        return Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
    }

    /** Waits (real time, for the loader threads) while the player's clock moves on by steps of stepMs. */
    static void waitFor(BooleanSupplier done, long stepMs) throws InterruptedException {
        // Up to 200 rounds of 20 ms real sleep; with stepMs 50 that is at most 10 s of player
        // time, and a smaller step keeps the clock from running far past the awaited state.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    static String text(AudioActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null while nothing is posted under this id.
        return shadowOf(nm).getNotification(45678);
    }

    static String lastAction() {
        // The first action's title is the toggle: "pause" while playing and "play" while paused,
        // as the tests observe.
        return notification() == null ? null : notification().actions[0].title.toString();
    }

    static Cursor row(int componentId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatDbContract.ComponentEntry.MASTER_URI,
                new String[]{"audio_duration", "is_media_downloaded"}, "screen_id = ? AND component_id = ?",
                new String[]{"800", "" + componentId}, null);
        // Moves to the single matching row; with no row, the later get calls fail.
        c.moveToFirst();
        return c;
    }

    @Test
    public void audioPlaysSeeksPausesAndAnswersTheMediaButton() throws Exception {
        AudioActivity activity = open(801, "audio", "tone.wav");
        waitFor(() -> text(activity, R.id.total_duration).equals("00:04"), 50);
        assertEquals("00:04", text(activity, R.id.total_duration));
        assertEquals("Tone", text(activity, R.id.heading));
        // The duration is stored as the same "00:04" text the screen shows.
        assertEquals("00:04", row(801).getString(0));
        waitFor(() -> "pause".equals(lastAction()), 50);
        assertEquals("pause", lastAction());

        // A touch at the ring's right side (a quarter turn) seeks to 1 s of 4; the shown position
        // goes on from there once the finger is lifted.
        View ring = activity.findViewById(R.id.circular_seek_bar);
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ring.getWidth(), ring.getHeight() / 2f, 0));
        assertEquals("00:01", text(activity, R.id.start_duration));
        // Lifting the finger ends the seek; 1100 ms of looper time then moves the shown position
        // from 1 s to 2 s.
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ring.getWidth(), ring.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:02", text(activity, R.id.start_duration));

        activity.findViewById(R.id.playButton).performClick();
        // A 10 ms step keeps playback from moving on while waiting for the paused state.
        waitFor(() -> "play".equals(lastAction()), 10);
        // The button's icon text is compared as given; it changes with the play state.
        assertEquals("\ueab9", text(activity, R.id.playButton));
        assertEquals("play", lastAction());
        // The second column, is_media_downloaded, is 1 once the file has played.
        assertEquals(1, row(801).getInt(1));

        // Android's media session service hands the notification's media button to the session.
        Intent button = shadowOf(notification().actions[0].actionIntent).getSavedIntent();
        assertEquals(CommonMediaController.MediaReceiver.class.getName(), button.getComponent().getClassName());
        // Reads the private static session by reflection and calls its callback stub's
        // onMediaButton with the notification's intent, as the platform's session service would.
        MediaSessionCompat session = ReflectionHelpers.getStaticField(CommonMediaController.class, "mediaSession");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session.getMediaSession(), "mCbStub"), "onMediaButton",
                from(String.class, "android"), from(int.class, 0), from(int.class, 1000), from(Intent.class, button),
                from(int.class, 0), from(ResultReceiver.class, null));
        // The button returns to its earlier glyph once the media button has toggled playback back.
        waitFor(() -> text(activity, R.id.playButton).equals("\ueab4"), 50);
        assertEquals("\ueab4", text(activity, R.id.playButton));
    }

    @Test
    public void sourceErrors() throws Exception {
        // A missing file is no network failure: a toast, and no retry.
        AudioActivity missing = open(802, "video", "missing.wav");
        waitFor(() -> "Could not fetch url".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals("Could not fetch url", ShadowToast.getTextOfLatestToast());
        // A missing file leaves the error layout hidden.
        assertEquals(View.GONE, missing.findViewById(R.id.media_error).getVisibility());

        // An unreachable server shows the error layout; a tap once it is back plays the video.
        String port = System.getProperty("http.proxyPort");
        // Points the plain-HTTP proxy at port 1 so this video's fetch cannot connect.
        System.setProperty("http.proxyPort", "1");
        AudioActivity video = open(803, "video", "tone.wav");
        View error = video.findViewById(R.id.media_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE, 10);
        // Restored before the tap, so the retry reaches the backend.
        System.setProperty("http.proxyPort", port);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(text(video, R.id.error_msg).startsWith("Internet Not Available"));
        // Tapping the error layout hides it and retries the load.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        waitFor(() -> text(video, R.id.total_duration).equals("00:04"), 50);
        assertEquals("00:04", text(video, R.id.total_duration));
    }

    @Test
    public void aFileEndsAndClosesTheScreenAnHlsPlaylistPlays() throws Exception {
        AudioActivity hls = open(804, "audio", "live.m3u8");
        // 500 ms steps let the stream's position reach 3 s.
        waitFor(() -> text(hls, R.id.start_duration).equals("00:03"), 500);
        assertEquals("00:03", text(hls, R.id.start_duration));

        AudioActivity file = open(805, "audio", "tone.wav");
        waitFor(() -> text(file, R.id.total_duration).equals("00:04"), 50);
        assertFalse(file.isFinishing());
        // Four seconds of looper time plays the 4 s file to its end, and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(file.isFinishing());
    }
}
