/*
 * Keeps one ThreadMonitor for the object's lifetime and passes each thread given to
 * setThreadToBeDiagnosed to its monitor method.
 */
package com.welvatix.controller.helper.internal;

import unnamed.FeatureFlags;
import unnamed.ThreadMonitor;

public class ThreadDiagnostic {

	public final static boolean DEBUG = FeatureFlags.isFlagG();
	ThreadMonitor handler = new ThreadMonitor();

	public void setThreadToBeDiagnosed(Thread thread) {

		handler.monitor(thread);

	}

	
}
