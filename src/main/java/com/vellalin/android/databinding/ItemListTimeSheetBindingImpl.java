/*
 * Fills one timesheet day row from a TSDateTimeLog: the date goes to txtDate through
 * bindDateForTimeLog, the total time is formatted with R.string.format_time_hrs into the middle
 * text view, and buttonAddTimeLog is shown or hidden based on the day's log list and the
 * permissions. Each setter stores its value, sets its bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. A click on the button goes through mCallback15 to
 * _internalCallbackOnClick, which reads the current handler and log at click time.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class ItemListTimeSheetBindingImpl extends ItemListTimeSheetBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings fills all four slots without id lookups or included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;

    public ItemListTimeSheetBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot order in the array is 0 root layout, 1 txtDate, 2 total-time text and 3
        // buttonAddTimeLog, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemListTimeSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.buttonAddTimeLog.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.txtDate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback15 is assigned, so any bind it triggers attaches a non-null
        // listener.
        invalidateAll();
    }

    /**
     * Replaces all bits with 0x8 alone; 0x8 lies in both the 0xe and 0xa masks, so this one bit
     * refreshes every view and reattaches the click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Stays true while any bit, including one set by a setter, has not yet been consumed by
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes ids 2, 12 and 10 to the matching setters; any other id returns false and changes
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setAddTimeLogClick((com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick) variable);
        }
        else if (12 == variableId) {
            setTimeLog((com.vellalin.android.mvvm.data.models.TSDateTimeLog) variable);
        }
        else if (10 == variableId) {
            setPermissions((com.vellalin.android.mvvm.configs.AppPermissions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, which no mask in executeBindings tests, so the rebind changes no view; the new
     * handler still takes effect because the click callback reads mAddTimeLogClick when the click
     * happens.
     */
    public void setAddTimeLogClick(@Nullable com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick AddTimeLogClick) {
        this.mAddTimeLogClick = AddTimeLogClick;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is in both the 0xe and 0xa masks, so a new log refreshes the date, the total text
     * and the button visibility.
     */
    public void setTimeLog(@Nullable com.vellalin.android.mvvm.data.models.TSDateTimeLog TimeLog) {
        this.mTimeLog = TimeLog;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is only in the 0xe mask, so a permissions change recomputes the button visibility
     * but leaves the date and total text alone.
     */
    public void setPermissions(@Nullable com.vellalin.android.mvvm.configs.AppPermissions Permissions) {
        this.mPermissions = Permissions;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs during the bind
        // sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeLogTimeLogsFormattedTotalTimeTimeLogTimeLogsIsEmptyViewsStringFormatTimeHrsTimeLogsFormattedTotalTime = null;
        org.threeten.bp.LocalDate timeLogDate = null;
        boolean timeLogTimeLogsIsEmpty = false;
        com.vellalin.android.mvvm.data.models.TSDateTimeLog timeLog = mTimeLog;
        com.vellalin.android.mvvm.configs.AppPermissions permissions = mPermissions;
        java.util.List<com.vellalin.android.mvvm.data.models.TSTimeLog> timeLogTimeLogs = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxPermissionsTimesheetManualLogsEnabled = false;
        boolean buttonAddTimeLogVisibility = false;

        if ((dirtyFlags & 0xeL) != 0) {



                if (timeLog != null) {
                    // read timeLog.timeLogs
                    timeLogTimeLogs = timeLog.getTimeLogs();
                }


                // A null log or a null list leaves isEmpty false, which later hides the button.
                if (timeLogTimeLogs != null) {
                    // read timeLog.timeLogs.isEmpty()
                    timeLogTimeLogsIsEmpty = timeLogTimeLogs.isEmpty();
                }
            // Bits 0x20 and 0x10 exist only in this local copy; 0x20 marks an empty list and gates
            // the permissions read below, so permissions are consulted only when the button could
            // be shown.
            if((dirtyFlags & 0xeL) != 0) {
                if(timeLogTimeLogsIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // Runs when the log changed or on a full invalidate; with a null log, the format
                // argument and the date passed on both stay null.
                if ((dirtyFlags & 0xaL) != 0) {

                        if (timeLog != null) {
                            // read timeLog.formattedTotalTime()
                            timeLogTimeLogsFormattedTotalTimeTimeLogTimeLogsIsEmptyViewsStringFormatTimeHrsTimeLogsFormattedTotalTime = timeLog.formattedTotalTime();
                            // read timeLog.date
                            timeLogDate = timeLog.getDate();
                        }


                        // read @string/format_time_hrs
                        timeLogTimeLogsFormattedTotalTimeTimeLogTimeLogsIsEmptyViewsStringFormatTimeHrsTimeLogsFormattedTotalTime = mboundView2.getResources().getString(R.string.format_time_hrs, timeLogTimeLogsFormattedTotalTimeTimeLogTimeLogsIsEmptyViewsStringFormatTimeHrsTimeLogsFormattedTotalTime);
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {

                if (permissions != null) {
                    // read permissions.timesheetManualLogsEnabled()
                    androidxDatabindingViewDataBindingSafeUnboxPermissionsTimesheetManualLogsEnabled = permissions.timesheetManualLogsEnabled();
                }
        }

        // Example: enabled with 0 entries gives true, enabled with 3 entries gives false, and
        // disabled always gives false.
        if ((dirtyFlags & 0xeL) != 0) {

                // read permissions.timesheetManualLogsEnabled() ? timeLog.timeLogs.isEmpty() : false
                buttonAddTimeLogVisibility = ((androidxDatabindingViewDataBindingSafeUnboxPermissionsTimesheetManualLogsEnabled) ? (timeLogTimeLogsIsEmpty) : (false));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on a full invalidate, since the listener never changes after
            // construction.
            this.buttonAddTimeLog.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonAddTimeLog, buttonAddTimeLogVisibility);
        }
        // The date and the total text share the 0xa mask, so they are always refreshed together.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, timeLogTimeLogsFormattedTotalTimeTimeLogTimeLogsIsEmptyViewsStringFormatTimeHrsTimeLogsFormattedTotalTime);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.bindDateForTimeLog(this.txtDate, timeLogDate);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // timeLog
        com.vellalin.android.mvvm.data.models.TSDateTimeLog timeLog = mTimeLog;
        // timeLog.date
        org.threeten.bp.LocalDate timeLogDate = null;
        // timeLog != null
        boolean timeLogJavaLangObjectNull = false;
        // addTimeLogClick != null
        boolean addTimeLogClickJavaLangObjectNull = false;
        // addTimeLogClick
        com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick addTimeLogClick = mAddTimeLogClick;


        // If either the handler or the log is null, the click is ignored; otherwise the log's date
        // is passed to the handler. sourceId goes unchecked because this layout has a single
        // callback.
        addTimeLogClickJavaLangObjectNull = (addTimeLogClick) != (null);
        if (addTimeLogClickJavaLangObjectNull) {




            timeLogJavaLangObjectNull = (timeLog) != (null);
            if (timeLogJavaLangObjectNull) {




                timeLogDate = timeLog.getDate();

                addTimeLogClick.onClick(timeLogDate);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addTimeLogClick
        flag 1 (0x2L): timeLog
        flag 2 (0x4L): permissions
        flag 3 (0x8L): null
        flag 4 (0x10L): timeLog.timeLogs.isEmpty() ? permissions.timesheetManualLogsEnabled() : false
        flag 5 (0x20L): timeLog.timeLogs.isEmpty() ? permissions.timesheetManualLogsEnabled() : false
    flag mapping end*/
}
