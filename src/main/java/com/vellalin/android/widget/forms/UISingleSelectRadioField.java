/*
 * A single-choice field that renders each option inside a FlexboxLayout, either as a row with a
 * radio button and a label or as a button-styled RadioButton. setValues builds one view per option
 * and preselects the option whose text matches the given text, ignoring case. It wires tap
 * handlers that uncheck the previously checked button, remember the new one and store its
 * FormItemData. The handlers share selection state through mPreviousSelectedRadioButton and
 * mSelectedOption, and getAnswer returns the selected option's text.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.vellalin.android.R;
import com.vellalin.android.models.forms.FormItemData;

import java.util.List;

public class UISingleSelectRadioField extends UIBaseField {
    private View mIconRequired;
    private boolean isRequired;
    private boolean isButtonStyle;
    private TextView mTvTitle;
    /**
     * The container is a FlexboxLayout rather than a RadioGroup, so it gives no built-in
     * one-checked-at-a-time behaviour. The tap handlers do that by unchecking
     * mPreviousSelectedRadioButton.
     */
    private FlexboxLayout mRadioGroup;
    private List<FormItemData> mOptions;
    /**
     * This is the button the next tap must uncheck; it is null until something is preselected or
     * tapped.
     */
    private RadioButton mPreviousSelectedRadioButton;
    /**
     * The answer comes from this option's text, so it stays null, and getAnswer returns "", when
     * nothing matched or was tapped.
     */
    private FormItemData mSelectedOption;

    public UISingleSelectRadioField(Context context) {
        super(context);
        init();
    }

    public UISingleSelectRadioField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UISingleSelectRadioField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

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
        return !getAnswer().trim().isEmpty();
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }

    private void init() {
        View view = inflate(mContext, R.layout.ui_single_select_radio_field, this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIconRequired = view.findViewById(R.id.icon_required);
        mRadioGroup = (FlexboxLayout) view.findViewById(R.id.radio_group);
    }

    public void setValues(String title, List<FormItemData> options, boolean isButtonStyle, String selectedOption, boolean isRequired, boolean hasChanged) {
        this.mOptions = options;
        this.isRequired = isRequired;
        this.isButtonStyle = isButtonStyle;

        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }

        if (mIconRequired != null) {
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        }

        if (mRadioGroup != null) {
            if(hasChanged){
                isValueChanged = true;
            }

            RadioGroup.LayoutParams params;
            // The row style uses full-width rows with 28 px above and below. The button style uses
            // wrap-content buttons with 3 px on each side, so several buttons can sit on one flex
            // line.
            if (!isButtonStyle) {
                params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 28;
                params.bottomMargin = 28;
            } else {
                params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 3;
                params.rightMargin = 3;
            }
            // options must be non-null here, since only mRadioGroup is null-checked.
            for (int i = 0; i < options.size(); i++) {
                if (!isButtonStyle) {
                    View optionView = inflate(mContext, R.layout.view_form_radio, null);
                    RadioButton radioButton = (RadioButton) optionView.findViewById(R.id.radio);
                    TextView tvRadioText = (TextView) optionView.findViewById(R.id.tv_radio_text);
                    tvRadioText.setText(options.get(i).getText());
                    // The radio itself ignores taps, so each tap goes to the whole row's listener,
                    // which sets the checked state by hand.
                    radioButton.setClickable(false);
                    // Matching ignores case, so a stored "yes" selects the option "Yes". If
                    // several options match, the last one becomes mPreviousSelectedRadioButton and
                    // mSelectedOption.
                    if (options.get(i).getText().equalsIgnoreCase(selectedOption)) {
                        radioButton.setChecked(true);
                        mPreviousSelectedRadioButton = radioButton;
                        mSelectedOption = options.get(i);
                    }
                    // The tag carries the option's FormItemData so the tap handler can read back
                    // which option the button stands for.
                    radioButton.setTag(options.get(i));
                    optionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The old button is unchecked before the tapped one is checked and
                            // remembered, so tapping the current row again leaves it checked.
                            if (mPreviousSelectedRadioButton != null) {
                                mPreviousSelectedRadioButton.setChecked(false);
                            }
                            isValueChanged = true;
                            mSelectedOption = (FormItemData) radioButton.getTag();
                            radioButton.setChecked(true);
                            mPreviousSelectedRadioButton = radioButton;
                        }
                    });
                    mRadioGroup.addView(optionView, params);
                } else {
                    RadioButton radioButton = (RadioButton) inflate(mContext, R.layout.view_form_radio_button, null);
                    radioButton.setText(options.get(i).getText());
                    if (options.get(i).getText().equalsIgnoreCase(selectedOption)) {
                        mPreviousSelectedRadioButton = radioButton;
                        radioButton.setChecked(true);
                        mSelectedOption = options.get(i);
                    }
                    radioButton.setTag(options.get(i));
                    // generateViewId gives each generated button its own id.
                    radioButton.setId(generateViewId());
                    radioButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isValueChanged = true;
                            // A RadioButton checks itself when tapped and stays checked on a
                            // second tap. Skipping the uncheck when the tapped button is already
                            // the previous one keeps it from being cleared on a repeat tap.
                            if (mPreviousSelectedRadioButton != null && mPreviousSelectedRadioButton != view) {
                                mPreviousSelectedRadioButton.setChecked(false);
                            }
                            mPreviousSelectedRadioButton = (RadioButton) view;
                            mSelectedOption = (FormItemData) radioButton.getTag();
                        }
                    });
                    mRadioGroup.addView(radioButton, params);
                }
            }
        }
    }

    public String getAnswer() {
        return mSelectedOption != null ? mSelectedOption.getText() : "";
    }
}
