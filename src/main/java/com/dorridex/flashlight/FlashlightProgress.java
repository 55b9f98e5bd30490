/*
 * Draws a horizontal progress indicator from three stacked bitmaps: a full-size background, a
 * centred track, and a thumb whose left edge slides across the padded inner width. Each
 * constructor calls init, which decodes the bitmaps and reads the padding dimensions. setProgress
 * stores the value and requests a redraw. onDraw then rescales the bitmaps to the current view
 * size and draws them in order. setMax only changes the field and does not redraw, so a new range
 * shows up on the next setProgress or redraw.
 */
package com.dorridex.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FlashlightProgress extends View {

    private Paint mPaint;
    private int mProgress = 0;
    private int mMax = 100;
    private Bitmap BgBitmap;
    private Bitmap ProBitmap;
    private Bitmap mSeekBarIcon;
    private int mPandingLeft = 0;
    private int mPadingTop = 0;
    private int mWidth = 0;
    private int mHeidth = 0;


    public FlashlightProgress(Context context) {
        super(context);
        init();
    }

    public FlashlightProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashlightProgress(Context context, AttributeSet attrs, int defStyle) {


        super(context, attrs, defStyle);
        init();
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public void setProgress(int pro) {
        this.mProgress = pro;
        // Unlike invalidate, postInvalidate may be called from a non-UI thread; the redraw then
        // happens later on the UI thread.
        this.postInvalidate();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        BgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flashlightprogress_bg);
        ProBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flashlightprogress_pro_icon);
        mSeekBarIcon = BitmapFactory.decodeResource(getResources(), R.drawable.seek_bar_bg);
        mPandingLeft = (int) getResources().getDimension(R.dimen.flashlight_progress_pading);
        mPadingTop = (int) getResources().getDimension(R.dimen.flashlight_progress_pading_top);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = (this.getWidth() - mPandingLeft * 2);
        mHeidth = (this.getHeight() - mPadingTop * 2);
        // The track is stretched to the inner width plus 3 dp (scaled by screen density) and keeps
        // its own height. Each draw rescales the bitmap left by the previous draw, not the decoded
        // original.
        mSeekBarIcon = Bitmap.createScaledBitmap(mSeekBarIcon, (int) (this.getWidth() - mPandingLeft * 2 + 3 * this.getResources().getDisplayMetrics().density), mSeekBarIcon.getHeight(), true);
        BgBitmap = Bitmap.createScaledBitmap(BgBitmap, this.getWidth(), this.getHeight(), true);
        ProBitmap = Bitmap.createScaledBitmap(ProBitmap, (int) getResources().getDimension(R.dimen.flashlight_progress_icon_width), mHeidth, true);

        canvas.drawBitmap(BgBitmap, 0, 0, mPaint);

        canvas.drawBitmap(mSeekBarIcon, (BgBitmap.getWidth() - mSeekBarIcon.getWidth()) / 2, this.getHeight() / 2 - mSeekBarIcon.getHeight() / 2, mPaint);

        // The thumb moves across the inner width in proportion to progress / max
        float progess = (mProgress * 1.0f / (1.0f * mMax));
        // Example: with a 300 px inner width, progress 25 and max 100, progess is 0.25 and x is
        // 75, so the thumb's left edge lands at 75 plus the left padding.
        float x = mWidth * progess;
        canvas.drawBitmap(ProBitmap, x + mPandingLeft, mPadingTop, mPaint);
    }

}
