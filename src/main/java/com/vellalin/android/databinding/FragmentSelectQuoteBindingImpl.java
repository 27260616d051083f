/*
 * Binds the select-quote screen to a SelectJobQuoteViewModel by observing its tsQuotes LiveData.
 * Each pass reads the Resource's quote list and gives goneUnless whether it is empty, for the card
 * view. The header image is themed through applyBackgroundColorTheme only after invalidateAll.
 * mDirtyFlags holds three bits: 0x1 for an observed LiveData change, 0x2 for setViewModel and 0x4
 * for invalidateAll. Callbacks and setters only set bits and request a rebind, and executeBindings
 * clears the bits under the same lock before it reads the view model.
 */
package com.vellalin.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.BR;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt;
import com.vellalin.android.mvvm.timesheet.viewmodels.SelectJobQuoteViewModel;

public class FragmentSelectQuoteBindingImpl extends FragmentSelectQuoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views reached by id take slots 3 to 6. The root, the image and the card fill slots 0 to
        // 2.
        sViewsWithIds.put(R.id.layout_main_header, 3);
        sViewsWithIds.put(R.id.btnBack, 4);
        sViewsWithIds.put(R.id.txtTitle, 5);
        sViewsWithIds.put(R.id.rv_quotes, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView2;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentSelectQuoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array that mapBindings fills and the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSelectQuoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, index 0, is reserved for the observed tsQuotes LiveData.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Cleared after mapping so the view's tag no longer holds a binding marker.
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.card.MaterialCardView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Queues the initial pass, so theme and visibility are set even before any view model is
        // given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags outright. Any 0x1 or 0x2 bit lost here is covered, because
                // 0x4 passes every 0x7 check.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero flags mean a change is recorded that executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (14 == variableId) {
            setViewModel((SelectJobQuoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SelectJobQuoteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Example: with 0x4 still pending from the constructor, this makes 0x6. One pass then
            // handles both the new view model and the theme.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTsQuotes((androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSQuote>>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTsQuotes(androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSQuote>>> ViewModelTsQuotes, int fieldId) {
        // A change counts only when reported with BR._all. Then 0x1 is set, and true asks for a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits together lets a change during this pass set new bits and
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSQuote>>> viewModelTsQuotes = null;
        java.util.List<com.vellalin.android.mvvm.data.models.TSQuote> viewModelTsQuotesDataTsQuoteList = null;
        com.vellalin.android.mvvm.data.models.Resource<java.util.List<com.vellalin.android.mvvm.data.models.TSQuote>> viewModelTsQuotesValue = null;
        boolean viewModelTsQuotesDataTsQuoteListIsEmpty = false;
        SelectJobQuoteViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.tsQuotes
                    viewModelTsQuotes = viewModel.getTsQuotes();
                }
                // Called with null as well, which unregisters a LiveData from an earlier view
                // model or clears the slot when the view model is null.
                updateLiveDataRegistration(0, viewModelTsQuotes);


                if (viewModelTsQuotes != null) {
                    // read viewModel.tsQuotes.getValue()
                    viewModelTsQuotesValue = viewModelTsQuotes.getValue();
                }


                // Any null link in the chain leaves the flag false. Only a non-null empty list
                // makes it true.
                if (viewModelTsQuotesValue != null) {
                    // read viewModel.tsQuotes.getValue().getData()
                    viewModelTsQuotesDataTsQuoteList = viewModelTsQuotesValue.getData();
                }
                if (viewModelTsQuotesDataTsQuoteList != null) {
                    // read viewModel.tsQuotes.getValue().getData().isEmpty()
                    viewModelTsQuotesDataTsQuoteListIsEmpty = viewModelTsQuotesDataTsQuoteList.isEmpty();
                }
        }
        // Only invalidateAll sets this bit. Setting a view model later (0x2) or a data change
        // (0x1) leaves the theme alone.
        if ((dirtyFlags & 0x4L) != 0) {

            TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView1, true);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: an empty quote list passes true, two quotes pass false, and no Resource
            // posted yet passes false.
            TimeSheetBindingAdapterKt.goneUnless(this.mboundView2, viewModelTsQuotesDataTsQuoteListIsEmpty);
        }
    }
}
