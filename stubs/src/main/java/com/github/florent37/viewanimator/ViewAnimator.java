// Stand-in for florent37's ViewAnimator (com.github.florent37:viewanimator, served by no registry): the calls the app makes, done with ObjectAnimator.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates one view: ViewAnimator.animate(view).slideTop().duration(ms).onStart(…).start().
 */
public class ViewAnimator {

    public interface StartListener {
        void onStart();
    }

    public interface StopListener {
        void onStop();
    }

    public static Builder animate(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final View view;
        private final List<Animator> animators = new ArrayList<>();
        private long duration = 3000;
        private long startDelay;
        private StartListener startListener;
        private StopListener stopListener;

        Builder(View view) {
            this.view = view;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder startDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        /**
         * Moves the view to the given offsets in turn (from the first to the last).
         */
        public Builder translationY(float... y) {
            animators.add(ObjectAnimator.ofFloat(view, "translationY", y));
            return this;
        }

        /**
         * Slides the view in from above its place, fading in.
         */
        public Builder slideTop() {
            float from = -(view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 4f);
            animators.add(ObjectAnimator.ofFloat(view, "translationY", from, 0f));
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
            return this;
        }

        /**
         * Slides the view in from below its place, fading in.
         */
        public Builder slideBottom() {
            float from = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 4f;
            animators.add(ObjectAnimator.ofFloat(view, "translationY", from, 0f));
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
            return this;
        }

        public Builder onStart(StartListener listener) {
            this.startListener = listener;
            return this;
        }

        public Builder onStop(StopListener listener) {
            this.stopListener = listener;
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
}
