/*
 * Implements the open timesheet binding by locating its views, watching five LiveData sources of
 * the view model plus the included calendar binding, and pushing their values into the views. Each
 * source change or setter call sets a bit in mDirtyFlags under the object lock and requests a
 * rebind. executeBindings then takes and clears those bits and recomputes only the values whose
 * mask overlaps them. LiveData observers are moved during that pass through
 * updateLiveDataRegistration, so a new view model is watched only after the next executeBindings.
 * Four click listeners route through _internalCallbackOnClick to view model actions by source id.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class FragmentOpenTimesheetBindingImpl extends FragmentOpenTimesheetBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen binding slots; slot 8, the RelativeLayout held as mboundView8, contains the
        // layout_calendar_view include, whose binding is placed in slot 13.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(8, 
            new String[] {"layout_calendar_view"},
            new int[] {13},
            new int[] {com.vellalin.android.R.layout.layout_calendar_view});
        // Views found by id rather than by tag: appbar goes to slot 14 and the timesheet overview
        // layout to slot 15.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.vellalin.android.R.id.appbar, 14);
        sViewsWithIds.put(com.vellalin.android.R.id.layout_timesheet_overview, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Container with no public field; it is gone unless a week is selected.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Card that is gone unless the submitted state is on.
     */
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView6;
    @NonNull
    private final android.widget.RelativeLayout mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Click listeners, each carrying a source id passed back to _internalCallbackOnClick:
     * mCallback4 is id 1, mCallback5 id 2, mCallback6 id 3 and mCallback7 id 4.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * mapBindings walks the root's view tree and fills a 16-slot array from the include and id
     * tables above before the private constructor reads it.
     */
    public FragmentOpenTimesheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentOpenTimesheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields are reserved, matching the localFieldId values 0 to 5 handled in
        // onFieldChange; each cast picks the slot mapBindings filled, e.g. slot 10 is the submit
        // button and slot 13 the calendar binding.
        super(bindingComponent, root, 6
            , (com.google.android.material.appbar.AppBarLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.vellalin.android.databinding.LayoutCalendarViewBinding) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            );
        // Tags used to locate bound views are cleared once the views are held in fields.
        this.buttonGotoTimesheet.setTag(null);
        this.buttonNext.setTag(null);
        this.buttonPrevious.setTag(null);
        this.buttonSubmit.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (com.google.android.material.card.MaterialCardView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.rvTimesheet.setTag(null);
        this.txtDate.setTag(null);
        this.txtExpensesTotal.setTag(null);
        this.txtStatus.setTag(null);
        this.txtTimeTotal.setTag(null);
        // Tags the root with this binding so later lookups on the same view find it.
        setRootTag(root);
        // listeners
        mCallback6 = new com.vellalin.android.generated.callback.OnClickListener(this, 3);
        mCallback5 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.vellalin.android.generated.callback.OnClickListener(this, 4);
        // Starts with a full rebind, so listeners, themes and all values are applied on the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them; 0x80 is part of every recompute mask
                // in executeBindings, so any earlier pending bits are covered.
                mDirtyFlags = 0x80L;
        }
        // The included calendar binding keeps its own dirty state and is invalidated separately.
        layoutCalendarView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included calendar binding counts as pending here too.
        if (layoutCalendarView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 15, the same id passed to notifyPropertyChanged for the view model, is
        // accepted; any other id returns false and changes nothing.
        if (15 == variableId) {
            setViewmodel((com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x40 is in every recompute mask, so the next pass rereads each LiveData from the
            // new view model and moves the observers to it.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData values are observed against the lifecycle owner, so the included calendar
        // binding gets the same owner.
        layoutCalendarView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration (0, 1, 3, 4, 5) or the
        // calendar binding (2); returning true tells the base class to rebind, false means the
        // change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelTimeSheets((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet>>) object, fieldId);
            case 1 :
                return onChangeViewmodelSelectedWeekIndex((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeLayoutCalendarView((com.vellalin.android.databinding.LayoutCalendarViewBinding) object, fieldId);
            case 3 :
                return onChangeViewmodelSelectedWeek((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek>) object, fieldId);
            case 4 :
                return onChangeViewmodelShowCalendar((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelShowSubmittedState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelTimeSheets(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet>> ViewmodelTimeSheets, int fieldId) {
        // fieldId 0 signals a change of the whole value and other property ids are ignored; each
        // handler below follows this rule with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSelectedWeekIndex(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelSelectedWeekIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutCalendarView(com.vellalin.android.databinding.LayoutCalendarViewBinding LayoutCalendarView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSelectedWeek(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> ViewmodelSelectedWeek, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelShowCalendar(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelShowCalendar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelShowSubmittedState(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelShowSubmittedState, int fieldId) {
        if (fieldId == 0) {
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
        synchronized(this) {
            // Flags are copied and reset under the lock, so changes arriving during this pass set
            // fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewmodelSelectedWeekIndexGetValue = null;
        com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet> viewmodelTimeSheetsGetValue = null;
        java.lang.String timeSheetFormattedTotalExpense = null;
        com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel viewmodel = mViewmodel;
        java.lang.Boolean viewmodelShowCalendarGetValue = null;
        java.lang.String formattedTotalExpenses = null;
        int timesheetWeeksSize = 0;
        boolean showExpensesTotal = false;
        boolean totalExpenseIsZero = false;
        com.vellalin.android.mvvm.data.models.TimeSheet timeSheet = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> selectedWeek = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> showCalendar = null;
        boolean showCalendarValue = false;
        androidx.lifecycle.LiveData<java.lang.Integer> selectedWeekIndex = null;
        java.lang.String totalHours = null;
        boolean hasSelectedWeek = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> showSubmittedState = null;
        boolean showSubmittedStateValue = false;
        boolean timeSheetIsNull = false;
        boolean selectedWeekIsOpen = false;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet>> viewmodelTimeSheets = null;
        java.lang.Boolean viewmodelShowSubmittedStateGetValue = null;
        boolean rootIsLastItem = false;
        boolean rootIsFirstItem = false;
        java.util.List<com.vellalin.android.mvvm.data.models.TSWeek> viewmodelTimesheetWeeks = null;
        com.vellalin.android.mvvm.data.models.TSWeek viewmodelSelectedWeekGetValue = null;

        // 0xfb covers every bit from 0 to 7 except 0x4, so a change only in the calendar binding
        // skips all recomputation here and is handled by executeBindingsOn at the end.
        if ((dirtyFlags & 0xfbL) != 0) {


            // Time sheet values are rerun when the time sheets LiveData changed, the view model
            // was replaced or everything was invalidated.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.timeSheets
                        viewmodelTimeSheets = viewmodel.getTimeSheets();
                    }
                    // Moves the observer for slot 0 to the current LiveData; with a null view
                    // model the argument is null and slot 0 is left unobserved.
                    updateLiveDataRegistration(0, viewmodelTimeSheets);


                    if (viewmodelTimeSheets != null) {
                        // read viewmodel.timeSheets.getValue()
                        viewmodelTimeSheetsGetValue = viewmodelTimeSheets.getValue();
                    }


                    // The chain timeSheets, getValue(), getData() stops at the first null, leaving
                    // timeSheet null.
                    if (viewmodelTimeSheetsGetValue != null) {
                        // read viewmodel.timeSheets.getValue().data
                        timeSheet = viewmodelTimeSheetsGetValue.getData();
                    }


                    // When timeSheet is null, both formatted values stay null; the expenses text
                    // is then built with the word null as its suffix, since %s prints a null
                    // argument that way, but it is hidden by goneUnless.
                    if (timeSheet != null) {
                        // read viewmodel.timeSheets.getValue().data.formattedTotalExpense()
                        formattedTotalExpenses = timeSheet.formattedTotalExpense();
                        // read viewmodel.timeSheets.getValue().data.formattedTotalTime()
                        totalHours = timeSheet.formattedTotalTime();
                    }

                    // read viewmodel.timeSheets.getValue().data == null
                    timeSheetIsNull = (timeSheet) == (null);
                // Bits 0x100 and 0x200 live only in the local copy; 0x100 later gates the
                // zero-expense test, which needs a non-null timeSheet.
                if((dirtyFlags & 0xc1L) != 0) {
                    if(timeSheetIsNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read @string/label_total_expenses_for_week + viewmodel.timeSheets.getValue().data.formattedTotalExpense()
                    timeSheetFormattedTotalExpense = java.lang.String.format("%s%s", txtExpensesTotal.getResources().getString(R.string.label_total_expenses_for_week), formattedTotalExpenses);
            }
            // Navigation bounds are reread when the week index LiveData changes; timesheetWeeks is
            // read as a plain list and not observed, so a change to it alone triggers no rebind.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.selectedWeekIndex
                        selectedWeekIndex = viewmodel.getSelectedWeekIndex();
                        // read viewmodel.timesheetWeeks
                        viewmodelTimesheetWeeks = viewmodel.getTimesheetWeeks();
                    }
                    updateLiveDataRegistration(1, selectedWeekIndex);


                    if (selectedWeekIndex != null) {
                        // read viewmodel.selectedWeekIndex.getValue()
                        viewmodelSelectedWeekIndexGetValue = selectedWeekIndex.getValue();
                    }


                    // safeUnbox turns a null index into 0, and a null list gives size 0. Example:
                    // index 2 with 3 weeks is last but not first; a null index with 1 week is both
                    // first and last, so both buttons are disabled.
                    if (viewmodelTimesheetWeeks != null) {
                        // read viewmodel.timesheetWeeks.size()
                        timesheetWeeksSize = viewmodelTimesheetWeeks.size();
                    }


                    // read viewmodel.selectedWeekIndex.getValue() == 0
                    rootIsFirstItem = (androidx.databinding.ViewDataBinding.safeUnbox(viewmodelSelectedWeekIndexGetValue)) == (0);
                    // read viewmodel.selectedWeekIndex.getValue() == viewmodel.timesheetWeeks.size() - 1
                    rootIsLastItem = (androidx.databinding.ViewDataBinding.safeUnbox(viewmodelSelectedWeekIndexGetValue)) == ((timesheetWeeksSize) - (1));
            }
            // A null selected week means no week is selected, and isOpen is then taken as false.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.selectedWeek
                        selectedWeek = viewmodel.getSelectedWeek();
                    }
                    updateLiveDataRegistration(3, selectedWeek);


                    if (selectedWeek != null) {
                        // read viewmodel.selectedWeek.getValue()
                        viewmodelSelectedWeekGetValue = selectedWeek.getValue();
                    }


                    // read viewmodel.selectedWeek.getValue() != null
                    hasSelectedWeek = (viewmodelSelectedWeekGetValue) != (null);


                    if (viewmodelSelectedWeekGetValue != null) {
                        // read viewmodel.selectedWeek.getValue().isOpen()
                        selectedWeekIsOpen = viewmodelSelectedWeekGetValue.isOpen();
                    }
            }
            // A null showCalendar value unboxes to false, which hides the calendar.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.showCalendar
                        showCalendar = viewmodel.getShowCalendar();
                    }
                    updateLiveDataRegistration(4, showCalendar);


                    if (showCalendar != null) {
                        // read viewmodel.showCalendar.getValue()
                        viewmodelShowCalendarGetValue = showCalendar.getValue();
                    }


                    // read safeUnbox(viewmodel.showCalendar.getValue())
                    showCalendarValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelShowCalendarGetValue);
            }
            // A null showSubmittedState value unboxes to false, which hides the submitted card.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.showSubmittedState
                        showSubmittedState = viewmodel.getShowSubmittedState();
                    }
                    updateLiveDataRegistration(5, showSubmittedState);


                    if (showSubmittedState != null) {
                        // read viewmodel.showSubmittedState.getValue()
                        viewmodelShowSubmittedStateGetValue = showSubmittedState.getValue();
                    }


                    // read safeUnbox(viewmodel.showSubmittedState.getValue())
                    showSubmittedStateValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelShowSubmittedStateGetValue);
            }
        }

        // Entered only when timeSheet is non-null in this pass; the exact comparison with 0.0
        // means any nonzero total counts as an expense.
        if ((dirtyFlags & 0x100L) != 0) {

                // read viewmodel.timeSheets.getValue().data.totalExpense == 0.0
                totalExpenseIsZero = (((timeSheet) == (null)) ? (0.0) : (timeSheet.getTotalExpense())) == (0.0);
        }
        // The expenses total is shown only with data and a nonzero total: null data or a total of
        // 0.0 hides it, and a total of 15.5 shows it.
        if((dirtyFlags & 0xc1L) != 0) {

                // read !(viewmodel.timeSheets.getValue().data == null ? true : viewmodel.timeSheets.getValue().data.totalExpense == 0.0)
                showExpensesTotal = !((timeSheetIsNull) ? (true) : (totalExpenseIsZero));
        }
        // Done only on invalidate all: theme colors and the four click listeners, which depend on
        // no view model value.
        if ((dirtyFlags & 0x80L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyTextColorTheme(this.buttonGotoTimesheet, true);
            this.buttonNext.setOnClickListener(mCallback6);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.buttonNext, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.buttonPrevious, true);
            this.buttonPrevious.setOnClickListener(mCallback4);
            this.buttonSubmit.setOnClickListener(mCallback7);
            this.txtDate.setOnClickListener(mCallback5);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyTextColorTheme(this.txtDate, true);
        }
        // Next is disabled on the last week and previous on the first.
        if ((dirtyFlags & 0xc2L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.disableWithAlpha(this.buttonNext, rootIsLastItem);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.disableWithAlpha(this.buttonPrevious, rootIsFirstItem);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // The calendar's root view is gone unless showCalendar is true.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.layoutCalendarView.getRoot(), showCalendarValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Each week adapter receives the TSWeek as is, possibly null; the week container is
            // gone without a selected week, and the list is gone unless that week is open.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekStatusButton(this.buttonSubmit, viewmodelSelectedWeekGetValue);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView1, hasSelectedWeek);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.rvTimesheet, selectedWeekIsOpen);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekText(this.txtDate, viewmodelSelectedWeekGetValue);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekStatus(this.txtStatus, viewmodelSelectedWeekGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // The submitted-state card follows showSubmittedState.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView6, showSubmittedStateValue);
        }
        if((dirtyFlags & 0xc1L) != 0) {

            // Visibility, expenses text and total hours all come from the same time sheet values
            // computed above.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtExpensesTotal, showExpensesTotal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtExpensesTotal, timeSheetFormattedTotalExpense);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.setTotalHours(this.txtTimeTotal, totalHours);
        }
        // Runs the included calendar binding's pending work in the same pass.
        executeBindingsOn(layoutCalendarView);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Each case reads mViewmodel once into a local and does nothing when it is null; id 1
            // comes from buttonPrevious and moves to the previous week.
            case 1: {
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {



                    viewmodel.previousWeek();
                }
                break;
            }
            // id 2 comes from txtDate and toggles the calendar.
            case 2: {
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {



                    viewmodel.toggleShowCalendar();
                }
                break;
            }
            // id 3 comes from buttonNext and moves to the next week.
            case 3: {
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {



                    viewmodel.nextWeek();
                }
                break;
            }
            // id 4 comes from buttonSubmit, which calls submitTimeLogs with false.
            case 4: {
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {



                    viewmodel.submitTimeLogs(false);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.timeSheets
        flag 1 (0x2L): viewmodel.selectedWeekIndex
        flag 2 (0x4L): layoutCalendarView
        flag 3 (0x8L): viewmodel.selectedWeek
        flag 4 (0x10L): viewmodel.showCalendar
        flag 5 (0x20L): viewmodel.showSubmittedState
        flag 6 (0x40L): viewmodel
        flag 7 (0x80L): invalidate all
        flag 8 (0x100L): viewmodel.timeSheets.getValue().data != null
        flag 9 (0x200L): viewmodel.timeSheets.getValue().data == null
    flag mapping end*/
}
