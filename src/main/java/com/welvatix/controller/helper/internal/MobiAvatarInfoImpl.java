/*
 * Mutable description of an avatar that the app fills through setters and the add methods and that
 * is read back through the MobiAvatarInfo getters. Accessories and mesh customizations are kept in
 * insertion order in separate lists, and the index getters use those same positions.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAccessoryInfo;
import com.welvatix.controller.messageinterface.MobiAvatarDisplayRect;
import com.welvatix.controller.messageinterface.MobiAvatarInfo;
import com.welvatix.controller.messageinterface.MobiAvatarOrientation;
import com.welvatix.controller.messageinterface.MobiMeshCustomization;

import java.util.ArrayList;

/**
 * Avatar description with its accessories, mesh customizations and placement.
 */
public class MobiAvatarInfoImpl extends MobiAvatarInfo
{

	private ArrayList<MobiAccessoryInfoImpl> mAccessories;
	private ArrayList<MobiMeshCustomizationImpl> mMeshCustomizations;
	
	/**
	 * Text fields start as empty strings, scale at 1.0 and flip at false, so getters return these
	 * values before any setter runs.
	 */
	private String mAvatarUserName = "";
	private String mAvatarFileName = "";
	private String mAvatarFilePath = "";
	
	private float mScaleFactor = 1.0f;
	/**
	 * Orientation and display rectangle stay null until their setters are called, so their getters
	 * can return null.
	 */
	private MobiAvatarOrientationImpl mOrientation = null;
	private MobiAvatarDisplayRectImpl mDisplayRect = null;
	private boolean bFlip = false; 	
	
	public MobiAvatarInfoImpl() 
	{
		super();
		mAccessories = new ArrayList<MobiAccessoryInfoImpl>();
		mMeshCustomizations = new ArrayList<MobiMeshCustomizationImpl>();
		
	}

	/**
	 * Index must lie in 0 to getNumberOfAccesories()-1; ArrayList throws IndexOutOfBoundsException
	 * otherwise.
	 */
	@Override
	public MobiAccessoryInfo getAccessory(int index) {
		return mAccessories.get(index);
	}

	@Override
	public String getAvatarFileName() {
		return mAvatarFileName;
	}

	@Override
	public String getAvatarFilePath() {
		return mAvatarFilePath;
	}

	@Override
	public MobiAvatarDisplayRect getDisplayRect() {
		return mDisplayRect;
	}

	@Override
	public MobiMeshCustomization getMeshCustomization(int index) {
		return mMeshCustomizations.get(index);
	}

	@Override
	public int getNumberOfAccesories() {
		return mAccessories.size();
	}

	@Override
	public int getNumberOfMeshCustomizations() {
		return mMeshCustomizations.size();
	}

	@Override
	public MobiAvatarOrientation getOrientation() {
		return mOrientation;
	}

	@Override
	public float getScaleFactor() {
		return mScaleFactor;
	}

	@Override
	public String getUserName() {
		return mAvatarUserName;
	}

	@Override
	public boolean isFlipped() {
		return bFlip;
	}
	
	/**
	 * Stores the object reference itself, so later changes to that object are visible through
	 * getAccessory.
	 */
	public void addAccessory(MobiAccessoryInfoImpl accessoryInfo)	{		
		mAccessories.add(accessoryInfo);		
	}
	
	public void addMeshCustomization(MobiMeshCustomizationImpl meshCust)	{		
		mMeshCustomizations.add(meshCust);		
	}


	public void setAvatarFileName(String avatarFileName) {
		mAvatarFileName = avatarFileName;
	}

	public void setAvatarFilePath(String avatarFilePath) {
		mAvatarFilePath = avatarFilePath;
	}

	public void setDisplayRect(MobiAvatarDisplayRectImpl displayRect) {
		mDisplayRect = displayRect;
	}

	public void setFlip(boolean isFlipped) {
		bFlip = isFlipped;
	}

	public void setOrientation(MobiAvatarOrientationImpl rotation) {
		mOrientation  = rotation;
	}

	public void setScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}

	public void setUserName(String avatarUserName) {
		mAvatarUserName = avatarUserName;
	}
		
	/**
	 * Lists only the mesh customizations and accessories, each on its own line under a heading,
	 * using their own toString; with one customization c and no accessories the result is
	 * "MeshCustomizable \n" + c + "\nAccessories \n".
	 */
	@Override
	public String toString()
	{
		String msg = "";

		msg += "MeshCustomizable " + '\n';
		for(int i =0; i< mMeshCustomizations.size();i++)
		{
			msg += mMeshCustomizations.get(i) + "\n" ;
		}
		
		msg += "Accessories " + '\n';
		for(int i =0; i< mAccessories.size();i++)
		{
			msg += mAccessories.get(i)  + "\n";
		}

		return msg;
	}
	
}
