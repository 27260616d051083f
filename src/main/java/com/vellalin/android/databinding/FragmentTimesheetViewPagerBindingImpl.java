/*
 * Turns the view model's refreshing LiveData into the status banner: the text switches between the
 * updating and up-to-date strings, and animateUpdatingStatus receives the same boolean. Changes
 * arrive as three dirty bits. setViewmodel or a LiveData update sets a bit and requests a rebind,
 * and executeBindings takes and clears the bits under the lock and then writes the views. The
 * background theme calls for the image and the banner run only when bit 0x4 is set, which only
 * invalidateAll does.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.BR;

/**
 * Dirty bits: 0x1 viewmodel.refreshing, 0x2 viewmodel, 0x4 everything (invalidateAll).
 */
public class FragmentTimesheetViewPagerBindingImpl extends FragmentTimesheetViewPagerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 and 2 are not in this map: they are the banner and the image this binding writes
        // to, and the constructor clears their tags.
        sViewsWithIds.put(com.vellalin.android.R.id.layoutMainHeader, 3);
        sViewsWithIds.put(com.vellalin.android.R.id.txtTitle, 4);
        sViewsWithIds.put(com.vellalin.android.R.id.btnThisWeek, 5);
        sViewsWithIds.put(com.vellalin.android.R.id.btnRefresh, 6);
        sViewsWithIds.put(com.vellalin.android.R.id.btnAdd, 7);
        sViewsWithIds.put(com.vellalin.android.R.id.layoutTabs, 8);
        sViewsWithIds.put(com.vellalin.android.R.id.pagerTimesheet, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public FragmentTimesheetViewPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, the banner and image at 1 and 2, and the seven id-mapped views
        // at 3 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentTimesheetViewPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the refreshing LiveData, watched as field 0. The slot casts follow the
        // parent's parameter order, so slot 7 is btnAdd and slot 1 is txtUpdatingStatus.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (androidx.viewpager2.widget.ViewPager2) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.txtUpdatingStatus.setTag(null);
        setRootTag(root);
        // The first pass runs with bit 0x4 only, which both masks in executeBindings include, so
        // every branch runs once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, dropping any pending bits; 0x4 alone is enough because
                // it triggers all three branches.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewmodel is accepted; any other id returns false and changes nothing.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Marks the view model as changed, so the next pass re-reads refreshing from the new
            // instance and moves the LiveData registration to it.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding's own viewmodel property before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field 0 is the refreshing LiveData registered in executeBindings; any other id
                // is ignored.
                return onChangeViewmodelRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelRefreshing, int fieldId) {
        // A LiveData update arrives with BR._all and sets bit 0x1; returning true lets the base
        // class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are taken and zeroed under the lock, so a change arriving during this pass
            // sets fresh bits for the next one instead of being lost.
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel viewmodel = mViewmodel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelRefreshing = null;
        java.lang.Boolean viewmodelRefreshingGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelRefreshingGetValue = false;
        java.lang.String viewmodelRefreshingTxtUpdatingStatusAndroidStringLabelUpdatingTimesheetsTxtUpdatingStatusAndroidStringLabelTimesheetsUpToDate = null;

        // 0x7 matches any of the three bits, so the status text is recomputed on every pass that
        // has a reason to run.
        if ((dirtyFlags & 0x7L) != 0) {



                // With no view model, refreshing stays null and the text below falls back to the
                // up-to-date string.
                if (viewmodel != null) {
                    // read viewmodel.refreshing
                    viewmodelRefreshing = viewmodel.getRefreshing();
                }
                // Runs even with null, which drops the observer from a previous view model's
                // LiveData and leaves field 0 unwatched.
                updateLiveDataRegistration(0, viewmodelRefreshing);


                // A missing LiveData or unset value stays null, and safeUnbox maps null to false.
                // For example, refreshing = true picks label_updating_timesheets, while false or
                // null picks label_timesheets_up_to_date.
                if (viewmodelRefreshing != null) {
                    // read viewmodel.refreshing.getValue()
                    viewmodelRefreshingGetValue = viewmodelRefreshing.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.refreshing.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewmodelRefreshingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelRefreshingGetValue);
                // read safeUnbox(viewmodel.refreshing.getValue()) ? @string/label_updating_timesheets : @string/label_timesheets_up_to_date
                viewmodelRefreshingTxtUpdatingStatusAndroidStringLabelUpdatingTimesheetsTxtUpdatingStatusAndroidStringLabelTimesheetsUpToDate = this.txtUpdatingStatus.getResources().getString((androidxDatabindingViewDataBindingSafeUnboxViewmodelRefreshingGetValue) ? (com.vellalin.android.R.string.label_updating_timesheets) : (com.vellalin.android.R.string.label_timesheets_up_to_date));
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView2, true);
            // Paired with the image call above; both run only on passes where bit 0x4 is set.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.txtUpdatingStatus, true);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtUpdatingStatus, viewmodelRefreshingTxtUpdatingStatusAndroidStringLabelUpdatingTimesheetsTxtUpdatingStatusAndroidStringLabelTimesheetsUpToDate);
            // Receives the same unboxed flag used to pick the text, so the animation and the label
            // always follow one value.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.animateUpdatingStatus(this.txtUpdatingStatus, androidxDatabindingViewDataBindingSafeUnboxViewmodelRefreshingGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.refreshing
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
