/*
 * Binds one time-sheet time log to a card row that is drawn either as a job or as a quote,
 * depending on whether the log carries a job id. The public constructor maps the inflated view
 * tree into a 13-slot array, passes the views to the superclass, clears their tags and marks
 * everything dirty. setTimeLog stores the log and sets a dirty bit. executeBindings later takes
 * and clears the dirty bits under the object's lock, reads the log once, and writes text, colours,
 * visibility and the confirm-button background onto the views.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public class ItemListTimeSheetTimeLogJobQuoteBindingImpl extends ItemListTimeSheetTimeLogJobQuoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no bound value are found by id, and this table gives each id its slot in the
        // bindings array: slots 10 to 12, after the bound views in slots 0 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_label_scheduled, 10);
        sViewsWithIds.put(R.id.button_schedule_time, 11);
        sViewsWithIds.put(R.id.ic_arrow_right, 12);
    }
    /**
     * The root card, held here so executeBindings can set its background colour.
     */
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemListTimeSheetTimeLogJobQuoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills 13 slots, one per view this layout knows; the slot
        // numbers must agree with sViewsWithIds and with the casts in the private constructor, or
        // a cast throws ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemListTimeSheetTimeLogJobQuoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked, which matches onFieldChange
        // returning false.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (com.google.android.material.card.MaterialCardView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Only views in slots 0 to 9 have their tags cleared; the id-mapped views in slots 10 to
        // 12 are left as they are.
        this.buttonConfirmTime.setTag(null);
        this.buttonTrackedTime.setTag(null);
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.txtLabelTracked.setTag(null);
        this.txtName.setTag(null);
        this.txtReference.setTag(null);
        this.txtScheduledTime.setTag(null);
        this.txtTime.setTag(null);
        this.txtTitle.setTag(null);
        this.txtTrackedTime.setTag(null);
        // Attaches this binding to root so it can be found again from the view.
        setRootTag(root);
        // Marks everything dirty so the first pass writes the views even if no log is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending 0x1 bit, which is harmless:
                // executeBindings tests the mask 0x3, so 0x2 alone reruns every view update,
                // exactly as 0x1 does.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, means a binding pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false. A value that is neither
        // null nor a TSTimeLog throws ClassCastException at the cast.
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
        // The field is written before the dirty bit is set, so a pass that sees bit 0x1 reads the
        // new log.
        this.mTimeLog = timeLog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers learn of the change first; requestRebind then schedules executeBindings
        // instead of running it inside this call.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields inside the TSTimeLog are observed, so changes to the log object itself show
        // only after another setTimeLog or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeLogDescription = null;
        org.threeten.bp.LocalTime timeLogDuration = null;
        com.vellalin.android.mvvm.data.models.TSTimeLog timeLog = mTimeLog;
        java.lang.String javaLangStringTimeLogDurationToString = null;
        java.lang.String timeLogTrackedTime = null;
        java.lang.String timeLogReference = null;
        java.lang.String timeLogJobId = null;
        boolean timeLogIsJob = false;
        int txtNameTextColor = 0;
        int mboundView0BackgroundColor = 0;
        java.lang.String txtTitleText = null;

        // A null log leaves every string null and timeLogIsJob false, so the row is drawn as a
        // quote with empty texts.
        if ((dirtyFlags & 0x3L) != 0) {



                if (timeLog != null) {
                    // read timeLog.description
                    timeLogDescription = timeLog.getDescription();
                    // read timeLog.duration
                    timeLogDuration = timeLog.getDuration();
                    // read timeLog.jobId
                    timeLogJobId = timeLog.getJobId();
                    // read timeLog.formattedTrackedTime()
                    timeLogTrackedTime = timeLog.formattedTrackedTime();
                    // read timeLog.reference
                    timeLogReference = timeLog.getReference();
                }


                // A null duration leaves both time texts null; otherwise LocalTime.toString gives
                // text such as "01:30", or "01:30:15" when the seconds are not zero.
                if (timeLogDuration != null) {
                    // read timeLog.duration.toString()
                    javaLangStringTimeLogDurationToString = timeLogDuration.toString();
                }
                // a time log with a job id belongs to a job, otherwise to a quote
                timeLogIsJob = (timeLogJobId) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(timeLogIsJob) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // All three choices hang on timeLogIsJob: a job id such as "J7" gives gray_color1
                // text, label_job and timesheet_item_background, while a null job id gives the
                // quote title colour, label_quote and the quote background.
                txtNameTextColor = getColorFromResource(txtName, ((timeLogIsJob) ? (R.color.gray_color1) : (R.color.timesheet_quote_title_color)));
                txtTitleText = txtTitle.getResources().getString(((timeLogIsJob) ? (R.string.label_job) : (R.string.label_quote)));
                mboundView0BackgroundColor = getColorFromResource(mboundView0, ((timeLogIsJob) ? (R.color.timesheet_item_background) : (R.color.timesheet_quote_item_background)));
        }
        // Uses the same mask as the read block, so the views are written only when the values
        // above were just recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                // The adapter gets the whole log, null included, and picks the button background
                // itself.
                com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.confirmButtonBackground(this.buttonConfirmTime, timeLog);
                // The tracked-time button and its label are shown only for job logs.
                com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.buttonTrackedTime, timeLogIsJob);
            this.mboundView0.setCardBackgroundColor(mboundView0BackgroundColor);
                com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtLabelTracked, timeLogIsJob);
            // txtName shows the log's reference and txtReference shows its description.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, timeLogReference);
            this.txtName.setTextColor(txtNameTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtReference, timeLogDescription);
            // The scheduled-time and time views both show the same duration string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtScheduledTime, javaLangStringTimeLogDurationToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTime, javaLangStringTimeLogDurationToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, txtTitleText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTrackedTime, timeLogTrackedTime);
        }
    }
    /**
     * Starts as all ones; the constructor's invalidateAll then narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
