/*
 * Hands out increasing ids from one atomic counter shared across threads, starting at 1.
 */
package com.ixvavel.IxvavelMobileApp.notifications;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationId {
    private final static AtomicInteger counter = new AtomicInteger(0);
    
    public static int getID() {
      return counter.incrementAndGet();
    }
}
