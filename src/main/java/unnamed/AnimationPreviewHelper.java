/*
 * Builds an animation preview message for a user's customized avatar, and plays or stops it
 * through a controller connection. initController gets the connection once, registers a
 * PreviewControllerCallback and loads the avatar for the invitation's category. It then hands the
 * avatar to buildMessageInterface, which turns each customized item into mesh or accessory
 * settings and adds one repeating animation segment. The built message is kept in a field for
 * startPreview, so initController must run first. Playback events return through the callback to
 * the PreviewEventListener passed to the constructor.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.controller.helper.ControllerConnection;
import com.welvatix.controller.helper.internal.MobiAccessoryInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMeshCustomizationImpl;
import com.welvatix.controller.helper.internal.MobiMessageInterfaceImpl;
import com.welvatix.controller.helper.internal.MobiMessageScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAnimationInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAvatarInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentInterfaceImpl;
import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class AnimationPreviewHelper {
	static boolean 				debug = FeatureFlags.isDebug();
	static String				tag = "AnimationPreviewHelper";

	/**
	 * Held weakly so the helper does not keep a finished activity alive; getActivity returns null
	 * once the activity has been collected.
	 */
	WeakReference<Activity> activityRef;
	
	/**
	 * The last toast shown, kept so a new error toast can cancel it rather than stack on top of
	 * it.
	 */
	private Toast toast;

	private Activity getActivity() {
		if(activityRef != null)
			return activityRef.get();
		return null;
	}
	
	public AnimationPreviewHelper(	Activity activity, PreviewEventListener  listener) {
		activityRef = new WeakReference<Activity>(activity);
		this.listener = listener;
	}

	/**
	 * Assembles a one-segment message. The scenario holds the avatar's mesh and accessory
	 * customizations, and only when avatar is non-null. The segment makes the invitation's pub
	 * topic visible and plays templateName from the layout archive for the category and
	 * background. invitation must be non-null, because its pub topic names the avatar in both
	 * parts.
	 */
	public MobiMessageInterface buildMessageInterface(int category, String templateName, String backGroundImageName, CustomizedAvatar avatar,
			QugoUser invitation) {

		AvatarCustomizer	 	avatarCustomizer= AvatarCustomizers.getService(getActivity());
		
		// The id is the millisecond clock cast to int, which keeps only the low 32 bits, so it can
		// be negative.
		MobiMessageInterfaceImpl mobiMessageInterface = new MobiMessageInterfaceImpl(
				(int) System.currentTimeMillis());

		MobiMessageScenarioImpl mobiMessageScenario = new MobiMessageScenarioImpl();

		String pubTopic = invitation.getUser_pub_topic();

		if (avatar != null) {
			MobiAvatarScenarioImpl mobiAvatarScenario = new MobiAvatarScenarioImpl();

			MobiAvatarInfoImpl mobiAvatarInfo = new MobiAvatarInfoImpl();
			mobiAvatarInfo
					.setAvatarFileName(avatar.getMesh());
			mobiAvatarInfo
					.setAvatarFilePath(ResourcePaths.getMeFilePath(category + "", avatar.getName()));
			mobiAvatarInfo.setUserName(pubTopic);
			mobiAvatarInfo.setFlip(true);

			List<CustomizedItem> items = avatar.getCustomizedItems();

			for (int i = 0; i < items.size(); i++) {
				CustomizedItem item = items.get(i);

				// Items already part of the base mesh become mesh customizations on the avatar
				// itself; every other item is loaded as a separate accessory file that carries its
				// own customization.
				if (item.isAlreadyPresentInAvatar()) {

					String tmpstr = item.getTextureFileName();

					MobiMeshCustomizationImpl mobiMeshCustomization = new MobiMeshCustomizationImpl();
					// With no texture name only the color of the affected meshes is changed.
					if (tmpstr != null) {
						mobiMeshCustomization.setTextureName(ResourcePaths.getMeFilePath(category + "",
								avatar.getName())
								+ File.separator + tmpstr);
					}
					// Channels are held as 0–255 and passed as 0–1, so each is divided by 255f;
					// for example 128 becomes about 0.502.
					mobiMeshCustomization.setBaseColor(item.getRed() / 255f, item.getGreen() / 255f,
							item.getBlue() / 255f);

					List<String> colorAffectedMeshes = item
							.getColorAffectedMeshes();
					// The color reaches only the meshes the item lists as affected.
					for (int cmi = 0; cmi < colorAffectedMeshes.size(); cmi++) {
						mobiMeshCustomization.addAffectedMesh(colorAffectedMeshes
								.get(cmi));
					}
					mobiAvatarInfo.addMeshCustomization(mobiMeshCustomization);
				} else {

					String acce = item.getAccessoryFileName();
					MobiAccessoryInfoImpl mobiAccessoryInfo = new MobiAccessoryInfoImpl(
							acce);

					MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();

					// The type is compared with enum ordinals, so it must hold the ordinal of a
					// CUSTOMIZATION_TYPE constant.
					if (item.getType() == CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal()) {
						// Print items drop the base color and carry only the print texture, plus
						// whichever flipped or unflipped logo texture is present.
						meshCustomization.removeBaseColor();
						if (item.getPrintItem() != null) {
							meshCustomization.setPrintTextureName(item
									.getPrintItem().getPrintTexture());
							if (item.getPrintItem().getFlippedLogoTexture() != null) {
								meshCustomization.setFlippedLogoTextureName(item
										.getPrintItem().getFlippedLogoTexture());
							}
							if (item.getPrintItem().getUnFlippedLogoTexture() != null) {
								meshCustomization
										.setUnFlippedLogoTextureName(item
												.getPrintItem()
												.getUnFlippedLogoTexture());
							}
						}
					} else if (item.getType() == CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN.ordinal()) {
						// Pattern items keep the base color and also get the pattern map and three
						// complement colors.
						meshCustomization.setBaseColor(
								(item.getRed() / 255.0f),
								(item.getGreen() / 255.0f),
								(item.getBlue() / 255.0f));
						if (item.getPattern() != null) {
							meshCustomization.setPatternTextureName(item
									.getPattern().getPatternMap());
							if (item.getPattern().getFlippedLogoTexture() != null) {
								meshCustomization.setFlippedLogoTextureName(item
										.getPattern().getFlippedLogoTexture());
							}
							if (item.getPattern().getUnFlippedLogoTexture() != null) {
								meshCustomization
										.setUnFlippedLogoTextureName(item
												.getPattern()
												.getUnFlippedLogoTexture());
							}
							
							int		color1;
							int		color2; 
							int		color3; 
							
							// The item's color is turned into an indexed name, which is then
							// looked up in the pattern's color table for this category.
							String colorString = avatarCustomizer.buildIndexedName(item.getRed(),  item.getGreen(),  item.getBlue());
							
							ColorComplements complements = null;
							
							// A load failure is only printed: complements stays null and the
							// fallback below is used.
							try {
								complements =  avatarCustomizer.loadColorComplements(colorString, item.getPattern().getColorTableName(),  category+"");
							} catch (AvatarCustomizeException e) {
								e.printStackTrace();
							}
							
							// With no complements the pattern gets plain red, green and blue,
							// which scale to (1,0,0), (0,1,0) and (0,0,1), and the missing table
							// entry is logged.
							if (complements == null) {
								color1 = Color.RED;
								color2 = Color.GREEN;
								color3 = Color.BLUE;
								String str = "complementary color(" + colorString + ") for was not found in table("
										+ item.getPattern().getColorTableName() + ")";
								Log.e(tag, str);
							}
							else {
								// Each complement is resolved to a packed color int, which
								// Color.red, green and blue split back into channels below.
								color1 = avatarCustomizer.getCountFor(complements.getComplement1Color());
								color2 = avatarCustomizer.getCountFor(complements.getComplement2Color());
								color3 = avatarCustomizer.getCountFor(complements.getComplement3Color());
							}

							meshCustomization.setComplement1Color(
									(Color.red(color1) / 255.0f),
								(Color.green(color1) / 255.0f),
								(Color.blue(color1) / 255.0f));

							meshCustomization.setComplement2Color(
									(Color.red(color2) / 255.0f),
									(Color.green(color2) / 255.0f),
									(Color.blue(color2) / 255.0f));
							
							meshCustomization.setComplement3Color(
									(Color.red(color3) / 255.0f),
									(Color.green(color3) / 255.0f),
									(Color.blue(color3) / 255.0f));
						}
					} else {
						// Any other item type gets only the base color.
						meshCustomization.setBaseColor(item.getRed() / 255f,
								item.getGreen() / 255f, item.getBlue() / 255f);
					}

					List<String> colorAffectedMeshes = item
							.getColorAffectedMeshes();
					for (int cmi = 0; cmi < colorAffectedMeshes.size(); cmi++) {
						meshCustomization.addAffectedMesh(colorAffectedMeshes
								.get(cmi));
					}

					// Each accessory carries exactly one customization and is added to the avatar
					// in item order.
					mobiAccessoryInfo.addMeshCustomization(meshCustomization);

					mobiAvatarInfo.addAccessory(mobiAccessoryInfo);
				}
			}
			mobiAvatarScenario.addAvatarInfo(mobiAvatarInfo);
			mobiMessageScenario.setAvatarScenrio(mobiAvatarScenario);
		}
		// The scenario is set even when it holds no avatar, so a null avatar still yields a
		// message with a scenario.
		mobiMessageInterface.setScenario(mobiMessageScenario);

		MobiMessageSegmentInterfaceImpl mobiMessageSegmentInterface = new MobiMessageSegmentInterfaceImpl();

		MobiMessageSegmentAvatarInformationImpl mobiMessageSegmentAvatarInformation = new MobiMessageSegmentAvatarInformationImpl();
		// The segment shows the avatar under the pub topic, the same name the avatar info was
		// given above.
		mobiMessageSegmentAvatarInformation.addVisibleAvatar(pubTopic);

		MobiMessageSegmentAnimationInformationImpl mobiMessageSegmentAnimationInformationImpl = new MobiMessageSegmentAnimationInformationImpl();

		mobiMessageSegmentAnimationInformationImpl.setAvatar(pubTopic);
		mobiMessageSegmentAnimationInformationImpl
				.setAnimationFileName(templateName);
		mobiMessageSegmentAnimationInformationImpl.setAnimationFilePath(ResourcePaths.getLayoutZipPath(category + "",  backGroundImageName));
		mobiMessageSegmentAnimationInformationImpl.setRepeate(true);

		mobiMessageSegmentAvatarInformation
				.addAnimation(mobiMessageSegmentAnimationInformationImpl);

		mobiMessageSegmentInterface
				.setAvatarInformation(mobiMessageSegmentAvatarInformation);

		mobiMessageInterface.add(mobiMessageSegmentInterface);
		return mobiMessageInterface;
	}

	/**
	 * The message last built by initController; startPreview plays this one.
	 */
	private MobiMessageInterface messageInterface = null;
	private PreviewControllerCallback callback = null;
	/**
	 * Created on the first initController call and reused after that, so each helper registers
	 * only one callback.
	 */
	protected ControllerConnection controllerConnection;
	/**
	 * Read by PreviewControllerCallback to pass on scene-created and stopped events.
	 */
	PreviewEventListener listener = null;
	
	/**
	 * Does nothing before initController has opened the connection.
	 */
	public void stopPreview() {
		if(controllerConnection != null)
			controllerConnection.stopPlay();
	}

	/**
	 * Uses the connection and the stored message without checks, so initController must have run;
	 * the category is passed as its decimal string.
	 */
	public void startPreview(QugoUser invitation) {
		controllerConnection.startPlay(messageInterface, String.valueOf(invitation.getCustomized_avatar_category()));
	}


	public void initController(String templateName, String backGroundImageName, QugoUser invitation, boolean startPreview) {
		
		if (debug) Log.i(tag, "initController");
		// getActivity must still return a live activity here, because its application context is
		// needed to open the connection.
		if (controllerConnection == null) {
			controllerConnection = ControllerConnection
					.getControllerConnection(getActivity().getApplicationContext());

			callback = new PreviewControllerCallback(this);
			controllerConnection.addControllerCallback(callback);
		}

		String avatarName = invitation.getUser_avatar_string();

		AvatarCustomizer avatarCustomizer = AvatarCustomizers.getService(getActivity());
		CustomizedAvatar customizedAvatar = null;
		// If loading fails, the avatar stays null and a short toast is shown; the message is still
		// built, just without an avatar scenario.
		try {
			customizedAvatar = avatarCustomizer.loadCustomizedAvatar(invitation.getCustomized_avatar_category(), avatarName);
		} catch (AvatarCustomizeException e) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			if (debug) e.printStackTrace();
		}
		
		messageInterface = buildMessageInterface(
				invitation.getCustomized_avatar_category(),
				templateName, backGroundImageName, customizedAvatar, invitation);
		
		// With startPreview false the caller can start playback later by calling startPreview.
		if(startPreview)
			startPreview(invitation);
	}
}
