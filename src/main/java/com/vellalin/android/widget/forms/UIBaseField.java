/*
 * Base LinearLayout for form fields. It keeps the construction context, an answer path string set
 * from outside, and a value-changed flag that subclasses set. Validation, error display and
 * required state are left to the subclasses.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class UIBaseField extends LinearLayout {
    Context mContext;
    String mAnswerPath;
    /**
     * Starts false and only subclasses can turn it on; nothing here clears it.
     */
    boolean isValueChanged = false;

    public UIBaseField(Context context) {
        super(context);
        mContext = context;
    }

    public UIBaseField(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public UIBaseField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public abstract boolean isValid();

    public abstract void showError();

    public String getAnswerPath() {
        return mAnswerPath;
    }

    public void setAnswerPath(String answerPath) {
        mAnswerPath = answerPath;
    }

    public boolean isValueChanged() {
        return isValueChanged;
    }

    public abstract boolean isRequired();
}
