// Stand-in for ExoPlayer 2.0's player (stubs/exoplayer). It decodes and renders nothing: prepare
// loads the source on a loader thread to learn its duration, then the player is ready; while ready
// and set to play, its position follows the clock (SystemClock.elapsedRealtime) up to the duration,
// where it ends. Listeners hear each state change and a load error on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {
    /**
     * Listeners always run on the main looper here. ExoPlayer instead uses the looper of the
     * thread that created the player, and falls back to the main looper only when that thread has
     * none.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** The position at baseRealtime; it advances from there while playing. */
    private long positionMs;
    private long baseRealtime;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            positionMs = 0;
        }
        durationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = C.TIME_UNSET;
                IOException error = null;
                try {
                    duration = mediaSource.prepareSource();
                } catch (IOException e) {
                    error = e;
                }
                final long loadedDuration = duration;
                final IOException loadError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A released player drops the load.
                        if (state == STATE_BUFFERING) {
                            onLoaded(loadedDuration, loadError);
                        }
                    }
                });
            }
        }, "ExoPlayer:Loader").start();
    }

    private void onLoaded(long duration, IOException error) {
        if (error != null) {
            setState(STATE_IDLE);
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            return;
        }
        durationMs = duration;
        baseRealtime = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        scheduleEndCheck();
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady && durationMs > 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            baseRealtime = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            setState(state);
            scheduleEndCheck();
        }
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        baseRealtime = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        }
        scheduleEndCheck();
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - baseRealtime;
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** A source is loaded whole, so once its duration is known all of it is buffered. */
    @Override
    public long getBufferedPosition() {
        return Math.max(durationMs, getCurrentPosition());
    }

    @Override
    public void release() {
        handler.removeCallbacks(endCheck);
        listeners.clear();
        state = STATE_IDLE;
    }
}
