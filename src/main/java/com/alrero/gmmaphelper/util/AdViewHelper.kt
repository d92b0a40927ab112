/*
 * Loads and shows AdMob banner and interstitial ads. Every request comes from buildAdRequest,
 * which always adds an ad content rating extra and adds the npa extra when the stored consent
 * status is non-personalized. Banners are made visible only from the load listener in
 * loadAnimatedAd, and hideAdView sets them to GONE. Both animate the change through the parent
 * ViewGroup on API 19 and above.
 */
package com.alrero.gmmaphelper.util

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.alrero.gmmaphelper.MainApplication
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdViewHelper {
    companion object {
        /**
         * On API 19 and above the view must already have a ViewGroup parent, because the cast
         * throws otherwise. The delayed transition lets the parent animate the GONE change.
         */
        fun hideAdView(adView: AdView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val container = adView.parent as ViewGroup
                TransitionManager.beginDelayedTransition(container)
            }
            adView.setVisibility(View.GONE)
        }

        /**
         * Builds one request shape for both banner and interstitial loads. The extras travel in a
         * bundle tied to the AdMob adapter class.
         */
        private fun buildAdRequest(context: Context): AdRequest {
            val builder =  AdRequest.Builder()
            val extras = Bundle()

            extras.putString("max_ad_content_rating", "T")

            val consentInformation = ConsentInformation.getInstance(context)
            // Reads the consent status stored for this context. Any status other than
            // NON_PERSONALIZED leaves the npa extra out.
            if (consentInformation.consentStatus == ConsentStatus.NON_PERSONALIZED) {
                extras.putString("npa", "1")
            }

            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

            return builder.build()
        }

        /**
         * onLoad runs only after a successful load. On failure nothing is passed back, so callers
         * must cope with never being called.
         */
        fun loadInterstitial(context: Context, unitId: String, onLoad: (InterstitialAd) -> Unit) {
            InterstitialAd.load(context, unitId, buildAdRequest(context), object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                }

                override fun onAdLoaded(interstitial: InterstitialAd) {
                    super.onAdLoaded(interstitial)
                    onLoad(interstitial)
                }
            })
        }
    }

    /**
     * Same as loadAnimatedAd with animation turned on.
     */
    fun loadAd(adView: AdView) {
        loadAnimatedAd(adView, true)
    }

    fun loadAnimatedAd(adView: AdView, animate: Boolean) {
        // Nothing is requested while MainApplication.adsRequired is true.
        if (MainApplication.adsRequired) return
        val context = adView.context
        adView.loadAd(buildAdRequest(context))
        adView.adListener = object: AdListener() {
            override fun onAdLoaded() {
                // The view is shown only if it is still attached and its parent's context is an
                // AppCompatActivity that is not finishing. Otherwise it keeps whatever visibility
                // it had.
                adView.parent?.let { parent ->
                    val group = parent as ViewGroup
                    val activity = group.context as? AppCompatActivity
                    if (activity != null && !activity.isFinishing) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                            animate) {
                            TransitionManager.beginDelayedTransition(group)
                        }
                        adView.setVisibility(View.VISIBLE)
                    }
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
            }
        }
    }
}
