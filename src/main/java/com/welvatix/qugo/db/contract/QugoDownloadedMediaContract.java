/*
 * Defines the downloaded-media URI key, the media type and status values, and the query and update
 * selectors accepted for that data.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public interface QugoDownloadedMediaContract {
	public final static String URI_TYPE = "downloaded_media";
	
	public enum MEDIA_TYPE_{
		IMAGE,
		VIDEO
	}
	
	public enum MEDIA_STATUS_{
		RECEIVED,
		SEND
	}
	
	public enum QUERY_TYPES implements QUGO_QUERY_TYPES{
		CONTACT_TOPIC,
		CONTACT_TOPIC_MEDIA_TYPE,
		MEDIA_URL,
		MEDIA_URL_MEDIA_TYPE,
		MEDIA_STATUS,
		MEDIA_TYPE,
		MEDIA_CONVERSATION_ID,
		MEDIA_TIME
	}
	
	/**
	 * Media status is the one field offered for update.
	 */
	public enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
		MEDIA_STATUS
	}

}
