/*
 * Cancels the wrapped Deferred when its lifecycle owner reaches ON_DESTROY. loadDeferred registers
 * one of these per loader, so the work stops with its owner.
 */
package com.alrero.gmmaphelper.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Deferred

class CoroutineLifecycleListener(private val deferred: Deferred<*>) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine() {
        if (!deferred.isCancelled) {
            deferred.cancel()
        }
    }
}
