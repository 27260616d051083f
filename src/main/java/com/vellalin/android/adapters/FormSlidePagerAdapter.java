/*
 * Pages through the sections of one form. The page count and the section for each page both come
 * from the children of the form's definition, and each page is a FormSectionFragment built from
 * the job, the form, the section and its index. Live pages are kept in a position-keyed
 * SparseArray that instantiateItem fills and destroyItem empties, and setPrimaryItem records the
 * shown position. As a result, getCurrentFragment and getFragmentAt return only pages the pager
 * currently holds.
 */
package com.vellalin.android.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.listeners.forms.FormSectionProgressListener;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.forms.FormData;

/**
 * One FormSectionFragment page per section of the form's definition. Each page reports its
 * progress to the listener. The adapter keeps the pages it has made and the page shown.
 */
public class FormSlidePagerAdapter extends FragmentStatePagerAdapter {

    private final JobData job;
    private final FormData formDetail;
    private final FormSectionProgressListener listener;
    /**
     * Holds only pages the pager currently has instantiated. Pages the pager destroys are removed
     * here.
     */
    private final SparseArray<FormSectionFragment> pages = new SparseArray<>();
    private int currentPosition = 0;

    public FormSlidePagerAdapter(FragmentManager fragmentManager, JobData job, FormData formDetail,
                                 FormSectionProgressListener listener) {
        // Only the shown page is resumed; the other live pages are held at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.job = job;
        this.formDetail = formDetail;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        FormSectionFragment fragment = FormSectionFragment.newInstance(job, formDetail,
                formDetail.getDefinition().getChildren().get(position), position);
        // Covers fragments made fresh by getItem.
        fragment.setFormSectionProgressListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return formDetail.getDefinition().getChildren().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FormSectionFragment fragment = (FormSectionFragment) super.instantiateItem(container, position);
        // Set again because super.instantiateItem can return a fragment the FragmentManager
        // restored from saved state, which never went through getItem.
        fragment.setFormSectionProgressListener(listener);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the super call, so getFragmentAt returns null for this position from now
        // on.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on each call the pager makes to mark its shown page. It stays 0 until the first
        // call.
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public FormSectionFragment getCurrentFragment() {
        // Returns null when the current position has no live page, for example before any page is
        // instantiated.
        return pages.get(currentPosition);
    }

    /**
     * Null when that page has not been made.
     */
    public FormSectionFragment getFragmentAt(int position) {
        return pages.get(position);
    }
}
