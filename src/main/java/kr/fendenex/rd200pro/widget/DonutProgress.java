/*
 * Draws a full grey ring, then a coloured arc over it starting at the top and sweeping clockwise
 * 3.6 degrees per percent, with the percentage centred inside. setProgress clamps the value and
 * invalidates the view. onDraw recomputes the ring's square from the current size on every draw.
 */
package kr.fendenex.rd200pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 100), the percentage in its middle.
 */
public class DonutProgress extends View {
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(10 * density);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(18 * density);
        mText.setColor(0xFF333333);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRing.getStrokeWidth();
        // Insetting by a whole stroke width keeps the stroke, which is drawn centred on the oval's
        // edge, inside the view. Example: a 200x100 view at density 2 gets stroke 20 and size 60,
        // so the oval runs from (70,20) to (130,80).
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        mRing.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mRing);
        mRing.setColor(0xFF2E9CCA);
        // -90 degrees is twelve o'clock, and progress 25 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mRing);
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // enough to centre the text vertically.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (mText.descent() + mText.ascent()) / 2f, mText);
    }
}
