package com.welvatix.qugo.db;

/**
 * Marker for the UPDATE_TYPES selector enums of the contracts.
 */
public interface QUGO_UPDATE_TYPES extends QugoQueryTypes {

}
