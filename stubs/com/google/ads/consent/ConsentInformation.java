// Stand-in for the unserved Consent SDK: no network and no location service; the status lives in
// SharedPreferences and starts UNKNOWN.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static final String PREFS = "consent_information";
    private static final String KEY_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /** The one instance for this application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConsentInformation(appContext);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ConsentStatus getConsentStatus() {
        String name = prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    /** Forgets the stored answer: the status is UNKNOWN again. */
    public void reset() {
        setConsentStatus(ConsentStatus.UNKNOWN);
    }

    /** Whether the user is in the EEA or the location is unknown: no location here, so always true. */
    public boolean h() {
        return true;
    }

    /** Requests a consent info update: answers at once with the stored status. */
    public void m(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.b(getConsentStatus());
    }
}
