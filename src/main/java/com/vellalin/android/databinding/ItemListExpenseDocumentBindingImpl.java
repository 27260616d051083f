/*
 * Binds one expense-document row: a TSDocument given through setDoc or setVariable has its remote
 * path passed to loadImage along with a receipt placeholder, and its name put into a TextView. The
 * setter records a dirty bit and asks for a rebind. executeBindings later takes and clears the
 * bits under the object lock, and updates both views when either the document bit or the
 * full-rebind bit is set. The constructor maps the three views from the inflated layout and ends
 * with invalidateAll, so the first pass updates every view.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellalin.android.BR;

/**
 * A receipt of an expense: its picture (loaded from doc.remotePath, a placeholder until then) and
 * its name. Dirty bits: 0x1 doc, 0x2 everything (invalidateAll).
 */
public class ItemListExpenseDocumentBindingImpl extends ItemListExpenseDocumentBinding  {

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

    public ItemListExpenseDocumentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 3 sizes the bindings array for the root and the two bound views; no included
        // layouts or id-only views are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemListExpenseDocumentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.imgDocument.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtDocumentName.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the full-rebind bit and
        // schedules the first pass.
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
        if (BR.doc == variableId) {
            setDoc((com.vellalin.android.mvvm.data.models.TSDocument) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDoc(@Nullable com.vellalin.android.mvvm.data.models.TSDocument Doc) {
        this.mDoc = Doc;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.doc);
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
            // Copying and clearing the bits under the lock means a setDoc that runs during this
            // pass sets a fresh bit, which the next pass handles.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String docName = null;
        com.vellalin.android.mvvm.data.models.TSDocument doc = mDoc;
        java.lang.String docRemotePath = null;

        // A null doc leaves docName and docRemotePath null, and those nulls are still pushed to
        // the views below.
        if ((dirtyFlags & 0x3L) != 0) {



                if (doc != null) {
                    // read doc.name
                    docName = doc.getName();
                    // read doc.remotePath
                    docRemotePath = doc.getRemotePath();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.loadImage(this.imgDocument, docRemotePath, androidx.appcompat.content.res.AppCompatResources.getDrawable(imgDocument.getContext(), com.vellalin.android.R.drawable.ts_receipt_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDocumentName, docName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): doc
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
