/*
 * Single no-argument callback, refreshDataList, with nothing passed to the implementer.
 */
package com.vellalin.android.listeners;

public interface RefreshDataList {
    void refreshDataList();
}
