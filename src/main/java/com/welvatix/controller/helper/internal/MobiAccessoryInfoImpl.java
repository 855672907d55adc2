/*
 * Describes one named accessory together with an ordered list of its mesh customizations, appended
 * through addMeshCustomization and read back by index.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAccessoryInfo;
import com.welvatix.controller.messageinterface.MobiMeshCustomization;

import java.util.ArrayList;

public class MobiAccessoryInfoImpl extends MobiAccessoryInfo {

	String mAccessoryName ="";
	ArrayList<MobiMeshCustomizationImpl> mMeshCustomizations;
	
	public MobiAccessoryInfoImpl(String accessory) {
		super();
		mMeshCustomizations  = new ArrayList<MobiMeshCustomizationImpl>();
		mAccessoryName = accessory;
	}

	@Override
	public String getAccessoryName() {
		return mAccessoryName;
	}

	/**
	 * Index must be in 0 to getNumberOfMeshCustomizations()-1, otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public MobiMeshCustomization getMeshCustomization(int index) {
		return mMeshCustomizations.get(index);
	}

	@Override
	public int getNumberOfMeshCustomizations() {
		return mMeshCustomizations.size(); 
	}
	
	/**
	 * Appends in call order; duplicates and null are kept.
	 */
	public void addMeshCustomization(MobiMeshCustomizationImpl meshCust)
	{
		mMeshCustomizations.add(meshCust);
	}
}
