/*
 * Describes how a group of meshes is recolored or retextured: a base color, three complement
 * colors, several texture names and the list of mesh names the change applies to. The base color,
 * print texture and texture name setters also OR a flag into a bit mask, which
 * getTypeOfCustomization returns so callers can see which kinds of change were requested.
 * removeBaseColor clears only the color bit. Each color setter stores a new Color built from
 * components rather than the reference it was given.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.Color;
import com.welvatix.controller.messageinterface.MobiMeshCustomization;

import java.util.ArrayList;

public class MobiMeshCustomizationImpl extends MobiMeshCustomization {

	private Color mBaseColor;
	private Color mComplement1Color;
	private Color mComplement2Color;
	private Color mComplement3Color;
	
	private String mTextureName;
	private String mPatternTexturePath = null;
	private String mPrintTexture = null;
	private String mFlippedLogoTexture = null;
	private String mUnFlippedLogoTexture = null;
	
	/**
	 * Bit mask of MESH_CUSTOMIZATION_TYPE_* flags, with 0 meaning none set. The complement color,
	 * logo and pattern setters leave it unchanged, so those values alone never mark the object as
	 * customized.
	 */
	private int mCustomizationType = 0;
	
	/**
	 * Mesh names in the order added; duplicates are kept, and getMeshName throws for an index
	 * outside the list.
	 */
	ArrayList<String> mAffectedMeshes = new ArrayList<String>();
			
	@Override
	public Color getBaseColor() {
		return mBaseColor;
	}

	@Override
	public Color getComplement1Color() {
		return mComplement1Color;
	}

	@Override
	public Color getComplement2Color() {
		return mComplement2Color;
	}

	@Override
	public Color getComplement3Color() {
		 return mComplement3Color;
	}

	@Override
	public String getLogoFlippedTextureName() {
		return mFlippedLogoTexture;
	}

	@Override
	public String getLogoUnFlippedTextureName() {
		return mUnFlippedLogoTexture;
	}

	@Override
	public String getMeshName(int index) {
		return mAffectedMeshes.get(index);
	}

	@Override
	public int getNumberOfAffectedMeshes() {
		return mAffectedMeshes.size();
	}

	@Override
	public String getPatternTextureName() {
		return mPatternTexturePath;
	}

	@Override
	public String getPrintTextureName() {
		return mPrintTexture;
	}

	@Override
	public String toString() {
		return null;
	}
	
	public void addAffectedMesh(String meshName){
		mAffectedMeshes.add(meshName);
	}
	
	public void setBaseColor(Color baseColor){
		// Builds a new Color from the argument's four components, so a null argument throws
		// NullPointerException before the flag is set.
		this.mBaseColor = new Color(baseColor.getR(), baseColor.getG(), baseColor.getB(), baseColor.getA());
		mCustomizationType |= MESH_CUSTOMIZATION_TYPE_COLOR;
	}
	
	public void setBaseColor(float R, float G, float B){
		// This form fixes alpha at 1.0f. For example, (0.5f, 0.2f, 0.1f) is stored as Color(0.5f,
		// 0.2f, 0.1f, 1.0f), and the COLOR bit is then set.
		this.mBaseColor = new Color(R, G, B, 1.0f);
		mCustomizationType |= MESH_CUSTOMIZATION_TYPE_COLOR;
	}
	
	public void setComplement1Color(Color color) {
		// Complement colors are copied the same way as the base color but add no flag to the mask.
		this.mComplement1Color = new Color(color.getR(), color.getG(), color.getB(), color.getA());
	}

	public void setComplement1Color(float R, float G, float B){
		this.mComplement1Color = new Color(R, G, B, 1.0f);
	}
	
	public void setComplement2Color(Color color) {
		this.mComplement2Color = new Color(color.getR(), color.getG(), color.getB(), color.getA());
	}
	
	public void setComplement2Color(float R, float G, float B){
		this.mComplement2Color = new Color(R, G, B, 1.0f);
	}
	
	public void setComplement3Color(Color color) {
		this.mComplement3Color = new Color(color.getR(), color.getG(), color.getB(), color.getA());
	}

	public void setComplement3Color(float R, float G, float B){
		this.mComplement3Color = new Color(R, G, B, 1.0f);
	}
	
	public void setFlippedLogoTextureName(String flippedLogoTexture) {
		this.mFlippedLogoTexture = flippedLogoTexture;
	}

	public void setPatternTextureName(String patternTexturePath) {
		this.mPatternTexturePath = patternTexturePath;
	}

	public void setPrintTextureName(String printPath) {
		this.mPrintTexture = printPath;
		// The PRINT bit is set even when printPath is null, so the mask reports a print whenever
		// this setter has run.
		mCustomizationType |= MESH_CUSTOMIZATION_TYPE_PRINT;
	}

	public void setUnFlippedLogoTextureName(String unFlippedLogoTexture) {
		this.mUnFlippedLogoTexture = unFlippedLogoTexture;
	}

	public void setTextureName(String textureName){
		this.mTextureName = textureName;
		// The bits accumulate. For example, setBaseColor followed by setTextureName leaves both
		// COLOR and TEXTURE set.
		mCustomizationType |= MESH_CUSTOMIZATION_TYPE_TEXTURE;
	}
	
	public String getTextureName(){
		return mTextureName;
	}
	
	public int getTypeOfCustomization(){
		return mCustomizationType;
	}
	
	/**
	 * Clears only the color flag; the print and texture flags stay set. Stored colors and
	 * names remain.
	 */
	public void removeBaseColor() {
		// Clearing with the inverted mask turns off only the COLOR bit and leaves any other bits
		// as they were.
		mCustomizationType &= ~MESH_CUSTOMIZATION_TYPE_COLOR;	
	}

}
