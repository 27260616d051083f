/*
 * Single back-press callback returning a boolean, whose meaning is left to the caller.
 */
package com.vellalin.android.listeners;

public interface OnBackPressedListener {
    public boolean onBackPressed();
}
