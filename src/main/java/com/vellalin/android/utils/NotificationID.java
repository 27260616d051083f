package com.vellalin.android.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A new notification id on each call, so notifications don't replace each other.
 */
public class NotificationID {
    private static final AtomicInteger id = new AtomicInteger(1000);

    public static int getID() {
        return id.incrementAndGet();
    }
}
