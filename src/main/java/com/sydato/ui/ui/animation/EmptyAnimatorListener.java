package com.sydato.ui.ui.animation;

import android.animation.Animator;

/**
 * Animator listener that does nothing; subclasses override the callbacks they need.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {

    /**
     * It is concrete, not abstract, so it can also be passed as a listener that ignores every
     * event.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
