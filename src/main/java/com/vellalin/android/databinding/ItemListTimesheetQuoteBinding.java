/*
 * Typed holder for a timesheet quote row with five text views, bound to a TSQuote and an
 * OnQuoteClickListener. The views are fixed at construction, the two bindable inputs are set
 * through abstract setters and read back through getters, and the static inflate and bind methods
 * produce the item_list_timesheet_quote layout cast to this type.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.mvvm.data.models.TSQuote;
import com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener;

public abstract class ItemListTimesheetQuoteBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView txtCustomerName;
    @NonNull
    public final android.widget.TextView txtJobDescription;
    @NonNull
    public final android.widget.TextView txtJobReference;
    @NonNull
    public final android.widget.TextView txtJobSchedule;
    @NonNull
    public final android.widget.TextView txtJobTitle;
    /**
     * The listener for taps on the quote row; null until setClickListener is called.
     */
    @Bindable
    protected OnQuoteClickListener mClickListener;
    /**
     * The quote being shown; null until setQuote is called.
     */
    @Bindable
    protected TSQuote mQuote;

    /**
     * The views arrive already cast from the mapped view array; _localFieldCount is the number of
     * observed fields the concrete binding tracks.
     */
    protected ItemListTimesheetQuoteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView txtCustomerName
        , android.widget.TextView txtJobDescription
        , android.widget.TextView txtJobReference
        , android.widget.TextView txtJobSchedule
        , android.widget.TextView txtJobTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtCustomerName = txtCustomerName;
        this.txtJobDescription = txtJobDescription;
        this.txtJobReference = txtJobReference;
        this.txtJobSchedule = txtJobSchedule;
        this.txtJobTitle = txtJobTitle;
    }
    /**
     * Abstract: the concrete binding decides how a new listener reaches the row.
     */
    public abstract void setClickListener(@Nullable com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener clickListener);
    @Nullable
    public com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener getClickListener() {
        return mClickListener;
    }
    /**
     * Abstract: the concrete binding stores the quote and decides when the texts are rewritten.
     */
    public abstract void setQuote(@Nullable com.vellalin.android.mvvm.data.models.TSQuote quote);
    @Nullable
    public com.vellalin.android.mvvm.data.models.TSQuote getQuote() {
        return mQuote;
    }

    @NonNull
    public static ItemListTimesheetQuoteBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; root becomes the parent only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimesheetQuoteBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because the quote row layout's binding is this type.
        return (ItemListTimesheetQuoteBinding) ViewDataBinding.inflateInternal(inflater, com.vellalin.android.R.layout.item_list_timesheet_quote, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimesheetQuoteBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimesheetQuoteBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the row gets no layout params from a container.
        return (ItemListTimesheetQuoteBinding) ViewDataBinding.inflateInternal(inflater, com.vellalin.android.R.layout.item_list_timesheet_quote, null, false, component);
    }
    public static ItemListTimesheetQuoteBinding bind(@NonNull android.view.View view) {
        // Wraps a view already inflated from the quote row layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemListTimesheetQuoteBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Looks up the binding for the quote row layout and casts it to this type.
        return (ItemListTimesheetQuoteBinding) bind(component, view, com.vellalin.android.R.layout.item_list_timesheet_quote);
    }
}
