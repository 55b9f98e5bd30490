package com.dorridex.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thumbwheel turned by horizontal drags. The offset stays between 0 and the limit, and the ridges
 * are drawn shifted by it, so the wheel turns as the offset changes.
 */
public class WheelView extends View {

    private static final int RIDGE_SPACING = 24;
    private static final int RIDGE_WIDTH = 8;
    private Paint mPaint = new Paint();
    private float mOffset = 0;
    private int mLimit = 0;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public void addOffset(float offset) {
        mOffset = Math.max(0, Math.min(mLimit, mOffset + offset));
    }

    public float getOffset() {
        return mOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.LTGRAY);
        for (float x = mOffset % RIDGE_SPACING - RIDGE_SPACING; x < getWidth(); x += RIDGE_SPACING) {
            canvas.drawRect(x, 0, x + RIDGE_WIDTH, getHeight(), mPaint);
        }
    }
}
