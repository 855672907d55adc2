/*
 * Wraps one avatar scenario, set through setAvatarScenrio and returned by getAvatarScenrio, and
 * null until it is set. toString includes the avatar scenario's own text.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAvatarScenario;
import com.welvatix.controller.messageinterface.MobiMessageScenario;

public class MobiMessageScenarioImpl extends MobiMessageScenario {

	private MobiAvatarScenarioImpl mMobiAvatarScenario=null;
	
	

	@Override
	public MobiAvatarScenario getAvatarScenrio() {
		return mMobiAvatarScenario;
	}
	
	public void setAvatarScenrio(MobiAvatarScenarioImpl mobiAvatarScenario){
		this.mMobiAvatarScenario=mobiAvatarScenario;
	}

	public String toString(){
		return "AvatarScenario:"+mMobiAvatarScenario;
	}
	
}
