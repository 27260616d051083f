/*
 * No-argument callback that carries no page index or other data.
 */
package com.vellalin.android.listeners;

public interface PageSelectedListener {
    void onPageSelected();
}
