/*
 * Builds a renderable avatar from a CustomizedAvatar in the constructor: it parses the base
 * skeletal mesh, recolors and retextures meshes already on the avatar, then parses and attaches a
 * rigid accessory for each other item. If any accessory can't be found or parsed, everything
 * attached so far is detached and the native avatar is deleted, leaving getAvatarObject() null.
 * Native objects are owned through SWIG proxies; release() frees them once, guarded by the
 * released flag, and finalize() calls it as a fallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.CustomizableItem.CUSTOMIZATION_TYPE;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.renderingengine.accessory.RigidAccessoryObject;
import com.welvatix.renderingengine.object3d.SkeletalAnimationObject3D;
import com.welvatix.renderingengine.parser.MeshFormat;
import com.welvatix.renderingengine.parser.Parser;
import com.welvatix.renderingengine.parser.ParserFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AvatarInfo {
	private static final boolean debugEnabled = FeatureFlags.isToggleP();
	
	/**
	 * Source of the mesh name, resource folder name and the list of items to apply.
	 */
	private CustomizedAvatar avatar;	
	/**
	 * Native skeletal mesh owned by this holder; null if the mesh file was missing, an accessory
	 * failed, or after release().
	 */
	private SkeletalAnimationObject3D avatarObject;	
	/**
	 * Held weakly so this holder does not keep the Context alive; it is only read when looking up
	 * the customizer service.
	 */
	WeakReference<Context> contextRef;	
	/**
	 * Only used in log output and toString().
	 */
	String avatarCode;	
	boolean released;	
	/**
	 * Accessories attached to avatarObject and owned here; it is non-empty only while avatarObject
	 * is non-null, so detaching never touches a null avatar.
	 */
	private ArrayList<RigidAccessoryObject> accessories;	
	/**
	 * Turned into a string (for example 3 becomes "3") to pick the resource folders for meshes,
	 * textures, accessories and color tables.
	 */
	private int avatarGroup;
	
	public AvatarInfo(CustomizedAvatar avatar, Context context, String code, int avatarGroup) {
		this.avatar = null;
		this.avatarObject = null;		
		this.contextRef = null;		
		this.avatarCode = null;
		this.released = false;		
		this.accessories = new ArrayList<RigidAccessoryObject>();
		this.avatarGroup = 0;
		this.contextRef = new WeakReference<Context>(context);
		this.avatar = avatar;
		this.avatarCode = code;
		this.avatarGroup = avatarGroup;
		long timeTaken = System.currentTimeMillis();
		// The boolean result is not read; a missing mesh shows up as avatarObject staying null,
		// which skips all customization.
		loadMesh();
		if (this.avatarObject != null) {
			applyCustomization();
			boolean isOk = attachAccessories();
			if (!isOk) {
				// Accessories attached before the failing item must be detached before the avatar
				// they hang on is deleted.
				detachAccessories();
				this.avatarObject.delete();
				this.avatarObject = null;
			}
		}
		timeTaken = System.currentTimeMillis() - timeTaken;
		if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "time taken to load avatar & customize accessories:" + timeTaken);		
	}

	/**
	 * Detaches from avatarObject and deletes each owned accessory, then empties the list so a
	 * later release() does not touch them again.
	 */
	private void detachAccessories() {
		if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "AvatarInfo detachAccessories number:" + accessories.size());
		for(RigidAccessoryObject rigidAccObject : accessories) {
			long rigidNativeContext = RigidAccessoryObject.getCPtr(rigidAccObject);
			if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "AvatarInfo  detachAccessories: " + "long:" + rigidNativeContext + " hex:"
					+ Long.toHexString(rigidNativeContext));
			if (rigidNativeContext == 0l) {
				// native object is already gone, so it is neither detached nor deleted
				if(debugEnabled) Log.e("AvatarImageGenerationRenderer", "VERY WEIRD. JAVA object alive but native reference is gone. rigidAccObject:"
						+ rigidAccObject);
			} else {
				avatarObject.detachRigidAccessory(rigidAccObject);
				rigidAccObject.delete();
			}
		}
		accessories.clear();
	}
	
	private boolean loadMesh() {
		boolean rc = true;
		// The mesh lives at the avatar's own folder for this group plus the mesh file name; it is
		// split back into folder and file below because the parser takes them separately.
		String strMeshFile = ResourcePaths.getMeFilePath("" + avatarGroup, avatar.getName()) + File.separator + avatar.getMesh();
		File meshFileHandle = new File(strMeshFile);
		if (meshFileHandle.exists()) {			
			String meshFile = meshFileHandle.getName();
			String path = meshFileHandle.getParent();
			if(debugEnabled) Log.i("AvatarImageGenerationRenderer", "parsing " + path + " " + meshFile);
			avatarObject = (SkeletalAnimationObject3D) new ParserFactory().getInstance(MeshFormat.FORMAT_MOBI_BINARY).parse(path, meshFile);
			// After this the Java proxy owns the native mesh, so delete() in release() is what
			// frees it.
			avatarObject.swigTakeOwnership();
		} else {
			rc = false;
		}
		return rc;
	}

	/**
	 * Only handles items already built into the base mesh; the remaining items are handled in
	 * attachAccessories(). Channels 0 to 255 are scaled to 0 to 1, so red 255 becomes 1.0 and 128
	 * about 0.502.
	 */
	private void applyCustomization() {
		
		for(CustomizedItem item : avatar.getCustomizedItems()) {
			if (item.isAlreadyPresentInAvatar()) {
				String fname = null;				
				if(item.getTextureFileName() != null) {					
					fname = ResourcePaths.getMeFilePath("" + avatarGroup, avatar.getName()) + File.separator + item.getTextureFileName().trim();					
				}
				for(String meshName : item.getColorAffectedMeshes()) {					
					// An item may set color, texture, both or neither on each affected mesh; the
					// texture path is resolved once per item, outside the mesh loop.
					if (item.hasColor()) {
						avatarObject.setMeshColor(meshName, item.getRed() / 255.0f, item.getGreen() / 255.0f, item.getBlue() / 255.0f);						
					}					
					if (fname != null) {						
						avatarObject.setMeshTexture(meshName, fname);						
					}					
				}
			}
		}	
	}

	/**
	 * Returns false at the first item with no accessory file name or whose file exists in neither
	 * location; accessories attached before that point stay in the list for the caller to undo.
	 */
	private boolean attachAccessories() {
		
		AvatarCustomizer customizer = AvatarCustomizers.getService(contextRef.get());
		
		for(CustomizedItem item : avatar.getCustomizedItems()) {
			if (item.isAlreadyPresentInAvatar()) {
				continue;
			}			
			if (item.getAccessoryFileName() == null) {
				if(debugEnabled) Log.e("AvatarImageGenerationRenderer", "there is no accessory for item:" + item);
				return false;
				
			}			
			if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "parsing accessory :" + item.getAccessoryFileName());			
			Parser parser = new ParserFactory().getInstance(MeshFormat.FORMAT_MOBI_BINARY);			
			// Lookup order: the avatar's own accessory folder first, then the common folder for
			// the group; the second is only tried when the first has no such file.
			String accessorySpecificPath = avatarObject.getAccessoryResourcePath();
			if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "parsing accessory in accessorySpecificPath:" + accessorySpecificPath);
			RigidAccessoryObject rigidAccObject = null;
			if (new File(accessorySpecificPath, item.getAccessoryFileName()).exists()) {
				rigidAccObject = (RigidAccessoryObject) parser.parseAccessory(accessorySpecificPath, item.getAccessoryFileName());
			}			
			else {
				String accessoryCommonPath = ResourcePaths.getCaPath("" + avatarGroup);
				if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "parsing accessory in accessoryCommonPath:" + accessoryCommonPath);				
				if (new File(accessoryCommonPath, item.getAccessoryFileName()).exists()) {
					rigidAccObject = (RigidAccessoryObject) parser.parseAccessory(accessoryCommonPath, item.getAccessoryFileName());					
				}				
			}			
			if (rigidAccObject != null) {				
				// Ownership is taken and the object is listed before attaching, so
				// detachAccessories() can free it even if a later item fails.
				rigidAccObject.swigTakeOwnership();				
				accessories.add(rigidAccObject);				
				avatarObject.attachRigidAccessory(rigidAccObject);				
				String printFile = null;				
				if (item.getTextureFileName() != null) {
					printFile = ResourcePaths.getMeFilePath("" + avatarGroup, avatar.getName()) + File.separator + item.getTextureFileName().trim();					
				}					
				for (String meshName : item.getColorAffectedMeshes()) {					
					// The item type is stored as an int, so it is compared against the enum
					// ordinal.
					if (item.getType() == CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal()) {						
						if (item.getPrintItem() != null) {							
							rigidAccObject.setMeshPrintTexture(meshName, item.getPrintItem().getPrintTexture());
							if ((item.getPrintItem().getFlippedLogoTexture() != null)
									&& (item.getPrintItem().getUnFlippedLogoTexture() != null)) {								
								rigidAccObject.setMeshLogo(meshName, item.getPrintItem().getUnFlippedLogoTexture(),
										item.getPrintItem().getFlippedLogoTexture());
							}
						}
					} else if (item.getType() == CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN.ordinal()) {						
						rigidAccObject.setMeshColor(meshName, item.getRed() / 255.0f, item.getGreen() / 255.0f, item.getBlue() / 255.0f);						
						if (item.getPattern() != null) {							
							rigidAccObject.setMeshPattern(meshName, item.getPattern().getPatternMap());


							if ((item.getPattern().getFlippedLogoTexture() != null) && (item.getPattern().getUnFlippedLogoTexture() != null)) {								
								rigidAccObject.setMeshLogo(meshName, item.getPattern().getUnFlippedLogoTexture(),
										item.getPattern().getFlippedLogoTexture());
							}							
							// The item's RGB is turned into a key that selects a row in the
							// pattern's color table for this group.
							String index = customizer.buildIndexedName(item.getRed(), item.getGreen(), item.getBlue());
							ColorComplements complements = null;							
							try {								
								complements = customizer.loadColorComplements(index, item.getPattern().getColorTableName(), avatarGroup + "");								
							} catch (AvatarCustomizeException e) {								
								e.printStackTrace();
							}							
							// Fallbacks when no complements are found: pure red, green and blue,
							// which scale to (1,0,0), (0,1,0) and (0,0,1).
							int compliment1Color = Color.RED;
							int compliment2Color = Color.GREEN;
							int compliment3Color = Color.BLUE;							
							if (complements == null) {								
								String msg = "complementary color(" + index + ") for was not found in table(" + item.getPattern().getColorTableName() + ")";
								if(debugEnabled) Log.e("AvatarImageGenerationRenderer", msg);
							} else {
								// getCountFor yields a packed color int, which
								// Color.red/green/blue split into 0 to 255 channels before
								// scaling.
								compliment1Color = customizer.getCountFor(complements.getComplement1Color());								
								compliment2Color = customizer.getCountFor(complements.getComplement2Color());								
								compliment3Color = customizer.getCountFor(complements.getComplement3Color());
							}
							rigidAccObject.setMeshComplement1Color(meshName, Color.red(compliment1Color) / 255.0f, Color.green(compliment1Color) / 255.0f,
									Color.blue(compliment1Color) / 255.0f);							
							rigidAccObject.setMeshComplement2Color(meshName, Color.red(compliment2Color) / 255.0f, Color.green(compliment2Color) / 255.0f,
									Color.blue(compliment2Color) / 255.0f);							
							rigidAccObject.setMeshComplement3Color(meshName, Color.red(compliment3Color) / 255.0f, Color.green(compliment3Color) / 255.0f,
									Color.blue(compliment3Color) / 255.0f);
						}
					} else {						
						rigidAccObject.setMeshColor(meshName, item.getRed() / 255.0f, item.getGreen() / 255.0f, item.getBlue() / 255.0f);
					}					
					// Runs after the type-specific branch, so for an item that also has a texture
					// file this print texture is set after any set from the print item.
					if (printFile != null) {						
						rigidAccObject.setMeshPrintTexture(meshName, printFile);						
					}					
				}				
			} else {				
				if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "error parsing accessory item:" + item);				
				return false;
			}			
		}		
		return true;		
	}

	/**
	 * The released flag makes repeated calls, including the one from finalize(), free the native
	 * objects only once.
	 */
	public void release() {
		if (released == false) {
			detachAccessories();			
			if (avatarObject != null) {
				avatarObject.delete();
			}
			avatarObject = null;			
			released = true;
		}
	}
	
	/**
	 * Callers get null when loading failed or after release().
	 */
	SkeletalAnimationObject3D getAvatarObject() {
		return avatarObject;
	}
	
	@Override
	protected void finalize() throws Throwable  {
		if(debugEnabled) Log.d("AvatarImageGenerationRenderer", "AvatarInfo finalize() code:" + avatarCode);
		// Fallback cleanup for holders never released explicitly; finalization timing is up to the
		// garbage collector.
		release();
		super.finalize();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AvatarInfo [\n");
		builder.append(" _code=");
		builder.append(avatarCode);
		builder.append("\n");
		builder.append(" _avatar=");
		builder.append(avatarObject);
		builder.append("\n");
		builder.append(" _accessoryList=");
		builder.append(accessories);
		builder.append("]");
		return builder.toString();
	}
	
}
