/*
 * Reads a media component from the intent and records a row for it in the component table if none
 * exists yet. It then sets up one CommonMediaController with the screen id, component id, media
 * type and URL, hands it the layout's views and starts the player. Video and audio share one
 * layout: video shows the video frame and the linear seek bar, and audio hides the frame and uses
 * the circular one. The controller lives as long as the activity and is released in onDestroy, and
 * a static field gives other code the instance on show.
 */
package com.dortevel.master.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import catalog.utils.Utility;

import com.app99.wizard.R;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.global.MotherActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.json.JSONObject;

/**
 * Plays a media component's media_url with CommonMediaController: audio, or video when its
 * media_type is "video". Extras: COMPONENT (the component's JSON) and FWConstants.SCREEN_ID.
 */
public class AudioActivity extends MotherActivity implements View.OnClickListener {
    public static final String COMPONENT = "component";

    private static AudioActivity instance;
    private CommonMediaController controller;

    public static AudioActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // Set before any view work, so getInstance returns this activity from its creation on.
        instance = this;
        setContentView(R.layout.activity_audio);
        JSONObject component;
        try {
            // A missing or malformed extra falls back to an empty object, so both ids become 0 and
            // the media URL becomes the empty string.
            component = new JSONObject(getIntent().getStringExtra(COMPONENT));
        } catch (Exception e) {
            component = new JSONObject();
        }
        int screenId = getIntent().getIntExtra(FWConstants.SCREEN_ID, 0);
        int componentId = component.optInt("component_id");
        JSONObject image = component.optJSONObject("image");
        // With no image object, the row is saved with a null image_url.
        saveComponentRow(screenId, componentId, image == null ? null : image.optString("image_url"));

        // Any type other than "video", including none, is treated as audio, so a component with
        // media_type "mp3" plays with the circular seek bar.
        String mediaType = "video".equals(component.optString("media_type")) ? "video" : "audio";
        boolean video = mediaType.equals("video");
        ((TextView) findViewById(R.id.playButton)).setTypeface(Utility.getFont(this));
        View seekBar = findViewById(R.id.seek_bar);
        View circularSeekBar = findViewById(R.id.circular_seek_bar);
        (video ? circularSeekBar : seekBar).setVisibility(View.GONE);
        AspectRatioFrameLayout videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        videoFrame.setVisibility(video ? View.VISIBLE : View.GONE);
        videoFrame.setOnClickListener(this);

        controller = new CommonMediaController(this);
        controller.setScreenId(screenId);
        controller.setComponentId(componentId);
        controller.setMediaType(mediaType);
        controller.setMediaUri(Uri.parse(component.optString("media_url")), false);
        // Exactly one of the two seek bar arguments is non-null, and it matches the media type.
        controller.bindViews((RelativeLayout) findViewById(R.id.media_root), (FrameLayout) findViewById(R.id.media_loading),
                video ? (ProgressBar) seekBar : null, video ? null : (CircularSeekBar) circularSeekBar, mediaType);
        controller.bindPlayerViews(2, (FrameLayout) findViewById(R.id.media_controls), (FrameLayout) findViewById(R.id.media_error),
                (SurfaceView) findViewById(R.id.surface_view), findViewById(R.id.shutter), videoFrame, null,
                (TextView) findViewById(R.id.media_hint));
        controller.setHeadingText(component.optString("heading"));
        controller.initPlayer();
    }

    /**
     * The controller keeps the media's length and artwork state in the component's row.
     */
    private void saveComponentRow(int screenId, int componentId, String imageUrl) {
        String[] args = {"" + screenId, "" + componentId};
        Cursor c = getContentResolver().query(ChatDbContract.ComponentEntry.MASTER_URI, new String[]{"component_id"},
                "screen_id = ? AND component_id = ?", args, null);
        try {
            // Inserts only when no row matches both ids, so reopening a component keeps its
            // existing row and what the controller stored there.
            if (c.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("screen_id", screenId);
                values.put("component_id", componentId);
                values.put("image_url", imageUrl);
                getContentResolver().insert(ChatDbContract.ComponentEntry.MASTER_URI, values);
            }
        } finally {
            // The finally closes the cursor even when the insert throws.
            c.close();
        }
    }

    /**
     * A tap on the video brings its controls back.
     */
    @Override
    public void onClick(View v) {
        controller.showControls();
    }

    /**
     * The media has played to its end: the screen closes.
     */
    public void onPlaybackEnded() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        controller.releasePlayer();
        // Cleared only if no newer AudioActivity has replaced this one, so destroying an older
        // instance leaves the current one reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
