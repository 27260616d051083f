/*
 * Binds a TSJob to a clickable row showing title, reference, customer name, schedule and
 * description, with a click handler on the root layout. setJob sets dirty bit 0x1,
 * setClickListener sets 0x2 and invalidateAll sets 0x4. executeBindings rewrites the texts for 0x1
 * or 0x4 and attaches the click handler only for 0x4. A tap goes through a callback object built
 * in the constructor to _internalCallbackOnClick, which reads the job and listener current at that
 * moment.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public class ItemListTimesheetJobBindingImpl extends ItemListTimesheetJobBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null because every view in this layout is found by its binding tag, with none
        // looked up by id.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Built once in the constructor with source id 1; it forwards clicks to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemListTimesheetJobBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root layout at 0 and the five text views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemListTimesheetJobBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtCustomerName.setTag(null);
        this.txtJobDescription.setTag(null);
        this.txtJobReference.setTag(null);
        this.txtJobSchedule.setTag(null);
        this.txtJobTitle.setTag(null);
        setRootTag(root);
        // Built after the views are mapped and before invalidateAll, so the first pass can attach
        // it.
        mCallback2 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the one bit that matches both the text mask 0x5 and the click-handler
                // mask 0x4.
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
        // Id 9 goes to setJob and id 4 to setClickListener, and any other id returns false; a
        // value of the wrong type throws ClassCastException.
        if (9 == variableId) {
            setJob((com.vellalin.android.mvvm.data.models.TSJob) variable);
        }
        else if (4 == variableId) {
            setClickListener((com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setJob(@Nullable com.vellalin.android.mvvm.data.models.TSJob Job) {
        this.mJob = Job;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 matches neither mask in executeBindings, so the pass it schedules writes
            // nothing; the click handler reads the new listener when the next tap comes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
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
        com.vellalin.android.mvvm.data.models.TSJob job = mJob;
        java.lang.String stringJobNumber = null;
        java.lang.String jobDescription = null;
        java.lang.String txtJobReferenceAndroidStringLabelJobIdStringJobNumber = null;
        java.lang.String jobFormattedScheduledDates = null;
        com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener clickListener = mClickListener;
        java.lang.String jobName = null;
        java.lang.String jobCustomerName = null;

        // Mask 0x5 means a new job or an invalidate-all. A null job leaves all strings null, yet
        // the reference is still formatted from label_job_id with a null number.
        if ((dirtyFlags & 0x5L) != 0) {



                if (job != null) {
                    // read job.number
                    stringJobNumber = job.getNumber();
                    // read job.description
                    jobDescription = job.getDescription();
                    // read job.formattedScheduledDates
                    jobFormattedScheduledDates = job.getFormattedScheduledDates();
                    // read job.name
                    jobName = job.getName();
                    // read job.customerName
                    jobCustomerName = job.getCustomerName();
                }


                // read @string/label_job_id
                txtJobReferenceAndroidStringLabelJobIdStringJobNumber = txtJobReference.getResources().getString(R.string.label_job_id, stringJobNumber);
        }
        // Only an invalidate-all attaches the handler, so it is set once after construction and
        // then left in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerName, jobCustomerName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobDescription, jobDescription);
            // The reference text is the label_job_id format filled with job.number.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobReference, txtJobReferenceAndroidStringLabelJobIdStringJobNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobSchedule, jobFormattedScheduledDates);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobTitle, jobName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the fields at tap time rather than values captured at bind time, so the latest job
        // and listener are used.
        com.vellalin.android.mvvm.data.models.TSJob job = mJob;
        com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener clickListener = mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;



        clickListenerJavaLangObjectNull = (clickListener) != (null);
        // With no listener the tap is ignored; the job passed on may be null if none was set.
        if (clickListenerJavaLangObjectNull) {

            clickListener.onClick(job);
        }
    }
    /**
     * All ones at creation; the constructor's invalidateAll narrows it to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
