/*
 * Declares the row binding for one expense: it holds the four views of
 * item_list_time_sheet_expense and the bindable TSExpense, and leaves setExpense to a subclass.
 * Callers get an instance through the static inflate or bind factories. Each overload without a
 * component argument forwards to its twin with DataBindingUtil.getDefaultComponent().
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;
import com.vellalin.android.mvvm.data.models.TSExpense;

public abstract class ItemListTimeSheetExpenseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icArrowRight;
    @NonNull
    public final TextView txtAmount;
    @NonNull
    public final TextView txtDescription;
    @NonNull
    public final TextView txtTitle;
    /**
     * Written by the subclass's setExpense and read back by getExpense; it is null until an
     * expense is set.
     */
    @Bindable
    protected TSExpense mExpense;
    /**
     * The subclass supplies the views from its mapped view array; this base only stores them.
     */
    protected ItemListTimeSheetExpenseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icArrowRight, TextView txtAmount, TextView txtDescription, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icArrowRight = icArrowRight;
        this.txtAmount = txtAmount;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }
    public abstract void setExpense(@Nullable TSExpense Expense);
    @Nullable
    public TSExpense getExpense() {
        return mExpense;
    }
    @NonNull
    public static ItemListTimeSheetExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                          @Nullable Object component) {
        // Inflates item_list_time_sheet_expense, attaching it to root only when attachToRoot is
        // true, and returns its binding.
        return ViewDataBinding.<ItemListTimeSheetExpenseBinding>inflateInternal(inflater, R.layout.item_list_time_sheet_expense, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimeSheetExpenseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the view is inflated detached.
        return ViewDataBinding.<ItemListTimeSheetExpenseBinding>inflateInternal(inflater, R.layout.item_list_time_sheet_expense, null, false, component);
    }
    @NonNull
    public static ItemListTimeSheetExpenseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetExpenseBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from item_list_time_sheet_expense; the cast relies on the
        // view coming from that layout.
        return (ItemListTimeSheetExpenseBinding)bind(component, view, R.layout.item_list_time_sheet_expense);
    }
}
