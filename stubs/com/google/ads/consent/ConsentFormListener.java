// Stand-in for the unserved Consent SDK: consent form callbacks, all empty
// (a = closed, b = error, c = loaded, d = opened).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The form was closed with this status; userPrefersAdFree when the ad-free option was chosen. */
    public void a(ConsentStatus consentStatus, boolean userPrefersAdFree) {
    }

    /** The form failed. */
    public void b(String errorDescription) {
    }

    /** The form was loaded. */
    public void c() {
    }

    /** The form was opened. */
    public void d() {
    }
}
