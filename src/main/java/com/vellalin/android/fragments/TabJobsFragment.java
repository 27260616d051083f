/*
 * Hosts the jobs tab. It builds a child back stack rooted at a JobsFragment tagged "jobs" and
 * decides how back presses move through that stack. Attach and detach are reported with index 0 to
 * a listening parent fragment or activity. Page-selected and push-arrival events are forwarded to
 * the root jobs fragment, not to whatever child is on top.
 */
package com.vellalin.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellalin.android.R;
import com.vellalin.android.listeners.ForceOnBackPress;
import com.vellalin.android.listeners.FragmentLifecycleListener;
import com.vellalin.android.listeners.GCMArrivedListener;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.PageSelectedListener;
import com.vellalin.android.mvvm.timesheet.TimesheetNavigationFragment;

/**
 * A fragment that hosts the jobs tab and its child fragment back stack.
 *
 */
public class TabJobsFragment extends BaseFragment implements OnBackPressedListener, PageSelectedListener, GCMArrivedListener {
    /**
     * Holds the root jobs fragment, not the top of the stack, and outlives view recreation while
     * the fragment instance lives.
     */
    private Fragment currFragment;

    public Fragment getCurrFragment() {
        return currFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_jobs, container, false);
        Log.i(getClass().getName(), "onCreateView, savedInstanceState:" + savedInstanceState + ", currFragment:" + currFragment);
        // A new root is built only when there is no saved state and no retained instance. After a
        // restore, the existing root is found again by its "jobs" tag.
        if (savedInstanceState == null && currFragment == null) {
            currFragment = JobsFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .addToBackStack("jobs")
                    .add(R.id.fragmentTabJobs, currFragment, "jobs")
                    .commitAllowingStateLoss();
        } else if (currFragment == null)
            currFragment = getChildFragmentManager().findFragmentByTag("jobs");
        return view;
    }

    /**
     * Nothing is written to outState and super is not called here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state.
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Index 0 identifies this tab to the listeners; onDetach reports the same index.
        if (getParentFragment() instanceof FragmentLifecycleListener)
            ((FragmentLifecycleListener) getParentFragment()).onFragmentAttached(0, this);

        if (getActivity() instanceof FragmentLifecycleListener) {
            ((FragmentLifecycleListener) getActivity()).onFragmentAttached(0, this);
        }
    }

    @Override
    public void onDetach() {
        if (getParentFragment() instanceof FragmentLifecycleListener)
            ((FragmentLifecycleListener) getParentFragment()).onFragmentDetached(0);
        if (getActivity() instanceof FragmentLifecycleListener) {
            ((FragmentLifecycleListener) getActivity()).onFragmentDetached(0);
        }
        super.onDetach();
    }

    /**
     * Method used to return current open fragment for back handling stuff.
     *
     * @return the fragment on top of the child back stack, or null
     */
    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // This relies on every child transaction using the same string for the back-stack name
            // and the fragment tag, as "jobs" does.
            String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            return getChildFragmentManager().findFragmentByTag(fragmentTag);
        } else {
            return null;
        }
    }

    @Override
    public boolean onBackPressed() {
        Fragment currFrag = getCurrentFragment();
        int cnt = getChildFragmentManager().getBackStackEntryCount();
        Log.i(getTag(), "onBackPressed:" + cnt);


        // With only the root entry left, or when the top fragment demands it, the child alone
        // decides. Returning false lets the caller handle the back press itself.
        if (cnt == 1 ||
                currFrag instanceof ForceOnBackPress) {

            if (currFrag != null && currFrag instanceof OnBackPressedListener) {
                return ((OnBackPressedListener) currFrag).onBackPressed();
            } else {
                return false;
            }
        } else {
            // Timesheet navigation first handles the back press itself. If it does not, one entry
            // is popped when a "job_timesheet" fragment exists, and otherwise false is returned.
            if (currFrag != null && currFrag instanceof TimesheetNavigationFragment) {
                if (((OnBackPressedListener) currFrag).onBackPressed())
                    return true;

                currFrag = getChildFragmentManager().findFragmentByTag("job_timesheet");
                if (currFrag != null) {
                    getChildFragmentManager().popBackStack();
                    return true;
                } else
                    return false;
            } else if (currFrag != null && currFrag instanceof OnBackPressedListener) {
                // Another listener that declines the back press gets popped; either way the press
                // counts as handled.
                if (!((OnBackPressedListener) currFrag).onBackPressed()) {
                    getChildFragmentManager().popBackStack();
                }
                return true;
            } else {
                getChildFragmentManager().popBackStack();
                return true;
            }
        }
    }

    /**
     * Pops down to the root entry; for example, a count of 4 pops three times. The count is
     * tracked locally because popBackStack is asynchronous and the manager's count would not drop
     * in the loop.
     */
    public void backToJobList() {
        int cnt = getChildFragmentManager().getBackStackEntryCount();
        if (cnt > 1) {
            while (cnt > 1) {
                getChildFragmentManager().popBackStack();
                cnt--;
            }
        }
    }

    @Override
    public void onPageSelected() {
        // Forwarded to the root jobs fragment even when another child is on top.
        if (currFragment instanceof PageSelectedListener)
            ((PageSelectedListener) currFragment).onPageSelected();
    }

    @Override
    public void onGCMArrived() {
        if (currFragment instanceof GCMArrivedListener)
            ((GCMArrivedListener) currFragment).onGCMArrived();
    }

}
