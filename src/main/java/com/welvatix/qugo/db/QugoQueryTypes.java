/*
 * Declares no members, so implementing it adds no constants or methods.
 */
package com.welvatix.qugo.db;

public interface QugoQueryTypes {

}
