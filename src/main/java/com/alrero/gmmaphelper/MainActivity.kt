/*
 * Runs the main menu screen and its ads. The gallery and settings buttons launch their screens.
 * The map button opens a popup of tile sets, then a popup of grid sizes, and the chosen pair
 * starts MapActivity. checkConsent reads the consent status: a known status initializes MobileAds
 * once and loads the banner, and an unknown one builds the consent form. Interstitials are loaded
 * through callbacks registered with MainApplication in onCreate and shown in onResume, at most
 * once per hour.
 */
package com.alrero.gmmaphelper

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.alrero.gmmaphelper.assets.TileSetLoader
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.gallery.GalleryActivity
import com.alrero.gmmaphelper.util.AdViewHelper
import com.alrero.gmmaphelper.util.AnalyticsLogger
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import java.net.URL

class MainActivity : AppCompatActivity(), ViewClickHandler {

    /**
     * Computed on first access. Each name's list index is reused as its popup item id, so the list
     * must keep its order between building the menu and handling a click.
     */
    val menuItems by lazy { TileSetLoader.listTileSets(this) }
    /**
     * Set by every load callback and cleared in onResume once shown.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Epoch milliseconds of the last interstitial shown; 0 means none yet, which skips the
     * one-hour wait.
     */
    private var lastInterstitialShownTime: Long = 0L
    var consentForm: ConsentForm? = null
    /**
     * Starts true; onPause and onResume keep it in step with the lifecycle.
     */
    private var isResumed = true

    // Builds ConsentForm
    private fun buildConsentForm() {
        consentForm = ConsentForm.Builder(this, getPrivacyPolicyUrl())
            .i(object : ConsentFormListener() {
                // After a purchase flow is started for an ad-free choice, the consent check runs
                // again so the new status is acted on.
                override fun a(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                    if (userPrefersAdFree) { // Starting purchase flow
                        MainApplication.startPurchaseFlow(this@MainActivity)
                    }

                    checkConsent()
                }

                override fun b(s: String) {
                    // Nothing
                }

                override fun c() {
                    // The listener reads the consentForm field when the callback fires, so it sees
                    // the form assigned below; the safe call covers a null field.
                    consentForm?.n()
                }

                override fun d() {
                    // Nothing
                }
            })
            .k()
            .j()
            .h()
            .g()

        consentForm?.m()
    }

    /**
     * Gives null when URL construction throws, and the builder then receives null.
     */
    private fun getPrivacyPolicyUrl(): URL? {
        try {
            return URL("https://privacy-policy.example/5eMapMakerPolicy/")
        } catch (e: Exception) { // MalformedURLException
            return null
        }

    }

    // Performed on update of consent info - updates ConsentInformation and initializes banner
    private fun checkConsent() {
        val consentInformation = ConsentInformation.getInstance(applicationContext)
        // Asks for the current consent status and acts on it in the listener.
        consentInformation.m(arrayOf("pub-0000000000000000"), object : ConsentInfoUpdateListener {
            override fun a(s: String) {
                // Nothing
            }

            override fun b(consentStatus: ConsentStatus) {
                ConsentInformation
                    .getInstance(applicationContext)
                    .h()

                // Known statuses initialize MobileAds once, tracked by the flag on
                // MainApplication, and load the banner only while the adView is GONE. UNKNOWN
                // builds the consent form. Any other status does nothing.
                when (consentStatus) {
                    ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED -> {
                        if (!MainApplication.adsInitialized) {
                            MobileAds.initialize(applicationContext)
                            MainApplication.adsInitialized = true
                        }

                        val adView: AdView = findViewById(R.id.adView)
                        if (adView.visibility == View.GONE) {
                            val adViewHelper = AdViewHelper()
                            // isResumed is passed as its value at this moment; later pause or
                            // resume does not change what the helper received.
                            adViewHelper.loadAnimatedAd(findViewById(R.id.adView), this@MainActivity.isResumed)
                        }
                    }

                    ConsentStatus.UNKNOWN -> {
                        buildConsentForm()
                    }
                }
            }
        })
    }

    /**
     * Re-runs the consent check, then stores the loaded interstitial for onResume to show.
     */
    private fun loadInterstitialForMenu() {
        checkConsent()

        AdViewHelper.loadInterstitial(
            this,
            getString(R.string.admob_menu_interstitial)
        ) {
            this.interstitialAd = it
        }
    }

    private fun loadInterstitialForSizeMenu() {
        checkConsent()

        AdViewHelper.loadInterstitial(
            this,
            getString(R.string.admob_menu_interstitial)
        ) {
            this.interstitialAd = it
        }
    }

    private fun setupButtons() {
        findViewById<MaterialButton>(R.id.galleryButton).setOnClickListener {
            GalleryActivity.launch(this)
        }

        findViewById<MaterialButton>(R.id.mapButton).setOnClickListener {
            showMapMenuItems()
        }

        findViewById<ImageButton>(R.id.settingsButton).setOnClickListener {
            SettingsActivity.start(this)
        }
    }

    private fun showMapMenuItems() {
        val menu = PopupMenu(this, findViewById<MaterialButton>(R.id.mapButton), Gravity.END)
        menuItems.forEachIndexed { index, item ->
            menu.menu.add(0, index, index, item)
        }

        menu
            .setOnMenuItemClickListener { item ->
                menu.dismiss()
                showSizeMenu(menuItems[item.itemId])
                return@setOnMenuItemClickListener true
            }

        menu.show()
    }

    private fun showSizeMenu(mapName: String) {
        val menu = PopupMenu(this, findViewById<MaterialButton>(R.id.mapButton), Gravity.END)
        menu.menu.add(0, 0, 0, "9 x 9")
        menu.menu.add(0, 1, 1, "16 x 16")
        menu.menu.add(0, 2, 2, "25 x 25")
        menu.menu.add(0, 3, 3, "36 x 36")

        menu
            .setOnMenuItemClickListener { item ->
                val size = when (item.itemId) {
                    0 -> Pair(9, 9)
                    1 -> Pair(16, 16)
                    2 -> Pair(25, 25)
                    3 -> Pair(36, 36)
                    else -> Pair(9, 9)
                }

                MapActivity.startWithTileSet(this@MainActivity, mapName, size.first, size.second)
                menu.dismiss()
                return@setOnMenuItemClickListener true
            }

        menu.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The weak reference keeps the callbacks stored on MainApplication from holding this
        // activity; once it is collected, get() returns null and the callback does nothing.
        val weakThis = WeakReference(this)

        MainApplication.onAdsReady = {
            weakThis.get()?.run { loadInterstitialForMenu() }
        }

        MainApplication.onConsentUnknown = {
            weakThis.get()?.run { loadInterstitialForSizeMenu() }
        }

        // When ads are not required and already initialized, an interstitial is loaded here at
        // once.
        if (!MainApplication.adsRequired && MainApplication.adsInitialized) {
            AdViewHelper.loadInterstitial(
                this,
                getString(R.string.admob_menu_interstitial)
            ) {
                this.interstitialAd = it
            }
        }

        setupButtons()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        // When adsRequired is true the banner is hidden and no interstitial is shown.
        if (MainApplication.adsRequired) {
            val adView: AdView = findViewById(R.id.adView)
            AdViewHelper.hideAdView(adView)
        } else {
            // If ads are initialized but the banner is still GONE, the consent check runs again to
            // load it, and no interstitial is shown on this resume.
            if (MainApplication.adsInitialized && findViewById<AdView>(R.id.adView).visibility == View.GONE) {
                checkConsent()
                return
            } else if (lastInterstitialShownTime != 0L && System.currentTimeMillis() < lastInterstitialShownTime + 1000 * 60 * 60) {
                return
            }

            interstitialAd?.run {
                show(this@MainActivity)
                // An interstitial shows only once; the next one comes from a new load.
                interstitialAd = null

                // The stored time starts the next one-hour wait, and the show is logged.
                lastInterstitialShownTime = System.currentTimeMillis()
                AnalyticsLogger.logEvent(applicationContext, "INTERSTITIAL")
            }
        }
    }
}
