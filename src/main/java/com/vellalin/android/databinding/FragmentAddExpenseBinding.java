/*
 * Binding for the add-expense fragment layout, exposing its views as final fields. These are a
 * back control and a header with a title; labelled date, amount and description fields; a
 * RecyclerView of documents; and delete, save, save-and-add-more and scan-receipt controls in a
 * button bar. It also declares two bindable variables, the expense view model and the owning
 * fragment. Their abstract setters leave rebinding to a concrete subclass. Every inflate and bind
 * overload resolves to the fragment_add_expense layout and fills in the default binding component
 * when none is passed.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.AddExpenseFragment;
import com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel;

public abstract class FragmentAddExpenseBinding extends ViewDataBinding {
  /**
   * The back control is a RelativeLayout rather than a button, so a click handler for it has to be
   * set on the layout itself.
   */
  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonSave;

  /**
   * This save-and-add-more control is a MaterialCardView, not a MaterialButton, so code that uses
   * it gets card APIs rather than button APIs.
   */
  @NonNull
  public final MaterialCardView buttonSaveAddMore;

  @NonNull
  public final MaterialButton buttonScanReceipt;

  /**
   * inputDescription and txtAmount are editable EditText fields, while txtDate is a plain TextView
   * whose text the code sets.
   */
  @NonNull
  public final EditText inputDescription;

  @NonNull
  public final ConstraintLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutExpenseName;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final RecyclerView rvDocuments;

  @NonNull
  public final EditText txtAmount;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtLabelAmount;

  @NonNull
  public final TextView txtLabelDateOfExpense;

  @NonNull
  public final TextView txtLabelDescription;

  @NonNull
  public final TextView txtTitle;

  /**
   * Backing field for getViewModel. It stays null until setViewModel runs, so callers of the
   * getter must handle null.
   */
  @Bindable
  protected AddExpenseViewModel mViewModel;

  /**
   * Backing field for getFragment; like the view model, it is null until its setter has been
   * called.
   */
  @Bindable
  protected AddExpenseFragment mFragment;

  /**
   * The views arrive already resolved from the layout, and the constructor only stores them. A
   * subclass must pass them in exactly this parameter order, or fields receive the wrong views.
   */
  protected FragmentAddExpenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout btnBack, MaterialButton buttonDelete, MaterialButton buttonSave,
      MaterialCardView buttonSaveAddMore, MaterialButton buttonScanReceipt,
      EditText inputDescription, ConstraintLayout layoutButtons, LinearLayout layoutExpenseName,
      RelativeLayout layoutMainHeader, RecyclerView rvDocuments, EditText txtAmount,
      TextView txtDate, TextView txtLabelAmount, TextView txtLabelDateOfExpense,
      TextView txtLabelDescription, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.buttonDelete = buttonDelete;
    this.buttonSave = buttonSave;
    this.buttonSaveAddMore = buttonSaveAddMore;
    this.buttonScanReceipt = buttonScanReceipt;
    this.inputDescription = inputDescription;
    this.layoutButtons = layoutButtons;
    this.layoutExpenseName = layoutExpenseName;
    this.layoutMainHeader = layoutMainHeader;
    this.rvDocuments = rvDocuments;
    this.txtAmount = txtAmount;
    this.txtDate = txtDate;
    this.txtLabelAmount = txtLabelAmount;
    this.txtLabelDateOfExpense = txtLabelDateOfExpense;
    this.txtLabelDescription = txtLabelDescription;
    this.txtTitle = txtTitle;
  }

  /**
   * The concrete subclass stores the value and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable AddExpenseViewModel viewModel);

  @Nullable
  public AddExpenseViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setFragment(@Nullable AddExpenseFragment fragment);

  @Nullable
  public AddExpenseFragment getFragment() {
    return mFragment;
  }

  /**
   * With attachToRoot true the inflated view is added to root. A null root leaves the view
   * unattached.
   */
  @NonNull
  public static FragmentAddExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddExpenseBinding>inflateInternal(inflater, R.layout.fragment_add_expense, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, the same as passing a null root and false.
   */
  @NonNull
  public static FragmentAddExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddExpenseBinding>inflateInternal(inflater, R.layout.fragment_add_expense, null, false, component);
  }

  /**
   * Binds an existing view rather than inflating one. The view must be the root of
   * fragment_add_expense for the cast to succeed.
   */
  @NonNull
  public static FragmentAddExpenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddExpenseBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAddExpenseBinding)bind(component, view, R.layout.fragment_add_expense);
  }
}
