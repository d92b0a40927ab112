/*
 * Connects to the Play billing service when the app starts, fetches details for the single in-app
 * item premium_service and decides from purchase records whether the user owns it. When the user
 * does not own it, or billing cannot be reached, it sets adsRequired and tries to start mobile ads
 * through loadAdsIfConsented. State shared with the activities lives in the companion object, and
 * initBillingClient must assign billingClient before anything uses it. Purchases made later arrive
 * through onPurchasesUpdated, and any that are unacknowledged are acknowledged with up to five
 * delayed retries.
 */
package com.alrero.gmmaphelper

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.alrero.gmmaphelper.util.AnalyticsLogger
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.MobileAds

/**
 * Registered as its own purchases listener in initBillingClient, so every purchase flow result
 * comes back to onPurchasesUpdated.
 */
class MainApplication : android.app.Application(), PurchasesUpdatedListener {
    companion object {
        /**
         * lateinit: reading it before onCreate has run initBillingClient throws
         * UninitializedPropertyAccessException.
         */
        lateinit var billingClient: BillingClient
        /**
         * Filled asynchronously by SkuDetailsCollector, keyed by SKU, and empty until that query
         * answers, which is why startPurchaseFlow checks for a missing entry.
         */
        val skuDetailsMap = HashMap<String, SkuDetails>()
        /**
         * Both flags start false and stay so until a billing callback sets them, so during startup
         * neither premium nor ads is assumed.
         */
        var premiumOwned = false
        var adsRequired = false

        /**
         * Makes MobileAds.initialize run once per process, although several billing outcomes call
         * loadAdsIfConsented.
         */
        var adsInitialized = false
        /**
         * Called only at the moment ads are first initialized, so a listener assigned after that
         * point is not invoked by this class.
         */
        var onAdsReady: (() -> Unit)? = null
        var onConsentUnknown: (() -> Unit)? = null

        /**
         * With no details for premium_service (for example the query failed or has not answered),
         * it logs BUY_PACK_INTENTION_SKU_FAIL with the map size, e.g. DETAILS_AMOUNT 0, and
         * launches nothing.
         */
        fun startPurchaseFlow(activity: Activity) {
            val premiumSku = skuDetailsMap["premium_service"]
            if (premiumSku == null) {
                val applicationContext = activity.applicationContext
                val bundle = Bundle()
                bundle.putString("PACK_SKU", "premium_service")
                bundle.putLong("DETAILS_AMOUNT", skuDetailsMap.count().toLong())
                AnalyticsLogger.logEventWithParams(
                    applicationContext,
                    "BUY_PACK_INTENTION_SKU_FAIL",
                    bundle
                )
            } else {
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(premiumSku)
                    .build()

                val applicationContext = activity.applicationContext
                AnalyticsLogger.logEvent(applicationContext, "BUY_PREMIUM_INTENTION")
                // The outcome is delivered later to onPurchasesUpdated, not returned here.
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        initBillingClient()

        // Compatibility with pre-Lollipop
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    // Number of attempts made to reconnect to the billing service.
    private var retryCount = 0

    fun initBillingClient() {
        val builder = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient = builder
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    val skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(listOf("premium_service"))
                        .setType("inapp")
                        .build()
                    // Runs alongside the history query below; neither waits for the other, so the
                    // map may still be empty when the ads decision is made.
                    billingClient.querySkuDetailsAsync(skuDetailsParams, SkuDetailsCollector)

                    billingClient.queryPurchaseHistoryAsync(
                        "inapp",
                        object : PurchaseHistoryResponseListener {
                            override fun onPurchaseHistoryResponse(
                                billRes: BillingResult,
                                list: List<PurchaseHistoryRecord>?
                            ) {
                                val responseCode = billRes.responseCode
                                // When history is unavailable it falls back to the locally cached
                                // purchases, which carry a state, so only a completed purchase
                                // counts as owned.
                                if (responseCode == BillingResponseCode.SERVICE_UNAVAILABLE) {
                                    val purchases = billingClient.queryPurchases("inapp")
                                    val premiumPurchase =
                                        purchases.purchasesList?.find {
                                            it.skus.contains("premium_service") &&
                                                it.purchaseState == Purchase.PurchaseState.PURCHASED
                                        }

                                    if (premiumPurchase != null) {
                                        // Play Billing refunds purchases that stay unacknowledged,
                                        // so an owned but unacknowledged purchase is acknowledged
                                        // here too.
                                        if (!premiumPurchase.isAcknowledged) {
                                            acknowledgePurchase(
                                                premiumPurchase,
                                                5
                                            )
                                        }
                                        premiumOwned = true
                                    } else {
                                        adsRequired = true
                                        loadAdsIfConsented()
                                    }
                                    // Returns so the history handling below does not run on a
                                    // SERVICE_UNAVAILABLE response.
                                    return
                                }

                                // A null list is treated as no purchase: ads are requested and
                                // premium is not owned.
                                if (list == null) {
                                    adsRequired = true
                                    loadAdsIfConsented()
                                    premiumOwned = false
                                } else {
                                    // Any history record containing the SKU counts as owned;
                                    // history records carry no purchase state.
                                    val oldPurchaseRecord = list.find {
                                        it.skus.contains("premium_service")
                                    }
                                    premiumOwned = oldPurchaseRecord != null
                                    adsRequired = !premiumOwned

                                    if (adsRequired) {
                                        loadAdsIfConsented()
                                    }
                                }
                            }
                        }
                    )
                } else {
                    // Billing setup failed, so ads are shown as if premium were not owned.
                    adsRequired = true
                    loadAdsIfConsented()
                }
            }

            // Reconnects at most 5 times over the process lifetime, since retryCount only grows;
            // the sixth disconnect falls back to ads.
            override fun onBillingServiceDisconnected() {
                if (retryCount < 5) {
                    retryCount++
                    billingClient.startConnection(this)
                } else {
                    adsRequired = true
                    loadAdsIfConsented()
                }
            }
        })
    }

    /**
     * When consentInfo.h() is true and the consent status is UNKNOWN, the decision goes to
     * onConsentUnknown and ads are not initialized; otherwise MobileAds is initialized once and
     * onAdsReady is told. Known consent with ads already initialized does nothing.
     */
    private fun loadAdsIfConsented() {
        val consentInfo = ConsentInformation.getInstance(applicationContext)
        when {
            consentInfo.h() && consentInfo.consentStatus == ConsentStatus.UNKNOWN -> onConsentUnknown?.invoke()
            !adsInitialized -> {
                MobileAds.initialize(applicationContext)
                adsInitialized = true
                onAdsReady?.invoke()
            }
        }
    }

    /**
     * Only OK results are handled, so cancelled or failed flows change nothing; a successful
     * purchase sets premiumOwned but leaves adsRequired as it was.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            val premiumPurchase =
                purchases?.find {
                    it.skus.contains("premium_service") &&
                        it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
            if (premiumPurchase != null) {
                if (!premiumPurchase.isAcknowledged) {
                    acknowledgePurchase(
                        premiumPurchase,
                        5
                    )
                }
                premiumOwned = true
            }
        }
    }

    /**
     * retries is the number of attempts still allowed after this one, so starting at 5 allows up
     * to six acknowledge calls.
     */
    private fun acknowledgePurchase(purchase: Purchase, retries: Int) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgeCallback(retries, purchase))
    }

    private inner class AcknowledgeCallback(
        private val retries: Int,
        private val purchase: Purchase
    ) : AcknowledgePurchaseResponseListener {

        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            // Success or exhausted retries ends the chain, e.g. 5, 4, 3, 2, 1, 0 gives six failed
            // attempts about one second apart, then it stops silently.
            if (billingResult.responseCode != BillingResponseCode.OK && retries > 0) {
                // The no-argument Handler uses the Looper of the calling thread, and the retry
                // runs 1000 ms later on it.
                Handler().postDelayed(
                    RetryAcknowledge(this),
                    1000
                )
            }
        }

        /**
         * Starts a new attempt with one retry fewer, and that attempt gets a new
         * AcknowledgeCallback holding the same purchase.
         */
        private inner class RetryAcknowledge(private val callback: AcknowledgeCallback) : Runnable {
            override fun run() {
                acknowledgePurchase(
                    callback.purchase,
                    callback.retries - 1
                )
            }
        }
    }
}

/**
 * Stores every returned detail whatever the response code; a null list leaves the map unchanged,
 * and a repeated SKU replaces the older entry.
 */
private object SkuDetailsCollector : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, detailsList: MutableList<SkuDetails>?) {
        if (detailsList != null) {
            for (details in detailsList) {
                MainApplication.skuDetailsMap[details.sku] = details
            }
        }
    }
}
