/*
 * Interpolates a Rect between two others for property animations, moving each edge linearly by the
 * animation fraction.
 */
package com.velnorel.interpreter.bigbang;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    /**
     * When set, every evaluate call overwrites and returns this same object, so a caller that
     * keeps a result must copy it.
     */
    private Rect mRect;

    public RectEvaluator() {
    }

    public RectEvaluator(Rect reuseRect) {
        mRect = reuseRect;
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // The int cast truncates toward zero: a left edge going from 0 to 10 at fraction 0.55
        // gives 5.
        int left = startValue.left + (int)((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int)((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int)((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int)((endValue.bottom - startValue.bottom) * fraction);
        if (mRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            mRect.set(left, top, right, bottom);
            return mRect;
        }
    }
}
