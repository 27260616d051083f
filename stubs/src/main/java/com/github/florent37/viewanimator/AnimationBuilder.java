// Stand-in for florent37's ViewAnimator (served by no registry): one animation of some views, played
// together with android.animation.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private long startDelay;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    AnimationBuilder(View[] views) {
        this.views = views;
    }

    /** Moves each view vertically through these offsets (from where it is, when only one is given). */
    public AnimationBuilder translationY(float... y) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "translationY", y));
        }
        return this;
    }

    /** Slides each view in from its own height above, fading it in. */
    public AnimationBuilder slideTop() {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0f));
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        }
        return this;
    }

    /** Slides each view in from its own height below, fading it in. */
    public AnimationBuilder slideBottom() {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f));
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        set.start();
        return new ViewAnimator();
    }
}
