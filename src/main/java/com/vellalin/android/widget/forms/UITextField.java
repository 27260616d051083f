/*
 * A text input form field with a title and a required marker, whose TextWatcher flags any edit as
 * a change. setValues fills the text and switches between a multi-line area and a single line. It
 * detaches the watcher around this setup so only later edits count as changes. getAnswer returns
 * the raw text, while both validity checks trim it first.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.android.R;

public class UITextField extends UIBaseField {
    private View mIconRequired;
    private boolean isRequired;
    private TextView mTvTitle;
    private EditText mEditText;
    /**
     * The same watcher instance is kept so setValues can remove and re-add it.
     */
    private TextWatcher mTextWatcher;

    public EditText getmEditText() {
        return mEditText;
    }

    public UITextField(Context context) {
        super(context);
        init();
    }

    public UITextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UITextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A missing EditText counts as valid. Otherwise, only a required field with blank or
     * whitespace-only text fails.
     */
    public boolean isRequiredValid() {
        if(mEditText == null){
            return true;
        }else{
            if(isRequired){
                return !mEditText.getText().toString().trim().isEmpty();
            }else{
                return true;
            }
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public boolean isValid() {
        if(mEditText == null){
            return true;
        }else {
            return !mEditText.getText().toString().trim().isEmpty();
        }
    }
    @Override
    public boolean isRequired() {
        return isRequired;
    }

    private void init() {
        View view = inflate(mContext, R.layout.ui_text_field, this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIconRequired = view.findViewById(R.id.icon_required);
        mEditText = (EditText) view.findViewById(R.id.et_text);
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit sets the flag, even one that restores the original text, and nothing in
                // this class clears it.
                isValueChanged = true;
            }
        };
        mEditText.addTextChangedListener(mTextWatcher);
    }

    public void setValues(String title, String text, boolean isTextArea, boolean isRequired, boolean hasChanged) {
        this.isRequired = isRequired;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (mIconRequired != null) {
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        }
        if (mEditText != null) {
            if (hasChanged) {
                isValueChanged = true;
            }
            // Detach the watcher so setting the initial text doesn't mark the field as changed.
            mEditText.removeTextChangedListener(mTextWatcher);
            mEditText.setText(text);
            // A text area keeps the layout's input type and only gets a wide maximum width of 999
            // ems. Otherwise the field is limited to one line of plain text input.
            if (isTextArea) {
                mEditText.setMaxEms(999);
            } else {
                mEditText.setMaxLines(1);
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            mEditText.addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * The text is not trimmed, so "  a " comes back with its spaces even though isValid judges it
     * by "a".
     */
    public String getAnswer() {
        return mEditText != null ? mEditText.getText().toString() : "";
    }
}
