/*
 * Single no-argument refresh callback with no data passed.
 */
package com.vellalin.android.listeners;

public interface RefreshContacts {

    public void refresh();

}
