package com.vellalin.android.base.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event<out T>(private val content: T) : Parcelable {
    var hasBeenConsumed: Boolean = false
        private set

    /**
     * Returns content on the first read and null afterwards; reading marks the event consumed.
     */
    val eventIfNotConsumed: T?
        get() = if (hasBeenConsumed) {
            null
        } else {
            hasBeenConsumed = true
            content
        }

    fun consume() {
        hasBeenConsumed = true
    }

    /**
     * Returns the content, even if it's already been consumed.
     */
    fun peekContent() = content
    
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only content is written, so an event restored from a Parcel always starts unconsumed.
     * writeValue supports only Parcel-writable types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(content)
    }

    companion object {
        @JvmField val CREATOR: Creator = Creator()
        fun <T> of(event: T): Event<T> = Event(event)
    }

    class Creator: Parcelable.Creator<Event<Any?>> {
        override fun createFromParcel(source: Parcel): Event<Any?> =
            Event(source.readValue(Any::class.java.classLoader))

        override fun newArray(size: Int): Array<Event<Any?>?> = arrayOfNulls(size)
    }
}
