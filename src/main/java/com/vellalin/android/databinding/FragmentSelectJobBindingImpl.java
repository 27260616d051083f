/*
 * Binds the select-job screen to a SelectJobQuoteViewModel. The view model's tsJobs LiveData is
 * observed, and each rebind reads its Resource, takes the job list and passes whether that list is
 * empty to goneUnless for the card view. The header image gets applyBackgroundColorTheme only on a
 * full invalidation. Three bits in mDirtyFlags decide what executeBindings recomputes: 0x1 when
 * the observed LiveData reports a change, 0x2 when setViewModel runs, and 0x4 when invalidateAll
 * runs. Setters and change callbacks only set bits and request a rebind, and executeBindings later
 * reads and clears the bits under the same lock, so several changes before one pass collapse into
 * it.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.BR;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt;
import com.vellalin.android.mvvm.timesheet.viewmodels.SelectJobQuoteViewModel;

public class FragmentSelectJobBindingImpl extends FragmentSelectJobBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives slots 3 to 6 of the bindings array to the header, back button, title and list.
        // Slots 0 to 2 hold the root, the themed image and the card, which receive bound values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_main_header, 3);
        sViewsWithIds.put(R.id.btnBack, 4);
        sViewsWithIds.put(R.id.txtTitle, 5);
        sViewsWithIds.put(R.id.rv_jobs, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView2;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentSelectJobBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 7 slots, one per indexed view, and the private constructor
        // casts those slots into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSelectJobBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Slot 0 is the tsJobs LiveData that
        // executeBindings registers.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared once mapBindings has found the view, which leaves it free for other
        // code.
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.card.MaterialCardView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the theme and card visibility are applied even if no view
        // model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops any 0x1 or 0x2 bit. This does no harm
                // because 0x4 alone already passes the 0x7 test in executeBindings and forces
                // every value to be read again.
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
        if (14 == variableId) {
            setViewModel((SelectJobQuoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SelectJobQuoteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Example: the constructor leaves 0x4 pending, and setting a view model makes it 0x6.
            // The next pass sees 0x6 & 0x7, so it reads tsJobs again, and 0x6 & 0x4, so it applies
            // the theme again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTsJobs((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSJob>>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTsJobs(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSJob>>> ViewModelTsJobs, int fieldId) {
        // Only a change reported with BR._all marks the list dirty. Returning true asks the base
        // class to schedule a rebind.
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
            // The flags are copied and then zeroed under the lock, so a change that arrives during
            // this pass sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSJob>>> viewModelTsJobs = null;
        java.util.List<com.vellalin.android.mvvm.data.models.TSJob> viewModelTsJobsDataTsJobList = null;
        com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSJob>> viewModelTsJobsValue = null;
        boolean viewModelTsJobsDataTsJobListIsEmpty = false;
        SelectJobQuoteViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.tsJobs
                    viewModelTsJobs = viewModel.getTsJobs();
                }
                // Runs even when viewModelTsJobs is null, which drops the observer of a previous
                // LiveData. A non-null LiveData is observed through slot 0 from here on.
                updateLiveDataRegistration(0, viewModelTsJobs);


                if (viewModelTsJobs != null) {
                    // read viewModel.tsJobs.getValue()
                    viewModelTsJobsValue = viewModelTsJobs.getValue();
                }


                // Each read is guarded, so a missing view model, LiveData value, Resource or list
                // leaves the flag false, the same result as a list that has items.
                if (viewModelTsJobsValue != null) {
                    // read viewModel.tsJobs.getValue().getData()
                    viewModelTsJobsDataTsJobList = viewModelTsJobsValue.getData();
                }
                if (viewModelTsJobsDataTsJobList != null) {
                    // read viewModel.tsJobs.getValue().getData().isEmpty()
                    viewModelTsJobsDataTsJobListIsEmpty = viewModelTsJobsDataTsJobList.isEmpty();
                }
        }
        // Only invalidateAll sets 0x4, so a LiveData update or a later setViewModel (0x2) does not
        // apply the theme again.
        if ((dirtyFlags & 0x4L) != 0) {

            TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView1, true);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: data holding an empty list gives true, three jobs give false, and a
            // LiveData with no value yet gives false.
            TimeSheetBindingAdapterKt.goneUnless(this.mboundView2, viewModelTsJobsDataTsJobListIsEmpty);
        }
    }
}
