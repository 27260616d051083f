/*
 * Binds a site-job history row whose views are looked up by id and exposed as fields, with no data
 * expressions to evaluate. The public constructor maps the inflated tree into an 11-slot array.
 * The private constructor hands slots 1 to 10 to the superclass and keeps slot 0 as the root card.
 * A dirty-flag long, guarded by the instance lock, records whether a rebind is pending:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public class ViewSiteJobsHistoryListRowItemBindingImpl extends ViewSiteJobsHistoryListRowItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its slot in the bindings array, and slot 0 is left for the root.
        // The highest index, 10, therefore sets the array size of 11 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.arrow, 1);
        sViewsWithIds.put(R.id.txtJobTitle, 2);
        sViewsWithIds.put(R.id.layoutJobDetails, 3);
        sViewsWithIds.put(R.id.txtJobReference, 4);
        sViewsWithIds.put(R.id.txtJobStartTime, 5);
        sViewsWithIds.put(R.id.txtJobEndTime, 6);
        sViewsWithIds.put(R.id.layoutEventDetails, 7);
        sViewsWithIds.put(R.id.txtEventDescription, 8);
        sViewsWithIds.put(R.id.imgStatusCircle, 9);
        sViewsWithIds.put(R.id.txtJobStatus, 10);
    }
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ViewSiteJobsHistoryListRowItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewSiteJobsHistoryListRowItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the count of observed local fields, which matches onFieldChange ignoring
        // every change. The casts must follow the slot numbers set in the static block.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        // The root's tag is cleared and then setRootTag is called, so the root carries this
        // binding instead of any tag left from inflation.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs last so that the first rebind is scheduled only after every view field is
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The layout has no variables or expressions, so a rebind only resets the flags to
            // zero. hasPendingBindings then reports false until invalidateAll sets bit 0x1 again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
