/*
 * Stand-in for com.google.android.gms.analytics.ExceptionReporter of Google Analytics
 * (play-services-analytics, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a fatal exception hit through the tracker, then hands the crash on to the handler it
 * wraps.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler,
                             Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
        this.exceptionParser = new StandardExceptionParser(context, null);
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (tracker != null) {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "exception");
            hit.put("&exd", exceptionParser.getDescription(thread != null ? thread.getName() : null, throwable));
            hit.put("&exf", "1");
            // The hit is only kept in the tracker's list, whereas the library's tracker sends it
            // to Google Analytics.
            tracker.send(hit);
        }
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
