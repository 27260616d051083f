/*
 * Copies the views of the form detail layout into the fragment's fields and routes back-button
 * clicks to the fragment's onBackClick(). The constructor does all the binding at once; unbind()
 * later clears every field and the click listener, and can run only once per binding.
 */
package com.vellalin.android.fragments.forms;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class FormDetailFragment_ViewBinding implements Unbinder {
    private FormDetailFragment target;
    /**
     * Kept so that unbind() can detach the click listener it installed.
     */
    private View btnBack;

    public FormDetailFragment_ViewBinding(final FormDetailFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the
        // view is not of the given class, and the quoted text names the field in that error.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.tvPrevious = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tvPrevious'", TextView.class);
        target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.iv_previous, "field 'ivPrevious'", ImageView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
        target.containerFormSectionProgress = Utils.findRequiredViewAsType(source, R.id.ll_form_section_progress_indicator_container, "field 'containerFormSectionProgress'", LinearLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        View view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
        btnBack = view;
        // The debouncing listener ignores a click that arrives before the previous click's
        // dispatch has finished, so onBackClick() is not run twice by a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        FormDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any second unbind() call hit the check above and
        // throw.
        this.target = null;

        target.txtTitle = null;
        target.tvPrevious = null;
        target.ivPrevious = null;
        target.tvNext = null;
        target.ivNext = null;
        target.containerFormSectionProgress = null;
        target.mPager = null;

        // Removing the listener drops the anonymous class's reference to the fragment, so the view
        // no longer keeps it alive.
        btnBack.setOnClickListener(null);
        btnBack = null;
    }
}
