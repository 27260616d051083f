/*
 * Binds a TSTimeLog to a template card that shows name, description, duration and a confirm
 * button. Construction maps a six-slot view array, passes five views to the superclass, clears
 * their tags and marks all bindings dirty. setTimeLog sets bit 0x1 and schedules a rebind, and
 * executeBindings swaps out the dirty bits under the lock, reads the log once, and writes the
 * texts and the confirm-button background. Bits 0x1 and 0x2 trigger the same work.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public class ItemListTimeSheetTimeLogTemplateBindingImpl extends ItemListTimeSheetTimeLogTemplateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the arrow icon is found by id, into slot 5; slots 0 to 4 hold the root card and the
        // four bound views.
        sViewsWithIds.put(R.id.ic_arrow_right, 5);
    }
    /**
     * The root card, held so its tag can be cleared; no value is written to it.
     */
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemListTimeSheetTimeLogTemplateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root card, four bound views and the arrow icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemListTimeSheetTimeLogTemplateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.buttonConfirmTime.setTag(null);
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.txtDescription.setTag(null);
        this.txtName.setTag(null);
        this.txtTime.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass clears the texts even if no log is ever set.
        invalidateAll();
    }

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
        // Uses the same variable id 12 as the job/quote row binding, so setVariable(12, log) works
        // on either binding.
        if (12 == variableId) {
            setTimeLog((com.vellalin.android.mvvm.data.models.TSTimeLog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTimeLog(@Nullable com.vellalin.android.mvvm.data.models.TSTimeLog timeLog) {
        this.mTimeLog = timeLog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no field is observed; edits inside the log object show only after
        // setTimeLog or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so bits set during this pass are kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeLogDescription = null;
        java.lang.String timeLogName = null;
        org.threeten.bp.LocalTime timeLogDuration = null;
        com.vellalin.android.mvvm.data.models.TSTimeLog timeLog = mTimeLog;
        java.lang.String javaLangStringTimeLogDurationToString = null;

        // A null log leaves all three strings null, which clears the three texts.
        if ((dirtyFlags & 0x3L) != 0) {



                if (timeLog != null) {
                    // read timeLog.description
                    timeLogDescription = timeLog.getDescription();
                    // read timeLog.name
                    timeLogName = timeLog.getName();
                    // read timeLog.duration
                    timeLogDuration = timeLog.getDuration();
                }


                // A 45-minute duration stored as LocalTime 00:45 is shown as "00:45".
                if (timeLogDuration != null) {
                    // read timeLog.duration.toString()
                    javaLangStringTimeLogDurationToString = timeLogDuration.toString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // The adapter receives the raw log, null included, and decides the background
                // itself.
                com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.confirmButtonBackground(this.buttonConfirmTime, timeLog);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDescription, timeLogDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, timeLogName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTime, javaLangStringTimeLogDurationToString);
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
