/*
 * Helpers for LiveData: merging two sources into one, re-notifying observers with an unchanged
 * value, and sending and observing Event-wrapped values through their eventIfNotConsumed content.
 */
package com.vellalin.android.base.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.vellalin.android.base.utils.Event

import unnamed.SingleLiveEvent

/**
 * Observe a LiveData with a block that is evaluated every time a new value is observed:
 */
fun <T, K, R> LiveData<T>.combineWith(
    liveData: LiveData<K>,
    block: (T?, K?) -> R,
): LiveData<R> {
    // A change in either source re-runs block with both current values; a source that has not
    // emitted yet contributes null.
    val result = MediatorLiveData<R>()
    result.addSource(this) {
        result.value = block(this.value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = block(this.value, liveData.value)
    }
    return result
}

/**
 *  Post the value again to trigger onChange
 */
fun <T> MutableLiveData<T>.post() {
    // Assigning the value to itself notifies observers even though nothing changed; it goes
    // through setValue, so it must run on the main thread.
    value = value
}

/**
 * Also uses setValue, so it must be called on the main thread despite its name.
 */
fun <T> MutableLiveData<Event<T>>.postEvent(value: T) {
    this.value = Event.of(value)
}

fun <T> LiveData<T>.asSingleLiveEvent(): LiveData<T> = SingleLiveEvent.of(this)

inline fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, crossinline onEventNotConsumedContent: (T) -> Unit) {
    // Null events and events whose eventIfNotConsumed is null are skipped.
    observe(owner, Observer { event ->
        event?.eventIfNotConsumed?.let(onEventNotConsumedContent)
    })
}

inline fun <T> MutableLiveData<Event<T>>.observeEvent(owner: LifecycleOwner, crossinline onEventNotConsumedContent: (T) -> Unit) {
    observe(owner, Observer { event ->
        event?.eventIfNotConsumed?.let(onEventNotConsumedContent)
    })
}
