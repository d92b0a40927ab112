/*
 * Sends named events to Firebase Analytics and fetches the FirebaseAnalytics instance for the
 * given context on each call. logEvent is logEventWithParams with an empty bundle.
 */
package com.alrero.gmmaphelper.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger {
    companion object {
        fun logEvent(context: Context, event: String) {
            logEventWithParams(context, event, Bundle())
        }

        fun logEventWithParams(context: Context, event: String, info: Bundle) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.logEvent(event, info)
        }
    }
}
