/*
 * A Jackson-mapped data holder for one printable item. It pairs plain texture and asset strings
 * with two nested objects: the meshes that colour affects ("cam") and a customizable accessory
 * ("ca"). Like Pattern, it reads its id from text and stores it as an int.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PrintItem {
	@JsonProperty("as")
	private String asset;

	@JsonProperty("id")
	private int _id;
	
	/**
	 * The JSON key "pm" fills printTexture here, while the same key fills patternMap in Pattern.
	 */
	@JsonProperty("pm")
	private String printTexture;

	@JsonProperty("ltf")
	private String flippedLogoTexture;
	
	/**
	 * A nested object, so Jackson builds an AffectedMeshes from the "cam" sub-object rather than
	 * from a string.
	 */
	@JsonProperty("cam")
	private AffectedMeshes colorAffectedMeshes;
	
	@JsonProperty("ltu")
	private String unFlippedLogoTexture;
	
	/**
	 * A nested object built from the "ca" sub-object. It is null when the key is absent.
	 */
	@JsonProperty("ca")
	private CustomizableAccessory cAccessory;
	
	/********************Getters**********************************************************/
	public String getAsset() {
		return asset;
	}

	public AffectedMeshes getColorAffectedMeshes() {
		return colorAffectedMeshes;
	}

	public String getFlippedLogoTexture() {
		return flippedLogoTexture;
	}

	public String getPrintTexture() {
		return printTexture;
	}

	public String getUnFlippedLogoTexture() {
		return unFlippedLogoTexture;
	}

	public int get_id() {
		return _id;
	}


	public CustomizableAccessory getcAccessory() {
		return cAccessory;
	}
	
	/***************** Setters ********************************/
	public void setAsset(String i_asset) {
		this.asset = i_asset;
	}

	public void setColorAffectedMeshes(AffectedMeshes colorAffectedMeshes) {
		this.colorAffectedMeshes = colorAffectedMeshes;
	}

	public void setFlippedLogoTexture(String flippedLogoTexture) {
		this.flippedLogoTexture = flippedLogoTexture;
	}

	public void setPrintTexture(String printTexture) {
		this.printTexture = printTexture;
	}

	public void setUnFlippedLogoTexture(String unFlippedLogoTexture) {
		this.unFlippedLogoTexture = unFlippedLogoTexture;
	}

	/**
	 * Integer.parseInt turns "7" into 7. A null or non-numeric text throws NumberFormatException
	 * and leaves the id unchanged.
	 */
	public void set_id(String i_id) {
		this._id = Integer.parseInt(i_id);
	}

	public void setcAccessory(CustomizableAccessory cAccessory) {
		this.cAccessory = cAccessory;
	}

	/**
	 * Leaves out the nested colorAffectedMeshes and cAccessory objects. The unflipped texture is
	 * appended after the closing bracket.
	 */
	@Override
	public String toString() {
		return "PrintItem [asset=" + asset + ", _id=" + _id
				+ ", printTexture=" + printTexture + ", logoFlippedTexture="+ flippedLogoTexture +"]"+"LogonUnflippedTexture"+unFlippedLogoTexture;
				
	}
	
}
