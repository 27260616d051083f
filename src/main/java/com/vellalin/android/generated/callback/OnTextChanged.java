/*
 * Adapts the data binding TextViewBindingAdapter text-change callback to a shared Listener. It
 * passes the sourceId fixed at construction first, then the text, start, before and count values
 * unchanged, so one Listener can tell which view's text changed.
 */
package com.vellalin.android.generated.callback;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class OnTextChanged implements TextViewBindingAdapter.OnTextChanged {
    final Listener mListener;
    final int mSourceId;
    public OnTextChanged(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onTextChanged(CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        mListener._internalCallbackOnTextChanged(mSourceId , callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
    }
    public interface Listener {
        void _internalCallbackOnTextChanged(int sourceId , CharSequence text, int start, int before, int count);
    }
}
