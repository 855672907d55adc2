/*
 * Exception parser that the Analytics exception reporter uses to build the description for an
 * uncaught exception. The description is the thread name in braces followed by a comma-joined
 * trace. The trace is left empty when the cause chain contains an UnknownHostException.
 */
package com.welvatix.qugo.tracking;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.net.UnknownHostException;
import java.util.Collection;

class StackTraceExceptionParser extends StandardExceptionParser {

	final QugoTrackedApplication application;

	StackTraceExceptionParser(QugoTrackedApplication app, Context context, Collection<String> additionalPackages) {
		super(context, additionalPackages);
		application = app;
	}

	String buildStackTrace(Throwable t) {
		StringBuilder sb = new StringBuilder();
		sb.append(t.toString()).append(',');

		// Walks the whole cause chain. For example, an IOException caused by an
		// UnknownHostException yields an empty trace, so the report is just "{main} ".
		Throwable inner = t;
		while (inner != null) {
			if (inner instanceof UnknownHostException) {
				return "";
			}
			inner = inner.getCause();
		}

		// Only frames of the outer throwable are appended, not those of its causes. An IOException
		// with message msg and frames a and b gives "java.io.IOException: msg,a,b,".
		for (StackTraceElement element : t.getStackTrace()) {
			sb.append(element.toString()).append(",");
		}
		return sb.toString();
	}

	@Override
	public String getDescription(String threadName, Throwable t) {
		Log.d("QugoTrackedApplication", "getStackTraceString  :{" + threadName + "} " + Log.getStackTraceString(t));
		Log.d("QugoTrackedApplication", "getCombinedStackTrace:{" + threadName + "} " + buildStackTrace(t));
		return "{" + threadName + "} " + buildStackTrace(t);
	}

}
