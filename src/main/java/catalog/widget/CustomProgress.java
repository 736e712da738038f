/*
 * Draws a 270-degree stroked arc that turns 8 degrees each frame while the view is shown.
 */
package catalog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while something loads.
 */
public class CustomProgress extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp converted to pixels with the screen density.
        barPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        // Insetting by the full stroke width on every side keeps the stroke inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, barPaint);
        // The start angle wraps at 360, so 356 becomes 4.
        angle = (angle + 8) % 360;
        // Another frame is scheduled only while the view is shown, so the spin pauses when it is
        // hidden.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
