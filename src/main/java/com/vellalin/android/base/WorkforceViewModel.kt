package com.vellalin.android.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vellalin.android.base.extensions.postEvent
import com.vellalin.android.base.utils.Event

/**
 * The extension of ViewModel used for Workforce app.
 * Implements some basic functionality for every ViewModel.
 */
open class WorkforceViewModel : ViewModel() {

    val _alert = MutableLiveData<Event<String>>()
    /**
     * LiveData with error messages
     */
    open val alert: LiveData<Event<String>> = _alert

    /**
     * Private so only postGoBack can emit; observers read goBack.
     */
    private val _goBack = MutableLiveData<Event<Boolean>>()
    /**
     * LiveData with goBack status. If Event is not consumed it means it should be processed.
     */
    open val goBack: LiveData<Event<Boolean>> = _goBack

    /**
     * Post error or other info message
     */
    fun postAlert(message: String) {
        _alert.postEvent(message)
    }

    /**
     * Post goBack status
     */
    fun postGoBack(back: Boolean) {
        // Uses setValue, so this must be called on the main thread.
        _goBack.value = Event(back)
    }
}
