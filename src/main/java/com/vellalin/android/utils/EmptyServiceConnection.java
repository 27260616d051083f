/*
 * Implements ServiceConnection with both callbacks left empty, for bindings where connect and
 * disconnect events need no handling.
 */
package com.vellalin.android.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class EmptyServiceConnection implements ServiceConnection
{
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
