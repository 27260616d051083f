/*
 * Binds the log-type selection layout, which holds no variables and observes nothing. Its only
 * bound work is calling applyBackgroundColorTheme on the header image. mDirtyFlags uses a single
 * bit, 0x1, and only invalidateAll sets it. The constructor's invalidateAll schedules the pass
 * that applies the theme, and later passes skip the theme unless invalidateAll runs again.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt;

public class FragmentSelectTimesheetLogTypeBindingImpl extends FragmentSelectTimesheetLogTypeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 6 of the 7-slot bindings array come from these ids. Slot 0 is the root and
        // slot 1 the themed image.
        sViewsWithIds.put(R.id.layout_main_header, 2);
        sViewsWithIds.put(R.id.btnBack, 3);
        sViewsWithIds.put(R.id.txtTitle, 4);
        sViewsWithIds.put(R.id.button_add_time_log, 5);
        sViewsWithIds.put(R.id.button_add_expense, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView mboundView1;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentSelectTimesheetLogTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSelectTimesheetLogTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is registered for change callbacks, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        // The tag is cleared after mapBindings has found the image.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only meaningful bit, and executeBindings tests only this bit.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and zeroed together, so a second invalidateAll during this pass schedules its
            // own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction the flags are 0x1, so the theme is applied. A later
        // pass with flags 0 does nothing.
        if ((dirtyFlags & 0x1L) != 0) {

            TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView1, true);
        }
    }
}
