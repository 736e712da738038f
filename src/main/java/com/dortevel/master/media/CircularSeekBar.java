/*
 * Keeps an integer progress between 0 and max, draws it as an accent arc over a light grey ring,
 * and turns touches into progress by their angle around the view's centre. Every change goes
 * through the private setProgress, which clamps, redraws and tells the single listener only when
 * the value really changes. It also flags whether a touch caused the change.
 */
package com.dortevel.master.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app99.wizard.R;

/**
 * A seek bar drawn as a ring: the progress is an arc clockwise from the top, and a touch at an
 * angle sets the progress to that share of the maximum.
 */
public class CircularSeekBar extends View {

    public interface ChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int max = 100;
    private int progress;
    private ChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamped into 0..max, so a value outside the range stops at an end. Setting the same
        // value again neither redraws nor calls the listener.
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value, fromUser);
            }
        }
    }

    public void setOnSeekBarChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke, centred on the oval's edge, stays inside the
        // view.
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(getResources().getColor(R.color.accent));
        // Starts at -90 degrees, the top, and sweeps clockwise in proportion: progress 25 of 100
        // sweeps 90 degrees, a quarter of the ring.
        canvas.drawArc(ring, -90, 360f * progress / max, false, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                // Returning true for the down event keeps that gesture's move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(MotionEvent event) {
        // 0 degrees at the top, growing clockwise.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Negative angles from the left half are moved into 0..360. With max 100, a touch straight
        // right of centre gives 90 degrees and progress 25, straight below gives 180 and 50, and
        // straight left gives -90, then 270 and 75.
        setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * max / 360), true);
    }
}
