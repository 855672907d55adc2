package com.welvatix.qugo.oModelClient;

public class Texture {
	private int id;
	private String asset;
	private String fileName;

	public Texture() {
	}
	
	/**
	 * Returns the id of the texture.
	 * 
	 * @return the id value.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id of the texture.
	 * 
	 * @param id
	 *        The id value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the asset of the texture.
	 * 
	 * @return the asset value.
	 */
	public String getAsset() {
		return asset;
	}

	/**
	 * Sets the asset of the texture.
	 * 
	 * @param asset
	 *        The asset value.
	 */
	public void setAsset(String asset) {
		this.asset = asset;
	}

	/**
	 * Returns the fileName of the texture.
	 * 
	 * @return the fileName value.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the fileName of the texture.
	 * 
	 * @param fileName
	 *        The fileName value.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	@Override
	public String toString() {
		return " { _id = " + id + " fileName = " + fileName + " asset = " + asset + " } ";
	}

	
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		
		Texture otherTexture = (Texture) object;
		
		// Equality compares id, fileName and asset.
		return id == otherTexture.id
				&& (fileName == null ? otherTexture.fileName == null : fileName.equals(otherTexture.fileName))
				&& (asset == null ? otherTexture.asset == null : asset.equals(otherTexture.asset));
	}

	/**
	 * Only id and fileName count, and asset is ignored. Every id-0 texture hashes to 31. Example:
	 * id 5 with a null fileName gives 31 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		if(id == 0)
			return 31;
		
		final int prime = 31;
		int result = 1;
		if (fileName != null) {
			result = prime * result + fileName.hashCode();
		}
		result = prime * result + id;
		return result;
	}

}
