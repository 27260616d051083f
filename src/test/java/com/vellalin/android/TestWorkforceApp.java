package com.vellalin.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app as the tests run it (robolectric.properties): Android grants INTERNET, a normal
 * permission, at install; Robolectric grants nothing until told, and WorkforceApp's Analytics
 * asks for it as it starts.
 */
public class TestWorkforceApp extends WorkforceApp {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
    }
}
