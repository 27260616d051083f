/*
 * Binds one timesheet quote row: a TSQuote's texts fill five TextViews, and a click on the root
 * layout hands the current quote to an OnQuoteClickListener. Setters and invalidateAll record
 * changes as bits in mDirtyFlags under the object lock and request a rebind. executeBindings later
 * takes and clears those bits and updates only the views they cover. A row click goes from
 * mCallback3 to _internalCallbackOnClick, which reads the fields at click time.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.BR;
import com.vellalin.android.R;

/**
 * Implements the callback Listener so that mCallback3 routes row clicks back to
 * _internalCallbackOnClick.
 */
public class ItemListTimesheetQuoteBindingImpl extends ItemListTimesheetQuoteBinding implements com.vellalin.android.generated.callback.OnClickListener.Listener {

    /**
     * Both are null, so mapBindings is given no included layouts and no extra view ids beyond the
     * tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ItemListTimesheetQuoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the number of bound views: the root plus five TextViews. That is why the
        // private constructor reads bindings[0] to bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemListTimesheetQuoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // handle and returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find each view.
        this.mboundView0.setTag(null);
        this.txtCustomerName.setTag(null);
        this.txtJobDescription.setTag(null);
        this.txtJobReference.setTag(null);
        this.txtJobSchedule.setTag(null);
        this.txtJobTitle.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick. This is the row's only
        // callback, so sourceId is never checked there.
        mCallback3 = new com.vellalin.android.generated.callback.OnClickListener(this, 1);
        // Runs last, after the views and mCallback3 are set. The first executeBindings then sees
        // the full-rebind bit and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means a full rebind, 0x1 means the quote changed and 0x2 means the
                // listener changed.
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
        // BR.quote and BR.clickListener are the variables of this row. Any other id returns false.
        if (BR.quote == variableId) {
            setQuote((com.vellalin.android.mvvm.data.models.TSQuote) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setQuote(@Nullable com.vellalin.android.mvvm.data.models.TSQuote Quote) {
        // The field is written outside the lock and only the flag inside it. Example: setQuote
        // followed by setClickListener before a rebind leaves the flags at 0x3, and one
        // executeBindings serves both.
        this.mQuote = Quote;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.quote);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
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
        // The flags are copied and zeroed under the lock. A setter that runs while views are being
        // updated therefore sets fresh bits and requests another rebind instead of losing its
        // change.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.vellalin.android.mvvm.data.models.TSQuote quote = mQuote;
        java.lang.String stringQuoteNumber = null;
        java.lang.String quoteDescription = null;
        java.lang.String txtJobReferenceAndroidStringLabelJobIdStringQuoteNumber = null;
        java.lang.String quoteFormattedScheduledDates = null;
        com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener clickListener = mClickListener;
        java.lang.String quoteName = null;
        java.lang.String quoteCustomerName = null;

        // Mask 0x5 covers a quote change or a full rebind. A null quote leaves the texts null, and
        // label_job_id is then formatted with a null number.
        if ((dirtyFlags & 0x5L) != 0) {



                if (quote != null) {
                    // read quote.number
                    stringQuoteNumber = quote.getNumber();
                    // read quote.description
                    quoteDescription = quote.getDescription();
                    // read quote.formattedScheduledDates
                    quoteFormattedScheduledDates = quote.getFormattedScheduledDates();
                    // read quote.name
                    quoteName = quote.getName();
                    // read quote.customerName
                    quoteCustomerName = quote.getCustomerName();
                }


                // read @string/label_job_id
                txtJobReferenceAndroidStringLabelJobIdStringQuoteNumber = txtJobReference.getResources().getString(R.string.label_job_id, stringQuoteNumber);
        }
        // Attached only on a full rebind, because mCallback3 never changes after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback3);
        }
        // Example: after only setClickListener the flags are 0x2. Neither 0x5 block runs and no
        // text is rewritten, since the listener is only read when a click happens.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerName, quoteCustomerName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobDescription, quoteDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobReference, txtJobReferenceAndroidStringLabelJobIdStringQuoteNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobSchedule, quoteFormattedScheduledDates);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtJobTitle, quoteName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the fields at click time. The quote passed on may be null, or newer than the one
        // currently shown if the rebind has not run yet.
        com.vellalin.android.mvvm.data.models.TSQuote quote = mQuote;
        com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener clickListener = mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;



        // A click that arrives before any listener is set does nothing.
        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {

            clickListener.onClick(quote);
        }
    }
    /**
     * The all-ones start value only lasts until the constructor's invalidateAll call replaces it
     * with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
