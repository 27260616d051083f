/*
 * Binds the submitted-timesheet screen to a SubmittedTimeSheetViewModel. Four LiveData values and
 * the included calendar binding are observed. Each change only sets a bit in mDirtyFlags and
 * requests a rebind, and executeBindings later reads the view model and pushes just the affected
 * values into the views. Bit 0x1 tracks timeSheets, 0x2 selectedWeekIndex, 0x4 the calendar
 * binding, 0x8 selectedWeek, 0x10 showCalendar, 0x20 the view model itself and 0x40 a full refresh
 * from invalidateAll. Clicks on the previous and next buttons come back through
 * _internalCallbackOnClick, which calls previousWeek or nextWeek on the current view model.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class FragmentSubmittedTimesheetBindingImpl extends FragmentSubmittedTimesheetBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Describes one include: the view at binding index 8 hosts layout_calendar_view, and that
        // include's binding is stored at index 13 of the 16-slot bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(8,
            new String[] {"layout_calendar_view"},
            new int[] {13},
            new int[] {R.layout.layout_calendar_view});
        // Views that have ids but no expressions; mapBindings stores appbar at index 14 and
        // layout_timesheet_overview at index 15 so the constructor can hand them to the base class
        // by position.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 14);
        sViewsWithIds.put(R.id.layout_timesheet_overview, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Views the expressions touch that the base class has no field for: mboundView1 and
     * mboundView6 get their visibility from the selected week, and mboundView8 hosts the calendar
     * include.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView6;
    @NonNull
    private final android.widget.RelativeLayout mboundView8;
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * Both listeners are created once in the constructor; the number each is built with becomes
     * the sourceId that _internalCallbackOnClick switches on (2 for next, 1 for previous).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    /**
     * Maps the inflated view tree into a 16-entry array, indexes 0 to 15, which the private
     * constructor unpacks by position.
     */
    public FragmentSubmittedTimesheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentSubmittedTimesheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed local fields, ids 0 to 4, match the cases in onFieldChange; every array
        // index here has to agree with the one mapBindings assigned from the layout, sIncludes and
        // sViewsWithIds.
        super(bindingComponent, root, 5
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
        // Clears the tags that the layout used so mapBindings could locate each bound view.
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
        setRootTag(root);
        // listeners
        mCallback9 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        // The field initializer has already set mDirtyFlags to all ones before this body runs, and
        // invalidateAll replaces that with exactly 0x40. As a result, the first pass attaches the
        // listeners and themes and reads every view model value.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, because 0x40 is part of every mask that reads the view model and so
     * already covers any pending LiveData bit; the included calendar binding is invalidated
     * separately.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        layoutCalendarView.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when any local bit is set or when the included calendar binding has
     * work of its own; the lock guards only mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutCalendarView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Variable id 15 is the view model; any other id is not applied and the method returns false
     * for it.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setViewmodel((com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x20, which every data mask includes, so all four LiveData values are re-read and
     * re-registered on the next pass. 0x40 is not set, so listeners and themes are not reapplied.
     * notifyPropertyChanged(15) tells property observers of this binding that the view model
     * changed.
     */
    @Override
    public void setViewmodel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * The owner also goes to the included calendar binding, so both bindings observe their
     * LiveData under the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutCalendarView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot an object was registered under through updateLiveDataRegistration;
     * a known slot goes to the handler that sets its bit, and returning true asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, the whole-value change a LiveData reports, and sets
     * its own bit: 0x1 here, then 0x2, 0x4, 0x8 and 0x10 in the handlers below.
     */
    private boolean onChangeViewmodelTimeSheets(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet>> ViewmodelTimeSheets, int fieldId) {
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
    /**
     * Bit 0x4 is in neither mask 0x7b nor any later block, so a calendar-only change skips every
     * view model read and just reaches executeBindingsOn at the end of executeBindings.
     */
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

    /**
     * Reads the view model values that the dirty bits call for, then writes them to views in
     * blocks keyed by the same masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelTimeSheetsFormattedTotalExpense = null;
        java.lang.String txtExpensesTotalText = null;
        boolean viewmodelShowExpense = false;
        com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet> viewmodelTimeSheetsValue = null;
        boolean viewmodelTimeSheetsDataGetTotalExpenseD00Value = false;
        boolean viewmodelEnableNextButton = false;
        java.lang.Integer viewmodelSelectedWeekIndexValue = null;
        java.util.List<com.vellalin.android.mvvm.data.models.TSWeek> viewmodelTimesheetWeeks = null;
        java.lang.String viewmodelTimeSheetsFormattedTotalTime = null;
        int viewmodelSelectedWeekIndexValueUnbox = 0;
        boolean viewmodelEnablePreviousButton = false;
        com.vellalin.android.mvvm.data.models.TSWeek viewmodelSelectedWeekValue = null;
        boolean viewmodelTimeSheetsDataIsNull = false;
        boolean viewmodelSelectedWeekValueNotNull = false;
        boolean viewmodelSelectedWeekValueIsOpen = false;
        com.vellalin.android.mvvm.data.models.TimeSheet viewmodelTimeSheetsData = null;
        boolean viewmodelShowList = false;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<com.vellalin.android.mvvm.data.models.TimeSheet>> viewmodelTimeSheets = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelSelectedWeekIndex = null;
        int viewmodelTimesheetWeeksSize = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelShowCalendar = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> viewmodelSelectedWeek = null;
        java.lang.Boolean viewmodelShowCalendarValue = null;
        boolean viewmodelShowCalendarValue1 = false;

        // 0x7b is the view model bit, the full-refresh bit and four of the LiveData bits. Each
        // inner mask is 0x60 plus one LiveData bit, so a change to one LiveData re-reads only that
        // value, while a new view model or invalidateAll re-reads all four.
        if ((dirtyFlags & 0x7bL) != 0) {


                if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.timeSheets
                        viewmodelTimeSheets = viewmodel.getTimeSheets();
                    }
                    // Observes this LiveData under slot 0, the onFieldChange case that sets bit
                    // 0x1.
                    updateLiveDataRegistration(0, viewmodelTimeSheets);


                    if (viewmodelTimeSheets != null) {
                        // read viewmodel.timeSheets.value
                        viewmodelTimeSheetsValue = viewmodelTimeSheets.getValue();
                    }


                    if (viewmodelTimeSheetsValue != null) {
                        // read viewmodel.timeSheets.value.data
                        viewmodelTimeSheetsData = viewmodelTimeSheetsValue.getData();
                    }


                    if (viewmodelTimeSheetsData != null) {
                        // read viewmodel.timeSheets.value.data.formattedTotalExpense()
                        viewmodelTimeSheetsFormattedTotalExpense = viewmodelTimeSheetsData.formattedTotalExpense();
                        // read viewmodel.timeSheets.value.data.formattedTotalTime()
                        viewmodelTimeSheetsFormattedTotalTime = viewmodelTimeSheetsData.formattedTotalTime();
                    }


                    // read viewmodel.timeSheets.value.data == null
                    viewmodelTimeSheetsDataIsNull = (viewmodelTimeSheetsData) == (null);
                    // Bits 0x100 and 0x80 exist only in this local copy; 0x80 makes the later
                    // block compare the expense total with zero.
                    if(viewmodelTimeSheetsDataIsNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }


                    // The label and the formatted expense are joined with no separator. When there
                    // is no data the second %s prints null, but in the same pass goneUnless
                    // receives false for this view.
                    txtExpensesTotalText = java.lang.String.format("%s%s", this.txtExpensesTotal.getResources().getString(R.string.label_total_expenses_for_week), viewmodelTimeSheetsFormattedTotalExpense);
            }


                if ((dirtyFlags & 0x62L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.selectedWeekIndex
                        viewmodelSelectedWeekIndex = viewmodel.getSelectedWeekIndex();
                        // read viewmodel.timesheetWeeks
                        viewmodelTimesheetWeeks = viewmodel.getTimesheetWeeks();
                    }
                    updateLiveDataRegistration(1, viewmodelSelectedWeekIndex);


                    if (viewmodelSelectedWeekIndex != null) {
                        // read viewmodel.selectedWeekIndex.value
                        viewmodelSelectedWeekIndexValue = viewmodelSelectedWeekIndex.getValue();
                    }
                    // A missing week list leaves the size at 0, and safeUnbox turns a null index
                    // into 0. For example, with 4 weeks, index 0 makes
                    // viewmodelEnablePreviousButton true and index 3 makes
                    // viewmodelEnableNextButton true; with no list, the next comparison is against
                    // -1.
                    if (viewmodelTimesheetWeeks != null) {
                        // read viewmodel.timesheetWeeks.size()
                        viewmodelTimesheetWeeksSize = viewmodelTimesheetWeeks.size();
                    }


                    // read safeUnbox(viewmodel.selectedWeekIndex.value)
                    viewmodelSelectedWeekIndexValueUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelSelectedWeekIndexValue);
                    // read safeUnbox(viewmodel.selectedWeekIndex.value) == (0)
                    viewmodelEnablePreviousButton = (viewmodelSelectedWeekIndexValueUnbox) == (0);
                    // read safeUnbox(viewmodel.selectedWeekIndex.value) == viewmodel.timesheetWeeks.size() - 1
                    viewmodelEnableNextButton = (viewmodelSelectedWeekIndexValueUnbox) == (viewmodelTimesheetWeeksSize - 1);
            }


                if ((dirtyFlags & 0x68L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.selectedWeek
                        viewmodelSelectedWeek = viewmodel.getSelectedWeek();
                    }
                    // Slot 3 observes selectedWeek; a null week gives
                    // viewmodelSelectedWeekValueNotNull false and isOpen false, so
                    // viewmodelShowList comes out true.
                    updateLiveDataRegistration(3, viewmodelSelectedWeek);


                    if (viewmodelSelectedWeek != null) {
                        // read viewmodel.selectedWeek.value
                        viewmodelSelectedWeekValue = viewmodelSelectedWeek.getValue();
                    }


                    // read viewmodel.selectedWeek.value != null
                    viewmodelSelectedWeekValueNotNull = (viewmodelSelectedWeekValue) != (null);


                    if (viewmodelSelectedWeekValue != null) {
                        // read viewmodel.selectedWeek.value.isOpen()
                        viewmodelSelectedWeekValueIsOpen = viewmodelSelectedWeekValue.isOpen();
                    }


                    // read !(viewmodel.selectedWeek.value != null ? viewmodel.selectedWeek.value.isOpen() : false)
                    viewmodelShowList = !viewmodelSelectedWeekValueIsOpen;
            }


                if ((dirtyFlags & 0x70L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.showCalendar
                        viewmodelShowCalendar = viewmodel.getShowCalendar();
                    }
                    // Slot 4 observes showCalendar; a null or unset value unboxes to false.
                    updateLiveDataRegistration(4, viewmodelShowCalendar);


                    if (viewmodelShowCalendar != null) {
                        // read viewmodel.showCalendar.value
                        viewmodelShowCalendarValue = viewmodelShowCalendar.getValue();
                    }


                    // read safeUnbox(viewmodel.showCalendar.value)
                    viewmodelShowCalendarValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelShowCalendarValue);
            }
        }
        // 0x80 is added above only when the data was non-null in this pass. For example, a total
        // of 12.5 gives false here and 0.0 gives true.
        if ((dirtyFlags & 0x80L) != 0) {

                // read viewmodel.timeSheets.value.data.getTotalExpense() == 0.0
                viewmodelTimeSheetsDataGetTotalExpenseD00Value = (viewmodelTimeSheetsData != null ? viewmodelTimeSheetsData.getTotalExpense() : 0.0) == 0.0;
        }
        // For example, a total of 12.5 gives !(false || false), which is true. A total of 0.0
        // gives false, and missing data gives false through the null flag while the zero check
        // stays false.
        if ((dirtyFlags & 0x61L) != 0) {

                // the expenses line is shown only for a loaded sheet with a non-zero expense total
                viewmodelShowExpense = !(viewmodelTimeSheetsDataIsNull || viewmodelTimeSheetsDataGetTotalExpenseD00Value);
        }

        // Runs only when invalidateAll has set 0x40, including the first pass, so listeners and
        // theme adapters are applied once per full refresh and not on each view model change.
        if ((dirtyFlags & 0x40L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyTextColorTheme(this.buttonGotoTimesheet, true);
            this.buttonNext.setOnClickListener(mCallback9);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.buttonNext, true);
            this.buttonPrevious.setOnClickListener(mCallback8);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.buttonPrevious, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyTextColorTheme(this.txtDate, true);
        }
        // The index-derived flags go to disableWithAlpha: with 4 weeks and index 0, the previous
        // button receives true and the next button false.
        if ((dirtyFlags & 0x62L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.disableWithAlpha(this.buttonNext, viewmodelEnableNextButton);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.disableWithAlpha(this.buttonPrevious, viewmodelEnablePreviousButton);
        }
        // All six calls take the same selected week; goneUnless receives true for mboundView1 when
        // a week is selected, for the card when the week is open, and for the list when it is not
        // open.
        if ((dirtyFlags & 0x68L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekStatusButton(this.buttonSubmit, viewmodelSelectedWeekValue);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView1, viewmodelSelectedWeekValueNotNull);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView6, viewmodelSelectedWeekValueIsOpen);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.rvTimesheet, viewmodelShowList);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekText(this.txtDate, viewmodelSelectedWeekValue);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.weekStatus(this.txtStatus, viewmodelSelectedWeekValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // Only the visibility of the calendar's root is set here; the include's own views are
            // bound by the call at the end.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.layoutCalendarView.getRoot(), viewmodelShowCalendarValue1);
        }
        // Text, visibility and total hours all come from the single timeSheets value read in this
        // pass, so they stay consistent with each other.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtExpensesTotal, txtExpensesTotalText);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtExpensesTotal, viewmodelShowExpense);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.setTotalHours(this.txtTimeTotal, viewmodelTimeSheetsFormattedTotalTime);
        }
        // Lets the included calendar binding run its own pending work inside this pass, after this
        // binding's views are set.
        executeBindingsOn(layoutCalendarView);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with: 2 is the next button and 1 is the
        // previous button.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel Viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull1 = false;



                // The view model was copied to a local first, so a concurrent setViewmodel cannot
                // change it between this check and the call; with no view model, the click does
                // nothing.
                viewmodelJavaLangObjectNull1 = (Viewmodel) != (null);
                if (viewmodelJavaLangObjectNull1) {


                    Viewmodel.nextWeek();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel Viewmodel1 = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull3 = false;



                viewmodelJavaLangObjectNull3 = (Viewmodel1) != (null);
                if (viewmodelJavaLangObjectNull3) {


                    Viewmodel1.previousWeek();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
