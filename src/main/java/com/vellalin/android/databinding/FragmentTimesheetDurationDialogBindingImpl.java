/*
 * Connects the timesheet duration dialog layout to a TSDateTimePickerViewModel. setViewModel, the
 * two LiveData observers routed through onFieldChange, and invalidateAll each set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * object lock, formats the time log's date into txtDate, and uses showDuration to choose whether
 * datePicker or the mboundView7 container is passed true. Five click listeners report back through
 * _internalCallbackOnClick, where four buttons call updateDuration with fixed pairs and buttonDate
 * calls switchShowDuration.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class FragmentTimesheetDurationDialogBindingImpl extends FragmentTimesheetDurationDialogBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without binding expressions get the fixed slots 9 to 16, after slots 0 to 8 used
        // by the root and the bound views.
        sViewsWithIds.put(R.id.txt_end, 9);
        sViewsWithIds.put(R.id.hour_picker, 10);
        sViewsWithIds.put(R.id.txt_label_hour, 11);
        sViewsWithIds.put(R.id.time_picker_guideline, 12);
        sViewsWithIds.put(R.id.minute_picker, 13);
        sViewsWithIds.put(R.id.txt_label_minute, 14);
        sViewsWithIds.put(R.id.date_picker_guideline_left, 15);
        sViewsWithIds.put(R.id.date_picker_guideline_right, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView7;
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;
    @Nullable
    private final android.view.View.OnClickListener mCallback36;

    public FragmentTimesheetDurationDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 17 view slots with slot 0 the root ConstraintLayout; the constructor
        // below casts each slot to the field it fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentTimesheetDurationDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches the two LiveData registration ids: 0 for tsTimeLog and 1 for showDuration.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (com.github.florent37.singledateandtimepicker.widget.WheelHourPicker) bindings[10]
            , (com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            );
        // Tags are cleared on each captured bound view, and setRootTag ties the root to this
        // binding.
        this.button15Min.setTag(null);
        this.button30Min.setTag(null);
        this.button45Min.setTag(null);
        this.button60Min.setTag(null);
        this.buttonDate.setTag(null);
        this.datePicker.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.txtDate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback39 = new com.vellalin.android.generated.callback.OnClickListener(this, 4);
        mCallback37 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        mCallback40 = new com.vellalin.android.generated.callback.OnClickListener(this, 5);
        mCallback38 = new com.vellalin.android.generated.callback.OnClickListener(this, 3);
        mCallback36 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        // Called last, so the first executeBindings sees every field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit and appears in every mask used by executeBindings
                // (0xf, 0xd, 0xe, 0x8), so this one value forces all branches.
                mDirtyFlags = 0x8L;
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
        // 14 is the viewModel variable id, also reported by notifyPropertyChanged; any other id
        // returns false.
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
            // 0x4 is part of the masks 0xd and 0xe, so a new view model re-reads the date and
            // showDuration and re-registers both observers. The listener block (0x8) is skipped.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id used in updateLiveDataRegistration; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTsTimeLog((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSTimeLog>) object, fieldId);
            case 1 :
                return onChangeViewModelShowDuration((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTsTimeLog(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSTimeLog> ViewModelTsTimeLog, int fieldId) {
        // Only a change of the LiveData value itself (fieldId 0) marks the time-log bit and asks
        // for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowDuration(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowDuration, int fieldId) {
        // Same rule for showDuration, which marks bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so changes arriving during the view updates are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelShowDurationGetValueJavaLangBooleanTrue = false;
        org.threeten.bp.format.DateTimeFormatter viewModelYYYY_MM_DD = null;
        com.vellalin.android.mvvm.data.models.TSTimeLog viewModelTsTimeLogGetValue = null;
        java.lang.String tsTimeLogDate = null;
        boolean viewModelShowDurationGetValueJavaLangBooleanFalse = false;
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowDuration = null;
        org.threeten.bp.LocalDate viewModelTsTimeLogGetValueDate = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSTimeLog> viewModelTsTimeLog = null;
        java.lang.Boolean viewModelShowDurationGetValue = null;

        // 0xf is the union of all four flags; with none set, the view model is not read.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd combines tsTimeLog (0x1), viewModel (0x4) and full refresh (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                    // The formatter comes from a plain getter read alongside the time log, so it
                    // is refreshed only when this mask matches, never on its own.
                    if (viewModel != null) {
                        // read viewModel.YYYY_MM_DD
                        viewModelYYYY_MM_DD = viewModel.getYYYY_MM_DD();
                        // read viewModel.tsTimeLog
                        viewModelTsTimeLog = viewModel.getTsTimeLog();
                    }
                    // Registration follows the current LiveData, so replacing the view model moves
                    // observer slot 0 to the new one, or drops it when viewModel is null.
                    updateLiveDataRegistration(0, viewModelTsTimeLog);


                    if (viewModelTsTimeLog != null) {
                        // read viewModel.tsTimeLog.value
                        viewModelTsTimeLogGetValue = viewModelTsTimeLog.getValue();
                    }
                    // Each step is null-checked, so a missing view model, LiveData value or date
                    // leaves tsTimeLogDate null and txtDate gets null text.
                    if (viewModelTsTimeLogGetValue != null) {
                        // read viewModel.tsTimeLog.value.date
                        viewModelTsTimeLogGetValueDate = viewModelTsTimeLogGetValue.getDate();
                    }
                    if (viewModelTsTimeLogGetValueDate != null) {
                        tsTimeLogDate = viewModelTsTimeLogGetValueDate.format(viewModelYYYY_MM_DD);
                    }
            }
            // 0xe combines showDuration (0x2), viewModel and full refresh.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showDuration
                        viewModelShowDuration = viewModel.getShowDuration();
                    }
                    updateLiveDataRegistration(1, viewModelShowDuration);


                    if (viewModelShowDuration != null) {
                        // read viewModel.showDuration.getValue()
                        viewModelShowDurationGetValue = viewModelShowDuration.getValue();
                    }
                    // safeUnbox turns a null Boolean into false. In that case datePicker is passed
                    // true and mboundView7 false, the same as when showDuration holds false.
                    viewModelShowDurationGetValueJavaLangBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowDurationGetValue);
                    viewModelShowDurationGetValueJavaLangBooleanFalse = !viewModelShowDurationGetValueJavaLangBooleanTrue;
            }
        }
        // Listeners are attached only on a full refresh, once per invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.button15Min.setOnClickListener(mCallback36);
            this.button30Min.setOnClickListener(mCallback37);
            this.button45Min.setOnClickListener(mCallback38);
            this.button60Min.setOnClickListener(mCallback39);
            this.buttonDate.setOnClickListener(mCallback40);
        }
        // The two booleans are always opposite, so exactly one of datePicker and mboundView7
        // receives true.
        if ((dirtyFlags & 0xeL) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.datePicker, viewModelShowDurationGetValueJavaLangBooleanFalse);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView7, viewModelShowDurationGetValueJavaLangBooleanTrue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Shares mask 0xd with the block that built tsTimeLogDate, so the text always matches
            // the last read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDate, tsTimeLogDate);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull3 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull4 = false;



        // Each case uses the snapshot of mViewModel taken above; when it is null the click is
        // ignored.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    // Cases 1 to 4 pass (0, 15), (0, 30), (0, 45) and (1, 0) in that order.
                    viewModel.updateDuration(0, 15);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {






                    viewModel.updateDuration(0, 30);
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull2 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull2) {






                    viewModel.updateDuration(0, 45);
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull3 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull3) {






                    viewModel.updateDuration(1, 0);
                }
                break;
            }
            case 5: {
                // viewModel != null
                viewModelJavaLangObjectNull4 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull4) {



                    // Unlike cases 1 to 4, this call passes no values.
                    viewModel.switchShowDuration();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.tsTimeLog
        flag 1 (0x2L): viewModel.showDuration
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
