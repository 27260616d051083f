/*
 * Abstract binding for one expense document row, exposing the document image and name views and a
 * TSDocument variable. The subclass implements setDoc and decides how the document fills those
 * views. The static inflate and bind methods return this layout's binding through ViewDataBinding;
 * the overloads taking a component are deprecated, and the rest use DataBindingUtil's default
 * component.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

/**
 * Binding for item_list_expense_document: a receipt of an expense.
 */
public abstract class ItemListExpenseDocumentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imgDocument;
    @NonNull
    public final android.widget.TextView txtDocumentName;

    /**
     * Written by the subclass's setDoc and returned by getDoc; null until a document is set.
     */
    @Bindable
    protected com.vellalin.android.mvvm.data.models.TSDocument mDoc;

    /**
     * _localFieldCount is how many observable fields the subclass watches. The two views come from
     * slots of the mapped layout.
     */
    protected ItemListExpenseDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imgDocument
        , android.widget.TextView txtDocumentName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgDocument = imgDocument;
        this.txtDocumentName = txtDocumentName;
    }

    /**
     * Implementations store the document and schedule a rebind, so the views update on the next
     * binding pass.
     */
    public abstract void setDoc(@Nullable com.vellalin.android.mvvm.data.models.TSDocument doc);

    @Nullable
    public com.vellalin.android.mvvm.data.models.TSDocument getDoc() {
        return mDoc;
    }

    @NonNull
    public static ItemListExpenseDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; when attachToRoot is true the new root view is added to
        // root.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListExpenseDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemListExpenseDocumentBinding>inflateInternal(inflater, R.layout.item_list_expense_document, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListExpenseDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds getRoot() itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListExpenseDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // inflateInternal inflates this layout and returns its binding cast to this type.
        return ViewDataBinding.<ItemListExpenseDocumentBinding>inflateInternal(inflater, R.layout.item_list_expense_document, null, false, component);
    }
    /**
     * For a view already inflated from this layout; returns its binding through the default
     * component.
     */
    public static ItemListExpenseDocumentBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemListExpenseDocumentBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks the binding up by this layout's id and casts it to this type.
        return (ItemListExpenseDocumentBinding)bind(component, view, R.layout.item_list_expense_document);
    }
}
