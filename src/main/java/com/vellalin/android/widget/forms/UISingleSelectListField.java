/*
 * A form field that shows one chosen text, picked from a dialog listing the option texts.
 * setValues stores the options, title, required marker and preselected text. Tapping anywhere on
 * the view builds an array of the option texts and opens an AlertDialog. Picking an item updates
 * the shown text, the stored answer and the changed flag, and getAnswer returns the chosen text or
 * "".
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vellalin.android.R;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

public class UISingleSelectListField extends UIBaseField {
    private View mIconRequired;
    private boolean isRequired;
    private TextView mTvTitle;
    private TextView mTvText;
    private List<FormItemData> mOptions;
    private String mSelectedOption;

    public UISingleSelectListField(Context context) {
        super(context);
        init();
    }

    public UISingleSelectListField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UISingleSelectListField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The answer is trimmed first, so a selection made only of spaces counts as empty when the
     * field is required.
     */
    public boolean isRequiredValid() {
        if(isRequired){
            return !getAnswer().trim().isEmpty();
        }else{
            return true;
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public boolean isValid() {
        // This ignores isRequired and reports whether any non-blank selection exists.
        return !getAnswer().trim().isEmpty();
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }

    private void init() {
        View view = inflate(mContext, R.layout.ui_single_select_list_field, this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIconRequired = view.findViewById(R.id.icon_required);
        mTvText = (TextView) view.findViewById(R.id.tv_text);
        // mOptions is read at tap time, so setValues must have been called before the user taps.
        // The array is built in list order, so the dialog's which index matches both. For example,
        // with options A, B and C, tapping C gives which = 2, which yields "C".
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] options = new String[mOptions.size()];
                for (int i = 0; i < mOptions.size(); i++) {
                    options[i] = mOptions.get(i).getText();
                }
                new AlertDialog.Builder(mContext)
                        .setItems(options, (dialog, which) -> {
                            mTvText.setText(options[which]);
                            mSelectedOption = options[which];
                            isValueChanged = true;
                        })
                        .show();
            }
        });
    }

    /**
     * Setting the shown text and mSelectedOption to the same value keeps the display and getAnswer
     * in agreement from the start.
     */
    public void setValues(String title, List<FormItemData> options, String selectedOption, boolean isRequired, boolean hasChanged) {
        this.isRequired = isRequired;
        this.mOptions = options;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (mIconRequired != null) {
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        }
        if (mTvText != null) {
            mTvText.setText(selectedOption);
        }
        // selectedOption is the answer either way; hasChanged only marks it as changed.
        this.mSelectedOption = selectedOption;
        if (hasChanged) {
            isValueChanged = true;
        }
    }

    public String getAnswer() {
        return mSelectedOption == null? "" : mSelectedOption;
    }
}
