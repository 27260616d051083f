/*
 * Passes results between navigation destinations through back stack saved state, wrapping each
 * value in an Event.
 */
package com.vellalin.android.base.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController

import com.vellalin.android.base.utils.Event

fun <T> Fragment.getNavigationResult(key: String = "result"): LiveData<Event<T>>? =
    findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Event<T>>(key)

/**
 * Stores nothing and returns null when there is no previous entry; the key must match the one the
 * receiver passes to getNavigationResult.
 */
fun <T> Fragment.setNavigationResult(key: String = "result", result: T): Unit? =
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, Event.of(result))
