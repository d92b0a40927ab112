/*
 * Shows the settings screen in portrait and wires its buttons for ad removal, tutorial reset,
 * consent reset, privacy policy and feedback mail, plus a banner ad. The ad removal button depends
 * on two chained async queries on the shared MainApplication.billingClient: SKU details first,
 * then purchase history. Together their answers decide whether a click starts a purchase, a click
 * shows a connectivity toast, or the button is hidden. Until those answers arrive, this class
 * gives the button no click listener.
 */
package com.alrero.gmmaphelper

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.alrero.gmmaphelper.util.AdViewHelper
import com.google.ads.consent.ConsentInformation
import com.google.android.material.button.MaterialButton

class SettingsActivity : AppCompatActivity() {

    /**
     * Queries the item again instead of reading skuDetailsMap, and the details fetched here are
     * not stored in that map.
     */
    private fun setupRemoveAdsButton() {

        val skuDetailsParams = SkuDetailsParams.newBuilder().apply {
            setSkusList(listOf("premium_service"))
            setType("inapp")
        }.build()

        MainApplication.billingClient.querySkuDetailsAsync(skuDetailsParams, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?
            ) {
                // Any answer without premium_service, including a null list from a failed query,
                // counts as missing, so the button only shows a connectivity hint.
                val hasSkuDetails =
                    skuDetailsList?.firstOrNull { it.sku == "premium_service" } != null
                if (!hasSkuDetails) {
                    findViewById<MaterialButton>(R.id.btnRemoveAds).setOnClickListener {
                        Toast.makeText(
                            this@SettingsActivity,
                            R.string.are_you_connected_to_internet_message,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    MainApplication.billingClient.queryPurchaseHistoryAsync("inapp", object : PurchaseHistoryResponseListener {
                        override fun onPurchaseHistoryResponse(
                            billingResult: BillingResult,
                            purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>?
                        ) {
                            val purchaseHistoryRecord =
                                purchaseHistoryRecords?.firstOrNull { it.skus.contains("premium_service") }
                            // A history record for the SKU, in any state, hides the button; with
                            // no record, a click starts the purchase.
                            if (purchaseHistoryRecord == null) {
                                // Purchase ad removal button
                                findViewById<MaterialButton>(R.id.btnRemoveAds).apply {
                                    setOnClickListener {
                                        // startPurchaseFlow reads MainApplication.skuDetailsMap,
                                        // not the list fetched in this method.
                                        MainApplication.startPurchaseFlow(this@SettingsActivity)
                                    }
                                }
                            } else {
                                // Remove the button since the premium item has already been
                                // purchased
                                findViewById<MaterialButton>(R.id.btnRemoveAds).visibility =
                                    View.GONE
                            }
                        }
                    })
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait before the layout is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_settings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupRemoveAdsButton()

        // Lets every tutorial show again and closes the settings screen
        findViewById<MaterialButton>(R.id.close_button).apply {
            setOnClickListener {
                f.b.a.a.a.j_2.A(applicationContext)
                finish()
            }
        }

        // Reset Privacy Options button
        findViewById<MaterialButton>(R.id.reset_consent_button).apply {
            setOnClickListener {
                // Only the stored consent is reset; ads already initialized in this process stay
                // initialized, because adsInitialized is not cleared.
                ConsentInformation.getInstance(applicationContext)
                    .reset()
                Toast.makeText(this@SettingsActivity, R.string.consent_reset, Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Privacy Policy Button
        findViewById<MaterialButton>(R.id.privacy_policy_button).apply {
            setOnClickListener {
                // Open the privacy policy link
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy/"))
                startActivity(intent)
            }
        }

        // Send feedback button
        findViewById<MaterialButton>(R.id.feedback_button).apply {
            setOnClickListener {
                // ACTION_SENDTO with a mailto Uri limits the targets to apps that handle mailto.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app.example", null
                ))
                intent.putExtra(Intent.EXTRA_SUBJECT, "5e Map Maker Feedback")
                // The chooser lets the user pick the mail app each time, with a title from
                // choose_email.
                startActivity(Intent.createChooser(intent, getString(R.string.choose_email)))
            }

        }

        // Loaded on every open of this screen after the buttons are wired.
        AdViewHelper().loadAd(findViewById(R.id.adView))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish()
        }

        // Every item, including home after finish, is still passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Starts the screen from the given activity with a plain explicit intent and no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, SettingsActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
