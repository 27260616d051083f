/*
 * Implements the expense row binding. setExpense stores the TSExpense, marks bit 0x1 and requests
 * a rebind. executeBindings later copies the expense's name, description and formatted amount into
 * txtTitle, txtDescription and txtAmount. The arrow icon is located by id and never written.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.R;

public class ItemListTimeSheetExpenseBindingImpl extends ItemListTimeSheetExpenseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts ic_arrow_right in slot 4 so mapBindings finds it by id; the other slots are 0 card,
        // 1 title, 2 description and 3 amount, as the casts below show.
        sViewsWithIds.put(R.id.ic_arrow_right, 4);
    }
    
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemListTimeSheetExpenseBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemListTimeSheetExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.txtAmount.setTag(null);
        this.txtDescription.setTag(null);
        this.txtTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x2 alone, which lies in the 0x3 mask, so a full invalidate rewrites all three
     * texts.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        // Accepts only id 7, which it routes to setExpense; any other id returns false and changes
        // nothing.
        if (7 == variableId) {
            setExpense((com.vellalin.android.mvvm.data.models.TSExpense) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExpense(@Nullable com.vellalin.android.mvvm.data.models.TSExpense Expense) {
        this.mExpense = Expense;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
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
            // The flags are taken and zeroed under the lock, so a setExpense call made during
            // binding schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.data.models.TSExpense expense = mExpense;

        java.lang.String exampleStringFormattedAmountWithSymbol = null;
        java.lang.String exampleStringName = null;
        java.lang.String exampleStringDescription = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null expense, all three strings stay null and each view is passed null.
                if (expense != null) {
                    // read expense.name
                    exampleStringName = expense.getName();
                    // read expense.formattedAmountWithSymbol
                    exampleStringFormattedAmountWithSymbol = expense.getFormattedAmountWithSymbol();
                    // read expense.description
                    exampleStringDescription = expense.getDescription();
                }
        }
        // The same 0x3 mask applies, so any expense change rewrites all three texts together, even
        // when only the amount differs.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAmount, exampleStringFormattedAmountWithSymbol);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDescription, exampleStringDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, exampleStringName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): expense
        flag 1 (0x2L): null
    flag mapping end*/
}
