/*
 * Integer download status codes, numbered one to five from pending through finished.
 */
package com.welvatix.qugo.db.contract;

public interface Qugo3dDataContract {

	int DOWNLOAD_PENDING = 1;
	int DOWNLOAD_STARTED = 2;
	int DOWNLOAD_INPROGRESS = 3;
	int DOWNLOAD_STOPPED_RETRY = 4;
	int DOWNLOAD_FINISHED = 5;
	
}
