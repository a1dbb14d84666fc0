/*
 * Holds max, progress, suffix and colours only as set from code. Unlike the library, which reads
 * its custom layout attributes, this stub passes the AttributeSet to View alone and ignores them.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circle progress library's ring, which no registry here serves: keeps max,
 * progress, suffix and colours, and draws the finished share of a full ring with the progress
 * and its suffix in the middle.
 */
public class DonutProgress extends View {
    private final float startAngle;
    private final float sweepAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private String suffixText = "%";
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private int textColor = Color.WHITE;

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, -90, 360);
    }

    DonutProgress(Context context, AttributeSet attrs, float startAngle, float sweepAngle) {
        super(context, attrs);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps to max, where the library wraps an overflow by modulo.
     */
    public void setProgress(int progress) {
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        float finished = max > 0 ? sweepAngle * progress / max : 0;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(bounds, startAngle + finished, sweepAngle - finished, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(bounds, startAngle, finished, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + suffixText, size / 2, (size - paint.ascent() - paint.descent()) / 2, paint);
    }
}
