/*
 * Connects the timesheet date-time picker dialog layout to a TSDateTimePickerViewModel. Changes
 * are recorded as bits in mDirtyFlags. setViewModel, LiveData callbacks through onFieldChange and
 * invalidateAll each set bits and request a rebind. executeBindings later takes and clears the
 * bits under the object lock, re-reads only the view-model values whose masks match, and pushes
 * them into the views. The start and end dates are formatted into two text views, the selected
 * picker index decides which picker goneUnless is told to keep, and taps on the two buttons come
 * back through _internalCallbackOnClick to selectStartDate or selectEndDate.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class FragmentTimesheetDateTimePickerDialogBindingImpl extends FragmentTimesheetDateTimePickerDialogBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; sViewsWithIds gives views that have ids but no binding
        // expressions the fixed slots 8 and 9 in the bindings array, after slots 0 to 7 used by
        // the root and bound views.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_starts, 8);
        sViewsWithIds.put(R.id.txt_end, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.view.View mboundView6;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    public FragmentTimesheetDateTimePickerDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 10 views indexed by slot,
        // with slot 0 the root ConstraintLayout; the private constructor then casts each slot to
        // its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentTimesheetDateTimePickerDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed fields, matching the three LiveData registration ids 0,
        // 1 and 2 used in executeBindings and dispatched in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker) bindings[7]
            , (com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // Each bound view's tag is cleared once the view is captured, and setRootTag then ties the
        // root view to this binding.
        this.buttonEndDate.setTag(null);
        this.buttonStartDate.setTag(null);
        this.endDatePicker.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.startDatePicker.setTag(null);
        this.txtEndDate.setTag(null);
        this.txtStartDate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        // Must run last, after every field is set, because it schedules the first executeBindings
        // that reads those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning flag 4 (0x10) instead of OR-ing it in is enough because every mask in
                // executeBindings contains 0x10, so this one bit forces every branch; for example
                // 0x10 & 0x19 = 0x10, which is non-zero.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a LiveData change that has not
            // been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the id of the viewModel variable, the same id that notifyPropertyChanged reports.
        // Any other id leaves the binding unchanged and returns false, so the caller knows the
        // value was not accepted.
        if (14 == variableId) {
            setViewModel((com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 3 (0x8) is part of the masks 0x19, 0x1d, 0x1a and 0x1c, so a new view model
            // re-reads every derived value and re-registers all three LiveData observers. It
            // leaves the click listeners alone, since 0x8 & 0x10 is 0.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id given to updateLiveDataRegistration: 0 for endDate,
        // 1 for selectedDateTimePicker, 2 for startDate. Unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEndDate((androidx.lifecycle.LiveData<java.util.Date>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedDateTimePicker((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelStartDate((androidx.lifecycle.LiveData<java.util.Date>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEndDate(androidx.lifecycle.LiveData<java.util.Date> ViewModelEndDate, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; only then is the bit set and true
        // returned, so the base class requests a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedDateTimePicker(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSelectedDateTimePicker, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartDate(androidx.lifecycle.LiveData<java.util.Date> ViewModelStartDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives while views are being
            // updated sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDD_MMM_YYYY__HH_MM = null;
        boolean viewModelSelectedDateTimePickerGetValue0 = false;
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.util.Date> viewModelEndDate = null;
        java.util.Date viewModelEndDateValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSelectedDateTimePicker = null;
        java.lang.Integer viewModelSelectedDateTimePickerGetValue = null;
        int viewModelSelectedDateTimePickerGetValueUnbox = 0;
        boolean viewModelSelectedDateTimePickerGetValueJavaLangIntegerOne = false;
        androidx.lifecycle.LiveData<java.util.Date> viewModelStartDate = null;
        java.util.Date viewModelStartDateValue = null;

        // 0x1f is the union of all five flags, so nothing is read from the view model when no bit
        // is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 combines endDate (0x1), viewModel (0x8) and the full-refresh bit (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.endDate
                        viewModelEndDate = viewModel.getEndDate();
                    }
                    // Runs even when viewModel is null, so observer slot 0 follows whatever
                    // LiveData the current view model returns, or is dropped when there is none.
                    updateLiveDataRegistration(0, viewModelEndDate);


                    if (viewModelEndDate != null) {
                        // read viewModel.endDate.getValue()
                        viewModelEndDateValue = viewModelEndDate.getValue();
                    }
            }
            // 0x1d includes both date bits (0x1 and 0x4) because the same format string feeds both
            // text views; it comes from a plain getter, so it has no observer of its own.
            if ((dirtyFlags & 0x1dL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.DD_MMM_YYYY__HH_MM
                        viewModelDD_MMM_YYYY__HH_MM = viewModel.getDD_MMM_YYYY__HH_MM();
                    }
            }
            // 0x1a covers selectedDateTimePicker (0x2) plus the view-model and full-refresh bits.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedDateTimePicker
                        viewModelSelectedDateTimePicker = viewModel.getSelectedDateTimePicker();
                    }
                    updateLiveDataRegistration(1, viewModelSelectedDateTimePicker);


                    if (viewModelSelectedDateTimePicker != null) {
                        // read viewModel.selectedDateTimePicker.getValue()
                        viewModelSelectedDateTimePickerGetValue = viewModelSelectedDateTimePicker.getValue();
                    }
                    // safeUnbox maps a null Integer to 0, so with no view model or no value yet,
                    // only the start picker is passed true. Any value other than 0 or 1, such as
                    // 2, leaves both booleans false.
                    viewModelSelectedDateTimePickerGetValueUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedDateTimePickerGetValue);
                    // 0 selects the start picker, 1 the end picker
                    viewModelSelectedDateTimePickerGetValue0 = viewModelSelectedDateTimePickerGetValueUnbox == 0;
                    viewModelSelectedDateTimePickerGetValueJavaLangIntegerOne = viewModelSelectedDateTimePickerGetValueUnbox == 1;
            }
            // 0x1c covers startDate (0x4) plus the view-model and full-refresh bits.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.startDate
                        viewModelStartDate = viewModel.getStartDate();
                    }
                    updateLiveDataRegistration(2, viewModelStartDate);


                    if (viewModelStartDate != null) {
                        // read viewModel.startDate.getValue()
                        viewModelStartDateValue = viewModelStartDate.getValue();
                    }
            }
        }
        // Only the full-refresh bit attaches listeners, so they are set once per invalidateAll and
        // not on each data change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.buttonEndDate.setOnClickListener(mCallback14);
            this.buttonStartDate.setOnClickListener(mCallback13);
        }
        // Uses the same mask as the read block that computed the two booleans, so stale values are
        // never applied: endDatePicker and mboundView6 get true only for index 1, and
        // startDatePicker only for index 0.
        if ((dirtyFlags & 0x1aL) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.endDatePicker, viewModelSelectedDateTimePickerGetValueJavaLangIntegerOne);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView6, viewModelSelectedDateTimePickerGetValueJavaLangIntegerOne);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.startDatePicker, viewModelSelectedDateTimePickerGetValue0);
        }
        // Both arguments may be null when the view model or its values are absent; formatDate
        // receives them as they are.
        if ((dirtyFlags & 0x19L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.formatDate(this.txtEndDate, viewModelEndDateValue, viewModelDD_MMM_YYYY__HH_MM);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.formatDate(this.txtStartDate, viewModelStartDateValue, viewModelDD_MMM_YYYY__HH_MM);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;



        // sourceId is the id given to each listener in the constructor. A click while no view
        // model is set does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {





                    viewModel.selectStartDate();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {





                    viewModel.selectEndDate();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.endDate
        flag 1 (0x2L): viewModel.selectedDateTimePicker
        flag 2 (0x4L): viewModel.startDate
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
