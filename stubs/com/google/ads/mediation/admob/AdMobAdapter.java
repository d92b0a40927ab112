// Stand-in for the unserved AdMob mediation adapter: an empty class, used only as the key of the
// network extras bundle in AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
