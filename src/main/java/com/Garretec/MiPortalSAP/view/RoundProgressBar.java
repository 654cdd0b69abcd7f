/*
 * Draws a circular progress indicator. A light gray full circle is drawn first, then a coloured
 * arc that starts at the top and runs clockwise over progress/max of a turn, then the percentage
 * as centred text. setProgress() clamps the value and calls postInvalidate(), so it can be called
 * off the UI thread. onDraw() reads max and progress on each frame.
 */
package com.Garretec.MiPortalSAP.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出已完成的弧和百分比
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // Clamps the value to 0..max: with max 100, setProgress(130) stores 100 and
        // setProgress(-5) stores 0.
        this.progress = Math.min(Math.max(progress, 0), max);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ringWidth = getWidth() / 12f;
        // The stroke is centred on the radius, so subtracting one ring width leaves half a ring
        // width of margin. For example, a 240 px square gives ringWidth 20 and radius 100, so the
        // outer edge sits at 110, inside the 120 px half-width.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A start angle of -90 is the top of the circle. A progress of 25 out of 100 sweeps a 90
        // degree arc.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        // Integer division truncates: progress 1 of max 3 shows "33%". Putting the baseline at cy
        // + radius/6 lowers the text so it looks vertically centred in the ring.
        canvas.drawText(progress * 100 / max + "%", cx, cy + radius / 6, paint);
    }
}
