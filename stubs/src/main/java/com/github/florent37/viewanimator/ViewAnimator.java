// Stand-in for florent37's ViewAnimator (served by no registry): the calls the app makes, played with
// android.animation.
package com.github.florent37.viewanimator;

import android.view.View;

/** What AnimationBuilder.start() returns; the app keeps nothing of it. */
public class ViewAnimator {
    ViewAnimator() {
    }

    /** Starts describing an animation of these views; AnimationBuilder.start() plays it. */
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}
