/*
 * Binds an add-or-edit time log screen to three variables (a fragment, a time type and an
 * AddTimeLogViewModel) and keeps its views in step with five LiveData values from the view model.
 * Setters and LiveData change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under a lock, reads just the values whose bits
 * are set, and pushes them into the views. User input goes the other way: clicks, description
 * edits and the overtime switch reach numbered callback objects, which call back into the
 * _internalCallback methods. Those methods dispatch by source id to the view model or the
 * fragment.
 */
package com.vellalin.android.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vellalin.android.R;
import com.vellalin.android.generated.callback.OnCheckedChangeListener;
import com.vellalin.android.generated.callback.OnClickListener;
import com.vellalin.android.generated.callback.OnTextChanged;
import com.vellalin.android.mvvm.data.models.TIME_TYPE;

public class FragmentAddTimelogBindingImpl extends FragmentAddTimelogBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener, com.vellalin.android.generated.callback.OnTextChanged.Listener, com.vellalin.android.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps seven layout ids to the array slots 29 to 35 that mapBindings fills for those views;
     * the constructor then reads those slots back by the same numbers, for example slot 30 for
     * R.id.btnBack.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must match the indexes cast in the private constructor; a mismatch
        // would cast the wrong view or leave a slot null.
        sViewsWithIds.put(R.id.layout_main_header, 29);
        sViewsWithIds.put(R.id.btnBack, 30);
        sViewsWithIds.put(R.id.button_select_categories, 31);
        sViewsWithIds.put(R.id.job_quote_barrier, 32);
        sViewsWithIds.put(R.id.txt_label_type, 33);
        sViewsWithIds.put(R.id.radio_group_time_type, 34);
        sViewsWithIds.put(R.id.txt_label_description, 35);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.view.View mboundView15;
    @NonNull
    private final android.view.View mboundView18;
    @NonNull
    private final com.google.android.material.switchmaterial.SwitchMaterial mboundView20;
    @NonNull
    private final android.view.View mboundView21;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView26;
    @NonNull
    private final android.view.View mboundView28;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;
    // listeners
    private final View.OnClickListener mCallback30;
    /**
     * Each callback wraps this object with a source id: mCallback29 to mCallback35 carry ids 1 to
     * 7 in order, and those ids choose the branch in the _internalCallback methods.
     */
    private final TextViewBindingAdapter.OnTextChanged mCallback32;
    private final CompoundButton.OnCheckedChangeListener mCallback31;
    private final View.OnClickListener mCallback33;
    private final View.OnClickListener mCallback29;
    private final View.OnClickListener mCallback34;
    private final View.OnClickListener mCallback35;

    /**
     * mapBindings walks the inflated tree under root and returns an array of 36 slots, indexes 0
     * to 35, the highest slot used being 35.
     */
    public FragmentAddTimelogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slots array and hands the views held by the superclass to its
     * constructor in its declared parameter order.
     */
    private FragmentAddTimelogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed LiveData slots, matching the local field ids 0 to 4 that
        // executeBindings registers and onFieldChange switches on.
        super(bindingComponent, root, 5
            , (android.widget.RelativeLayout) bindings[30]
            , (com.google.android.material.button.MaterialButton) bindings[27]
            , (com.google.android.material.button.MaterialButton) bindings[24]
            , (com.google.android.material.card.MaterialCardView) bindings[25]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.EditText) bindings[22]
            , (androidx.constraintlayout.widget.Barrier) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[29]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[9]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[8]
            , (android.widget.RadioGroup) bindings[34]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to find each bound view, now that every view is held in
        // a field.
        this.buttonDelete.setTag(null);
        this.buttonSave.setTag(null);
        this.buttonSaveAddMore.setTag(null);
        this.buttonSelectJob.setTag(null);
        this.buttonSelectQuote.setTag(null);
        this.inputDescription.setTag(null);
        this.layoutButtons.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (android.view.View) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView18 = (android.view.View) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView20 = (com.google.android.material.switchmaterial.SwitchMaterial) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.view.View) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView26 = (com.google.android.material.button.MaterialButton) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView28 = (android.view.View) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.radioDuration.setTag(null);
        this.radioFromUntil.setTag(null);
        this.txtDuration.setTag(null);
        this.txtEndTime.setTag(null);
        this.txtLabelDuration.setTag(null);
        this.txtLabelEndTime.setTag(null);
        this.txtLabelOvertime.setTag(null);
        this.txtLabelStartTime.setTag(null);
        this.txtStartTime.setTag(null);
        this.txtTitle.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback35 = new OnClickListener(this, 7);
        mCallback30 = new OnClickListener(this, 2);
        mCallback32 = new OnTextChanged(this, 4);
        mCallback31 = new OnCheckedChangeListener(this, 3);
        mCallback33 = new OnClickListener(this, 5);
        mCallback29 = new OnClickListener(this, 1);
        mCallback34 = new OnClickListener(this, 6);
        // The mDirtyFlags initializer sets every bit; this call replaces that with 0x100 alone,
        // and 0x100 is part of every mask executeBindings tests, so the first pass binds every
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: any pending bits are dropped, which is harmless because 0x100
        // already makes executeBindings run every section.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters and executeBindings use, so a bit set on
        // another thread is seen; any nonzero bit means a rebind is pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter: 8 is the fragment, 1 the time type and 14 the view
     * model. Any other id returns false and changes nothing. A value of the wrong type for a known
     * id fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setFragment((com.vellalin.android.mvvm.timesheet.AddTimeLogFragment) variable);
        }
        else if (1 == variableId) {
            setTimeType((com.vellalin.android.mvvm.data.models.TIME_TYPE) variable);
        }
        else if (14 == variableId) {
            setViewModel((com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x20, which no mask in executeBindings contains, so a new fragment updates no
     * views; the delete click reads mFragment at the moment it happens.
     */
    public void setFragment(@Nullable com.vellalin.android.mvvm.timesheet.AddTimeLogFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Sets bit 0x40, which no mask in executeBindings contains, so a new time type updates no
     * views.
     */
    public void setTimeType(@Nullable com.vellalin.android.mvvm.data.models.TIME_TYPE timeType) {
        this.mTimeType = timeType;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x80 is in every mask executeBindings tests except the 0x100-only one. A new view model
     * therefore re-reads all five LiveData values, moves their observers to the new objects, and
     * re-reads the plain getters.
     */
    public void setViewModel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 time
     * log, 1 job, 2 week, 3 category, 4 quote. Returning true asks for a rebind, and an unknown
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTsTimeLog((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSTimeLog>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedJob((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSJob>) object, fieldId);
            case 2 :
                return onChangeViewModelTimeLogWeek((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek>) object, fieldId);
            case 3 :
                return onChangeViewModelSelectedCategory((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSCategory>) object, fieldId);
            case 4 :
                return onChangeViewModelSelectedQuote((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSQuote>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change to the LiveData value as a whole, counts. It marks bit 0x1, so the
     * next pass redoes the time log section and nothing else besides the bits already set.
     */
    private boolean onChangeViewModelTsTimeLog(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSTimeLog> ViewModelTsTimeLog, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2 for the selected job; the next pass re-reads the job and its name.
     */
    private boolean onChangeViewModelSelectedJob(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSJob> ViewModelSelectedJob, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x4 for the week; the next pass redoes the open/closed visibility pair.
     */
    private boolean onChangeViewModelTimeLogWeek(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> ViewModelTimeLogWeek, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x8 for the category; the next pass redoes its name and the job/quote button
     * visibility.
     */
    private boolean onChangeViewModelSelectedCategory(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSCategory> ViewModelSelectedCategory, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x10 for the quote; the next pass re-reads its name.
     */
    private boolean onChangeViewModelSelectedQuote(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSQuote> ViewModelSelectedQuote, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits are copied and cleared under the lock before any reading, so a change that arrives
     * during the pass sets fresh bits and triggers another pass instead of being lost. Every local
     * starts at null, false or 0, and those defaults are what the views receive when the view
     * model, a LiveData or its value is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSelectedCategoryName = null;
        com.vellalin.android.mvvm.data.models.TSCategory viewModelSelectedCategory = null;
        boolean isTimeLogTypeRange = false;
        java.lang.String viewModelSelectedQuoteName = null;
        java.lang.String viewModelTitle = null;
        com.vellalin.android.mvvm.timesheet.AddTimeLogFragment fragment = mFragment;
        com.vellalin.android.mvvm.data.models.TSJob viewModelSelectedJob = null;
        org.threeten.bp.LocalTime viewModelTsTimeLogTimeFrom = null;
        com.vellalin.android.mvvm.data.models.TSQuote viewModelSelectedQuote = null;
        org.threeten.bp.LocalTime viewModelTsTimeLogTimeDuration = null;
        com.vellalin.android.mvvm.data.models.TSTimeLog viewModelTsTimeLog = null;
        org.threeten.bp.LocalTime viewModelTsTimeLogTimeUntil = null;
        // Stays 0 when there is no time log. It is then compared with TIME_TYPE ordinals, so a
        // missing log matches whichever constant has ordinal 0, if any.
        int viewModelTsTimeLogTimeType = 0;
        com.vellalin.android.mvvm.data.models.TSWeek viewModelTimeLogWeek = null;
        java.lang.String viewModelSelectedJobName = null;
        boolean viewModelTsTimeLogOvertime = false;

        boolean isTimeLogTypeDuration = false;
        com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel viewModel = mViewModel;
        boolean viewModelSelectedCategoryNameEqualsQuote = false;
        boolean viewModelSelectedCategoryNameEqualsJob = false;
        boolean viewModelTimeLogWeekOpen = false;
        boolean notViewModelTimeLogWeekOpen = false;
        com.vellalin.android.mvvm.configs.AppPermissions viewModelAppPermissions = null;
        boolean viewModelAppPermissionsTimesheetAllowOvertime = false;
        boolean viewModelIsEditingTimeLog = false;
        boolean notViewModelIsEditingTimeLog = false;
        boolean viewModelShouldShowDeleteButton = false;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSTimeLog> viewModelTsTimeLogTsTimeLog = null;
        org.threeten.bp.LocalDate viewModelTsTimeLogDate = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSJob> viewModelSelectedJobSelectedJob = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> viewModelTimeLogWeekTimeLogWeek = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSCategory> viewModelSelectedCategorySelectedCategory = null;
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSQuote> viewModelSelectedQuoteSelectedQuote = null;

        // 0x19f is 0x100, 0x80 and the five LiveData bits 0x1f combined; only the fragment and
        // time type bits 0x20 and 0x40 are left out, since no view reads them.
        if ((dirtyFlags & 0x19fL) != 0) {


            // 0x181 covers a full invalidate, a new view model, or a time log change.
            if((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    // read viewModel.tsTimeLog
                    viewModelTsTimeLogTsTimeLog = viewModel.getTsTimeLog();
                }
                // Points slot 0's observer at the current LiveData, or drops it when the reference
                // is null. It runs even when viewModel is null, so an old view model's LiveData
                // stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelTsTimeLogTsTimeLog);


                if (viewModelTsTimeLogTsTimeLog != null) {
                    // read viewModel.tsTimeLog.getValue()
                    viewModelTsTimeLog = viewModelTsTimeLogTsTimeLog.getValue();
                }


                // With no time log, the overtime flag stays false and the times and date stay
                // null, which clears the switch and the time texts below.
                if (viewModelTsTimeLog != null) {
                    // read viewModel.tsTimeLog.isOvertime()
                    viewModelTsTimeLogOvertime = viewModelTsTimeLog.isOvertime();
                    // read viewModel.tsTimeLog.timeUntil
                    viewModelTsTimeLogTimeUntil = viewModelTsTimeLog.getTimeUntil();
                    // read viewModel.tsTimeLog.timeType
                    viewModelTsTimeLogTimeType = viewModelTsTimeLog.getTimeType();
                    // read viewModel.tsTimeLog.timeDuration
                    viewModelTsTimeLogTimeDuration = viewModelTsTimeLog.getTimeDuration();
                    // read viewModel.tsTimeLog.timeFrom
                    viewModelTsTimeLogTimeFrom = viewModelTsTimeLog.getTimeFrom();
                    // read viewModel.tsTimeLog.date
                    viewModelTsTimeLogDate = viewModelTsTimeLog.getDate();
                }


                // read viewModel.tsTimeLog.timeType == TIME_TYPE.TIME_RANGE.ordinal()
                isTimeLogTypeRange = viewModelTsTimeLogTimeType == TIME_TYPE.TIME_RANGE.ordinal();
                // read viewModel.tsTimeLog.timeType == TIME_TYPE.TIME_DURATION.ordinal()
                isTimeLogTypeDuration = viewModelTsTimeLogTimeType == TIME_TYPE.TIME_DURATION.ordinal();
            }
            // 0x180 runs only on a full invalidate or a new view model. isEditingTimeLog,
            // appPermissions and shouldShowDeleteButton are plain reads, not observed, so a later
            // change to them shows only after one of those two events.
            if((dirtyFlags & 0x180L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isEditingTimeLog()
                            viewModelIsEditingTimeLog = viewModel.isEditingTimeLog();
                            // read viewModel.appPermissions
                            viewModelAppPermissions = viewModel.getAppPermissions();
                            // read viewModel.shouldShowDeleteButton()
                            viewModelShouldShowDeleteButton = viewModel.shouldShowDeleteButton();
                        }
                        // Records in the local copy of the flags which title branch was taken,
                        // 0x400 for editing and 0x200 otherwise, as listed in the flag mapping; no
                        // test below reads these two bits.
                        if((dirtyFlags & 0x180L) != 0) {
                            if(viewModelIsEditingTimeLog) {
                                    dirtyFlags |= 0x400L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                            }
                        }
                        // read !viewModel.isEditingTimeLog()
                        notViewModelIsEditingTimeLog = !viewModelIsEditingTimeLog;
                        // read viewModel.isEditingTimeLog() ? @string/timesheet_label_edit_time_log : @string/timesheet_label_add_time_log
                        viewModelTitle = viewModelIsEditingTimeLog ? txtTitle.getResources().getString(R.string.timesheet_label_edit_time_log) : txtTitle.getResources().getString(R.string.timesheet_label_add_time_log);


                        // Missing permissions leave the overtime permission false, so the switch,
                        // its label and mboundView21 all get false below.
                        if (viewModelAppPermissions != null) {
                            // read viewModel.appPermissions.timesheetAllowOvertime()
                            viewModelAppPermissionsTimesheetAllowOvertime = viewModelAppPermissions.timesheetAllowOvertime();
                        }
            }
            // 0x182: job section. Slot 1 is re-registered and the name stays null without a job,
            // which clears mboundView5.
            if((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedJob
                        viewModelSelectedJobSelectedJob = viewModel.getSelectedJob();
                    }
                    updateLiveDataRegistration(1, viewModelSelectedJobSelectedJob);


                    if (viewModelSelectedJobSelectedJob != null) {
                        // read viewModel.selectedJob.getValue()
                        viewModelSelectedJob = viewModelSelectedJobSelectedJob.getValue();
                    }


                    if (viewModelSelectedJob != null) {
                        // read viewModel.selectedJob.name
                        viewModelSelectedJobName = viewModelSelectedJob.getName();
                    }
            }
            // 0x184: week section. Its result feeds two opposite flags, so layoutButtons and
            // mboundView28 always receive opposite values.
            if((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timeLogWeek
                        viewModelTimeLogWeekTimeLogWeek = viewModel.getTimeLogWeek();
                    }
                    updateLiveDataRegistration(2, viewModelTimeLogWeekTimeLogWeek);


                    if (viewModelTimeLogWeekTimeLogWeek != null) {
                        // read viewModel.timeLogWeek.getValue()
                        viewModelTimeLogWeek = viewModelTimeLogWeekTimeLogWeek.getValue();
                    }


                    // A null week or week LiveData leaves open false, so it is treated as closed:
                    // layoutButtons gets false and mboundView28 gets true.
                    if (viewModelTimeLogWeek != null) {
                        // read viewModel.timeLogWeek.isOpen()
                        viewModelTimeLogWeekOpen = viewModelTimeLogWeek.isOpen();
                    }
                // read !viewModel.timeLogWeek.isOpen()
                notViewModelTimeLogWeekOpen = !viewModelTimeLogWeekOpen;
            }
            // 0x188: category section, re-registering slot 3 and deriving the job and quote flags
            // from the category name.
            if((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedCategory
                        viewModelSelectedCategorySelectedCategory = viewModel.getSelectedCategory();
                    }
                    updateLiveDataRegistration(3, viewModelSelectedCategorySelectedCategory);


                    if (viewModelSelectedCategorySelectedCategory != null) {
                        // read viewModel.selectedCategory.getValue()
                        viewModelSelectedCategory = viewModelSelectedCategorySelectedCategory.getValue();
                    }


                    if (viewModelSelectedCategory != null) {
                        // read viewModel.selectedCategory.name
                        viewModelSelectedCategoryName = viewModelSelectedCategory.getName();
                    }


                    // The comparisons are exact and case-sensitive. Example: name "Job" gives job
                    // true and quote false, so buttonSelectJob gets true and buttonSelectQuote
                    // false. A name of "job" or a null name leaves both false.
                    if (viewModelSelectedCategoryName != null) {
                        // read viewModel.selectedCategory.name.equals("Quote")
                        viewModelSelectedCategoryNameEqualsQuote = viewModelSelectedCategoryName.equals("Quote");
                        // read viewModel.selectedCategory.name.equals("Job")
                        viewModelSelectedCategoryNameEqualsJob = viewModelSelectedCategoryName.equals("Job");
                    }
            }
            // 0x190: quote section. Slot 4 is re-registered and the name stays null without a
            // quote, which clears mboundView7.
            if((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedQuote
                        viewModelSelectedQuoteSelectedQuote = viewModel.getSelectedQuote();
                    }
                    updateLiveDataRegistration(4, viewModelSelectedQuoteSelectedQuote);


                    if (viewModelSelectedQuoteSelectedQuote != null) {
                        // read viewModel.selectedQuote.getValue()
                        viewModelSelectedQuote = viewModelSelectedQuoteSelectedQuote.getValue();
                    }


                    if (viewModelSelectedQuote != null) {
                        // read viewModel.selectedQuote.name
                        viewModelSelectedQuoteName = viewModelSelectedQuote.getName();
                    }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x100L) != 0) {

            // Listeners and theme adapters depend on no variable, so they are set only when 0x100
            // is present, that is after invalidateAll. The delete button gets source id 7, which
            // calls the fragment's showDeleteAlert.
            this.buttonDelete.setOnClickListener(mCallback35);
            // Source id 5 calls saveTimeLog on the view model.
            this.buttonSave.setOnClickListener(mCallback33);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyMaterialButtonBackgroundTheme(this.buttonSave, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyMaterialCardStrokeTheme(this.buttonSaveAddMore, true);
            // Only the on-text-changed hook is set, with source id 4. This binding never writes
            // text into inputDescription; it only reports edits to onDescriptionChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputDescription, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback32, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView1, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applySwitchColorTheme(this.mboundView20, true);
            // The overtime switch reports its new state through source id 3 to setOvertime. Its
            // checked state is also set from the time log in the 0x181 block.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView20, mCallback31, (androidx.databinding.InverseBindingListener)null);
            // Source id 6 calls saveAndAddMore.
            this.mboundView26.setOnClickListener(mCallback34);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyTextColorTheme(this.mboundView26, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyThemeOnRadioButton(this.radioDuration, true);
            // Source id 2 sets the duration type; the radios' checked state itself is set from the
            // time log in the 0x181 block.
            this.radioDuration.setOnClickListener(mCallback30);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyThemeOnRadioButton(this.radioFromUntil, true);
            // Source id 1 sets the time-range type.
            this.radioFromUntil.setOnClickListener(mCallback29);
        }
        // Title, delete button, save-and-add-more and overtime views: set on a full invalidate or
        // a new view model.
        if ((dirtyFlags & 0x180L) != 0) {

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonDelete, viewModelShouldShowDeleteButton);
            // Receives the negation of the editing flag, so it is driven opposite to the editing
            // state: true when adding, false when editing.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonSaveAddMore, notViewModelIsEditingTimeLog);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView20, viewModelAppPermissionsTimesheetAllowOvertime);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView21, viewModelAppPermissionsTimesheetAllowOvertime);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtLabelOvertime, viewModelAppPermissionsTimesheetAllowOvertime);
            // Example: when editing, the title is timesheet_label_edit_time_log; otherwise it is
            // timesheet_label_add_time_log, read from txtTitle's resources.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, viewModelTitle);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // Exactly one of the two buttons gets true when the name is "Job" or "Quote"; any
            // other name gives both false.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonSelectJob, viewModelSelectedCategoryNameEqualsJob);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonSelectQuote, viewModelSelectedCategoryNameEqualsQuote);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelSelectedCategoryName);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // Opposite flags: an open week passes true to layoutButtons and false to mboundView28,
            // and a closed or missing week does the reverse.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.layoutButtons, viewModelTimeLogWeekOpen);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView28, notViewModelTimeLogWeekOpen);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // Range views get isTimeLogTypeRange and duration views get isTimeLogTypeDuration. A
            // time type matching neither ordinal passes false to both groups.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView12, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView15, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView18, isTimeLogTypeDuration);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView20, viewModelTsTimeLogOvertime);
            // The two radios are checked from the same comparisons, so at most one is checked; a
            // type matching neither leaves both unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioDuration, isTimeLogTypeDuration);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioFromUntil, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtDuration, isTimeLogTypeDuration);
            // Duration is formatted with a null date, while the start and end times below are
            // paired with the log's date.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.formatLocalDateAndLocaltime(this.txtDuration, (org.threeten.bp.LocalDate)null, viewModelTsTimeLogTimeDuration);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtEndTime, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.formatLocalDateAndLocaltime(this.txtEndTime, viewModelTsTimeLogDate, viewModelTsTimeLogTimeUntil);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtLabelDuration, isTimeLogTypeDuration);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtLabelEndTime, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtLabelStartTime, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtStartTime, isTimeLogTypeRange);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.formatLocalDateAndLocaltime(this.txtStartTime, viewModelTsTimeLogDate, viewModelTsTimeLogTimeFrom);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Null when there is no job, which clears this text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelSelectedJobName);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Null when there is no quote, which clears this text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelSelectedQuoteName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        com.vellalin.android.mvvm.timesheet.AddTimeLogFragment fragment = mFragment;
        // viewModel
        com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel viewModel = mViewModel;
        // timeType
        com.vellalin.android.mvvm.data.models.TIME_TYPE timeType = mTimeType;

        // The fields are copied to locals first, so a setter running in between cannot swap a
        // value between its null check and its use. Source ids 3 and 4 never reach this switch,
        // because they belong to the checked-change and text-change callbacks.
        switch(sourceId) {
            // Id 1, radioFromUntil: asks the view model for the TIME_RANGE ordinal; with no view
            // model the click does nothing.
            case 1: {
                // if viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.setTimeLogType(TIME_TYPE.TIME_RANGE.ordinal());
                }
                break;
            }
            // Id 2, radioDuration: asks the view model for the TIME_DURATION ordinal.
            case 2: {
                // if viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.setTimeLogType(TIME_TYPE.TIME_DURATION.ordinal());
                }
                break;
            }
            // Id 5, buttonSave.
            case 5: {
                // if viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.saveTimeLog();
                }
                break;
            }
            // Id 6, mboundView26.
            case 6: {
                // if viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.saveAndAddMore();
                }
                break;
            }
            // Id 7, buttonDelete: goes to the fragment rather than the view model, so nothing
            // happens until a fragment is set.
            case 7: {
                // if fragment != null
                boolean fragmentJavaLangObjectNull = false;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.showDeleteAlert();
                }
                break;
            }
        }
    }
    /**
     * Only the new text is used; sourceId and the start, before and count arguments are ignored.
     */
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A null view model or null text skips the call; otherwise the text is passed on as a
        // String.
        if (viewModelJavaLangObjectNull && callbackArg_0 != null) {









            viewModel.onDescriptionChanged(callbackArg_0.toString());
        }
    }
    /**
     * Forwards the switch's new checked state to the view model; sourceId and the button argument
     * are ignored.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model set, the toggle changes the switch but nothing else.
        if (viewModelJavaLangObjectNull) {


            viewModel.setOvertime(callbackArg_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.tsTimeLog
        flag 1 (0x2L): viewModel.selectedJob
        flag 2 (0x4L): viewModel.timeLogWeek
        flag 3 (0x8L): viewModel.selectedCategory
        flag 4 (0x10L): viewModel.selectedQuote
        flag 5 (0x20L): fragment
        flag 6 (0x40L): timeType
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): viewModel.isEditingTimeLog() ? @string/timesheet_label_edit_time_log : @string/timesheet_label_add_time_log
        flag 10 (0x400L): viewModel.isEditingTimeLog() ? @string/timesheet_label_edit_time_log : @string/timesheet_label_add_time_log
    flag mapping end*/
}
