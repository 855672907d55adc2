/*
 * Empty type with no fields, only the public no-argument constructor.
 */
package com.welvatix.common.messages;

/**
 * An entry of Configuration's server list. Nothing reads its members.
 */
public class Server {

	public Server() {}
}
