/*
 * Declares the views and the fragment variable of the add-note layout, which a concrete subclass
 * fills in. Static factories either inflate R.layout.fragment_add_note or bind to an existing view
 * of it. The overloads without a component use DataBindingUtil's default component and delegate to
 * the deprecated ones, which hand the work to ViewDataBinding.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.vellalin.android.R;
import com.vellalin.android.fragments.JobAddNoteFragment;

public abstract class FragmentAddNoteBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final RelativeLayout btnDone;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final EditText edtNote;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final TextView txtTitle;

  @Bindable
  protected JobAddNoteFragment mFragment;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass tracks. The
   * views are stored as final fields exactly as passed.
   */
  protected FragmentAddNoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout btnBack, RelativeLayout btnDone, MaterialButton buttonDelete,
      MaterialButton buttonSave, EditText edtNote, RelativeLayout layoutMainHeader,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.buttonDelete = buttonDelete;
    this.buttonSave = buttonSave;
    this.edtNote = edtNote;
    this.layoutMainHeader = layoutMainHeader;
    this.txtTitle = txtTitle;
  }

  public abstract void setFragment(@Nullable JobAddNoteFragment Fragment);

  @Nullable
  public JobAddNoteFragment getFragment() {
    return mFragment;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root. Otherwise root, if given, only
   * supplies layout parameters.
   */
  @NonNull
  public static FragmentAddNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddNoteBinding>inflateInternal(inflater, R.layout.fragment_add_note, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the binding's root view is attached nowhere until the caller
    // adds it.
    return ViewDataBinding.<FragmentAddNoteBinding>inflateInternal(inflater, R.layout.fragment_add_note, null, false, component);
  }

  @NonNull
  public static FragmentAddNoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddNoteBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a fragment_add_note layout so the returned binding matches
    // this type.
    return (FragmentAddNoteBinding)bind(component, view, R.layout.fragment_add_note);
  }
}
