// Stand-in for florent37's ViewAnimator (served by no registry): the start and stop callbacks.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
