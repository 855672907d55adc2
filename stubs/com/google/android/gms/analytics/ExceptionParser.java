/*
 * Stand-in for com.google.android.gms.analytics.ExceptionParser of Google Analytics
 * (play-services-analytics, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.analytics;

public interface ExceptionParser {

    String getDescription(String threadName, Throwable t);
}
