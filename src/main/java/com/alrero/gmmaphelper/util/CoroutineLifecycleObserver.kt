/*
 * Runs a loader on Dispatchers.Default and hands its result to a block on the main thread,
 * cancelling the work when the owner is destroyed.
 */
package com.alrero.gmmaphelper.util

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * LAZY start means the loader waits until thenWith awaits it.
 */
fun <T> LifecycleOwner.loadDeferred(loader: () -> T): Deferred<T> {
    val deferred = GlobalScope.async(
        Dispatchers.Default, start = CoroutineStart.LAZY
    ) { loader() }
    this.lifecycle.addObserver(CoroutineLifecycleListener(deferred))

    return deferred
}

fun <T> Deferred<T>.thenWith(block: (T) -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        // After cancellation await throws, so block never runs.
        block(this@thenWith.await())
    }
}
