/*
 * Lays out a group of form fields under a title and a clickable subsection counter, building each
 * child field through FormUIFieldUtil. setValues fills the header and registers the counter view
 * with the form section fragment. It keeps that fragment only through a weak reference, so counter
 * taps reach the fragment only while it is alive. Each node field gets its name as its data key,
 * is turned into a view, and is followed by a divider in the container.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.models.forms.FormItemData;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.utils.FormUIFieldUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UIGroupNodeField extends LinearLayout {
    private TextView mTvSectionCount;
    private TextView mTvGroupTitle;
    private LinearLayout mFieldContainer;
    private Context mContext;
    /**
     * Weak, so this view does not keep the fragment alive; a tap after the fragment is collected
     * does nothing.
     */
    private WeakReference<FormSectionFragment> mFormSectionFragmentWeakReference;

    public UIGroupNodeField(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UIGroupNodeField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UIGroupNodeField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /*
        Private methods
     */
    private void init() {
        View view = inflate(mContext, R.layout.ui_group_node_field, this);
        mTvSectionCount = (TextView) view.findViewById(R.id.tv_section_count);
        mTvGroupTitle = (TextView) view.findViewById(R.id.tv_title);
        mFieldContainer = (LinearLayout) view.findViewById(R.id.ll_iterations_container);
        mTvSectionCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFormSectionFragmentWeakReference != null) {
                    FormSectionFragment fragment = mFormSectionFragmentWeakReference.get();
                    if(fragment!=null) fragment.onSectionCountClick(mTvSectionCount);
                }
            }
        });
    }

    /*
        Setters
     */
    public void setSubSectionHeaderCount(int currentCount, int maxCount) {
        if (mTvSectionCount != null) {
            // For example, currentCount 2 and maxCount 5 produce "SUBSECTIONS 2(5)".
            String counter = String.format("SUBSECTIONS %s(%s)", currentCount, maxCount);
            mTvSectionCount.setText(counter);
        }
    }

    /*
        Public methods
     */
    public void setValues(String title, int currentCount, int maxSubSectionCount, List<FormItemData> nodeFields, FormSectionFragment fragment, Map<String, FormItemData> formResponseValueFormItemData, List<FormPatchBaseRequest> formPatchItems) {

        setSubSectionHeaderCount(currentCount, maxSubSectionCount);
        if (mTvGroupTitle != null) {
            mTvGroupTitle.setText(title);
        }
        if (mTvSectionCount != null) {
            // The tag marks this view as a section header for the fragment it is registered with.
            // fragment is dereferenced here before any null check, so it must be non-null.
            mTvSectionCount.setTag("section-header");
            fragment.addSubsectionHeaderView(mTvSectionCount);
        }
        mFormSectionFragmentWeakReference = new WeakReference<>(fragment);
        // One params object is shared by every child. Margins are raw pixels: 10 above and below
        // and 30 on each side.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        layoutParams.leftMargin = 30;
        layoutParams.rightMargin = 30;
        // Setting it's values
        if (mFieldContainer != null) {
            // Rows are appended to whatever the container already holds. Each field adds two
            // children, its view and a divider, so three fields give six children.
            for (int i = 0; i < nodeFields.size(); i++) {
                // The data key is set to the field's name before the view is built, so the builder
                // already sees it.
                nodeFields.get(i).setDataKey(nodeFields.get(i).getName());
                View uiField = FormUIFieldUtil.getFieldUI(fragment, nodeFields.get(i), layoutParams, formResponseValueFormItemData, formPatchItems);
                mFieldContainer.addView(uiField);

                View divider = FormUIFieldUtil.provideDivider(getContext());
                mFieldContainer.addView(divider);
            }
        }
    }

    public LinearLayout getFieldContainer() {
        // Gives callers the container that holds the built field views and dividers in insertion
        // order.
        return mFieldContainer;
    }
}
