/*
 * Adapts the data binding OnTextChanged callback to one handler shared by many views: each
 * listener keeps the source id it was built with and passes it, with the text, start, before and
 * count values unchanged, so the handler can tell the views apart.
 */
package com.alrero.gmmaphelper.generated.callback;

/**
 * Generated text listener: hands each change to the binding with the id it was made with.
 */
public final class TextChangeListener implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged {
    final TextChangeHandler mListener;
    final int mSourceId;

    public TextChangeListener(TextChangeHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onTextChanged(CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        mListener.onTextChanged(mSourceId, callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
    }

    public interface TextChangeHandler {
        void onTextChanged(int sourceId, CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3);
    }
}
