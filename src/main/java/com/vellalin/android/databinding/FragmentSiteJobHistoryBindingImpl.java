/*
 * Binds the site job history screen to a SiteJobHistoryViewModel. The view model's viewState
 * LiveData is observed, and its loader flag is passed to goneUnless for the progress bar.
 * mDirtyFlags marks 0x1 for a viewState change, 0x2 for setVm and 0x4 for invalidateAll.
 * executeBindings recomputes the loader whenever any of these is set. Setters and change callbacks
 * only set bits and request a rebind, and the pass clears them under the same lock.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.BR;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel;
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt;

public class FragmentSiteJobHistoryBindingImpl extends FragmentSiteJobHistoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the list is reached by id, at slot 2. Slot 0 is the root and slot 1 the progress
        // bar, which receives a bound value.
        sViewsWithIds.put(R.id.rv_jobs, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentSiteJobHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A 3-slot bindings array, one slot each for the root, the progress bar and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSiteJobHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, is reserved for the observed viewState LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // progressBar is already assigned by the superclass constructor at this point, so its tag
        // can be cleared here.
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly 0x4, which passes the 0x7 test, so the loader is read again
                // regardless of other bits.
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
        // Variable id 16 goes to setVm, and any other id returns false. A value of the wrong type
        // fails the cast.
        if (16 == variableId) {
            setVm((SiteJobHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable SiteJobHistoryViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Example: with 0x4 pending from construction, this yields 0x6, and one pass picks up
            // the new vm.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmViewState((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel.ViewState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmViewState(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel.ViewState> VmViewState, int fieldId) {
        // Only a change reported with BR._all sets 0x1 and returns true to request a rebind.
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
            // Copying and zeroing under the lock keeps changes made during the pass for a later
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel vm = mVm;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel.ViewState> vmViewState = null;
        boolean vmViewStateLoader = false;
        com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel.ViewState androidxLifecycleLiveDataGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (vm != null) {
                    // read vm.viewState
                    vmViewState = vm.getViewState();
                }
                // Runs with null too, which removes the observer of a previous viewState. A
                // non-null LiveData is watched through slot 0.
                updateLiveDataRegistration(0, vmViewState);


                if (vmViewState != null) {
                    // read vm.viewState.getValue()
                    androidxLifecycleLiveDataGetValue = vmViewState.getValue();
                }


                // A null vm, LiveData or ViewState leaves the loader false.
                if (androidxLifecycleLiveDataGetValue != null) {
                    // read vm.viewState.getValue().loader
                    vmViewStateLoader = androidxLifecycleLiveDataGetValue.getLoader();
                }
        }
        // Example: a ViewState with loader true passes true, while a null state or loader false
        // passes false.
        if ((dirtyFlags & 0x7L) != 0) {

            TimeSheetBindingAdapterKt.goneUnless(this.progressBar, vmViewStateLoader);
        }
    }
}
