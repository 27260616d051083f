/*
 * Binds two view models to the job timesheet screen. It reads LiveData and plain getters from them
 * and writes text, visibility, theme backgrounds and click handlers into the views. Three clicks
 * are forwarded back to the job view model. Each input is tracked by a bit in mDirtyFlags: setters
 * and LiveData change callbacks set bits under the object lock, then executeBindings takes and
 * clears them and recomputes only the groups whose mask overlaps. Bit 0x100 is part of every mask,
 * so a full invalidation refreshes everything. Invalidation, lifecycle owner, pending checks and
 * execution are all passed on to the included calendar binding.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.BR;
import com.vellalin.android.R;

public class FragmentJobTimesheetBindingImpl extends FragmentJobTimesheetBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    /**
     * Describes the single included layout: the view in slot 14 hosts layout_calendar_view, and
     * its binding goes into slot 15 of the 23-slot array that mapBindings fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(14, 
            new String[] {"layout_calendar_view"},
            new int[] {15},
            new int[] {com.vellalin.android.R.layout.layout_calendar_view});
        // Views that have an id but no binding expression, mapped to slots 16 to 22 so the
        // constructor can still fetch them by index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.vellalin.android.R.id.layoutMainHeader, 16);
        sViewsWithIds.put(com.vellalin.android.R.id.btnBack, 17);
        sViewsWithIds.put(com.vellalin.android.R.id.txtTitle, 18);
        sViewsWithIds.put(com.vellalin.android.R.id.btnRefresh, 19);
        sViewsWithIds.put(com.vellalin.android.R.id.layout_coordinate, 20);
        sViewsWithIds.put(com.vellalin.android.R.id.appbar, 21);
        sViewsWithIds.put(com.vellalin.android.R.id.rv_timesheet, 22);
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mboundView2, 3 and 5 only receive a theme background on full invalidation; mboundView9 is
     * shown or hidden by whether a week is selected.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Each listener carries the source id later passed to _internalCallbackOnClick: 1 goes to
     * previous week, 2 to the calendar toggle on the date, 3 to next week.
     */
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback10;

    /**
     * mapBindings walks the root view tree and fills a 23-slot array with tagged views, id-only
     * views and the included binding; the private constructor then unpacks that array by index.
     */
    public FragmentJobTimesheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentJobTimesheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable local slots, ids 0 to 5, used by
        // updateLiveDataRegistration and onFieldChange. Each index below is the slot mapBindings
        // assigned to that view.
        super(bindingComponent, root, 6
            , (com.google.android.material.appbar.AppBarLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (com.vellalin.android.databinding.LayoutCalendarViewBinding) bindings[15]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that marked these views for lookup by mapBindings, now that they are
        // held in fields.
        this.btnAdd.setTag(null);
        this.buttonNext.setTag(null);
        this.buttonPrevious.setTag(null);
        this.layoutRv.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView9 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.txtCustomerInfo.setTag(null);
        this.txtDate.setTag(null);
        this.txtJobId.setTag(null);
        this.txtJobName.setTag(null);
        this.txtStatus.setTag(null);
        this.txtUpdatingStatus.setTag(null);
        // Stores this binding on the root view so a later bind on the same view finds it.
        setRootTag(root);
        // listeners
        mCallback11 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.vellalin.android.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        // Marks every binding group dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x100 alone is enough because every mask tested in
                // executeBindings contains it, and the assignment also replaces the all-ones
                // starting value.
                mDirtyFlags = 0x100L;
        }
        // The included calendar binding is invalidated too, so both layouts refresh in the same
        // pass.
        layoutCalendarView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including 0x4, which records a change reported
            // by the included binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutCalendarView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 and 15 are the same property ids the setters pass to notifyPropertyChanged. Any other
        // id returns false, so callers learn this layout has no such variable. A value of the
        // wrong type fails with a ClassCastException.
        if (13 == variableId) {
            setTimesheetViewmodel((com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel) variable);
        }
        else if (15 == variableId) {
            setViewmodel((com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTimesheetViewmodel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel Timesheetviewmodel) {
        this.mTimesheetViewmodel = Timesheetviewmodel;
        synchronized(this) {
            // 0x40 appears only in mask 0x141, so replacing this model recomputes just the
            // updating-status text and animation.
            mDirtyFlags |= 0x40L;
        }
        // Tells callbacks registered on this binding that property 13 changed, then queues the
        // rebind.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            // 0x80 is in every job-model mask (0x180, 0x182, 0x188, 0x190, 0x1a0), so a new job
            // view model refreshes the job details, week, calendar and both arrows.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to the included binding so its LiveData observers follow the same
        // lifecycle.
        layoutCalendarView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and slot 2 is the included
        // binding. Returning true makes the base class schedule a rebind; an unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeTimesheetViewmodelRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelHideNextButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLayoutCalendarView((com.vellalin.android.databinding.LayoutCalendarViewBinding) object, fieldId);
            case 3 :
                return onChangeViewmodelSelectedWeek((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek>) object, fieldId);
            case 4 :
                return onChangeViewmodelShowCalendar((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelHidePreviousButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTimesheetViewmodelRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> TimesheetviewmodelRefreshing, int fieldId) {
        // Only BR._all marks the slot dirty; any other field id leaves the flags untouched and
        // returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelHideNextButton(androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelHideNextButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutCalendarView(com.vellalin.android.databinding.LayoutCalendarViewBinding LayoutCalendarView, int fieldId) {
        // Bit 0x4 is reported by hasPendingBindings; none of the masks in executeBindings include
        // it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSelectedWeek(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> viewmodelSelectedWeek, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelShowCalendar(androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelShowCalendar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelHidePreviousButton(androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelHidePreviousButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change arriving while bindings run
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelJobDataReferenceNo = null;
        boolean viewmodelHideNextButtonGetValueInverse = false;
        java.lang.String viewmodelJobDataName = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> viewmodelSelectedWeek = null;
        boolean viewmodelShowCalendarGetValueForTxtDateViewGon = false;
        boolean TimesheetviewmodelRefreshingGetValueForTxtUpdatingStatusUiOnClickCar = false;
        boolean viewmodelHidePreviousButtonGetValueInverseForButtonPreviousViewInvisible = false;
        java.lang.String timesheetViewmodelRefreshingGetValueForTxtUpdatingStatusStringTxtUpdatingStatusAndroidStringLabelUpdatingTimesheets = null;
        java.lang.String viewmodelJobDataCustomerInfo = null;
        java.lang.String stringFormatTxtJobIdResourcesGetStringR_stringLabelJobIdViewmodelJobDataReferenceNo = null;
        boolean viewmodelAppPermissionsTimesheetManualLogsEnabledDbIn = false;
        com.vellalin.android.mvvm.data.models.TSWeek viewmodelSelectedWeekValue = null;
        boolean viewmodelSelectedWeekValueNotNull = false;

        // Each field is read once into a local, so the whole pass uses the same view-model
        // instance even if a setter runs meanwhile.
        com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel Timesheetviewmodel = mTimesheetViewmodel;
        androidx.lifecycle.LiveData<java.lang.Boolean> TimesheetviewmodelRefreshing = null;
        com.vellalin.android.models.JobData viewmodelJobData = null;
        java.lang.Boolean TimesheetviewmodelRefreshingGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelHideNextButton = null;
        com.vellalin.android.mvvm.configs.AppPermissions viewmodelAppPermissions = null;
        java.lang.Boolean viewmodelHideNextButtonGetValue = null;
        com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel viewmodel = mViewmodel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelShowCalendar = null;
        java.lang.Boolean viewmodelShowCalendarGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelHidePreviousButton = null;
        java.lang.Boolean viewmodelHidePreviousButtonGetValue = null;

        // 0x141 means the refreshing LiveData emitted (0x1), the timesheet model was replaced
        // (0x40), or everything was invalidated (0x100).
        if ((dirtyFlags & 0x141L) != 0) {


            if (Timesheetviewmodel != null) {
                // read Timesheet-viewmodel.refreshing
                TimesheetviewmodelRefreshing = Timesheetviewmodel.getRefreshing();
            }
            // Moves the slot 0 observer onto the current LiveData, or drops it when the model is
            // null, so later emissions reach onChangeTimesheetViewmodelRefreshing.
            updateLiveDataRegistration(0, TimesheetviewmodelRefreshing);


            if (TimesheetviewmodelRefreshing != null) {
                // read Timesheet-viewmodel.refreshing.getValue()
                TimesheetviewmodelRefreshingGetValue = TimesheetviewmodelRefreshing.getValue();
            }


            // read safeUnbox(Timesheet-viewmodel.refreshing.getValue())
            TimesheetviewmodelRefreshingGetValueForTxtUpdatingStatusUiOnClickCar = androidx.databinding.ViewDataBinding.safeUnbox(TimesheetviewmodelRefreshingGetValue);
            // safeUnbox turns a null Boolean into false, so a missing model or value selects the
            // up-to-date label. Bits 0x400 and 0x200 go only into the local copy and record which
            // branch was taken.
            if((dirtyFlags & 0x141L) != 0) {
                if(TimesheetviewmodelRefreshingGetValueForTxtUpdatingStatusUiOnClickCar) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // read safeUnbox(Timesheet-viewmodel.refreshing.getValue()) ? @string/label_updating_timesheets : @string/label_timesheets_up_to_date
            timesheetViewmodelRefreshingGetValueForTxtUpdatingStatusStringTxtUpdatingStatusAndroidStringLabelUpdatingTimesheets = this.txtUpdatingStatus.getResources().getString((TimesheetviewmodelRefreshingGetValueForTxtUpdatingStatusUiOnClickCar) ? (com.vellalin.android.R.string.label_updating_timesheets) : (com.vellalin.android.R.string.label_timesheets_up_to_date));
        }
        // 0x1ba covers full invalidation, a new job view model and the four job-model LiveData
        // slots; the inner masks below choose which of them to recompute.
        if ((dirtyFlags & 0x1baL) != 0) {


            // 0x182 means hideNextButton emitted, the model was replaced, or everything was
            // invalidated.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.hideNextButton
                        viewmodelHideNextButton = viewmodel.getHideNextButton();
                    }
                    // Slot 1 follows the current hideNextButton LiveData, so its emissions set bit
                    // 0x2.
                    updateLiveDataRegistration(1, viewmodelHideNextButton);


                    // Traced through the negation: a stored true gives false, while false or a
                    // null value gives true for the next-arrow binding.
                    if (viewmodelHideNextButton != null) {
                        // read viewmodel.hideNextButton.getValue()
                        viewmodelHideNextButtonGetValue = viewmodelHideNextButton.getValue();
                    }


                    // read safeUnbox(viewmodel.hideNextButton.getValue())
                    viewmodelHideNextButtonGetValueInverse = !androidx.databinding.ViewDataBinding.safeUnbox(viewmodelHideNextButtonGetValue);
            }

            // 0x180 has no LiveData bit. Job data, permissions and customer info come from plain
            // getters and are read again only when the model is replaced or everything is
            // invalidated.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.jobData
                        viewmodelJobData = viewmodel.getJobData();
                        // read viewmodel.appPermissions
                        viewmodelAppPermissions = viewmodel.getAppPermissions();
                        // read viewmodel.formattedCustomerInfo
                        viewmodelJobDataCustomerInfo = viewmodel.getFormattedCustomerInfo();
                    }


                    // With no job data, name and reference number stay null, and the null
                    // reference number is still passed to String.format for the job id label.
                    if (viewmodelJobData != null) {
                        // read viewmodel.jobData.reference_no
                        viewmodelJobDataReferenceNo = viewmodelJobData.getReferenceNo();
                        // read viewmodel.jobData.name
                        viewmodelJobDataName = viewmodelJobData.getName();
                    }
                    // read viewmodel.appPermissions.timesheetManualLogsEnabled()
                    viewmodelAppPermissionsTimesheetManualLogsEnabledDbIn = false;
                    // Starts from false, so without a permissions object the add button is passed
                    // false.
                    if (viewmodelAppPermissions != null) {
                        viewmodelAppPermissionsTimesheetManualLogsEnabledDbIn = viewmodelAppPermissions.timesheetManualLogsEnabled();
                    }
                    // read String.format(@string/label_job_id, viewmodel.jobData.reference_no)

                    stringFormatTxtJobIdResourcesGetStringR_stringLabelJobIdViewmodelJobDataReferenceNo =
                            String.format(txtJobId.getResources().getString(R.string.label_job_id), viewmodelJobDataReferenceNo);
            }
            // 0x188 means selectedWeek emitted, the model was replaced, or everything was
            // invalidated; the week is also reduced to a not-null flag for the week row.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.selectedWeek
                        viewmodelSelectedWeek = viewmodel.getSelectedWeek();
                    }
                    // Slot 3 follows the current selectedWeek LiveData, so a new week value sets
                    // bit 0x8 and reruns only this group and its view updates.
                    updateLiveDataRegistration(3, viewmodelSelectedWeek);


                    viewmodelSelectedWeekValue = null;
                    if (viewmodelSelectedWeek != null) {
                        // read viewmodel.selectedWeek.getValue()
                        viewmodelSelectedWeekValue = viewmodelSelectedWeek.getValue();
                    }


                    // read viewmodel.selectedWeek.getValue() != null
                    viewmodelSelectedWeekValueNotNull = (viewmodelSelectedWeekValue) != (null);
            }
            // 0x190 covers showCalendar emissions; a null value unboxes to false.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.showCalendar
                        viewmodelShowCalendar = viewmodel.getShowCalendar();
                    }
                    updateLiveDataRegistration(4, viewmodelShowCalendar);


                    if (viewmodelShowCalendar != null) {
                        // read viewmodel.showCalendar.getValue()
                        viewmodelShowCalendarGetValue = viewmodelShowCalendar.getValue();
                    }


                    // read safeUnbox(viewmodel.showCalendar.getValue())
                    viewmodelShowCalendarGetValueForTxtDateViewGon = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelShowCalendarGetValue);
            }
            // 0x1a0 covers hidePreviousButton emissions; as with the next arrow, the value is
            // negated, and null becomes true.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.hidePreviousButton
                        viewmodelHidePreviousButton = viewmodel.getHidePreviousButton();
                    }
                    updateLiveDataRegistration(5, viewmodelHidePreviousButton);


                    if (viewmodelHidePreviousButton != null) {
                        // read viewmodel.hidePreviousButton.getValue()
                        viewmodelHidePreviousButtonGetValue = viewmodelHidePreviousButton.getValue();
                    }


                    // read safeUnbox(viewmodel.hidePreviousButton.getValue())
                    viewmodelHidePreviousButtonGetValueInverseForButtonPreviousViewInvisible = !androidx.databinding.ViewDataBinding.safeUnbox(viewmodelHidePreviousButtonGetValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x180L) != 0) {

            // Written under the same 0x180 mask that read these values, so the views never receive
            // locals that were left at their defaults.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.btnAdd, viewmodelAppPermissionsTimesheetManualLogsEnabledDbIn);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerInfo, viewmodelJobDataCustomerInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobId, stringFormatTxtJobIdResourcesGetStringR_stringLabelJobIdViewmodelJobDataReferenceNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobName, viewmodelJobDataName);
        }
        // 0x100 alone: click listeners and theme backgrounds depend on no model, so they are set
        // only on full invalidation, such as the first pass queued by the constructor.
        if ((dirtyFlags & 0x100L) != 0) {

            this.buttonNext.setOnClickListener(mCallback12);
            this.buttonPrevious.setOnClickListener(mCallback10);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView2, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView3, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView5, true);
            this.txtDate.setOnClickListener(mCallback11);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.txtUpdatingStatus, true);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Receives the negated hideNextButton value computed under the same mask.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.invisibleUnless(this.buttonNext, viewmodelHideNextButtonGetValueInverse);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.invisibleUnless(this.buttonPrevious, viewmodelHidePreviousButtonGetValueInverseForButtonPreviousViewInvisible);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // showCalendar controls the calendar binding's root view; clicking txtDate calls
            // toggleShowCalendar on the job model.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.layoutCalendarView.getRoot(), viewmodelShowCalendarGetValueForTxtDateViewGon);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // The week row depends only on whether a week exists, while weekText and weekStatus
            // receive the week value itself, which may be null.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView9, viewmodelSelectedWeekValueNotNull);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekText(this.txtDate, viewmodelSelectedWeekValue);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekStatus(this.txtStatus, viewmodelSelectedWeekValue);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // The label and the animation share one unboxed flag, so they always reflect the same
            // refreshing state.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtUpdatingStatus, timesheetViewmodelRefreshingGetValueForTxtUpdatingStatusStringTxtUpdatingStatusAndroidStringLabelUpdatingTimesheets);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.animateUpdatingStatus(this.txtUpdatingStatus, TimesheetviewmodelRefreshingGetValueForTxtUpdatingStatusUiOnClickCar);
        }
        // Runs the included calendar binding's pending bindings after this binding's own updates,
        // within the same pass.
        executeBindingsOn(layoutCalendarView);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor; the clicked View is not
        // used.
        switch(sourceId) {
            case 2: {
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                // A click while no job view model is set is ignored.
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.toggleShowCalendar();
                }
                break;
            }
            case 3: {
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    // Source 3 comes from buttonNext.
                    viewmodel.nextWeek();
                }
                break;
            }
            case 1: {
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    // Source 1 comes from buttonPrevious.
                    viewmodel.previousWeek();
                }
                break;
            }
        }
    }
}
