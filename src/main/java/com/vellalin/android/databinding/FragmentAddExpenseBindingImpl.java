/*
 * Binds the add/edit expense screen's views to an AddExpenseViewModel and an AddExpenseFragment.
 * Setters and LiveData change notices set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits and refreshes only the view groups whose bits
 * are set. Click and text-change listeners are created once in the constructor and attached on the
 * first pass after invalidateAll. They route numbered source ids into _internalCallbackOnClick and
 * _internalCallbackOnTextChanged, which call whichever fragment or view model is current at that
 * moment. The setters, change handlers and executeBindings touch mDirtyFlags only under the
 * instance lock.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class FragmentAddExpenseBindingImpl extends FragmentAddExpenseBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener, com.vellalin.android.generated.callback.OnTextChanged.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that carry no binding expression to slots 15 to 20 of the bindings
        // array. mapBindings places slots 0 to 14, the views with expressions, through their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_main_header, 15);
        sViewsWithIds.put(R.id.btnBack, 16);
        sViewsWithIds.put(R.id.layout_expense_name, 17);
        sViewsWithIds.put(R.id.txt_label_amount, 18);
        sViewsWithIds.put(R.id.txt_label_description, 19);
        sViewsWithIds.put(R.id.rv_documents, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback19;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback18;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView13;
    @NonNull
    private final android.widget.EditText mboundView3;
    @NonNull
    private final android.view.View mboundView8;

    /**
     * mapBindings walks the inflated tree and fills an array of 21 slots (indexes 0 to 20), which
     * the private constructor then casts to their view types.
     */
    public FragmentAddExpenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentAddExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: slot 0 for expenseWeek and slot 1 for
        // tsExpense, matching updateLiveDataRegistration and onFieldChange. Each cast must match
        // the view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.card.MaterialCardView) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find these views, now that each one is
        // held in a field.
        this.buttonDelete.setTag(null);
        this.buttonSave.setTag(null);
        this.buttonSaveAddMore.setTag(null);
        this.buttonScanReceipt.setTag(null);
        this.inputDescription.setTag(null);
        this.layoutButtons.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView13 = (com.google.android.material.button.MaterialButton) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.txtAmount.setTag(null);
        this.txtDate.setTag(null);
        this.txtLabelDateOfExpense.setTag(null);
        this.txtTitle.setTag(null);
        // Links this binding to the root view so later lookups on the root find this instance.
        setRootTag(root);
        // listeners
        mCallback23 = new com.vellalin.android.generated.callback.OnClickListener(this, 8);
        mCallback19 = new com.vellalin.android.generated.callback.OnTextChanged(this, 4);
        mCallback16 = new com.vellalin.android.generated.callback.OnTextChanged(this, 1);
        mCallback24 = new com.vellalin.android.generated.callback.OnClickListener(this, 9);
        mCallback17 = new com.vellalin.android.generated.callback.OnClickListener(this, 2);
        mCallback21 = new com.vellalin.android.generated.callback.OnClickListener(this, 6);
        mCallback20 = new com.vellalin.android.generated.callback.OnClickListener(this, 5);
        mCallback22 = new com.vellalin.android.generated.callback.OnClickListener(this, 7);
        mCallback18 = new com.vellalin.android.generated.callback.OnTextChanged(this, 3);
        // Runs after the listeners exist, so the first executeBindings pass has them to attach.
        invalidateAll();
    }

    /**
     * Sets only 0x10, replacing the all-ones start value of mDirtyFlags. 0x10 falls inside every
     * mask executeBindings tests (0x1b, 0x18, 0x19, 0x1a), so every section still runs. Only 0x10
     * opens the block that applies themes and attaches listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is waiting for executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 8 and 14 are the ids that setFragment and setViewModel pass to notifyPropertyChanged. Any
     * other id returns false, meaning not handled here. A value of the wrong type throws
     * ClassCastException in the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setFragment((com.vellalin.android.mvvm.timesheet.AddExpenseFragment) variable);
        }
        else if (14 == variableId) {
            setViewModel((com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 is in none of executeBindings' masks, so a new fragment updates no view. Clicks
     * still reach it, because the click callbacks read mFragment at click time.
     */
    public void setFragment(@Nullable com.vellalin.android.mvvm.timesheet.AddExpenseFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Bit 0x8 lies within 0x18, 0x19 and 0x1a, so every view-model section reruns and both
     * LiveData registrations move to the new view model. The 0x10 block does not rerun, and the
     * listeners stay attached.
     */
    public void setViewModel(@Nullable com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration. Returning true tells the base
     * class that a rebind is needed. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelExpenseWeek((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek>) object, fieldId);
            case 1 :
                return onChangeViewModelTsExpense((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSExpense>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the id a LiveData emission reports, sets 0x1. executeBindings then reruns
     * just the week-dependent block.
     */
    private boolean onChangeViewModelExpenseWeek(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> ViewModelExpenseWeek, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x2 reruns only the block that reads name, date and description from tsExpense.
     */
    private boolean onChangeViewModelTsExpense(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSExpense> ViewModelTsExpense, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: expenseWeek emits, so the flags are 0x1. 0x1 & 0x1b is nonzero, so work starts. 0x1
     * & 0x18 is zero, so the title and amount are skipped. 0x1 & 0x19 is nonzero, so week
     * visibility is refreshed. 0x1 & 0x1a is zero, so the texts are left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.timesheet.AddExpenseFragment fragment = mFragment;
        com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel viewModel = mViewModel;
        // These defaults apply when the view model or its values are null. The result is: delete
        // button gone, save-and-add-more shown (not editing is true), the add-expense title, and
        // empty texts.
        boolean viewModelShouldShowDeleteButton = false;
        boolean viewModelIsNotEditingTimeLog = false;
        java.lang.String txtTitleText = null;
        java.lang.String viewModelExpenseGetFormattedAmount = null;
        boolean viewModelExpenseWeekGetValueIsOpen = false;
        boolean viewModelExpenseWeekGetValueIsNotOpen = false;
        java.lang.String viewModelTsExpenseGetValueGetName = null;
        java.lang.String viewModelTsExpenseGetValueGetDescription = null;
        org.threeten.bp.LocalDate viewModelTsExpenseGetValueGetDate = null;

        // 0x1b is the union of the three masks below (0x18, 0x19 and 0x1a).
        if ((dirtyFlags & 0x1bL) != 0) {
            // These getters are not observed, so their views refresh only when setViewModel (0x8)
            // or invalidateAll (0x10) marks them. A change inside the view model alone does not
            // reach the title, amount or button visibility.
            if ((dirtyFlags & 0x18L) != 0) {
                boolean viewModelIsEditingTimeLog = false;
                com.vellalin.android.mvvm.data.models.TSExpense viewModelExpense = null;
                if (viewModel != null) {
                    // read viewModel.isEditingTimeLog()
                    viewModelIsEditingTimeLog = viewModel.isEditingTimeLog();
                    // read viewModel.getExpense()
                    viewModelExpense = viewModel.getExpense();
                    // read viewModel.shouldShowDeleteButton()
                    viewModelShouldShowDeleteButton = viewModel.shouldShowDeleteButton();
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(viewModelIsEditingTimeLog) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                viewModelIsNotEditingTimeLog = !viewModelIsEditingTimeLog;
                // read viewModel.isEditingTimeLog() ? @string/timesheet_label_edit_expense : @string/timesheet_label_add_expense
                txtTitleText = txtTitle.getResources().getString(viewModelIsEditingTimeLog ? R.string.timesheet_label_edit_expense : R.string.timesheet_label_add_expense);
                if (viewModelExpense != null) {
                    // read viewModel.getExpense().getFormattedAmount()
                    viewModelExpenseGetFormattedAmount = viewModelExpense.getFormattedAmount();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSWeek> viewModelExpenseWeek = null;
                com.vellalin.android.mvvm.data.models.TSWeek viewModelExpenseWeekGetValue = null;
                if (viewModel != null) {
                    // read viewModel.expenseWeek
                    viewModelExpenseWeek = viewModel.getExpenseWeek();
                }
                // Stops observing whatever LiveData held slot 0 and observes this one, or none
                // when it is null. Its later emissions come back through onFieldChange with
                // localFieldId 0.
                updateLiveDataRegistration(0, viewModelExpenseWeek);

                if (viewModelExpenseWeek != null) {
                    // read viewModel.expenseWeek.getValue()
                    viewModelExpenseWeekGetValue = viewModelExpenseWeek.getValue();
                }
                // A missing week, or one with no value yet, leaves isOpen false, so the
                // closed-week layout is shown.
                if (viewModelExpenseWeekGetValue != null) {
                    // read viewModel.expenseWeek.getValue().isOpen()
                    viewModelExpenseWeekGetValueIsOpen = viewModelExpenseWeekGetValue.isOpen();
                }
                viewModelExpenseWeekGetValueIsNotOpen = !viewModelExpenseWeekGetValueIsOpen;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.TSExpense> viewModelTsExpense = null;
                com.vellalin.android.mvvm.data.models.TSExpense viewModelTsExpenseGetValue = null;
                if (viewModel != null) {
                    // read viewModel.tsExpense
                    viewModelTsExpense = viewModel.getTsExpense();
                }
                // Same re-registration as slot 0, for tsExpense in slot 1.
                updateLiveDataRegistration(1, viewModelTsExpense);

                if (viewModelTsExpense != null) {
                    // read viewModel.tsExpense.getValue()
                    viewModelTsExpenseGetValue = viewModelTsExpense.getValue();
                }
                // With no tsExpense value, name, date and description stay null and the fields are
                // set empty.
                if (viewModelTsExpenseGetValue != null) {
                    viewModelTsExpenseGetValueGetName = viewModelTsExpenseGetValue.getName();
                    viewModelTsExpenseGetValueGetDate = viewModelTsExpenseGetValue.getDate();
                    viewModelTsExpenseGetValueGetDescription = viewModelTsExpenseGetValue.getDescription();
                }
            }
        }
        // Only invalidateAll sets 0x10, so themes and listeners are applied once per invalidation,
        // not on every data change.
        if ((dirtyFlags & 0x10L) != 0) {
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyMaterialButtonBackgroundTheme(this.buttonSave, true);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyMaterialCardStrokeTheme(this.buttonSaveAddMore, true);
            this.buttonDelete.setOnClickListener(mCallback24);
            this.buttonSave.setOnClickListener(mCallback22);
            this.buttonScanReceipt.setOnClickListener(mCallback20);
            // Only the onTextChanged hook is set. There is no inverse listener, so edits reach the
            // view model only through callback ids 4, 1 and 3.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputDescription, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback19
            , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , (androidx.databinding.InverseBindingListener)null);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView1, true);
            this.mboundView13.setOnClickListener(mCallback23);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyTextColorTheme(this.mboundView13, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback16
            , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtAmount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback18
            , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , (androidx.databinding.InverseBindingListener)null);
            this.txtDate.setOnClickListener(mCallback21);
            this.txtLabelDateOfExpense.setOnClickListener(mCallback17);
        }
        // Delete is visible only when shouldShowDeleteButton is true. Save-and-add-more is visible
        // only when not editing.
        if ((dirtyFlags & 0x18L) != 0) {
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonDelete, viewModelShouldShowDeleteButton);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonSaveAddMore, viewModelIsNotEditingTimeLog);
            // txtAmount also has the mCallback18 watcher. When the formatted amount differs from
            // the shown text, this setText fires it, and onAmountChanged receives the formatted
            // string. Name and description below behave the same way.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAmount, viewModelExpenseGetFormattedAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, txtTitleText);
        }
        // An open week shows the scan button and the button layout and hides mboundView8. A closed
        // or unknown week does the reverse.
        if ((dirtyFlags & 0x19L) != 0) {
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonScanReceipt, viewModelExpenseWeekGetValueIsOpen);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.layoutButtons, viewModelExpenseWeekGetValueIsOpen);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.mboundView8, viewModelExpenseWeekGetValueIsNotOpen);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputDescription, viewModelTsExpenseGetValueGetDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelTsExpenseGetValueGetName);
            // Passes the expense date with a null LocalTime.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.formatLocalDateAndLocaltime(this.txtDate, viewModelTsExpenseGetValueGetDate, (org.threeten.bp.LocalTime)null);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.vellalin.android.mvvm.timesheet.AddExpenseFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.showImagePicker();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.vellalin.android.mvvm.timesheet.AddExpenseFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.showDatePickerDialog();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.saveExpense();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.saveAndAddMoreExpense();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.vellalin.android.mvvm.timesheet.AddExpenseFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.showDeleteAlert();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.vellalin.android.mvvm.timesheet.AddExpenseFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.showDatePickerDialog();
                }
                break;
            }
        }
    }
    /**
     * Each case skips the call when the view model or the text is null. Otherwise it passes the
     * whole current text through toString, ignoring the start, before and count arguments.
     */
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callbackArg_0 != null
                boolean callbackArg_0JavaLangObjectNull = false;
                // viewModel
                com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // callbackArg_0.toString()
                java.lang.String callbackArg_0Tostring = null;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    callbackArg_0JavaLangObjectNull = (callbackArg_0) != (null);
                    if (callbackArg_0JavaLangObjectNull) {


                            // read callbackArg_0.toString()
                            callbackArg_0Tostring = callbackArg_0.toString();

                            viewModel.onNameChanged(callbackArg_0.toString());
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel viewModel = mViewModel;
                // callbackArg_0 != null
                boolean callbackArg_0JavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // callbackArg_0.toString()
                java.lang.String callbackArg_0Tostring = null;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    callbackArg_0JavaLangObjectNull = (callbackArg_0) != (null);
                    if (callbackArg_0JavaLangObjectNull) {


                            // read callbackArg_0.toString()
                            callbackArg_0Tostring = callbackArg_0.toString();

                            viewModel.onDescriptionChanged(callbackArg_0.toString());
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel viewModel = mViewModel;
                // callbackArg_0 != null
                boolean callbackArg_0JavaLangObjectNull = false;
                // callbackArg_0.toString()
                java.lang.String callbackArg_0Tostring = null;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    callbackArg_0JavaLangObjectNull = (callbackArg_0) != (null);
                    if (callbackArg_0JavaLangObjectNull) {


                            // read callbackArg_0.toString()
                            callbackArg_0Tostring = callbackArg_0.toString();

                            viewModel.onAmountChanged(callbackArg_0.toString());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.expenseWeek
        flag 1 (0x2L): viewModel.tsExpense
        flag 2 (0x4L): fragment
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): viewModel.isEditingTimeLog() ? @string/timesheet_label_edit_expense : @string/timesheet_label_add_expense
        flag 6 (0x40L): viewModel.isEditingTimeLog() ? @string/timesheet_label_edit_expense : @string/timesheet_label_add_expense
    flag mapping end*/
}
