// Stand-in for the unserved AdMob SDK: no network; a load always succeeds a moment later (posted to
// the main thread) and shows a plain grey "Ad" placeholder inside the view.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdRequest lastRequest;
    private TextView placeholder;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        // The listener is read when the answer arrives: callers may set it after loadAd.
        new Handler(Looper.getMainLooper()).post(() -> {
            showPlaceholder();
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The request given to the last loadAd call, or null. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    private void showPlaceholder() {
        if (placeholder != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(0xFF212121);
        placeholder.setBackgroundColor(0xFFD6D6D6);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight((int) (50 * density));
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
