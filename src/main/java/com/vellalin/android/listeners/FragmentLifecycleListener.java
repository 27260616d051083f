/*
 * Reports a fragment's attach, resume and detach by its adapter position; only attach also passes
 * the fragment itself.
 */
package com.vellalin.android.listeners;

import androidx.fragment.app.Fragment;

public interface FragmentLifecycleListener {
    void onFragmentAttached(int positionInAdapter, Fragment fragment);

    void onFragmentResumed(int positionInAdapter);

    void onFragmentDetached(int positionInAdapter);
}
