/*
 * Fills the site header of the job history pager from the view model's site record. Construction
 * locates every view once through mapBindings, passes the views to the parent constructor, clears
 * the layout tags and marks the whole layout dirty. After that, setVm records a change in
 * mDirtyFlags and requests a rebind, and the framework then calls executeBindings. That method
 * takes and clears the flags, reads and trims the site fields, and writes text and visibility.
 * mDirtyFlags is read and written only inside synchronized blocks, so a setter racing a bind
 * cannot lose its change.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public class FragmentSiteJobHistoryPagerBindingImpl extends FragmentSiteJobHistoryPagerBinding {

    /**
     * The layout includes no other layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slots 6 to 12 hold views found by
        // id, and slots 0 to 5 hold views the layout marks with binding tags instead; for example,
        // pagerSiteJobHistory lands in bindings[12] and is cast to ViewPager2 in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_main_header, 6);
        sViewsWithIds.put(R.id.btnBack, 7);
        sViewsWithIds.put(R.id.txtTitle, 8);
        sViewsWithIds.put(R.id.layout_site_details, 9);
        sViewsWithIds.put(R.id.layoutParentTabs, 10);
        sViewsWithIds.put(R.id.layoutTabs, 11);
        sViewsWithIds.put(R.id.pagerSiteJobHistory, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * This image has no id of its own, so it is reached only through the bindings array and is
     * themed only when flag 1 is set.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;

    public FragmentSiteJobHistoryPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the number of slots: seven views mapped by id plus six tagged views (the root, the
        // image and four text views).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSiteJobHistoryPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which is why onFieldChange
        // returns false. The array indexes must match sViewsWithIds; for example, bindings[7] is
        // btnBack and bindings[6] is the header.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (com.google.android.material.tabs.TabLayout) bindings[11]
            , (androidx.viewpager2.widget.ViewPager2) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            );
        // Tags are cleared once mapping is done so the layout's binding markers no longer sit on
        // the views, and setRootTag then links the root view to this binding.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.txtAddress1.setTag(null);
        this.txtAddress2.setTag(null);
        this.txtCustomerName.setTag(null);
        this.txtLocationName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets only flag 1 (0x2). That flag passes both the 0x3 mask and the 0x2 mask in
        // executeBindings, so one invalidate redoes the site text and the image theme. The
        // assignment replaces the all-ones starting value instead of OR-ing into it.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any flag still set means the views have not yet caught up with the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the generated id of the vm variable. Any other id returns false, which tells the
        // caller the variable does not belong to this layout.
        if (16 == variableId) {
            setVm((com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryPagerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryPagerViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0 (0x1) on its own re-runs the site text and visibility block but not the image
            // theme, which waits for flag 1.
            mDirtyFlags |= 0x1L;
        }
        // Listeners of property 16 are notified before the rebind is scheduled.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags in one locked step means a setVm that arrives during this
        // bind sets fresh flags and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmSiteStreet2 = null;
        com.vellalin.android.models.SiteData vmSite = null;
        java.lang.String vmSitePostalCode = null;
        java.lang.String vmSiteStreet = null;
        boolean vmSiteStreet2IsEmpty = false;
        com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryPagerViewModel vm = mVm;
        java.lang.String javaLangStringTrimVmSiteCityVmSitePostalCode = null;
        java.lang.String vmSiteCityJavaLangStringTrim = null;
        java.lang.String vmSiteCity = null;
        java.lang.String vmSiteNameJavaLangStringTrim = null;
        java.lang.String vmSiteStreetJavaLangStringTrim = null;
        java.lang.String vmSitePostalCodeJavaLangStringTrim = null;
        java.lang.String vmSiteStreet2JavaLangStringTrim = null;
        java.lang.String vmSiteName = null;
        boolean vmSiteStreet2IsEmptyJavaLangStringTrimIsEmpty = false;
        boolean vmSiteStreetIsEmpty = false;

        // Runs when either flag is set. Each read is guarded against null, so a null vm or site
        // leaves the site strings null instead of throwing.
        if ((dirtyFlags & 0x3L) != 0) {



                if (vm != null) {
                    // read vm.site
                    vmSite = vm.getSite();
                }


                if (vmSite != null) {
                    // read vm.site.street2
                    vmSiteStreet2 = vmSite.getStreet2();
                    // read vm.site.name
                    vmSiteName = vmSite.getName();
                    // read vm.site.postalCode
                    vmSitePostalCode = vmSite.getPostalCode();
                    // read vm.site.city
                    vmSiteCity = vmSite.getCity();
                    // read vm.site.street
                    vmSiteStreet = vmSite.getStreet();
                }


                if (vmSiteStreet2 != null) {
                    // read vm.site.street2.trim()
                    vmSiteStreet2JavaLangStringTrim = vmSiteStreet2.trim();
                }
                if (vmSiteName != null) {
                    // read vm.site.name.trim()
                    vmSiteNameJavaLangStringTrim = vmSiteName.trim();
                }
                if (vmSitePostalCode != null) {
                    // read vm.site.postalCode.trim()
                    vmSitePostalCodeJavaLangStringTrim = vmSitePostalCode.trim();
                }
                if (vmSiteCity != null) {
                    // read vm.site.city.trim()
                    vmSiteCityJavaLangStringTrim = vmSiteCity.trim();
                }
                if (vmSiteStreet != null) {
                    // read vm.site.street.trim()
                    vmSiteStreetJavaLangStringTrim = vmSiteStreet.trim();
                }


                if (vmSiteStreet2JavaLangStringTrim != null) {
                    // read vm.site.street2.trim().isEmpty()
                    vmSiteStreet2IsEmptyJavaLangStringTrimIsEmpty = vmSiteStreet2JavaLangStringTrim.isEmpty();
                }
                // read vm.site.city.trim() + vm.site.postalCode.trim()
                javaLangStringTrimVmSiteCityVmSitePostalCode = java.lang.String.format("%s %s", vmSiteCityJavaLangStringTrim, vmSitePostalCodeJavaLangStringTrim);


                // read !vm.site.street2.trim().isEmpty()
                vmSiteStreet2IsEmpty = !vmSiteStreet2IsEmptyJavaLangStringTrimIsEmpty;
                // read !vm.site.street.trim().isEmpty()
                vmSiteStreetIsEmpty = vmSiteStreetJavaLangStringTrim != null && !vmSiteStreetJavaLangStringTrim.isEmpty();
        }
        if ((dirtyFlags & 0x2L) != 0) {

                // The second argument is the constant true, and this runs only on a full
                // invalidate, never on a plain vm change.
                com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.applyBackgroundColorTheme(this.mboundView1, true);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAddress1, vmSiteStreet2JavaLangStringTrim);
            // txtAddress1 shows unless street2 is blank, txtLocationName unless street is.
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtAddress1, vmSiteStreet2IsEmpty);
            // txtAddress2 has no visibility binding, so it stays shown whatever the city and
            // postal code hold.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAddress2, javaLangStringTrimVmSiteCityVmSitePostalCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerName, vmSiteNameJavaLangStringTrim);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtLocationName, vmSiteStreetJavaLangStringTrim);
            com.vellalin.android.mvvm.timesheet.adapter.TimeSheetBindingAdapterKt.goneUnless(this.txtLocationName, vmSiteStreetIsEmpty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
