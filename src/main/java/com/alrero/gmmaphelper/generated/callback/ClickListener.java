package com.alrero.gmmaphelper.generated.callback;

/**
 * Generated click listener: hands each click to the binding with the id it was made with.
 */
public final class ClickListener implements android.view.View.OnClickListener {
    final ItemClickCallback mListener;
    final int mSourceId;

    public ClickListener(ItemClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener.onItemClick(mSourceId, callbackArg_0);
    }

    public interface ItemClickCallback {
        void onItemClick(int sourceId, android.view.View callbackArg_0);
    }
}
