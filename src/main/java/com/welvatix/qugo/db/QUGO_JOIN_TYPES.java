package com.welvatix.qugo.db;

/**
 * Marker for the JOIN_TYPES selector enums of the contracts.
 */
public interface QUGO_JOIN_TYPES extends QugoQueryTypes {

}
