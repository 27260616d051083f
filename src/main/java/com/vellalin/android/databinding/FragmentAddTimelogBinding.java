/*
 * Binding for the add-timelog screen: it holds one final reference per view in the layout, three
 * bindable variables (view model, time type, fragment), and static factories that either inflate
 * the layout or attach to a view already inflated from it. Callers first obtain an instance
 * through inflate or bind, then hand it the variables through the setters, which a concrete
 * subclass implements. The getters only read back the protected fields, so they return null until
 * a value has been stored there.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.data.models.TIME_TYPE;
import com.vellalin.android.mvvm.timesheet.AddTimeLogFragment;
import com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel;

/**
 * Abstract because the three setters have no body here, so the instances returned by the factories
 * below come from a concrete subclass.
 */
public abstract class FragmentAddTimelogBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final MaterialCardView buttonSaveAddMore;

  @NonNull
  public final LinearLayout buttonSelectCategories;

  @NonNull
  public final LinearLayout buttonSelectJob;

  @NonNull
  public final LinearLayout buttonSelectQuote;

  @NonNull
  public final EditText inputDescription;

  /**
   * A layout helper rather than a visible control, kept as a field so its referenced views can be
   * changed from code.
   */
  @NonNull
  public final Barrier jobQuoteBarrier;

  @NonNull
  public final ConstraintLayout layoutButtons;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final MaterialRadioButton radioDuration;

  @NonNull
  public final MaterialRadioButton radioFromUntil;

  @NonNull
  public final RadioGroup radioGroupTimeType;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtEndTime;

  @NonNull
  public final TextView txtLabelDescription;

  @NonNull
  public final TextView txtLabelDuration;

  @NonNull
  public final TextView txtLabelEndTime;

  @NonNull
  public final TextView txtLabelOvertime;

  @NonNull
  public final TextView txtLabelStartTime;

  @NonNull
  public final TextView txtLabelType;

  @NonNull
  public final TextView txtStartTime;

  @NonNull
  public final TextView txtTitle;

  /**
   * Holds the screen's view model for layout expressions; the subclass setter is expected to
   * assign it before layout bindings read it.
   */
  @Bindable
  protected AddTimeLogViewModel mViewModel;

  /**
   * Current time-entry mode, kept separately from the radio buttons so the layout can react to it.
   */
  @Bindable
  protected TIME_TYPE mTimeType;

  @Bindable
  protected AddTimeLogFragment mFragment;

  /**
   * Each view argument is stored unchanged in the matching final field, so the field references
   * never change after construction.
   */
  protected FragmentAddTimelogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout btnBack, MaterialButton buttonDelete, MaterialButton buttonSave,
      MaterialCardView buttonSaveAddMore, LinearLayout buttonSelectCategories,
      LinearLayout buttonSelectJob, LinearLayout buttonSelectQuote, EditText inputDescription,
      Barrier jobQuoteBarrier, ConstraintLayout layoutButtons, RelativeLayout layoutMainHeader,
      MaterialRadioButton radioDuration, MaterialRadioButton radioFromUntil,
      RadioGroup radioGroupTimeType, TextView txtDuration, TextView txtEndTime,
      TextView txtLabelDescription, TextView txtLabelDuration, TextView txtLabelEndTime,
      TextView txtLabelOvertime, TextView txtLabelStartTime, TextView txtLabelType,
      TextView txtStartTime, TextView txtTitle) {
    // Passes the binding component, root view and count of observed local fields to the base class
    // before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.buttonDelete = buttonDelete;
    this.buttonSave = buttonSave;
    this.buttonSaveAddMore = buttonSaveAddMore;
    this.buttonSelectCategories = buttonSelectCategories;
    this.buttonSelectJob = buttonSelectJob;
    this.buttonSelectQuote = buttonSelectQuote;
    this.inputDescription = inputDescription;
    this.jobQuoteBarrier = jobQuoteBarrier;
    this.layoutButtons = layoutButtons;
    this.layoutMainHeader = layoutMainHeader;
    this.radioDuration = radioDuration;
    this.radioFromUntil = radioFromUntil;
    this.radioGroupTimeType = radioGroupTimeType;
    this.txtDuration = txtDuration;
    this.txtEndTime = txtEndTime;
    this.txtLabelDescription = txtLabelDescription;
    this.txtLabelDuration = txtLabelDuration;
    this.txtLabelEndTime = txtLabelEndTime;
    this.txtLabelOvertime = txtLabelOvertime;
    this.txtLabelStartTime = txtLabelStartTime;
    this.txtLabelType = txtLabelType;
    this.txtStartTime = txtStartTime;
    this.txtTitle = txtTitle;
  }

  /**
   * Left abstract so the subclass can store the value and also notify the layout that the variable
   * changed.
   */
  public abstract void setViewModel(@Nullable AddTimeLogViewModel viewModel);

  @Nullable
  public AddTimeLogViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setTimeType(@Nullable TIME_TYPE timeType);

  @Nullable
  public TIME_TYPE getTimeType() {
    return mTimeType;
  }

  public abstract void setFragment(@Nullable AddTimeLogFragment fragment);

  @Nullable
  public AddTimeLogFragment getFragment() {
    return mFragment;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only provides
   * layout parameters.
   */
  @NonNull
  public static FragmentAddTimelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default binding component, which lets callers skip the deprecated
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTimelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fragment_add_timelog layout and returns its binding typed as this class.
    return ViewDataBinding.<FragmentAddTimelogBinding>inflateInternal(inflater, R.layout.fragment_add_timelog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddTimelogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the result is detached and has no parent layout parameters until a
    // caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTimelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and false for attachToRoot, matching the parent-less overload above.
    return ViewDataBinding.<FragmentAddTimelogBinding>inflateInternal(inflater, R.layout.fragment_add_timelog, null, false, component);
  }

  /**
   * Binds a view that has already been inflated; it must be the root of fragment_add_timelog for
   * the cast below to hold.
   */
  public static FragmentAddTimelogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddTimelogBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class bind returns a general ViewDataBinding for the layout id, so it is cast down
    // to this type.
    return (FragmentAddTimelogBinding)bind(component, view, R.layout.fragment_add_timelog);
  }
}
