package com.velnorel.interpreter.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Shows or hides a view with a circle that grows from, or shrinks to, the given radius at its
 * centre, filled with the given colour while it runs.
 */
public class CircleTransitionAnimation {

    public interface OnRevealAnimationListener {
        void onRevealHide();

        void onRevealShow();
    }

    public static void animateRevealShow(Context context, View view, int radius, int colorRes, OnRevealAnimationListener listener) {
        reveal(context, view, radius, true, colorRes, listener::onRevealShow);
    }

    public static void animateRevealHide(Context context, View view, int radius, int colorRes, OnRevealAnimationListener listener) {
        reveal(context, view, radius, false, colorRes, listener::onRevealHide);
    }

    private static void reveal(Context context, View view, int radius, boolean show, int colorRes, Runnable onEnd) {
        float fullRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2,
                show ? radius : fullRadius, show ? fullRadius : radius);
        Drawable background = view.getBackground();
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setBackground(background);
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                onEnd.run();
            }
        });
        animator.start();
    }
}
