/*
 * A bound Android service that hands out the binder of one PhonebookSyncAdapter. The adapter is
 * shared across every instance of the service and is created once in onCreate.
 */
package com.welvatix.qugo.phonebookuploader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PhonebookSyncAdapter;

public class SyncService extends Service {
	
	private static PhonebookSyncAdapter syncAdapter = null;
	
	private static final Object lock = new Object();
	
	@Override
	public void onCreate() {
		// The static lock makes creation check-then-set as one step, so concurrent onCreate calls
		// build only one shared adapter.
		synchronized (lock) {
			if(syncAdapter == null) {
				syncAdapter = new PhonebookSyncAdapter(getApplicationContext(), true);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Relies on onCreate having already run and set the static adapter.
		return syncAdapter.getSyncAdapterBinder();
	}

}
