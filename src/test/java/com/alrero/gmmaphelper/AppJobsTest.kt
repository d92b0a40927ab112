/*
 * Robolectric tests of the app-wide flows: start-up state, the gallery list, editing and sharing
 * saved maps, the settings buttons, the consent form, purchases and analytics events. Each test
 * builds activities with Robolectric, drives them by clicking views, and checks started intents,
 * toasts, dialogs and the flags on MainApplication's companion. resetProcessState clears those
 * flags before every test so no test sees another's purchase or ad state. saveMap writes a map's
 * JSON and PNG into app storage the way the editor would, so the gallery tests start from one
 * known 3x2 map.
 */
package com.alrero.gmmaphelper

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.alrero.gmmaphelper.gallery.GalleryActivity
import com.alrero.gmmaphelper.mapmodel.CellModel
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.mapmodel.RowModel
import com.alrero.gmmaphelper.util.AdViewHelper
import com.alrero.gmmaphelper.util.AnalyticsLogger
import com.alrero.gmmaphelper.util.JsonFileStore
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppJobsTest {
    /**
     * Read on each use, since Robolectric gives each test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Folder of the Dungeon set's plain tiles; a cell path is this prefix plus a file name such as
     * c.png.
     */
    private val basic = "TileSets/Dungeon/tiles/00_basic/00_basic/"

    @Before
    fun resetProcessState() {
        // The application's companion outlives a test; the store's answer sets the flags again.
        MainApplication.adsInitialized = false
        MainApplication.premiumOwned = false
        // Emptied so that startPurchaseFlow in a later test finds no product details and takes the
        // logging path.
        MainApplication.skuDetailsMap.clear()
    }

    @Test
    fun appStartsUnpaidAndShowsTheMainScreen() {
        // Before any store answer the app requires ads, owns nothing, and the billing client is
        // not connected.
        assertTrue(MainApplication.adsRequired)
        assertFalse(MainApplication.premiumOwned)
        assertFalse(MainApplication.billingClient.isReady)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Gallery", main.findViewById<TextView>(R.id.galleryButton).text.toString())
        assertEquals("Map", main.findViewById<TextView>(R.id.mapButton).text.toString())
        // nextStartedActivity takes the started intent off the queue, so the settings check below
        // sees only the second start.
        main.findViewById<View>(R.id.galleryButton).performClick()
        assertEquals(GalleryActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.settingsButton).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun galleryListsSavedMapsAndReloadsOnResume() {
        freshStorage()
        val controller = Robolectric.buildActivity(GalleryActivity::class.java).setup()
        val gallery = controller.get()
        // The overlay hides once loading ends; with no saved maps the empty-state text must then
        // be visible.
        waitUntil { gallery.findViewById<View>(R.id.loadingContainer).visibility == View.GONE }
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.emptyTextView).visibility)

        // The map is saved after the gallery is open, so it can only appear if the gallery
        // reloads; pausing and resuming drives that reload.
        saveMap("Old Mine")
        controller.pause().resume()
        waitUntil { gallery.adapter.itemCount == 1 }
        // The further idle gives the list time to lay out the new card before its visibility and
        // texts are read.
        idle(100)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.emptyTextView).visibility)
        val card = gallery.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertTrue(card.isShown)
        assertTrue(shownTexts(card).contains("Old Mine"))
    }

    @Test
    fun galleryEditReopensTheSavedCells() {
        freshStorage()
        saveMap("Old Mine")
        val gallery = openGalleryCard()
        clickPopupItem("Edit")
        // Edit must start MapActivity; the intent is then handed to an editor to check that it
        // reloads the saved cells.
        val intent = shadowOf(gallery).nextStartedActivity
        assertEquals(MapActivity::class.java.name, intent.component!!.className)
        val editor = openEditor(intent)
        assertEquals("Old Mine", editor.mapModel.name)
        // Row 1, col 0 is the only water cell saveMap wrote, so this proves each cell comes back
        // in its place rather than as the default tile.
        assertEquals(basic + "water.png", editor.mapModel.observableRows[1].cols[0].tilePath)
        assertEquals(basic + "c.png", editor.mapModel.observableRows[0].cols[0].tilePath)
    }

    @Test
    fun galleryShareRendersAMapWhosePictureIsGone() {
        freshStorage()
        // Deleting the saved PNG makes Share render the picture again from the cells before it can
        // send anything.
        File(saveMap("Old Mine").thumbnailPath!!).delete()
        val gallery = openGalleryCard()
        clickPopupItem("Share")
        waitUntil { gallery.findViewById<View>(R.id.loadingContainer).visibility == View.GONE }
        val chooser = shadowOf(gallery).nextStartedActivity
        assertNotNull("nothing shared", chooser)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The file name is the map name with spaces turned to underscores: Old Mine gives
        // Old_Mine.png.
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("/Old_Mine.png"))
    }

    @Test
    fun settingsButtons() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(settings.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        // The billing client is not ready in tests, so Remove Ads shows the connection toast
        // instead of starting a purchase.
        settings.findViewById<View>(R.id.btnRemoveAds).performClick()
        assertEquals(settings.getString(R.string.are_you_connected_to_internet_message), ShadowToast.getTextOfLatestToast())

        // Consent is first set to a known value so the reset can be seen changing it to UNKNOWN.
        ConsentInformation.getInstance(settings).consentStatus = ConsentStatus.PERSONALIZED
        settings.findViewById<View>(R.id.reset_consent_button).performClick()
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(settings).consentStatus)
        assertEquals(settings.getString(R.string.consent_reset), ShadowToast.getTextOfLatestToast())

        settings.findViewById<View>(R.id.privacy_policy_button).performClick()
        val view = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Only the scheme is checked: the policy opens a web page through ACTION_VIEW.
        assertEquals("https", view.data!!.scheme)

        settings.findViewById<View>(R.id.feedback_button).performClick()
        // Feedback goes through a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        val mail = shadowOf(settings).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        // The home item is the action bar's up arrow; selecting it must finish the screen.
        settings.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun unknownConsentShowsTheFormAndAChoiceStartsTheAds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starting billing leads the app to the consent step; with status unknown the consent form
        // opens as a dialog.
        app.initBillingClient()
        idle()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        // The negative button picks non-personalized ads, as the next assert shows, and that
        // choice lets the ads start.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).consentStatus)
        assertTrue(MainApplication.adsInitialized)
        assertNotNull(main.interstitialAd)
        // With ads required the banner stays hidden; otherwise it loads, asking for non-personalized ads.
        val adView = main.findViewById<AdView>(R.id.adView)
        assertEquals(View.GONE, adView.visibility)
        MainApplication.adsRequired = false
        AdViewHelper().loadAd(adView)
        idle()
        assertEquals(View.VISIBLE, adView.visibility)
        val extras = adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)
        assertEquals("1", extras.getString("npa"))
        assertEquals("T", extras.getString("max_ad_content_rating"))
    }

    @Test
    fun purchasesWithoutProductDetailsLogAndAPurchaseMakesPremium() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // skuDetailsMap was emptied before the test, so the flow finds no details for the product
        // and logs a failure event naming it instead of buying.
        MainApplication.startPurchaseFlow(main)
        val event = FirebaseAnalytics.getInstance(main).events.last()
        assertEquals("BUY_PACK_INTENTION_SKU_FAIL", event.name)
        assertEquals("premium_service", event.params.getString("PACK_SKU"))

        val purchase = Purchase("{\"productId\":\"premium_service\",\"purchaseState\":0,\"purchaseToken\":\"token\"}", "")
        // An error response must not grant premium even with a purchase in the list; only the OK
        // response does.
        app.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(), mutableListOf(purchase))
        assertFalse(MainApplication.premiumOwned)
        app.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase))
        assertTrue(MainApplication.premiumOwned)
    }

    @Test
    fun analyticsEventsReachTheStandIn() {
        // An event logged without parameters arrives with an empty bundle.
        AnalyticsLogger.logEvent(app, "INTERSTITIAL")
        val event = FirebaseAnalytics.getInstance(app).events.last()
        assertEquals("INTERSTITIAL", event.name)
        assertTrue(event.params.isEmpty)
    }

    /** Saves a 3x2 map (water at row 1, col 0) with its picture, as the editor does. */
    private fun saveMap(name: String): MapModel {
        // Row 1, col 1 also holds a chest prop, so the saved JSON carries a prop path as well as
        // tile paths.
        val rows = arrayListOf(
            RowModel(arrayListOf(CellModel(basic + "c.png"), CellModel(basic + "c.png"))),
            RowModel(arrayListOf(CellModel(basic + "water.png"), CellModel(basic + "c.png", "TileSets/Dungeon/props/00_furniture/00_basic/chest.png"))),
            RowModel(arrayListOf(CellModel(basic + "c.png"), CellModel(basic + "c.png"))))
        // mkdirs because the documents folder may not exist yet in fresh storage; the picture goes
        // here and the JSON under Maps.
        val documents = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.apply { mkdirs() }
        val picture = File(documents, name.replace(" ", "_") + ".png")
        // The pixels are never checked; the file only has to exist at the path the model records.
        FileOutputStream(picture).use { Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // picture.path becomes the model's thumbnailPath, which the share test deletes to force a
        // new render.
        val model = MapModel(rows, "Dungeon", name, picture.path)
        JsonFileStore.saveJson(app, model, "Maps", name)
        return model
    }

    private fun openGalleryCard(): GalleryActivity {
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        // Waits for the single saved card, then taps it so clickPopupItem can choose from the menu
        // it opens.
        waitUntil { gallery.adapter.itemCount == 1 }
        idle(100)
        gallery.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        return gallery
    }
}
