/*
 * Plays one media URI, audio or video, through a MediaPlayer built by PlayerFactory, and keeps the
 * bound views, a media session and a playback notification in step with it. Callers construct the
 * controller, call bindViews (plus bindPlayerViews for video) and set the URI, then call
 * initPlayer; setMediaType can also set the type, but bindViews overwrites it. Player callbacks
 * (state, errors, video size, first frame) come back into this class and drive the loading
 * overlay, controls, notification and error layout. A progressUpdater runnable reposts itself on
 * the root layout every 500 ms to refresh the seek bar and time labels. releasePlayer keeps the
 * position and pause state for a later initPlayer, while stopPlayback rewinds to zero and then
 * releases.
 */
package com.dortevel.master.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app99.wizard.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.artwork.ArtworkDownloadTask;
import com.dortevel.master.artwork.ArtworkListener;
import com.dortevel.master.common.PageFragment;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.global.FrameworkApplication;
import com.dortevel.master.global.KilledNotificationService;
import com.dortevel.master.util.AppUtils;
import com.dortevel.master.util.Utils;

import java.io.File;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;

/**
 * Controls audio and video playback together with its views, media session and notification.
 */
public class CommonMediaController implements AudioManager.OnAudioFocusChangeListener, ExoPlayer.EventListener, ArtworkListener, MediaPlayer.VideoListener {
    /**
     * Hands each received broadcast to the static mediaSession, so it reaches whichever session
     * initMediaSession created most recently.
     */
    public static class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }
    }

    /**
     * Used as the log tag and as the tag of every media session this class creates.
     */
    private static final String TAG = CommonMediaController.class.getSimpleName();
    /**
     * Together these select the database row under ChatDbContract.ComponentEntry.MASTER_URI that
     * receives the stored duration and supplies artwork. They are also passed to
     * ArtworkDownloadTask, and screenId goes into the notification intent extras.
     */
    private int screenId, componentId;
    /**
     * Stays -1 until onPlayerError runs, which sets 0 for invalid content or response codes and 1
     * for other HTTP data source failures; the error layout only retries when the value is 1.
     */
    private int errorCode = -1;


    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getComponentId() {
        return componentId;
    }

    /**
     * A single static meter is shared by every controller and feeds both adaptive video track
     * selection and the data source factory.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private final Context context;
    /**
     * Null before initPlayer and after releasePlayer or stopPlayback. initPlayer builds a player
     * only while this is null, and the play button treats null as "rebuild".
     */
    private MediaPlayer player;

    private DefaultTrackSelector trackSelector;
    private com.dortevel.master.media.EventLogger eventLogger;

    private View placeholderView;
    private TextView headingView;

    /**
     * Created on the constructing thread and passed to ExtractorMediaSource, which posts its load
     * events through it.
     */
    Handler mainHandler;
    /**
     * formatTime clears and reuses this builder and the formatter that wraps it on every call.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Built once in the constructor with the bandwidth meter and used only by buildMediaSource;
     * HLS streams build their own factory.
     */
    private DataSource.Factory dataSourceFactory;


    /**
     * controllersVisible is only set by the video branch of showControls and cleared by
     * hideControls. pendingPause is set when the player is released while paused or loses audio
     * focus, so the next video initPlayer starts paused.
     */
    private boolean controllersVisible = false, pendingPause = false;
    /**
     * Mirrors what this class last asked the player for. togglePlayback, the play/pause glyph and
     * the notification read this flag instead of querying the player.
     */
    private boolean playWhenReady = true;
    /**
     * Must be set before initPlayer or showNotification, which both call toString on it.
     */
    public Uri mediaUri;
    private String headingText;

    /**
     * createDataSourceFactory reads the activity held in AppGlobals, so that activity must already
     * be set when a controller is constructed.
     */
    public CommonMediaController(Context context) {
        this.context = context;
        dataSourceFactory = createDataSourceFactory(true);
        mainHandler = new Handler();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * May be called again for a new layout: pending progressUpdater posts are first removed from
     * the previous root so the old loop stops. Exactly one bar is used. When progressBar is null,
     * circularSeekBar must be non-null, and both get a 0–1000 range so progress is per-mille of
     * the duration.
     */
    public void bindViews(RelativeLayout rootview, FrameLayout loadingLayout, ProgressBar progressBar, CircularSeekBar circularSeekBar, final String mediaType) {
        if (rootLayout != null) {
            rootLayout.removeCallbacks(progressUpdater);
        }
        rootLayout = rootview;
        headingView = (TextView) rootLayout.findViewById(R.id.heading);
        this.loadingLayout = loadingLayout;
        this.circularSeekBar = circularSeekBar;
        this.progressBar = progressBar;
        this.mediaType = mediaType;

        playButtonView = ((TextView) rootLayout.findViewById(R.id.playButton));
        startDurationView = (TextView) rootLayout.findViewById(R.id.start_duration);
        totalDurationView = (TextView) rootLayout.findViewById(R.id.total_duration);
        if (playButtonView != null) {
            playButtonView.requestFocus();
            playButtonView.setOnClickListener(playClickListener);
        } else {
            Log.e(TAG, "pause button is null");
        }


        if (progressBar != null) {
            ((SeekBar) this.progressBar).setOnSeekBarChangeListener(seekBarListener);
            this.progressBar.setMax(1000);
        } else {
            this.circularSeekBar.setOnSeekBarChangeListener(circularSeekListener);
            this.circularSeekBar.setMax(1000);
        }
    }

    public void initPlayer() {
        // Audio focus is requested only the first time, while audioManager is still null. Later
        // builds rely on showNotification re-requesting focus whenever it shows the playing state.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            hasAudioFocus = true;
        }
        if (player == null) {
            // The tablet flag only chooses the extension renderer mode value passed through to
            // PlayerFactory.
            boolean isTablet = ((FrameworkApplication) (AppGlobals.getInstance().activity.getApplication())).isTablet();
            int extensionRendererMode = isTablet ? 1 : 0;
            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = PlayerFactory.create(AppGlobals.getInstance().activity, trackSelector,
                    new DefaultLoadControl(), null, extensionRendererMode);

            player.addListener(this);


            eventLogger = new EventLogger(trackSelector);
            player.addListener(eventLogger);

            // mediaType must be non-null here. Only "audio" gets the audio debug listener; every
            // other value gets the video one.
            if (mediaType.equals("audio")) {
                player.setAudioDebugListener(eventLogger);
            } else {
                player.setVideoDebugListener(eventLogger);
            }


            // The surface comes from bindPlayerViews, so for video that call must come before
            // initPlayer.
            if (mediaType.equals("video")) {
                attachVideoOutput();
            }

            // Restores the position saved by releasePlayer, or 0 after stopPlayback or on a first
            // start.
            player.seekTo(resumePosition);
            player.setPlayWhenReady(true);


            // Single-element arrays. With one URI the loop yields one source, which is used
            // directly rather than wrapped in a ConcatenatingMediaSource.
            Uri[] uris = {mediaUri};
            String[] extensions = {null};
            // URIs containing ".m3u8" go to HLS and are wrapped in a LoopingMediaSource so the
            // stream repeats. Everything else goes through buildMediaSource, which throws
            // IllegalStateException for any type other than C.TYPE_OTHER.
            if (!mediaUri.toString().contains(".m3u8")) {
                MediaSource[] mediaSources = new MediaSource[uris.length];
                for (int i = 0; i < uris.length; i++) {
                    mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
                }
                MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                        : new ConcatenatingMediaSource(mediaSources);

                // resetPosition is false, so the earlier seek to resumePosition survives
                // preparation.
                player.prepare(mediaSource, false, false);

            } else {
                DataSource.Factory hlsDataSourceFactory = new DefaultDataSourceFactory(AppGlobals.getInstance().activity, Util.getUserAgent(AppGlobals.getInstance().activity.getApplicationContext(),
                        "exoplayer2example"), new DefaultBandwidthMeter());

                MediaSource videoSource = new HlsMediaSource(mediaUri, hlsDataSourceFactory, 1, null, null);
                LoopingMediaSource loopingMediaSource = new LoopingMediaSource(videoSource);
                player.prepare(loopingMediaSource);
            }


            // For video the flag is first forced to playing, then pendingPause overrides it.
            // Example: releasePlayer ran while paused, set pendingPause to true, and the rebuilt
            // video now comes back paused at its old position.
            if (mediaType.equals("audio"))
                playWhenReady = true;
            else {
                if (!playWhenReady) {
                    player.setPlayWhenReady(true);
                    playWhenReady = true;
                }
                if (pendingPause) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }

            // The session is recreated on every build, and the glyph and controls are refreshed to
            // match the flag just settled.
            initMediaSession();
            updatePlayPauseIcon();
            Log.e(TAG, "player initialized");
            showControls();
        }
    }

    /**
     * Routes video frames to the bound SurfaceView and registers this class for onVideoSizeChanged
     * and onRenderedFirstFrame.
     */
    private void attachVideoOutput() {
        if (player == null) {
            return;
        }

        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
            player.setVideoListener(this);

        }
    }

    private static void applyResizeMode(AspectRatioFrameLayout playerview, int resizeMode) {
        playerview.setResizeMode(resizeMode);
    }


    /**
     * Flips the player and the flag together and then refreshes the glyph and progress loop. The
     * player must be non-null. The play button, the session callbacks and permanent focus loss all
     * call this.
     */
    public void togglePlayback() {
        if (playWhenReady) {
            player.setPlayWhenReady(false);
            playWhenReady = false;
        } else {
            player.setPlayWhenReady(true);
            playWhenReady = true;
        }
        updatePlayPauseIcon();
    }

    /**
     * Shows the loading layout while buffering. While playing it starts the progress loop 500 ms
     * later; while paused, removeCallbacks clears every queued post of progressUpdater however
     * many are pending.
     */
    public void updatePlayPauseIcon() {
        if (player == null || playButtonView == null) {
            return;
        }
        if (player.getPlaybackState() == ExoPlayer.STATE_BUFFERING)
            loadingLayout.setVisibility(View.VISIBLE);
        try {
            if (playWhenReady) {
                playButtonView.setText("\ueab4");
                rootLayout.postDelayed(progressUpdater, 500);
                Log.e(TAG, "pause");

            } else {
                playButtonView.setText("\ueab9");
                rootLayout.removeCallbacks(progressUpdater);
                Log.e(TAG, "play");
            }
        } catch (Exception e) {
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Reposts itself every 500 ms even when player is null, so only removeCallbacks on rootLayout
     * stops it. Each tick stores the duration once, moves the bar and updates the elapsed-time
     * text.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long position = player.getCurrentPosition(), duration = player.getDuration();

                // The total label reading "--:--" marks an unknown duration. The first tick with a
                // positive duration writes the formatted value to the component's row and replaces
                // the label, so later ticks skip this block.
                if (duration > 0 && totalDurationView != null && totalDurationView.getText().toString().equalsIgnoreCase("--:--")) {
                    // Store the duration once it becomes known
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("audio_duration", formatTime(duration));
                        // A failed update is swallowed, and the label is still filled in below.
                        long updatedRows = AppGlobals.getInstance().activity.getContentResolver().update(ChatDbContract.ComponentEntry.MASTER_URI, cv, "screen_id = ? AND component_id = ?", new String[]{"" + screenId, "" + componentId});

                        Log.e("UPDATED", "updated: " + updatedRows);
                    } catch (Exception e) {
                    }
                    totalDurationView.setText(formatTime(duration));
                }

                if (progressBar != null) {
                    if (duration > 0) {
                        // Per-mille scale. Example: position 30000 ms of a 120000 ms duration
                        // gives 30000*1000/120000 = 250.
                        progressBar.setProgress((int) (position * 1000 / duration));
                    }
                    // The buffered position uses the same per-mille scale and is drawn as
                    // secondary progress.
                    long bufferedPosition = player.getBufferedPosition();
                    progressBar.setSecondaryProgress((int) (bufferedPosition * 1000 / duration));
                } else if (circularSeekBar != null && duration > 0) {
                    circularSeekBar.setProgress((int) (position * 1000 / duration));
                }
                if (startDurationView != null) {
                    startDurationView.setText(formatTime(position));
                }
            }
            rootLayout.postDelayed(this, 500);
        }
    };

    /**
     * A null player means playback was stopped or released, so initPlayer rebuilds it from
     * mediaUri and resumePosition. Otherwise playback toggles, and for audio the notification is
     * reposted so its button shows the new state.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // RESTART PLAYER IF STOPPED
            if (player == null) {
                initPlayer();
            } else {
                togglePlayback();
                if (mediaType.equals("audio")) {
                    showNotification();
                }
            }
        }
    };

    RelativeLayout rootLayout;
    /**
     * Seeks only on user drags. While the thumb is held, the progress loop is removed so ticks do
     * not pull it back, and it restarts 500 ms after release.
     */
    private CircularSeekBar.ChangeListener circularSeekListener = new CircularSeekBar.ChangeListener() {
        @Override
        public void onProgressChanged(final CircularSeekBar seekBar, int progress, final boolean fromUser) {
            if (fromUser && player != null) {
                long value = player.getDuration() * progress / 1000;
                player.seekTo((int) value);
                if (startDurationView != null) {
                    startDurationView.setText(formatTime((int) value));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(final CircularSeekBar seekBar) {
            rootLayout.removeCallbacks(progressUpdater);
        }

        @Override
        public void onStopTrackingTouch(final CircularSeekBar seekBar) {
            rootLayout.postDelayed(progressUpdater, 500);
        }
    };
    /**
     * Same per-mille seeking as the circular listener, for the linear SeekBar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            if (fromUser && player != null) {
                // Example: duration 120000 ms and progress 250 give 120000*250/1000 = 30000 ms,
                // and the label shows 00:30.
                long value = player.getDuration() * progress / 1000;
                player.seekTo((int) value);
                if (startDurationView != null) {
                    startDurationView.setText(formatTime((int) value));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            rootLayout.removeCallbacks(progressUpdater);
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            rootLayout.postDelayed(progressUpdater, 500);
        }
    };
    private TextView playButtonView;

    TextView startDurationView;
    TextView totalDurationView;
    private ProgressBar progressBar;
    private CircularSeekBar circularSeekBar;
    private FrameLayout loadingLayout;

    /**
     * The text is kept even with no view bound, because the notification title is taken from
     * getHeadingText.
     */
    public void setHeadingText(String text) {
        headingText = text;
        if (headingView != null) {
            headingView.setText(headingText);
        }
    }


    /**
     * Unlike releasePlayer, this discards the position: resumePosition becomes 0, the player is
     * rewound and released, focus is abandoned, an audio notification is cancelled and the
     * placeholder is shown. Any exception ends the remaining steps and is only printed.
     */
    public void stopPlayback() {
        try {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
            if (player != null) {
                playWhenReady = false;
            }
            if (player != null) {
                playButtonView.setText("\ueab9");
                rootLayout.removeCallbacks(progressUpdater);
                playWhenReady = false;
                player.seekTo(0);
                // Clearing the cached art makes the next showNotification look up artwork again.
                albumArt = null;
            }

            if (mediaType.equals("audio")) {
                cancelNotification();
            }
            if (placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
            }

            if (loadingLayout.getVisibility() == View.VISIBLE)
                loadingLayout.setVisibility(View.GONE);
            resumePosition = 0;
            player.release();
            player = null;

            startDurationView.setText("00:00");
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPendingPause(boolean pendingPause) {
        this.pendingPause = pendingPause;
    }

    public boolean isPendingPause() {
        return pendingPause;
    }

    /**
     * Compared against "audio" and "video"; set by bindViews or setMediaType.
     */
    String mediaType;

    /**
     * Audio shows every bound control and starts the progress loop. Video shows the controls and
     * schedules hideControls 5000 ms later. The duration labels appear only for layout type 2, and
     * the video branch needs hintView, progressBar, controlsLayout and surfaceView bound.
     */
    public void showControls() {
        try {
            if (mediaType.equals("audio")) {
                Log.e(TAG, " show controllers ");
                playButtonView.setVisibility(View.VISIBLE);
                totalDurationView.setVisibility(View.VISIBLE);
                startDurationView.setVisibility(View.VISIBLE);
                if (infoView != null) {
                    infoView.setVisibility(View.VISIBLE);
                }
                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }
                rootLayout.postDelayed(progressUpdater, 500);
            } else {
                controllersVisible = true;
                playButtonView.setVisibility(View.VISIBLE);
                if (layoutType == 2) {
                    totalDurationView.setVisibility(View.VISIBLE);
                    startDurationView.setVisibility(View.VISIBLE);
                }
                if (infoView != null) {
                    infoView.setVisibility(View.VISIBLE);
                }
                hintView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }

                // The hide is posted on the surface view and fires 5000 ms after this call.
                surfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideControls();
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for video with controls visible. It hides the duration labels whatever the layout
     * type.
     */
    public void hideControls() {
        if (isControllersVisible() && mediaType.equals("video")) {
            controllersVisible = false;
            playButtonView.setVisibility(View.GONE);
            totalDurationView.setVisibility(View.GONE);
            startDurationView.setVisibility(View.GONE);
            if (infoView != null) {
                infoView.setVisibility(View.GONE);
            }
            hintView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
            if (headingView != null) {
                headingView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Stores the URI that initPlayer prepares and showNotification inspects; it does not touch a
     * running player.
     */
    public void setMediaUri(Uri uri, boolean isReleased) {
        this.mediaUri = uri;
    }

    private boolean isReleased = false;

    /**
     * Idle stops the progress loop, buffering shows the loading layout, and ready hides it and for
     * audio posts the notification and session state. On ended, audio is fully stopped, while
     * video rewinds paused and shows its controls.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            String stateString = "playWhenReady = " + playWhenReady + ", playBackState = ";
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    stateString += "idle";
                    rootLayout.removeCallbacks(progressUpdater);
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    stateString += "preparing";
                    if (loadingLayout.getVisibility() == View.GONE)
                        loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_READY:
                    stateString += "ready";
                    if (loadingLayout.getVisibility() == View.VISIBLE)
                        loadingLayout.setVisibility(View.GONE);
                    if (mediaType.equals("audio")) {
                        showNotification();
                        mediaSession.setPlaybackState(stateBuilder.build());
                    }
                    break;
                case ExoPlayer.STATE_ENDED:
                    stateString += "ended";
                    rootLayout.removeCallbacks(progressUpdater);
                    if (mediaType.equals("audio")) {
                        stopPlayback();
                    } else {
                        playButtonView.setText("\ueab9");
                        player.setPlayWhenReady(false);
                        player.seekTo(0);
                        showControls();
                    }
                    // The playWhenReady here is the callback parameter, so AudioActivity hears of
                    // the end only when the track finished while the player was set to play.
                    if (AudioActivity.getInstance() != null) {
                        if (playWhenReady) {
                            AudioActivity.getInstance().onPlaybackEnded();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: 1920x1080 with pixel ratio 1 gives 1920/1080 ≈ 1.78. A zero height falls back to a
     * square ratio of 1.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (aspectRatioLayout != null) {
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            aspectRatioLayout.setAspectRatio(aspectRatio);
        }
    }

    /**
     * Once real frames arrive, the overlay covering the surface is hidden.
     */
    @Override
    public void onRenderedFirstFrame() {
        if (overlayView != null)
            overlayView.setVisibility(View.GONE);
    }

    public void setPlaceholderView(View placeholderView) {
        this.placeholderView = placeholderView;
    }

    /**
     * These ExoPlayer.EventListener callbacks are required by the interface and take no action.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    public MediaPlayer getPlayer() {
        return player;
    }

    private boolean hasAudioFocus = false;

    /**
     * Only a permanent loss acts: if playing, it pauses through togglePlayback and sets
     * pendingPause so a rebuilt video starts paused. Transient loss and regained focus are only
     * logged, and playback does not resume on gain.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Log.e(TAG, "loss");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log.e(TAG, "focus gain");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log.e(TAG, "focus loss");
            if (isPlayWhenReady()) {
                togglePlayback();
                setPendingPause(true);
                hasAudioFocus = false;
            }
        }
    }

    /**
     * The next initPlayer seeks to this position before preparing.
     */
    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    AudioManager audioManager;
    public long resumePosition = 0;

    /**
     * Asks the page manager's current page to redraw only when the current fragment is a
     * PageFragment.
     */
    public void refreshActivityView() {
        if (AppGlobals.getInstance().currentFragment instanceof PageFragment) {
            AppGlobals.getInstance().pageManager.currentPage.updateView();
        }
    }


    public String getHeadingText() {
        return headingText;
    }

    /**
     * Static, so MediaReceiver can reach it without an instance and every controller shares the
     * newest session.
     */
    private static MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder stateBuilder;

    /**
     * Called on every player creation and releases and replaces the static session, so
     * MediaReceiver and the notification always use the newest one.
     */
    private void initMediaSession() {
        if (mediaSession != null)
            mediaSession.release();
        // Create a MediaSessionCompat
        mediaSession = new MediaSessionCompat(context, TAG);

        // Enable callbacks from MediaButtons and transport controls
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Do not let MediaButtons restart the player when the app is not visible
        mediaSession.setMediaButtonReceiver(null);

        // Set an initial PlaybackState with ACTION_PLAY, so media buttons can start the player
        stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE);
        // The initial state carries only the allowed actions: play, pause, skip to previous and
        // play/pause.
        mediaSession.setPlaybackState(stateBuilder.build());
        mediaSession.setCallback(new MediaSessionCallback());

        // Set the session active  (and update metadata and state)
        mediaSession.setActive(true);
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * onPlay and onPause both call togglePlayback, so the result depends on the current flag
     * rather than on which action was requested. Skip-to-previous does nothing.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            togglePlayback();
        }


        @Override
        public void onPause() {
            togglePlayback();

        }

        @Override
        public void onSkipToPrevious() {

        }
    }

    /**
     * Set once a notification is posted and cleared by cancelNotification.
     */
    public boolean notificationShown = false;

    /**
     * First resolves the album art if none is cached, then binds KilledNotificationService. The
     * notification itself is built in onServiceConnected, so it reflects the playing flag and
     * title at the moment the connection arrives.
     */
    @SuppressWarnings("deprecation")
    public void showNotification() {

        // Art is looked up only while none is cached. For URIs without the checked host string,
        // the component row gives the image URL and download flag. For host URIs without ".mp3",
        // the art URL comes from soundCloudUrl. For host URIs with ".mp3", no art is set.
        if (albumArt == null) {
            if (!mediaUri.toString().contains("soundcloud.com")) {
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(ChatDbContract.ComponentEntry.MASTER_URI, new String[]{"image_url", "is_media_downloaded"}, "screen_id = ? AND component_id = ?", new String[]{"" + screenId, "" + componentId}, null);
                    if (c != null && c.moveToFirst()) {
                        String path = Utils.getLocalPath(c.getString(0));
                        // A stored value of 1 counts as downloaded; any other value means the
                        // default art is shown while ArtworkDownloadTask fetches the image, and
                        // onArtworkLoaded later reposts the notification.
                        boolean isDownloaded = c.getInt(1) == 1 ? true : false;
                        if (new File(path).exists() && isDownloaded) {
                            albumArt = BitmapFactory.decodeFile(path);
                        } else {
                            albumArt = BitmapFactory.decodeResource(AppGlobals.getInstance().activity.getResources(), R.drawable.default_album_art);
                            new ArtworkDownloadTask(this, screenId, componentId).execute(new URL(c.getString(0)));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }

                }
            } else if (!mediaUri.toString().contains(".mp3")) {


                try {
                    albumArt = BitmapFactory.decodeResource(AppGlobals.getInstance().activity.getResources(), R.drawable.default_album_art);
                    // Default art is shown at once, and the download reports back through
                    // onArtworkLoaded.
                    new ArtworkDownloadTask(this, screenId, componentId).execute(new URL(soundCloudUrl));
                } catch (Exception ignored) {

                }
            }
        }


        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ((KilledNotificationService.LocalBinder) service).service.startService(new Intent(AppGlobals.getInstance().appContext, KilledNotificationService.class));
                // Started, the service stays without this binding.
                AppGlobals.getInstance().appContext.unbindService(this);
                // The manager is kept in a field so cancelNotification can use it later; until a
                // notification has been built, it stays null.
                notificationManager = (NotificationManager) AppGlobals.getInstance().activity
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (getHeadingText() != null)
                    notificationTitle = getHeadingText();
                Intent intent = new Intent(AppGlobals.getInstance().appContext, MainActivity.class);
                // When the running package is not the wizard package, the intent carries
                // ACTION_TAG "1" and the screen id for MainActivity.
                if (!AppGlobals.getInstance().activity.getPackageName().equalsIgnoreCase(context.getString(R.string.wizard_package_name))) {
                    intent.putExtra("ACTION_TAG", "1");
                    intent.putExtra("ACTION_DATA", "" + screenId);
                }
                // SINGLE_TOP reuses an existing top MainActivity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(AppGlobals.getInstance().activity,
                        0, intent, 0);
                // This broadcast, named after the package plus ".ACTION_PLAY" with request code
                // 100, is wired only to the button in the pre-Lollipop custom layout.
                Intent play = new Intent(AppGlobals.getInstance().activity.getPackageName() + ".ACTION_PLAY");
                PendingIntent playIntent = PendingIntent.getBroadcast(AppGlobals.getInstance().appContext, 100, play,
                        0);
                // Before API 21 a custom RemoteViews layout is used with a colour-filled
                // placeholder tile instead of the album art. API 21–25 use a MediaStyle
                // NotificationCompat on channel "audio", and API 26+ create a channel first. Each
                // branch posts with the same id, so every call replaces the previous notification.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Notification noti;
                    noti = new Notification(R.drawable.audio_noti, null,
                            System.currentTimeMillis());
                    remoteViews = new RemoteViews(AppGlobals.getInstance().activity.getPackageName(),
                            R.layout.small_notification_layout);
                    remoteViews.setTextViewText(R.id.audio_player_heading, (notificationTitle));
                    if (AppGlobals.getInstance().activity.getPackageName().equalsIgnoreCase(context.getString(R.string.wizard_package_name))) {
                        remoteViews.setTextViewText(R.id.audio_player_subheading, "" + context.getString(R.string.wizard_name));
                    } else {
                        remoteViews.setTextViewText(R.id.audio_player_subheading, "" + context.getResources().getString(R.string.GRADLE_APP_NAME));
                    }
                    Bitmap placeholderBitmap = createPlaceholderBitmap();
                    remoteViews.setImageViewBitmap(R.id.audio_player_background, placeholderBitmap);
                    if (isPlayWhenReady()) {
                        remoteViews.setImageViewResource(R.id.audio_status_button,
                                R.drawable.notification_pause);
                        remoteViews.setTextViewText(R.id.audio_status_heading, "Pause");
                        // While playing, the notification cannot be cleared by the user; when
                        // paused, it dismisses itself on tap.
                        noti.flags |= Notification.FLAG_NO_CLEAR;
                        // Focus is requested again each time the notification shows the playing
                        // state.
                        audioManager.requestAudioFocus(CommonMediaController.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    } else {
                        remoteViews.setImageViewResource(R.id.audio_status_button,
                                R.drawable.ic_play_arrow_white);
                        remoteViews.setTextViewText(R.id.audio_status_heading, "Play");
                        noti.flags |= Notification.FLAG_AUTO_CANCEL;
                    }
                    noti.contentView = remoteViews;
                    noti.contentIntent = pendingIntent;
                    noti.priority = Notification.PRIORITY_HIGH;
                    remoteViews.setOnClickPendingIntent(R.id.audio_press_play, playIntent);
                    notificationManager.notify(45678, noti);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(AppGlobals.getInstance().appContext, "audio");
                    builder.setSmallIcon(R.drawable.audio_noti);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(albumArt);
                    builder.setContentTitle(notificationTitle);
                    builder.setContentText(notificationTitle);

                    builder.setColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
                    if (isPlayWhenReady()) {
                        // The action sends a media-button ACTION_PLAY_PAUSE broadcast. When
                        // MediaReceiver gets it, the session callback toggles playback.
                        builder.addAction(new NotificationCompat.Action(R.drawable.notification_pause, "pause", MediaButtonReceiver.buildMediaButtonPendingIntent(AppGlobals.getInstance().appContext, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
                        audioManager.requestAudioFocus(CommonMediaController.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    } else {
                        builder.addAction(new NotificationCompat.Action(R.drawable.ic_play_arrow_white, "play", MediaButtonReceiver.buildMediaButtonPendingIntent(AppGlobals.getInstance().appContext, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
                    }

                    // Linking the session token lets the system media controls use this session.
                    // Index 0 is the single play/pause action added above.
                    builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                            // Attach our MediaSession token
                            .setMediaSession(mediaSession.getSessionToken())
                            // Show our playPause button in compact notification view.
                            .setShowActionsInCompactView(0));
                    notificationManager.notify(45678, builder.build());
                } else {
                    // The channel id is the wizard name plus " Audio", or the app name plus
                    // "Audio" with no space. Creating a channel that already exists with the same
                    // id does not duplicate it.
                    String channelId = "";
                    if (AppGlobals.getInstance().activity.getPackageName().equalsIgnoreCase(context.getString(R.string.wizard_package_name))) {
                        channelId = context.getString(R.string.wizard_name) + " Audio";
                    } else {
                        channelId = context.getResources().getString(R.string.GRADLE_APP_NAME) + "Audio";
                    }
                    // Low importance means the channel posts without sound.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "Audio", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(notificationChannel);


                    NotificationCompat.Builder builder = new NotificationCompat.Builder(AppGlobals.getInstance().appContext, channelId);
                    builder.setSmallIcon(R.drawable.audio_noti);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(albumArt);
                    builder.setContentTitle(notificationTitle);
                    builder.setContentText(notificationTitle);

                    builder.setColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
                    if (isPlayWhenReady()) {
                        builder.addAction(new NotificationCompat.Action(R.drawable.notification_pause, "pause", MediaButtonReceiver.buildMediaButtonPendingIntent(AppGlobals.getInstance().appContext, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
                        audioManager.requestAudioFocus(CommonMediaController.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    } else {
                        builder.addAction(new NotificationCompat.Action(R.drawable.ic_play_arrow_white, "play", MediaButtonReceiver.buildMediaButtonPendingIntent(AppGlobals.getInstance().appContext, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
                    }

                    builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                            // Attach our MediaSession token
                            .setMediaSession(mediaSession.getSessionToken())
                            // Show our playPause button in compact notification view.
                            .setShowActionsInCompactView(0));
                    notificationManager.notify(45678, builder.build());
                }
                notificationShown = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // This is called when the connection with the service has been
                // unexpectedly disconnected -- that is, its process crashed.
                Log.d("", "");
            }
        };
        // BIND_AUTO_CREATE creates the service if needed. The callback then starts it and unbinds,
        // so it outlives this binding.
        AppGlobals.getInstance().appContext.bindService(new Intent(AppGlobals.getInstance().activity,
                KilledNotificationService.class),
                connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds a square tile of 150 dp filled with the toolbar colour. Example: density 2.0 gives
     * (int)(300 + 0.5) = 300 px per side.
     */
    private Bitmap createPlaceholderBitmap() {
        float density = context.getResources().getDisplayMetrics().density;
        int bitmapWidthAndHeight = (int) (150 * density + 0.5f);
        Bitmap placeholderBitmap = Bitmap.createBitmap(bitmapWidthAndHeight, bitmapWidthAndHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(placeholderBitmap);
        Paint tilePaint = new Paint();
        tilePaint.setColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
        canvas.drawRect(0.0f, 0.0f, bitmapWidthAndHeight, bitmapWidthAndHeight, tilePaint);
        return placeholderBitmap;
    }

    /**
     * cancelAll removes every notification this app has posted, not just the playback one. It does
     * nothing until a notification has been built.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationShown = false;
        }
    }

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;

    /**
     * Keeps the current position in resumePosition and turns the playing flag into pendingPause
     * (paused → true, playing → false) for the next initPlayer. It also deactivates the shared
     * session and, for audio, cancels the notification.
     */
    public void releasePlayer() {
        try {
            audioManager.abandonAudioFocus(this);
            if (player != null) {
                mediaSession.setActive(false);
                resumePosition = player.getCurrentPosition();

                player.release();
                player = null;

                eventLogger = null;
                if (!playWhenReady) {
                    pendingPause = true;
                } else {
                    pendingPause = false;
                }
            }
            if (mediaType.equals("audio")) {
                cancelNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video-only views supplied by bindPlayerViews.
     */
    FrameLayout controlsLayout, errorLayout;
    TextView errorMessageView;
    private SurfaceView surfaceView;
    private AspectRatioFrameLayout aspectRatioLayout;
    private TextView infoView, hintView;
    public View overlayView;
    private int layoutType;

    /**
     * errorLayout must be non-null, since its message view is looked up at once. The video frame,
     * when present, gets resize mode 1.
     */
    public void bindPlayerViews(int layoutType, FrameLayout controlsLayout, FrameLayout errorLayout, SurfaceView surfaceView, View overlayView, AspectRatioFrameLayout videoFrame, TextView infoView, TextView hintView) {
        this.controlsLayout = controlsLayout;
        this.errorLayout = errorLayout;
        errorMessageView = (TextView) errorLayout.findViewById(R.id.error_msg);
        this.surfaceView = surfaceView;
        this.overlayView = overlayView;
        this.aspectRatioLayout = videoFrame;
        this.infoView = infoView;
        this.hintView = hintView;
        this.layoutType = layoutType;
        if (aspectRatioLayout != null) {
            applyResizeMode(aspectRatioLayout, 1);
        }

        this.errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry follows only the network-error code 1 set by onPlayerError. With a
                // connection the layout hides and the player is rebuilt; without one the retry
                // message stays.
                if (errorCode != 4 && errorCode == 1) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        CommonMediaController.this.errorLayout.setVisibility(View.GONE);
                        initPlayer();
                    } else {
                        CommonMediaController.this.errorLayout.setVisibility(View.VISIBLE);
                        errorMessageView.setText("Internet is not Available\n\nTap to retry");
                    }
                }
            }
        });
    }

    public boolean isControllersVisible() {
        return controllersVisible;
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Starts empty and is replaced by the heading text when the notification is built, if a
     * heading exists.
     */
    private String notificationTitle = "";

    private boolean pendingSeek = false;

    /**
     * The player is released first, keeping its position, and then the cause is classified. The
     * invalid content type and response code checks come before the general
     * HttpDataSourceException check because both are subclasses of it. Any other cause leaves
     * errorCode and the views unchanged.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.e(TAG, "" + e.type);
        loadingLayout.setVisibility(View.GONE);
        playButtonView.setText("\ueab9");
        releasePlayer();

        if (e.getCause() instanceof HttpDataSource.InvalidContentTypeException || e.getCause() instanceof ExoPlaybackException) {
            errorCode = 0;
            Toast.makeText(AppGlobals.getInstance().activity, "Url content is Invalid", Toast.LENGTH_SHORT).show();
        } else if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            errorCode = 0;
            Toast.makeText(AppGlobals.getInstance().activity, "Could not fetch url", Toast.LENGTH_SHORT).show();
        } else if (e.getCause() instanceof HttpDataSource.HttpDataSourceException) {
            errorCode = 1;

            // Audio only gets a toast, while video shows the tappable error layout that retries.
            if (mediaType.equals("audio")) {
                Toast.makeText(AppGlobals.getInstance().appContext, "Internet Not Available", Toast.LENGTH_SHORT).show();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                errorMessageView.setText("Internet Not Available \n\n Tap To Try Again!!");
            }
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, giving hours 1, minutes 2, seconds 5 and the text "1:02:05".
     * 65000 ms has no hours and gives "01:05".
     */
    private String formatTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clearing the shared builder keeps text from earlier calls out of this result.
        formatBuilder.setLength(0);
        return hours > 0 ?
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The application builds the factory; passing the shared meter lets loads update its bandwidth
     * estimate.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return ((FrameworkApplication) (AppGlobals.getInstance().activity.getApplication()))
                .createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * The type is inferred from the override extension, with a dot added, or else from the URI's
     * last path segment. Only C.TYPE_OTHER, progressive files, is supported; any other inferred
     * type throws. initPlayer always passes a null override.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * The total view must be bound. Setting "--:--" here makes progressUpdater store and show the
     * duration once it is known.
     */
    public void setTotalDurationText(String text) {
        totalDurationView.setText(text);
    }

    /**
     * Needs a live player, because it reads the duration directly.
     */
    public void refreshTotalDuration() {
        totalDurationView.setText(formatTime(player.getDuration()));
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Cached large icon for the notification, filled by showNotification or onArtworkLoaded and
     * cleared by stopPlayback.
     */
    private Bitmap albumArt;

    /**
     * Caches the downloaded bitmap and, for audio, rebuilds the notification so it shows the new
     * art.
     */
    @Override
    public void onArtworkLoaded(Bitmap bitmap, String url, String notiTitle) {
        albumArt = bitmap;
        if ((url + notiTitle).equalsIgnoreCase(url + notiTitle) && mediaType.equalsIgnoreCase("audio")) {
            showNotification();
        }

    }


    private String contentTag;

    public void setContentTag(String tag) {
        contentTag = tag;
    }

    public String getContentTag() {
        return contentTag;
    }


    private boolean keepPlaying = false;

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public boolean isKeepPlaying() {
        return keepPlaying;
    }

    /**
     * The artwork URL that showNotification downloads for URIs containing the checked host string
     * and no ".mp3".
     */
    private String soundCloudUrl = "";

    public void setSoundCloudUrl(String url) {
        soundCloudUrl = url;
    }

    private boolean fullscreen = false;


}
