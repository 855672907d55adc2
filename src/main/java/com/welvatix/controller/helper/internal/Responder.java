/*
 * One callback: respond takes a Command and returns a boolean result.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.controller.Command;

public interface Responder {
		
	public boolean respond(Command command);
	
}
