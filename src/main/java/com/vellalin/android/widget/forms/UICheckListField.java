/*
 * Shows a titled list of check boxes, one per option, and records the checked option texts in an
 * answer list of strings. Tapping a row flips its box and adds or removes the option text. The
 * boxes themselves are not clickable, so the row listener is the only way to change them. Validity
 * is worked out on each call by counting checked boxes in the container, and isValid and
 * isRequiredValid apply different rules.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.models.forms.FormItemData;

import java.util.ArrayList;
import java.util.List;

public class UICheckListField extends UIBaseField {
    private LinearLayout mContainer;
    private List<FormItemData> mOptions;
    private boolean isMultiField;
    private boolean allMustBeDone;
    private TextView mTvTitle;
    private View mIconRequired;
    private List<String> mAnswers;
    private boolean isRequired;

    public UICheckListField(Context context) {
        super(context);
        init();
    }

    public UICheckListField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UICheckListField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean isValid() {
        // Every child row is cast to RelativeLayout, and each checked CheckBox among its direct
        // children adds one.
        int count = mContainer.getChildCount();
        int checkedCount = 0;
        for (int i = 0; i < count; i++) {
            RelativeLayout linearLayout = (RelativeLayout) mContainer.getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View view = linearLayout.getChildAt(j);
                if (view instanceof CheckBox) {
                    boolean checked = ((CheckBox) view).isChecked();
                    if (checked)
                        checkedCount++;
                }
            }
        }

        // Multi fields need at least one box checked; otherwise every row must be checked. With no
        // rows, a multi field is invalid and any other field is valid.
        if (isMultiField) {
            if (checkedCount > 0)
                return true;
            else
                return false;
        } else {
            if (checkedCount == count)
                return true;
            else
                return false;
        }
    }

    /**
     * Counts checked boxes like isValid but ignores isMultiField: allMustBeDone needs all rows
     * checked, else a required field needs one, else it passes. With 3 rows and 1 checked,
     * allMustBeDone gives false and required alone gives true.
     */
    public boolean isRequiredValid() {
        int count = mContainer.getChildCount();
        int checkedCount = 0;
        for (int i = 0; i < count; i++) {
            RelativeLayout linearLayout = (RelativeLayout) mContainer.getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View view = linearLayout.getChildAt(j);
                if (view instanceof CheckBox) {
                    boolean checked = ((CheckBox) view).isChecked();
                    if (checked)
                        checkedCount++;
                }
            }
        }
        if (allMustBeDone) {
            if (checkedCount == count)
                return true;
            else
                return false;
        } else if (isRequired) {
            if (checkedCount >= 1)
                return true;
            else
                return false;
        }
        return true;
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }

    private void init() {
        View view = inflate(mContext, R.layout.ui_check_list_field, this);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIconRequired = view.findViewById(R.id.icon_required);
        mContainer = view.findViewById(R.id.container);
    }

    @Override
    public void showError() {

    }

    /**
     * Defaults allMustBeDone to false.
     */
    public void setValues(String tvTitle, List<FormItemData> options, List<String> answers, boolean isRequired, boolean isValueChanged, boolean isMultiField) {
        setValues(tvTitle, options, answers, isRequired, false, isValueChanged, isMultiField);
    }

    /**
     * The answers list is kept, not copied, so taps change the caller's list. Passing
     * isValueChanged false never clears a flag that is already set.
     */
    public void setValues(String tvTitle, List<FormItemData> options, List<String> answers, boolean isRequired, boolean allMustBeDone, boolean isValueChanged, boolean isMultiField) {
        mOptions = options;
        mAnswers = answers;
        this.isMultiField = isMultiField;
        this.allMustBeDone = allMustBeDone;
        this.isRequired = isRequired;
        if (mIconRequired != null)
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        if (mTvTitle != null) {
            mTvTitle.setText(tvTitle);
        }
        if (mContainer != null) {
            if (isValueChanged) {
                this.isValueChanged = true;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 29;
            layoutParams.bottomMargin = 29;
            for (int i = 0; i < options.size(); i++) {
                // Each option gets its own inflated row, and the check box carries its option as a
                // tag for the click handler.
                View checkBoxLayout = inflate(mContext, R.layout.view_form_checkbox, null);
                TextView tvCheckBoxText = checkBoxLayout.findViewById(R.id.tv_checkbox_text);
                CheckBox checkBox = checkBoxLayout.findViewById(R.id.checkbox);
                checkBox.setTag(options.get(i));
                checkBox.setClickable(false);
                tvCheckBoxText.setText(options.get(i).getText());
                // Text is added only if absent, so duplicates are not added, and unchecking
                // removes one occurrence. A null list is created on the first tap.
                checkBoxLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FormItemData box = (FormItemData) checkBox.getTag();
                        UICheckListField.this.isValueChanged = true;
                        if (mAnswers == null) {
                            mAnswers = new ArrayList<>();
                        }
                        if (!checkBox.isChecked()) {
                            if (!mAnswers.contains(box.getText())) {
                                mAnswers.add(box.getText());
                            }
                            checkBox.setChecked(true);
                        } else {
                            mAnswers.remove(box.getText());
                            checkBox.setChecked(false);
                        }
                    }
                });
                // Boxes start checked when the answer list holds the option's text, compared
                // case-sensitively.
                if (mAnswers != null) {
                    if (mAnswers.contains(options.get(i).getText())) {
                        checkBox.setChecked(true);
                    }
                }
                mContainer.addView(checkBoxLayout, layoutParams);
            }
        }
    }

    /**
     * Returns a fresh empty list while no answers exist, else the stored list itself.
     */
    public List<String> getAnswers() {
        return mAnswers == null ? new ArrayList<>() : mAnswers;
    }

}
