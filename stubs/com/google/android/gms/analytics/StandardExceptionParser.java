/*
 * Stand-in for com.google.android.gms.analytics.StandardExceptionParser of Google Analytics
 * (play-services-analytics, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

/**
 * Describes a crash as "Exception (@Class:method:line) {thread}", from the innermost cause and
 * its first stack frame.
 */
public class StandardExceptionParser implements ExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    @Override
    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StringBuilder sb = new StringBuilder(cause.getClass().getSimpleName());
        StackTraceElement[] frames = cause.getStackTrace();
        if (frames != null && frames.length > 0) {
            // Always the top frame here, while the library prefers the first frame from the app's
            // own packages or the listed ones.
            StackTraceElement frame = frames[0];
            sb.append(" (@").append(frame.getClassName()).append(':').append(frame.getMethodName())
                    .append(':').append(frame.getLineNumber()).append(')');
        }
        if (threadName != null) {
            sb.append(" {").append(threadName).append('}');
        }
        return sb.toString();
    }
}
