/*
 * Single no-argument callback, onGCMArrived, that passes no message data to the implementer.
 */
package com.vellalin.android.listeners;

public interface GCMArrivedListener {

    public void onGCMArrived();

}
