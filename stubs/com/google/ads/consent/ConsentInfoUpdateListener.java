// Stand-in for the unserved Consent SDK: answer to a consent info update (a = failed, b = updated).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    /** The update failed. */
    void a(String errorDescription);

    /** The update finished with this status. */
    void b(ConsentStatus consentStatus);
}
