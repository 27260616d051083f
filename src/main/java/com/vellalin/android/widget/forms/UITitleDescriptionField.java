/*
 * A read-only form block that inflates a layout with a title and a description TextView and fills
 * them through setValues. Unlike the other form fields, it extends LinearLayout directly and has
 * no answer, validation or change tracking.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.android.R;

public class UITitleDescriptionField extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvDescription;
    private Context mContext;

    public UITitleDescriptionField(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UITitleDescriptionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public UITitleDescriptionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Each constructor sets mContext before calling init, because the inflate call here uses it.
     */
    private void init() {
        View view = inflate(mContext, R.layout.ui_title_description_field, this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvDescription = (TextView) view.findViewById(R.id.tv_description);
    }

    /**
     * Either argument may be null. Each view is only written when the layout provided it.
     */
    public void setValues(String title, String description) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (mTvDescription != null) {
            mTvDescription.setText(description);
        }
    }
}
