package com.velnorel.interpreter.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationComposer {

    /**
     * Listening (paused false) reveals the view in a growing circle; paused hides it in a
     * shrinking one.
     */
    public static void switchCircleReveal(View view, boolean paused) {
        float radius = (float) Math.hypot(view.getWidth() / 2, view.getHeight() / 2);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2,
                paused ? radius : 0, paused ? 0 : radius);
        view.setVisibility(View.VISIBLE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
            }
        });
        animator.start();
    }
}
