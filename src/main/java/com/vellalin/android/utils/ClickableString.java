package com.vellalin.android.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span that hands each click to the given listener; a null listener makes onClick throw.
 */
public class ClickableString extends ClickableSpan {

    private View.OnClickListener mListener;

    public ClickableString(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    /**
     * Super is not called, so the default link color is not applied either.
     */
    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        ds.setUnderlineText(false); // set to true to display underline text below the clickable text
    }
}
