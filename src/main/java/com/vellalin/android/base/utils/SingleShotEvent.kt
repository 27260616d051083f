package com.vellalin.android.base.utils

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event. This LiveData
 * will consume it's data within a single observation.
 */
class SingleShotEvent<T> : MediatorLiveData<T>() {

    companion object {
        private val TAG = SingleShotEvent::class.java.simpleName

        /**
         * Forwards every source value; observe limits what actually reaches the observer.
         */
        fun <T> of(source: LiveData<T>): LiveData<T> {
            val event = SingleShotEvent<T>()
            event.addSource(source) {
                event.value = it
            }
            return event
        }
    }

    /**
     * Shared by all observers and never reset, so only the first non-null value is ever delivered.
     */
    private var pending = true

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, {
            if (pending && it != null) {
                observer.onChanged(it)
                pending = false
            }
        })
    }

    @MainThread
    fun call() {
        // The wrapper in observe drops null, so this changes the value without notifying anyone.
        value = null
    }
}
