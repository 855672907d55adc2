package com.welvatix.qugo.db;

/**
 * Marker for the QUERY_TYPES selector enums of the contracts.
 */
public interface QUGO_QUERY_TYPES extends QugoQueryTypes {

}
