// Stand-in for the unserved Consent SDK: no web form; a plain AlertDialog whose buttons are the
// offered choices (positive = personalized, negative = non-personalized, neutral = ad-free).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Builder collects the context, privacy URL, listener and which of three choices to offer, and the
 * form copies them. m() posts the loaded callback to the main thread, while n() shows a
 * non-cancelable dialog with one button per offered choice and calls d() straight after show. The
 * personalized and non-personalized buttons store their status and report it with false; the
 * ad-free button stores nothing and reports the stored status with true.
 */
public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalized;
    private final boolean nonPersonalized;
    private final boolean adFree;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalized = builder.personalized;
        nonPersonalized = builder.nonPersonalized;
        adFree = builder.adFree;
    }

    /** Loads the form: nothing to fetch, so it reports loaded (listener.c()) a moment later. */
    public void m() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    /** Shows the form, then reports it opened (listener.d()). */
    public void n() {
        String message = "Can we keep using your data to show you ads that are relevant to you?";
        if (privacyUrl != null) {
            message += "\n\nPrivacy policy: " + privacyUrl;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage(message)
                .setCancelable(false);
        if (personalized) {
            dialog.setPositiveButton("Yes, show relevant ads",
                    (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (nonPersonalized) {
            dialog.setNegativeButton("No, show less relevant ads",
                    (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        if (adFree) {
            dialog.setNeutralButton("Pay for the ad-free version", (d, which) -> {
                if (listener != null) {
                    listener.a(ConsentInformation.getInstance(context).getConsentStatus(), true);
                }
            });
        }
        dialog.show();
        if (listener != null) {
            listener.d();
        }
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        if (listener != null) {
            listener.a(status, false);
        }
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        /** Sets the listener. */
        public Builder i(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers the personalized-ads option. */
        public Builder k() {
            personalized = true;
            return this;
        }

        /** Offers the non-personalized-ads option. */
        public Builder j() {
            nonPersonalized = true;
            return this;
        }

        /** Offers the ad-free option. */
        public Builder h() {
            adFree = true;
            return this;
        }

        /** Builds the form. */
        public ConsentForm g() {
            return new ConsentForm(this);
        }
    }
}
