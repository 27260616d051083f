/*
 * Concrete binding for the date and time picker dialog. It finds the layout's views through a
 * table of view ids, keeps a bit set of dirty variables, and wires the clear and done buttons to
 * click callbacks. Setting the view model or the dialog only marks a flag and requests a rebind.
 * executeBindings attaches both click listeners only on a pass where the invalidateAll flag is
 * set. At click time _internalCallbackOnClick reads the current variables: clear dismisses the
 * dialog and done calls onDone, each only when that variable is non-null.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class DialogTimesheetDateTimePickerBindingImpl extends DialogTimesheetDateTimePickerBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array that mapBindings fills. Slots 3 to 6
        // come from this table; slots 0 to 2 are the root frame and the two buttons, whose tags
        // the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_parent_tabs, 3);
        sViewsWithIds.put(R.id.layoutTabs, 4);
        sViewsWithIds.put(R.id.pager_date_time_picker, 5);
        sViewsWithIds.put(R.id.view_button_divider, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback25;
    private final android.view.View.OnClickListener mCallback26;

    public DialogTimesheetDateTimePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, one slot for each view index from 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogTimesheetDateTimePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.view.View) bindings[6]
            );
        this.buttonClear.setTag(null);
        this.buttonDone.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        mCallback26 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        // Sets only the 0x4 flag, so the first executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, which drops any pending 0x1 or 0x2 flags. Nothing is
                // lost, because executeBindings acts only on 0x4.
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
        // Returns false for any other id, so the caller learns that this binding has no such
        // variable.
        boolean variableSet = true;
        // viewModel
        if (14 == variableId) {
            setViewModel((com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel) variable);
        }
        // dialog
        else if (5 == variableId) {
            setDialog((com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerDialog) variable);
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
            // executeBindings does no work tied to 0x1. The view model is read again on each click
            // rather than at bind time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setDialog(@Nullable com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerDialog Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter running at the same time
        // raises a fresh flag for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel viewModel = mViewModel;
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerDialog dialog = mDialog;
            // Only a pass that follows invalidateAll attaches the listeners. After setViewModel
            // alone the flags are 0x1, and nothing is reassigned.
            if ((dirtyFlags & 0x4L) != 0) {

                this.buttonClear.setOnClickListener(mCallback25);
                this.buttonDone.setOnClickListener(mCallback26);
            }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // dialog
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerDialog dialog = mDialog;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel viewModel = mViewModel;
        // dialog != null
        boolean dialogJavaLangObjectNull = false;



        // When the variable a button needs is still null, the click does nothing. A press before
        // setDialog or setViewModel is therefore ignored.
        switch(sourceId) {
            case 1: {
                // dialog != null
                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.dismiss();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onDone();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): dialog
        flag 2 (0x4L): null
    flag mapping end*/
}
