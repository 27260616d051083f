/*
 * Connects a category row to its data. setCategory and setClickListener store the value, mark a
 * dirty bit and request a rebind, and executeBindings later copies the category name into the
 * TextView. A tap on the row goes through mCallback1, a library OnClickListener built with this
 * binding as its Listener, which calls _internalCallbackOnClick. That method reads the current
 * category and listener fields at tap time. The closing invalidateAll in the constructor makes the
 * first pass both attach the click handler and set the text.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.BR;

/**
 * A category row: its name, and a tap on the row hands the category to the click listener.
 * Dirty bits: 0x1 category, 0x2 clickListener, 0x4 everything (invalidateAll).
 */
public class ItemTimesheetCategoryListBindingImpl extends ItemTimesheetCategoryListBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemTimesheetCategoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has two slots: 0 for the root LinearLayout and 1 for the name
        // TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemTimesheetCategoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtCategoryName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        // Overwrites the all-ones starting value with only the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.category == variableId) {
            setCategory((com.vellalin.android.mvvm.data.models.TSCategory) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((com.vellalin.android.mvvm.timesheet.OnCategoryClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCategory(@Nullable com.vellalin.android.mvvm.data.models.TSCategory Category) {
        this.mCategory = Category;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }
    public void setClickListener(@Nullable com.vellalin.android.mvvm.timesheet.OnCategoryClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // This bit alone triggers a pass that updates no view, because the branches in
            // executeBindings test only 0x5 or 0x4. The new listener still takes effect, because
            // taps read mClickListener directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once into a local, so the null check and getName use the same object.
        com.vellalin.android.mvvm.data.models.TSCategory category = mCategory;
        java.lang.String categoryName = null;

        // Example: after setCategory alone the flags are 0x1, 0x1 & 0x5 is nonzero, and the name
        // is read; after setClickListener alone they are 0x2, and this step is skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null category leaves categoryName null, and that null is then set on the
                // TextView.
                if (category != null) {
                    // read category.name
                    categoryName = category.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCategoryName, categoryName);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // category
        com.vellalin.android.mvvm.data.models.TSCategory category = mCategory;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;
        // clickListener
        com.vellalin.android.mvvm.timesheet.OnCategoryClickListener clickListener = mClickListener;



        // sourceId is ignored because mCallback1 is the only callback. A tap with no listener set
        // does nothing, and a listener that is set may receive a null category.
        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {



            clickListener.onClick(category);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): category
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
