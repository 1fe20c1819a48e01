package com.velnorel.interpreter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar from the left edge whose length is the last volume percent submitted.
 */
public class VolumeIndicator extends View {
    private final Paint paint = new Paint();
    private int volume;

    public VolumeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#009688"));
    }

    public void submitVolume(int percent) {
        volume = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * volume / 100f, getHeight(), paint);
    }
}
