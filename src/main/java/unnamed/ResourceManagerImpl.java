/*
 * A lazily created single instance that turns avatar, animation, color and video requests into
 * paths under ResourcePaths and StoragePaths. It reads JSON configs through one shared codec and
 * keeps avatars, customizables, color tables and swatches in in-memory maps. It also rebuilds and
 * serializes customized avatars through AvatarCodec, stores compressed or copied videos, and
 * forwards image display and release to ImageLoaderManager. getInstance must run first, because
 * initialize sets the context, loader, database helper and animation map that later calls rely on.
 * Running compressions are tracked by request id so that deleteItem can cancel them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.oModelClient.AvConfig;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.Color;
import com.welvatix.qugo.oModelClient.ColorComplementTable;
import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.ColorSwatch;
import com.welvatix.qugo.oModelClient.Customizable;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.resources.omodel.AnimPackConfig;
import com.welvatix.resources.omodel.AnimationConfig;
import com.welvatix.resources.omodel.AnimationPack;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Implements AvatarCustomizer over files under the storage paths from ResourcePaths. Nearly every
 * public operation first calls checkSdCardMounted and fails with error code 8 while the shared
 * mount flag is false.
 */
public final class ResourceManagerImpl implements AvatarCustomizer {

	/**
	 * Also used by AttachmentThumbnailListener and MediaMountReceiver, so their log lines share
	 * this tag.
	 */
	static final String TAG = " ResourceManagerImpl ";

	/**
	 * One codec shared by every JSON read in this class. It decodes both untyped trees for the
	 * color files and typed configs for avatars and animations.
	 */
	private static MessageCodec mapper = CodecFactory.create(1);
	/**
	 * Read once when the class loads from FeatureFlags. It gates most of the logging here and in
	 * the listener and receiver classes.
	 */
	static final boolean DEBUG = FeatureFlags.isFlagA();
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static ResourceManagerImpl instance = null;
	/**
	 * Seeded once in the static block from StorageSpaceUtils, then updated only by MediaMountReceiver.
	 * checkSdCardMounted reads it on every guarded call.
	 */
	static boolean sdCardMounted = false;
	static SparseArray<AvatarCallback> customizableSparseCache = null;
	/**
	 * Maps a request id to the resampler running for it, so that deleteItem can flag it as
	 * cancelled. Entries are removed on success, on failure and on cancel.
	 */
	private static LongSparseArray<VideoResampler> videoResamplers = null;
	private Object lock = new Object();

	/**
	 * Holds the application context from getInstance weakly. Path lookups pass whatever get()
	 * returns to ResourcePaths.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * Created in initialize. All image display and release calls in this class forward to it.
	 */
	ImageLoaderManager imageLoader = null;
	/**
	 * Scratch buffer reused by loadImageWithPath. It must be emptied after each build, or the next
	 * path would be appended to the previous one.
	 */
	StringBuffer pathBuffer = new StringBuffer();

	/**
	 * Passed to the database helper as the listener for the animation-by-type query in
	 * loadAnimationCount.
	 */
	private AvatarQueryListener imageManager = null;

	private QugoDbQueryHelper dbHelper = null;

	/**
	 * Ids of requests currently in the Mp4Trimmer branch. deleteItem checks membership to decide
	 * whether to set the trimmer's shared cancel flag.
	 */
	private static ArrayList<Long> activeVideoRequests = null;

	/**
	 * Stays -1 until loadAnimationCount stores the value returned by queryAnimationByType, and
	 * keeps its old value if that query throws.
	 */
	int currentAnimationIndex = -1;
	/**
	 * Created empty in initialize. getCurrentAnimation returns one of its values, or reruns
	 * loadAnimationCount when it is empty.
	 */
	Map<String, QugoAnimation> animationMap = null;
	/**
	 * Registered in registerMediaReceiver. It writes the static mount flag that checkSdCardMounted
	 * reads.
	 */
	BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
	/**
	 * Per-avatar-id list of customizables, filled lazily by getAllCustomizables and never cleared
	 * in this class.
	 */
	private SparseArray<List<Customizable>> customizableCache = new SparseArray<List<Customizable>>();
	/**
	 * Keyed by avatar id as a string. loadAvatar looks here before parsing the category's AvConfig
	 * file.
	 */
	Map<String, Avatar> avatarCache = new HashMap<String, Avatar>();
	/**
	 * Keyed by JSON base name plus ".json". loadColorComplements(String) fills all of it at once
	 * when the map is empty.
	 */
	Map<String, ColorComplementTable> colorComplementCache = new HashMap<String, ColorComplementTable>();
	/**
	 * Keyed like colorComplementCache. loadColorSwatches fills it from the swatch folder of the
	 * current app version.
	 */
	Map<String, ColorSwatch> colorSwatchCache = new HashMap<String, ColorSwatch>();

	// results of isVideoCompressed
	private int scaleNone = 1;
	private int scaleHalf = 2;
	private int scaleQuarter = 3;
	/**
	 * With scaleOriginal, compressAndSaveVideo copies the source unchanged. The other three codes
	 * send it through the resampler or Mp4Trimmer.
	 */
	private int scaleOriginal = 4;

	static {
		sdCardMounted = StorageSpaceUtils.isExternalStorageAvailable();
		// Created here with the other statics, so the static maps and lists exist before
		// getInstance builds the instance.
		customizableSparseCache = new SparseArray<AvatarCallback>();
		videoResamplers = new LongSparseArray<VideoResampler>();
		activeVideoRequests = new ArrayList<Long>();
	}

	/**
	 * Private, so instances come only from getInstance, which also runs initialize.
	 */
	private ResourceManagerImpl() {
	}

	/**
	 * Picks one of the four scale codes for compressAndSaveVideo. It releases the retriever the
	 * caller passed in, so the caller cannot read metadata from it afterwards. The first test to
	 * match wins: a side of exactly 640 with an oversized file, then a side above 640 on a source
	 * that is not low resolution, then the duration gap, and otherwise the original.
	 */
	private int isVideoCompressed(Context context, String videoFileName,
			MediaMetadataRetriever retriever, long max_file_size,
			long video_duration, int width, int height) throws IOException {

		int isResizeReq;

		// The size is compared only against the maximum_video_length_in_bytes resource in the
		// first branch.
		int originalVideoSize = (int) new File(videoFileName).length();

		// Duration in milliseconds from the retriever. If the value is missing, Long.parseLong
		// throws NumberFormatException, which propagates to the caller.
		long duration = Long.parseLong(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		// Difference of the two long arguments. compressAndSaveVideo passes getFileSize() as
		// video_duration and getModifiedAt() as max_file_size. For example, 8000 − 2000 = 6000.
		long video_duration_in_sec = video_duration - max_file_size;

		if (DEBUG) {
			Log.v(TAG, " isVideoCompressed OriginalVideo Width = " + width
					+ "Height=" + height);
		}
		// now we have video duration
		// release the resources
		retriever.release();

		/*
		 * A 640 px side with a file above the size limit is left as it is;
		 * larger resolutions are scaled down.
		 */
		if ((width == 640.0F || height == 640.0F)
				&& originalVideoSize > context.getResources().getInteger(
						R.integer.maximum_video_length_in_bytes)) {

			isResizeReq = scaleNone;

		} else if (!ScreenSizeUtils.isLowResolution(width, height)
				&& (width > 640.0F || height > 640.0F)) {

			// Reached only when the 640 test above fails. For example, a 1280×720 source that
			// ScreenSizeUtils does not treat as low resolution lands here, as does a 640-wide
			// source whose file is within the limit.
			isResizeReq = scaleQuarter;
		} else if ((duration - video_duration_in_sec) > 1000L) {
			// Example: with a duration of 10000 and a window of 6000, the gap is 4000, which is
			// over 1000, so the code is scaleHalf. With a duration of 6500 the gap is 500, so the
			// code is scaleOriginal.
			isResizeReq = scaleHalf;
		} else {
			isResizeReq = scaleOriginal;
		}
		return isResizeReq;
	}

	/**
	 * Returns Mp4Trimmer's status code for the two paths and maps an IOException to the ERROR
	 * ordinal. The trimmer's shared cancel flag is reset before returning, so a cancel set by
	 * deleteItem for this trim does not cut short the next one.
	 */
	private int trimVideo(String sourcePath, String destPath, int max_file_size,
			int max_file_size2) {
		File sourceFile = new File(sourcePath);
		File destinationFile = new File(destPath);
		int status = TrimResult.SUCCESS.ordinal();
		try {
			status = Mp4Trimmer.trimMovie(sourceFile, destinationFile,
					max_file_size, max_file_size2);
		} catch (IOException e) {

			status = TrimResult.ERROR.ordinal();
		}

		Mp4Trimmer.setCancelled(false);
		return status;
	}

	/**
	 * Linear search of the avatar's customizables for the element's customizableId. Returns null
	 * when nothing matches or the list is empty.
	 */
	private Customizable findCustomizable(CustomizableElement element,
			Avatar avatar) {
		Customizable customizable = null;

		List<Customizable> customizableList = getAllCustomizables(avatar);

		if (customizableList != null && customizableList.size() > 0) {
			for (final Customizable inner : customizableList) {
				if (inner.getId() == element.customizableId) {
					customizable = inner;
					break;
				}
			}
		}

		return customizable;
	}

	/**
	 * Rebuilds a full CustomizedAvatar from the compact decoded form. It loads the base avatar,
	 * then for each element finds its customizable and item and applies a print, or a pattern and
	 * an RGB color. Returns null when the avatar is not found or an element names an item its
	 * customizable lacks. Elements whose customizable is missing are skipped without error.
	 */
	private CustomizedAvatar buildCustomizedAvatar(CustomAvatar customAvatar,
			int avatar_category) throws AvatarCustomizeException {

		int avatarId = customAvatar.avatarId;

		Avatar avatar;
		try {
			// The numeric ids become strings because loadAvatar keys its cache and compares ids as
			// strings.
			avatar = loadAvatar(avatar_category + "", avatarId + "");
		} catch (AvatarCustomizeException e1) {

			e1.printStackTrace();
			// Rethrown with the same message and error code, so callers still see the original
			// code, such as 8 or 1.
			throw new AvatarCustomizeException(e1.getMessage(),
					e1.getErrorCode());
		}
		if (avatar == null) {
			return null;
		}
		CustomizedAvatar customizedAvatar = new CustomizedAvatar(avatar);

		List<CustomizedItem> customizedList = customizedAvatar
				.getCustomizedItems();
		for (final CustomizableElement element : customAvatar.elements) {
			Customizable customizable = findCustomizable(element, avatar);

			if (customizable != null) {
				CustomizableItem customizableItem = customizable
						.getCustomizableForId(element.customizableItemId);
				if (customizableItem == null) {
					if (DEBUG)
						Log.v(TAG,
								"Couldnot construct avatar because of mising item in :"
										+ customizable
										+ " we dont have customizableItemId:"
										+ element.customizableItemId);
					return null;
				}
				int customizableType = customizableItem.getType();

				CustomizedItem customizedItem = null;

				// No item is built once the weakly held context is gone. That element is then left
				// out of the list.
				if (contextRef != null && contextRef.get() != null) {
					customizedItem = new CustomizedItem(contextRef.get(),
							customizable, element.customizableItemId);
				}
				if (customizedItem != null) {

					// Print items take only the pattern. All other types may get a pattern and a
					// color independently.
					if (customizableType == CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT
							.ordinal()) {
						if (element.hasPattern) {
							customizedItem.updatePrint(element.pattern,
									customizableItem);
						}

					} else {
						if (element.hasPattern) {
							customizedItem.updatePattern(element.pattern,
									customizableItem);
						}
						if (element.hasColorSet) {
							// The channels are held as strings and parsed here. Non-numeric text
							// throws NumberFormatException.
							customizedItem.updateColor(
									Integer.parseInt(element.red),
									Integer.parseInt(element.green),
									Integer.parseInt(element.blue));
						}
					}

				}
				if (customizedItem != null) {
					customizedList.add(customizedItem);
				}
			}

		}
		return customizedAvatar;
	}

	/**
	 * Returns the feature customizables followed by the style ones. The list is built once per
	 * avatar id and later calls are served from customizableCache, so later changes to the
	 * avatar's lists are not seen.
	 */
	private List<Customizable> getAllCustomizables(Avatar avatar) {

		List<Customizable> customizableList = customizableCache.get(avatar
				.getId());
		if (customizableList == null) {
			customizableList = new ArrayList<Customizable>();

			List<Customizable> feature_value_id = avatar.getFeature()
					.getCustomizableList();
			List<Customizable> style_value_id = avatar.getStyle()
					.getCustomizableList();

			if (feature_value_id != null && feature_value_id.size() > 0) {
				customizableList.addAll(feature_value_id);
			}

			if (style_value_id != null && style_value_id.size() > 0) {
				customizableList.addAll(style_value_id);
			}
			customizableCache.put(avatar.getId(), customizableList);
		}

		return customizableList;
	}

	/**
	 * Groups the result rows by animation pack title. LinkedHashMap keeps the order in which packs
	 * are first seen, and each list keeps row order. For example, rows A(pack P), B(Q), C(P) give
	 * {P:[A,C], Q:[B]}. Returns null, not an empty map, when there are no rows. Each row is cast
	 * to the animation DAO type, so any other DAO type throws ClassCastException.
	 */
	private Map<String, List<QugoAnimation>> groupAnimationsByPack(
			QugoQueryResult result) {

		Map<String, List<QugoAnimation>> animationPackToAnimationMap = null;

		List<QugoDAO> animationList = result.getDaoList();

		if (animationList != null && animationList.size() > 0) {

			if (DEBUG) {
				Log.v(TAG, " getAnimationPackToAnimationMapFromResult animationList = "
						+ animationList.size());
			}

			animationPackToAnimationMap = new LinkedHashMap<String, List<QugoAnimation>>();

			for (final QugoDAO dao : animationList) {
				QugoAnimation animation = (QugoAnimation) dao;
				List<QugoAnimation> animList = animationPackToAnimationMap
						.get(animation.get_animation_pack_title());

				if (DEBUG) {
					Log.v(TAG, " getAnimationPackToAnimationMapFromResult get_animation_pack_title = "
							+ animation.get_animation_pack_title());
				}
				if (animList == null) {
					animList = new ArrayList<QugoAnimation>();
					animationPackToAnimationMap.put(
							animation.get_animation_pack_title(), animList);
				}

				if (DEBUG) {

					Log.v(TAG, " getAnimationPackToAnimationMapFromResult animation id = "
							+ animation.get_animation_id()
							+ " pack = "
							+ animation.get_pack_id());
				}
				animList.add(animation);

				if (DEBUG) {
					Log.v(TAG, " getAnimationPackToAnimationMapFromResult animations = "
							+ animList.size());

				}
			}
		}

		return animationPackToAnimationMap;
	}

	/**
	 * Writes the stored copy of a recorded video to the buildDownloadPath location and returns its
	 * duration and size. The scale code decides the route: on API 18+, any code except
	 * scaleOriginal uses VideoResampler; below that the trimmer is used; scaleOriginal is a plain
	 * copy. A cancel ends in error 16, and other failures or a missing output end in error 11.
	 * Returns null when no unique file name can be derived.
	 */
	private MediaItemInfo compressAndSaveVideo(long requestId, Context context,
			AvatarRecordInfo record) throws IOException,
			AvatarCustomizeException {

		// Only returned on the no-unique-name path, so that path yields null.
		final VideoCompressResult compressResult = null;

		// The frame count goes in as the container type. getStringById ignores it and returns the
		// media base folder.
		String video_file_folder = getStringById(context, record.getFrameCount());

		if (DEBUG) {

			Log.v(TAG, " compressAndSaveVideoFile attachmentVideoPath = "
					+ video_file_folder);
		}
		File chatdir = new File(video_file_folder);
		if (chatdir != null) {
			if (!chatdir.exists()) {
				chatdir.mkdirs();
			}
		}

		String video_unique_file_name = ConvertorUtils.getUniqueVideoFileName(
				record.getDescription(), record.getTitle(), record.getUrl(),
				record.getDuration());
		if (DEBUG) {

			Log.v(TAG, " compressAndSaveVideoFile uniqueVideoFileName = "
					+ video_unique_file_name);
		}
		if (video_unique_file_name == null) {
			return compressResult;
		}

		String videoFileNameWithPath = buildDownloadPath(context,
				video_unique_file_name, record.getKey(),
				record.getFrameCount(), record.getDuration());

		if (DEBUG) {

			Log.v(TAG, " compressAndSaveVideoFile videoFileNameWithPath = "
					+ videoFileNameWithPath);
		}

		if (DEBUG) {

			Log.v(TAG, " compressAndSaveVideoFile videoParams = " + record);
		}

		// read the resolution from the file itself
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		// The width and height are read from the source itself. Integer.valueOf throws
		// NumberFormatException if either value is missing.
		retriever.setDataSource(record.getUrl());

		int w = Integer.valueOf(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
		h = Integer.valueOf(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

		// getModifiedAt() fills the max_file_size slot and getFileSize() fills the video_duration
		// slot. This call also releases the retriever.
		int isResizeReq = isVideoCompressed(context, record.getUrl(), retriever,
				record.getModifiedAt(), record.getFileSize(), w, h);

		// Gives 0 for scaleNone and scaleQuarter and 1 for scaleHalf and scaleOriginal. The
		// resampler only receives type == 0 as its last flag.
		int type = 0;
		if (isResizeReq == scaleNone) {
			type = 0;
		} else if (isResizeReq == scaleQuarter) {
			type = 0;
		} else if (isResizeReq == scaleHalf) {
			type = 1;
		} else if (isResizeReq == scaleOriginal) {
			type = 1;
		}

		if (DEBUG) {

			Log.v(TAG, " isVideoCompressed = " + isResizeReq);
		}

		// JELLY_BEAN_MR2 is API 18. Older devices take the trimmer branch or the copy branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& isResizeReq != scaleOriginal) {
			if (DEBUG) {

				Log.v(TAG, " resizeVideo resampler ");
			}

			VideoResampler resampler = new VideoResampler(Uri.parse(record
					.getUrl()), videoFileNameWithPath, w, h,
					record.getWidth(),
					record.getHeight(),
					record.getX(),
					record.getY(),
					record.getModifiedAt(),
					record.getFileSize(),
					(type == 0));
			try {

				// Registered before execute so that deleteItem can find and cancel it while it
				// runs.
				videoResamplers.put(requestId, resampler);
				int encodingRet = resampler.execute();

				// A cancelled run is turned into error 16 here. The catch below keeps that code
				// when it rethrows.
				if (encodingRet == TrimResult.CANCELLED.ordinal()) {
					throw new AvatarCustomizeException(context.getResources()
							.getString(R.string.video_file_compress_error),
							16);
				}

			} catch (Throwable t) {

				t.printStackTrace();

				videoResamplers.delete(requestId);

				// Errors this block threw itself keep their code (16). Anything else thrown by the
				// resampler becomes code 11.
				if (t instanceof AvatarCustomizeException) {

					throw new AvatarCustomizeException(context.getResources()
							.getString(R.string.video_file_compress_error),
							((AvatarCustomizeException) t).getErrorCode());
				} else {

					throw new AvatarCustomizeException(context.getResources()
							.getString(R.string.video_file_compress_error),
							11);
				}
			}

			activeVideoRequests.remove((Long) requestId);

		} else {
			// do the video compression here
			if (isResizeReq != scaleOriginal) {

				if (DEBUG) {

					Log.v(TAG, " resizeVideo trimVideoWithMp4Parser ");
				}
				// Added before trimming, so deleteItem, finding no resampler for this id, sets
				// Mp4Trimmer's shared cancel flag instead.
				activeVideoRequests.add(requestId);

				// The two long record values are narrowed to int for the trimmer.
				int ret = trimVideo(record.getUrl(), videoFileNameWithPath,
						(int) record.getModifiedAt(), (int) record.getFileSize());

				// The id is removed on both the cancelled path and the normal path, so it does not
				// stay in the list after this request.
				if (ret == TrimResult.CANCELLED.ordinal()) {
					activeVideoRequests.remove((Long) requestId);
					throw new AvatarCustomizeException(
							context.getResources().getString(
									R.string.video_file_compress_error),
							16);
				}

				activeVideoRequests.remove((Long) requestId);

			} else {

				if (isResizeReq == scaleOriginal) {
					if (DEBUG) {

						Log.v(TAG,
								" resizeVideo saveVideoFileWithOriginalData ");
					}
					// copyFile swallows IOException, so a failed copy is only caught by the
					// existence check below.
					copyFile(record.getUrl(), videoFileNameWithPath);
				}
			}

		}

		// Any route that left no file at the destination ends in error 11.
		File videoFile1 = new File(videoFileNameWithPath);

		if (videoFile1 != null) {
			if (!videoFile1.exists()) {

				videoResamplers.delete(requestId);

				throw new AvatarCustomizeException(
						context.getResources().getString(
								R.string.video_file_compress_error),
						11);

			}
		}

		// The duration is read from the written file, so it describes the stored copy rather than
		// the source.
		MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
		metadataRetriever.setDataSource(context,
				Uri.fromFile(videoFile1));
		String video_duration = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// Clears the resampler entry on the success path. The failure paths above clear it
		// themselves.
		videoResamplers.delete(requestId);
		return new VideoCompressResult(video_duration,
				videoFile1.length(), requestId,
				StorageResult.SUCCESS.ordinal());

	}

	/**
	 * Flattens a CustomizedAvatar into the compact CustomAvatar form that AvatarCodec encodes,
	 * counting color sets and patterns. Returns null when there are no customized items. Ids above
	 * the field widths throw code 6: a customizable id of 31 passes and 32 fails, and an item id
	 * of 255 passes and 256 fails.
	 */
	private CustomAvatar convertToInternalFormat(CustomizedAvatar customizedAvatar)
			throws AvatarCustomizeException {

		checkSdCardMounted();

		CustomAvatar customAvatar = null;
		List<CustomizedItem> customizedItemList = customizedAvatar
				.getCustomizedItems();
		int Len = customizedItemList == null ? 0 : customizedItemList.size();

		if (Len == 0) {
			return null;
		}
		customAvatar = new CustomAvatar();
		customAvatar.avatarId = customizedAvatar.getId();

		List<CustomizableElement> list = new ArrayList<CustomizableElement>();

		if (DEBUG) {
			Log.v(TAG, " convertToCustomizedAvatarInternalFormat customizable no: = "
					+ Len);
		}

		int patternCount = 0;
		int colorSetCount = 0;

		for (CustomizedItem customizedItem : customizedItemList) {
			CustomizableElement element = new CustomizableElement();
			element.customizableId = customizedItem
					.getCustomizableCategoryId();
			if (element.customizableId > 0x1F) {// Max 5 bits
				throw new AvatarCustomizeException(
						"Customizable ID out of Range",
						6);
			}

			element.customizableItemId = customizedItem.getId();
			if (element.customizableItemId > 0xFF) {// 8 bits
				throw new AvatarCustomizeException(
						"CustomizableItem ID out of Range",
						6);

			}
			if (DEBUG) {
				Log.v(TAG, " convertToCustomizedAvatarInternalFormat element.customizableId = "
						+ element.customizableId);

				Log.v(TAG, " convertToCustomizedAvatarInternalFormat element.customizableItemId = "
						+ element.customizableItemId);
			}

			// A colored item may also carry a pattern. Only uncolored items fall back to the print
			// item, and an item with neither is still added with just its two ids.
			if (customizedItem.hasColor()) {
				element.red = String.valueOf(customizedItem.getRed());
				element.blue = String.valueOf(customizedItem.getBlue());
				element.green = String.valueOf(customizedItem.getGreen());

				if (DEBUG) {
					Log.v(TAG, " convertToCustomizedAvatarInternalFormat color red:"
							+ element.red
							+ " green:"
							+ element.green
							+ " blue:"
							+ element.blue);
				}
				element.hasColorSet = true;
				colorSetCount += 1;

				if (customizedItem.getPattern() != null) {
					patternCount += 1;
					element.pattern = customizedItem.getPattern().get_id();
					element.hasPattern = true;
				}

			} else if (customizedItem.getPrintItem() != null) {
				patternCount += 1;
				element.pattern = customizedItem.getPrintItem().get_id();
				element.hasPattern = true;
			}
			list.add(element);

		}

		if (DEBUG) {
			Log.v(TAG, " convertToCustomizedAvatarInternalFormat -----------------------------");
		}
		// The totals count elements, not items: one colored item with a pattern adds 1 to each
		// count.
		customAvatar.numberOfColorSets = colorSetCount;
		customAvatar.patternCount = patternCount;
		customAvatar.elements = list;
		return customAvatar;
	}

	/**
	 * Deletes depth-first, children first, then the directory once it is empty. Delete results are
	 * ignored, so an entry that cannot be removed leaves its parents in place with no error
	 * reported.
	 */
	public static void deleteFolder(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			if (DEBUG)
				android.util.Log.d(TAG,
						"delete dir **************"
								+ fileOrDirectory.getAbsolutePath() + "  **************");
			if (fileOrDirectory.list().length == 0) {
				fileOrDirectory.delete();
			} else {
				for (String file : fileOrDirectory.list()) {
					File temp = new File(fileOrDirectory, file);
					deleteFolder(temp);
				}
				if (fileOrDirectory.list().length == 0) {
					fileOrDirectory.delete();
				}
			}
		} else {
			if (DEBUG)
				android.util.Log.d(TAG, "delete file :"
						+ fileOrDirectory.getAbsolutePath());
			fileOrDirectory.delete();
		}
	}

	// like deleteFolder, but entries named "System" are kept
	public static void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			if (DEBUG)
				android.util.Log.d(TAG,
						"delete dir **************"
								+ fileOrDirectory.getAbsolutePath() + "  **************");
			if (fileOrDirectory.list().length == 0) {
				fileOrDirectory.delete();
			} else {
				for (String file : fileOrDirectory.list()) {
					File temp = new File(fileOrDirectory, file);
					// The name match ignores case and applies at every depth. A kept "System"
					// entry leaves its parent non-empty, so the parent stays as well.
					if (!temp.getName().equalsIgnoreCase("System"))
						deleteRecursively(temp);
				}
				if (fileOrDirectory.list().length == 0) {
					fileOrDirectory.delete();
				}
			}
		} else {
			if (DEBUG)
				android.util.Log.d(TAG, "delete file :"
						+ fileOrDirectory.getAbsolutePath());
			fileOrDirectory.delete();
		}
	}

	/**
	 * Deletes depth-first and stops at the first child that fails, returning false. Unlike
	 * deleteFolder, it reports the outcome. A path that does not exist yields false because
	 * File.delete fails.
	 */
	private boolean deleteFileTree(File path) {
		if (path.isDirectory()) {
			for (String child : path.list()) {
				boolean success = deleteFileTree(new File(path, child));
				if (!success) {
					return false;
				}
			}
		}
		return path.delete();
	}

	/**
	 * Like loadCustomizedAvatar but without the mount check and the empty-input check.
	 * Base64.decode throws IllegalArgumentException on malformed text.
	 */
	private CustomizedAvatar decodeCustomizedAvatar(int avatar_category,
			String customizedAvatarString) throws AvatarCustomizeException {

		byte[] data = Base64.decode(customizedAvatarString, Base64.DEFAULT);
		return loadCustomizedAvatarBytes(avatar_category, data);
	}

	/**
	 * Only the application context is kept, so an Activity passed in is not retained. Later calls
	 * ignore the context argument.
	 */
	public static AvatarCustomizer getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceManagerImpl();
			instance.initialize(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Order matters: dbHelper and imageManager must exist before loadAnimationCount uses them.
	 */
	private void initialize(Context context) {
		contextRef = new WeakReference<Context>(context);
		imageLoader = ImageLoaderManager.getInstance(context);
		imageManager = new AvatarQueryListener(this);
		dbHelper = QugoDbQueryHelper.getInstance(context.getApplicationContext());
		animationMap = new HashMap<String, QugoAnimation>();
		loadAnimationCount();
		registerMediaReceiver(context);
	}

	/**
	 * The "file" data scheme is needed because media mount broadcasts carry the mount point as a
	 * file URI. Without it, the filter would not match them.
	 */
	private void registerMediaReceiver(Context context) {
		IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		f.addAction(Intent.ACTION_MEDIA_EJECT);
		f.addDataScheme("file");
		context.registerReceiver(mediaReceiver, f);
	}

	/**
	 * Scans only the folder itself, not subfolders. It compares the text from the last dot of the
	 * full path with extension exactly: case-sensitive, dot included, for example ".json". Returns
	 * an empty list when the folder is missing or unreadable. If a directory name has a dot and
	 * the file name has none, the suffix includes the separator, so that file does not match.
	 */
	private List<String> listFilesWithExtension(String basePath, String extension) {
		List<String> fileList = new ArrayList<String>();
		File f = new File(basePath);
		File[] files = f.listFiles();
		if (files == null) {
			return fileList;
		}
		for (int i = 0; i < files.length; i++) {
			File inFile = files[i];
			int lastIndexOf = files[i].getPath().lastIndexOf('.');
			if (lastIndexOf > 0
					&& files[i].getPath().substring(lastIndexOf).equals(extension)) {
				fileList.add(inFile.getPath());
			}
		}
		return fileList;
	}

	/**
	 * Loads every .json file in the swatch folder for the current app version into
	 * colorSwatchCache. The version string is the integer returned by the application class's
	 * static setupAnalytics(). Nothing is loaded when contextRef is unset.
	 */
	private void loadColorSwatches(Context context) throws AvatarCustomizeException {
		checkSdCardMounted();
		String appVersion = null;
		if (contextRef != null) {
			QugoApplication application = (QugoApplication) context.getApplicationContext();
			appVersion = Integer.valueOf(QugoApplication.setupAnalytics()).toString();
		}
		if (appVersion != null) {
			String colorSwatchPath = ResourcePaths.getColorSwatchPath(appVersion);
			List<String> colorSwatchList = listFilesWithExtension(colorSwatchPath,
					".json");
			if (colorSwatchList != null && colorSwatchList.size() > 0) {
				for (String jsonFile : colorSwatchList) {
					String name = FilenameUtils.getBaseName(jsonFile);
					ColorSwatch colorSwatch = loadColorSwatch(jsonFile);
					if (colorSwatch != null) {
						// The key is the base name plus ".json", so a file named x.json is stored
						// under "x.json". The lookup in loadColorSwatch(Context, String) relies on
						// that form.
						colorSwatchCache.put(name + ".json", colorSwatch);
					}
				}
			}
		}
	}

	/**
	 * Reads the "colorTable" array. In each element, c0 is the base color and c1 to c3 its three
	 * complements, all read as text. A parse or I/O error is printed and the entries read so far
	 * are kept, so a bad file gives a partial or empty table rather than null.
	 */
	private ColorComplementTable loadColorComplementTable(String jsonFilePath) {
		ColorComplementTable colorComplementTable = new ColorComplementTable();
		List<ColorComplements> colorComplementsList = new ArrayList<ColorComplements>();
		try {
			File jsonFile = new File(jsonFilePath);
			JsonNode rootNode = mapper.decode(jsonFile);
			JsonNode colorTableNode = rootNode.path("colorTable");
			Iterator<JsonNode> iterator = colorTableNode.elements();
			JsonNode baseColor = null;
			JsonNode complement1Color = null;
			JsonNode complement2Color = null;
			JsonNode complement3Color = null;
			JsonNode jsonNodeElement = null;
			while (iterator.hasNext()) {
				jsonNodeElement = iterator.next();
				baseColor = jsonNodeElement.path("c0");
				complement1Color = jsonNodeElement.path("c1");
				complement2Color = jsonNodeElement.path("c2");
				complement3Color = jsonNodeElement.path("c3");
				ColorComplements colorComplements = new ColorComplements();
				colorComplements.setBaseColor(baseColor.asText());
				colorComplements.setComplement1Color(complement1Color.asText());
				colorComplements.setComplement2Color(complement2Color.asText());
				colorComplements.setComplement3Color(complement3Color.asText());
				colorComplementsList.add(colorComplements);
				if (DEBUG) {
					Log.d(TAG, "Base color = " + baseColor.asText()
							+ "component1 color = " + complement1Color.asText()
							+ "componenet2 color = " + complement2Color.asText()
							+ "component3 color = " + complement3Color.asText());
				}
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		colorComplementTable.setColorComplements(colorComplementsList);
		return colorComplementTable;
	}

	/**
	 * Returns null when the folder is missing or unreadable, as File.listFiles does. Matching is
	 * the plain suffix test in ExtensionFilter.
	 */
	private File[] getFilesInFolder(String folderName, String fileExtn) {
		if (DEBUG)
			Log.d(TAG, "getFilesInFolder folderName:" + folderName + " fileExtn:"
					+ fileExtn);
		File[] files = new File(folderName).listFiles(new ExtensionFilter(this,
				fileExtn));
		return files;
	}

	/**
	 * Reads c0 of each element of "colors" as one hex color. As in loadColorComplementTable,
	 * errors leave a partial or empty swatch rather than null.
	 */
	private ColorSwatch loadColorSwatch(String jsonFilePath) {
		ColorSwatch colorSwatch = new ColorSwatch();
		List<Color> colorList = new ArrayList<Color>();
		try {
			File jsonFile = new File(jsonFilePath);
			JsonNode rootNode = mapper.decode(jsonFile);
			JsonNode colorNode = rootNode.path("colors");
			Iterator<JsonNode> iterator = colorNode.elements();
			JsonNode colorTableNode = null;
			while (iterator.hasNext()) {
				colorTableNode = iterator.next();
				JsonNode colorHex = colorTableNode.path("c0");
				Color color = new Color();
				color.setColorHex(colorHex.asText());
				colorList.add(color);
				if (DEBUG) {
					Log.d(TAG, "color = " + colorHex.asText());
				}
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		colorSwatch.setColorList(colorList);
		return colorSwatch;
	}

	/**
	 * Copies with the file date preserved (third argument true). Any IOException is dropped, so
	 * callers learn of a failure only by checking the destination.
	 */
	private void copyFile(String sourcePath, String destPath) {

		File src = new File(sourcePath);
		File dst = new File(destPath);
		try {
			FileUtils.copyFile(src, dst, true);
		} catch (IOException e) {
		}

	}

	/**
	 * Parses every .json file in the color-table folder into colorComplementCache.
	 * loadColorComplementTable does not return null, so each file found adds an entry.
	 */
	private void loadColorComplements(String renderingPlatformPath)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String colorTablePath = ResourcePaths.getColorTablePath(renderingPlatformPath);
		List<String> colorTableList = listFilesWithExtension(colorTablePath,
				".json");
		if (colorTableList != null && colorTableList.size() > 0) {
			for (String jsonFile : colorTableList) {
				String name = FilenameUtils.getBaseName(jsonFile);
				ColorComplementTable colorComplementTable = loadColorComplementTable(jsonFile);
				if (colorComplementTable != null) {
					colorComplementCache
							.put(name + ".json", colorComplementTable);
				}
			}
		}
	}

	/**
	 * Runs a blocking join for messaging-type animations of the given avatar id and groups them by
	 * pack. Returns null when nothing matches or the query throws. It is refused on the main
	 * thread with code 7 because the query is synchronous.
	 */
	private Map<String, List<QugoAnimation>> queryAnimationsToSend(
			String avatar_id) throws AvatarCustomizeException {
		checkSdCardMounted();
		if (isMainThread()) {
			throw new AvatarCustomizeException(
					" Api Should not be called in Main thread !!",
					7);
		}

		if (DEBUG) {
			Log.v(TAG, " queryAnimationsToSendByAvatarId avatar_id = "
					+ avatar_id);
		}

		QugoAnimation animation = new QugoAnimation();
		Map<String, List<QugoAnimation>> animationPackToAnimationMap = null;
		QugoQueryResult result = null;
		animation.setAvatar_id(avatar_id);
		animation
				.set_animation_type(QugoAnimationContract.ANIMANTION_TYPE.MESSAGING.ordinal());
		QugoDbManager manager = null;
		try {
			// The helper is fetched through the weakly held context rather than the dbHelper
			// field.
			manager = QugoDbQueryHelper.getInstance((Context) contextRef.get()).getDBManager();

			result = manager.joinQuerySync(animation,
					QugoAnimationContract.JOIN_TYPES.ANIMATION_AVATAR_ID_JOIN);

			if (result != null) {
				if (result.getDaoList() != null && result.getDaoList().size() > 0) {
					animationPackToAnimationMap = groupAnimationsByPack(result);
				}
			}

		} catch (QugoDbException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			// The result goes back to the manager only after groupAnimationsByPack has read its
			// rows.
			if (result != null) {
				manager.recycle(result);
			}
		}
		return animationPackToAnimationMap;
	}

	/**
	 * Reads the whole file into an array sized from File.length. Any I/O failure, including a
	 * missing file, becomes code 1, and the stream is closed in finally.
	 */
	private byte[] readFileBytes(String path) throws AvatarCustomizeException {

		checkSdCardMounted();
		FileInputStream is = null;
		byte[] bytes = null;
		try {
			File file = new File(path);
			is = new FileInputStream(file);
			bytes = new byte[(int) file.length()];
			is.read(bytes, 0, bytes.length);
		} catch (IOException e) {
			if (DEBUG) {
				e.printStackTrace();
			}

			throw new AvatarCustomizeException(e.getMessage(),
					1);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * Returns the lines without their terminators, in file order. An empty file gives an empty
	 * list.
	 */
	private List<String> readLines(String filePath) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(new File(
				filePath)));
		String str;
		while ((str = reader.readLine()) != null) {
			lines.add(str);
		}
		reader.close();
		return lines;
	}

	static void checkSdCardMounted() throws AvatarCustomizeException {
		if (!sdCardMounted) {
			throw new AvatarCustomizeException(" SDCard is unmounted ",
					8);
		}
	}

	public String getImageExtension() {
		return ".jpg";
	}

	public String getImageFolder() {
		return ResourcePaths
				.getMediaBasePath(((Context) contextRef.get()));

	}

	/**
	 * The name is the URL's String.hashCode, so it can start with "-", for example "-12345.jpg".
	 * Two URLs with the same hash map to the same file.
	 */
	public String getAnimationImagePath(String url) {
		return getImageFolder() + File.separator + url.hashCode()
				+ getImageExtension();
	}

	/**
	 * Builds dimension + a fixed tag + n + ".jpg". A positive hash gets a "-" prefix and a
	 * negative one keeps its own minus sign, so hashes of 42 and -42 both give n = "-42". A hash
	 * of 0 gives "0".
	 */
	@Override
	public String buildAnimationPath(String safeKey, String dimension) {
		int position_num = safeKey.hashCode();
		String position = null;
		if (position_num > 0) {
			position = "-" + String.valueOf(position_num);
		} else {
			position = String.valueOf(position_num);
		}
		return dimension + "_QUGO" + position + ".jpg";
	}

	/**
	 * Stores whatever queryAnimationByType returns for the ERROR type, with imageManager as its
	 * listener. On QugoDbException, the index keeps its previous value.
	 */
	private void loadAnimationCount() {
		try {
			currentAnimationIndex = dbHelper.queryAnimationByType(imageManager,
					QugoAnimationContract.ANIMANTION_TYPE.ERROR.ordinal());
		} catch (QugoDbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares thread identity with the main looper's thread. Both callers use it to refuse
	 * blocking queries on the main thread.
	 */
	private boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	@Override
	public CustomizedAvatar loadCustomizedAvatar(int avatarCategory, String input)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		if (input == null || input == "") {
			return null;
		}
		byte[] data = Base64.decode(input, Base64.DEFAULT);
		return loadCustomizedAvatarBytes(avatarCategory, data);
	}

	/**
	 * Decodes the compact bytes with AvatarCodec and rebuilds the full avatar. Returns null when
	 * buildCustomizedAvatar cannot resolve the avatar or one of its items.
	 */
	@Override
	public CustomizedAvatar loadCustomizedAvatarBytes(int avatarCategory,
			byte[] input) throws AvatarCustomizeException {
		checkSdCardMounted();
		CustomAvatar customAvatar = null;
		CustomizedAvatar customizedAvatar = null;

		System.currentTimeMillis();
		customAvatar = AvatarCodec.decodeAvatar(input);
		System.currentTimeMillis();

		customizedAvatar = buildCustomizedAvatar(customAvatar,
				avatarCategory);
		return customizedAvatar;
	}

	/**
	 * Decodes the animation path plus ".json" into an AnimationConfig. A missing file is printed
	 * and null is returned rather than thrown.
	 */
	@Override
	public AnimationConfig loadAnimationConfig(String avatar_category,
			String animation_pack_id, String animation_name)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		AnimationConfig animationConfig = null;
		String platformBasePath = ResourcePaths.getAnimationFilePath(
				avatar_category, animation_pack_id, animation_name);
		String fileName = platformBasePath + ".json";

		try {
			if (DEBUG)
				android.util.Log.d(TAG,
						"getAnimationJsonForIndividualAnimation animation file :"
								+ fileName);
			FileInputStream fileIs = new FileInputStream(fileName);
			animationConfig = (AnimationConfig) mapper.decode(fileIs, AnimationConfig.class);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return animationConfig;
	}

	@Override
	public String getAvatarDirectory(Context context) {
		return ResourcePaths.getCaCertPath(context);
	}

	/**
	 * Uses the stored context rather than the argument. The folder is created if absent, and the
	 * mkdirs result is not checked.
	 */
	@Override
	public String getImageDirectory(Context context, int container_type) {
		String imageFolder = ResourcePaths.getMediaStatusPath(contextRef.get(),
				container_type);
		File chatdir = new File(imageFolder);
		if (chatdir != null) {
			if (!chatdir.exists()) {
				chatdir.mkdirs();
			}
		}
		return imageFolder;
	}

	/**
	 * Joins the media base folder with buildKeyedName(name, email_id, time). The id only reaches
	 * getStringById, which does not use it. For example, the result is base + "/" + email_id + tag
	 * + "-123.mp4".
	 */
	@Override
	public String buildDownloadPath(Context context, String video_unique_file_name,
			String email_id, int id, long time_in_milli_secs) {

		String videoBasePath = getStringById(context, id);

		String video_time = email_id;
		String fileName = buildKeyedName(video_unique_file_name, video_time,
				time_in_milli_secs);

		return videoBasePath + File.separator + fileName;
	}

	/**
	 * Derives a key from the three inputs and makes sure an empty placeholder named key hash +
	 * audio extension exists in the temp folder. Returns the key itself, not the path, when that
	 * file already exists or was created; otherwise returns null.
	 */
	@Override
	public String buildAssetPath(Context context, String text, String added,
			String color_code) {

		String key = ConvertorUtils.getAudioFileName(text, added, color_code);

		boolean isAudioFileCreated = false;
		String fileName = null;
		if (key != null) {
			File chatdir = new File(getTempDirectory(context));
			if (chatdir != null) {
				if (!chatdir.exists()) {
					chatdir.mkdirs();
				}
			}

			File audioFile = new File(getTempDirectory(context), key.hashCode()
					+ ApiClient.audioExtension);

			if (audioFile != null) {
				if (!audioFile.exists()) {
					try {
						isAudioFileCreated = audioFile.createNewFile();
					} catch (IOException e) {

						e.printStackTrace();
					}
				} else {
					isAudioFileCreated = true;
				}
			}

			if (isAudioFileCreated) {

				fileName = key;

			}
		}
		return fileName;
	}

	/**
	 * A zero timestamp selects the flat hash-named image path. Any other value selects the
	 * per-container name from buildSafeName.
	 */
	@Override
	public String buildCacheName(String key, long srcTs, int idx) {
		return (srcTs == 0) ? getAnimationImagePath(key) : buildSafeName(key,
				srcTs, idx);
	}

	/**
	 * Takes the SHA-1 hex of key + time, then that string's hashCode. A positive hash gets a
	 * leading "-", so hashes of 42 and -42 give the same name. Returns null only when SHA-1 is
	 * unavailable.
	 */
	@Override
	public String buildKeyedName(String key, String modification, long time) {
		String modName = null;
		String encryptedName = null;
		try {
			encryptedName = EncryptionUtils.sha1Hex(key + time);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return modName;
		}

		int modName_hash = encryptedName.hashCode();
		String video_date_time = null;

		if (modName_hash > 0) {
			video_date_time = "-" + String.valueOf(modName_hash);
		} else {
			video_date_time = String.valueOf(modName_hash);
		}
		modName = modification + "_QUGO"
				+ video_date_time + ".mp4";

		return modName;
	}

	/**
	 * Collects bare file names, without paths, from the category folder and all its subfolders. An
	 * empty or missing folder throws code 1 with the background-image error text.
	 */
	@Override
	public List<String> listAvatarNames(int avatarCategory) throws AvatarCustomizeException {
		checkSdCardMounted();

		String bgFolderDir = ResourcePaths.getMiPath(avatarCategory + "");
		List<String> folderName = new ArrayList<String>();
		File demoFolder = new File(bgFolderDir);

		listFileNames(demoFolder, folderName);

		if (folderName.size() == 0) {

			throw new AvatarCustomizeException(((Context) contextRef.get())
					.getResources().getString(R.string.mood_bg_image_error),
					1);
		}
		return folderName;
	}

	/**
	 * Walks depth-first. The same name found in different subfolders is added once per occurrence.
	 */
	private void listFileNames(File f, List<String> folderName) {

		if (f.exists()) {

			File[] files = f.listFiles();

			for (int i = 0; i < files.length; i++) {
				File inFile = files[i];
				if (inFile.isDirectory()) {
					listFileNames(inFile, folderName);
				} else {
					folderName.add(inFile.getName());
				}

			}
		}
	}

	@Override
	public MediaItemInfo getItemInfo(long requestId, int contextid) {
		return new VideoCompressResult(requestId, contextid);

	}

	/**
	 * Runs the whole compression on the caller's thread after the mount check, and blocks until
	 * the file is written or an error is thrown.
	 */
	@Override
	public MediaItemInfo downloadItem(long requestId, Context context,
			AvatarRecordInfo record) throws IOException, AvatarCustomizeException {
		checkSdCardMounted();
		return compressAndSaveVideo(requestId, context, record);
	}

	@Override
	public void resetState() {
		imageLoader.releaseTaggedAvatarLoader();
	}

	@Override
	public void setAvatarState(int frameCount, int frameCount1)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String defaultImagePath = ResourcePaths
				.getMediaBasePath(((Context) contextRef.get()));
		imageLoader.initSdcardLoader(frameCount, frameCount1, defaultImagePath);
	}

	@Override
	public void setAvatarValue(int avatarCategory, int frameCount1, int frameCount2)
			throws AvatarCustomizeException {

		checkSdCardMounted();

		if (DEBUG) {
			Log.v(TAG, " initializeKeyPadImageLoader ");
		}
		String bgFolderDir = ResourcePaths.getMiPath(avatarCategory + "");
		imageLoader.initMoodBackgroundLoader(frameCount1, frameCount2, bgFolderDir);
	}

	@Override
	public void bindAvatarList(int frameCount1, int frameCount2, AbsListView mediaGrid)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String defaultImagePath = ResourcePaths
				.getMediaBasePath(((Context) contextRef.get()));
		imageLoader.initSdcardListLoader(frameCount1, frameCount2,
				defaultImagePath, mediaGrid);
	}

	/**
	 * Unlike updateAvatarEntryFlag, this passes the fixed images folder from StoragePaths as the
	 * loader's base path.
	 */
	@Override
	public void updateAvatarEntry(int idx, int frameCountStart, String hash,
			String video_path) throws AvatarCustomizeException {
		checkSdCardMounted();

		String path = StoragePaths.IMAGES_DIR;
		imageLoader.initAvatarImageLoader(idx, frameCountStart, path, hash,
				video_path);

	}

	@Override
	public void updateAvatarEntryFlag(int idx, int frameCountStart, String hash,
			String video_path, boolean isThumnail) throws AvatarCustomizeException {
		checkSdCardMounted();
		imageLoader.initTaggedAvatarLoader(idx, frameCountStart, hash, video_path,
				isThumnail);
	}

	@Override
	public void updateAnimationPosition(int avatarCategory, String bodyName,
			int texSize, int bgColor) throws AvatarCustomizeException {
		checkSdCardMounted();
		String keyPadImagePath = ResourcePaths.getAnimationImagesDir(avatarCategory
				+ "", bodyName);
		imageLoader.initSdcardThumbLoader(texSize, bgColor, keyPadImagePath);
	}

	/**
	 * Writes the bytes to "high_" or "low_" + directory + ".png" in the index folder for the type,
	 * creating folders and overwriting any existing file. For example, type 3, "pack7" and high
	 * give high_pack7.png. Null or empty data returns before the mount check, and any write
	 * failure becomes code 2.
	 */
	@Override
	public void saveAvatarData(int type, String directory, byte[] data,
			boolean isHighThumbnail) throws AvatarCustomizeException {
		if (data == null || data.length == 0) {
			return;
		}
		checkSdCardMounted();
		String path = "";
		String fileName = "";
		if (isHighThumbnail) {
			fileName = "high_" + directory + ".png";
		} else {
			fileName = "low_" + directory + ".png";
		}
		path = ResourcePaths.getIndexPath(type + "");

		if (DEBUG) {
			Log.v(TAG, " saveAnimationPackThumbnail path = " + path);
		}
		File directoryPath = null;
		File destinationFile = null;
		try {
			directoryPath = new File(path);
			directoryPath.mkdirs();
			destinationFile = new File(path + File.separator + fileName);
			FileOutputStream fos = new FileOutputStream(destinationFile, false);
			fos.write(data);
			fos.close();
			if (DEBUG) {
				android.util.Log.e(TAG,
						"saveAnimationPackThumbnail done destinationFile :"
								+ destinationFile.getAbsolutePath());
			}
		} catch (Exception e) {

			if (DEBUG && destinationFile != null) {
				android.util.Log.e(TAG,
						"saveAnimationPackThumbnail file not fpound :"
								+ destinationFile.getAbsolutePath());
			}
			e.printStackTrace();
			throw new AvatarCustomizeException(e.getMessage(),
					2);
		}
	}

	/**
	 * Cancels a running compression. A resampler registered under the id is flagged and dropped.
	 * Otherwise, if the id is in the trimmer list, Mp4Trimmer's single static cancel flag is set,
	 * which applies to whatever trim is running.
	 */
	@Override
	public void deleteItem(long requestId) {
		if (DEBUG) {
			Log.v(TAG, " cancelVideoCompression requestId = " + requestId);
		}
		VideoResampler resampler = videoResamplers.get(requestId);
		if (resampler != null) {
			resampler.setCancelled(true);
			videoResamplers.delete(requestId);
		} else if (activeVideoRequests.contains(requestId)) {
			Mp4Trimmer.setCancelled(true);
		}
	}

	/**
	 * Keeps the category's saved avatar names in a text file, oldest first, one per line. Saving a
	 * name again moves it to the end. When the list already holds the configured number, the
	 * oldest name's folder (named by its String.hashCode) is deleted and the name is dropped. With
	 * a limit of 3, [a,b,c] plus d deletes the folder for a and writes [b,c,d]. [a,b,c] plus b
	 * writes [a,c,b] with no deletion.
	 */
	@Override
	public void copyFileTo(Context context, String avatar_category,
			String avatarName) throws IOException, AvatarCustomizeException {
		String generatedDir = ResourcePaths.getGeneratedDir(String.valueOf(avatar_category));
		File dir = new File(generatedDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String savedAvatarsFilePath = ResourcePaths
				.getSavedAvatarsFile(String.valueOf(avatar_category));
		File savedAvatarsFile = new File(savedAvatarsFilePath);
		if (!savedAvatarsFile.exists()) {
			if (DEBUG) {
				Log.d(TAG, "Creating new file: " + savedAvatarsFilePath);
			}
			// The empty file makes readLines return an empty list on the first save.
			savedAvatarsFile.createNewFile();
		}
		List<String> savedAvatars = readLines(savedAvatarsFilePath);
		if (savedAvatars.contains(avatarName)) {
			savedAvatars.remove(avatarName);
		}
		// the oldest entry makes room once the limit is reached
		if (savedAvatars.size() == context.getResources().getInteger(
				R.integer.number_of_saved_avatars)) {
			deleteOldestAvatarFolder(avatar_category,
					String.valueOf(savedAvatars.get(0).hashCode()));
			savedAvatars.remove(0);
		}
		savedAvatars.add(avatarName);
		BufferedWriter writer = new BufferedWriter(new FileWriter(
				savedAvatarsFile.getAbsoluteFile(), false));
		for (String line : savedAvatars) {
			writer.write(line + "\n");
		}
		writer.close();
	}

	/**
	 * Copies the source to the download path keyed by the formatted duration. Copy errors are
	 * swallowed by copyFile, so isRecordStored is the way to confirm the result.
	 */
	@Override
	public void saveRecord(Context context, String sourcePath,
			String video_unique_file_name, long video_duration, int frameCount)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String videoFileNameWithPath = buildDownloadPath(context,
				video_unique_file_name, ConvertorUtils.formatDateKey(video_duration),
				frameCount, video_duration);
		copyFile(sourcePath, videoFileNameWithPath);
	}

	/**
	 * The PNG is named by the local time to the second, so two saves in the same second target the
	 * same file name. The write and the callback are left to SaveFileTask.
	 */
	@Override
	public void saveBytesWithCallback(Context context, byte[] imageBytes,
			String name, FileCallback callback) throws AvatarCustomizeException {
		String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
				.format(new Date()) + ".png";
		String folderPath = ResourcePaths.getFeatureRootPath(context);
		checkSdCardMounted();
		if (DEBUG) {
			Log.d(TAG, "saveGeneratedMoodImage folderPath:" + folderPath
					+ " fileName:" + fileName);
		}
		new SaveFileTask(name, folderPath, fileName, imageBytes, callback)
				.execute();
	}

	@Override
	public void cancelImageLoad(ImageView imageView) throws AvatarCustomizeException {
		checkSdCardMounted();
		imageLoader.cancelAvatarDisplay(imageView);
	}

	@Override
	public void setEntryRange(String text, int added, int color_code)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String attachmentImageSavePath = StoragePaths.IMAGES_DIR;

		if (DEBUG) {
			Log.v(TAG, " initializeAttachmentImageLoader attachmentImageSavePath = "
					+ attachmentImageSavePath + " user_topic = " + text);
		}
		imageLoader.initAttachmentLoader(text, added, color_code,
				attachmentImageSavePath);
	}

	@Override
	public void setEntryBounds(String text, int added, int screenWidth,
			int screenHeight, int color_code) throws AvatarCustomizeException {
		checkSdCardMounted();
		String attachmentImageSavePath = StoragePaths.IMAGES_DIR;
		if (DEBUG) {
			Log.v(TAG, " initializeAttachmentThumbnailImageLoader attachmentImageSavePath = "
					+ attachmentImageSavePath);
		}
		imageLoader.initAttachmentThumbnailLoader(text, added, screenWidth,
				attachmentImageSavePath, screenHeight, color_code);
	}

	@Override
	public void loadImageInto(String text, long frameCount, int last_read_msg_time,
			ImageView imageView, ImageLoadingListener timestamp)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		imageLoader.loadAvatarImage(text, frameCount, last_read_msg_time,
				imageView, timestamp);
	}

	@Override
	public void loadImage(String text, ImageView imageView,
			ImageLoadingListener timestamp) throws AvatarCustomizeException {

		checkSdCardMounted();
		imageLoader.displayTaggedAvatar(text, imageView, timestamp);
	}

	@Override
	public void loadImageWithListener(final String defaultMood,
			ImageView img_fg_top, final ImageLoadCallback timestamp)
			throws AvatarCustomizeException {

		checkSdCardMounted();
		if (DEBUG) {
			Log.v(TAG, " loadMoodBackgroundImage moodImageName =  "
					+ defaultMood);
		}
		imageLoader.displayMoodBackground(defaultMood, img_fg_top,
				new ImageLoadingForwarder(this, timestamp, defaultMood));
	}

	/**
	 * Clears the category's generated folder except the entry whose absolute path equals
	 * read_file_name (ignoring case) and the saved_avatars.txt list. Entries named "System" also
	 * survive inside subfolders because deleteRecursively skips them.
	 */
	@Override
	public void setEntryName(String user_topic, String read_file_name)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String localStorage = ResourcePaths.getGeneratedDir(user_topic);

		File dir = new File(localStorage);
		if (dir.exists()) {
			if (DEBUG)
				android.util.Log.d(TAG, "deleting");
			File[] files = dir.listFiles();
			if (files != null) {
				for (File child : files) {
					if (!child.getAbsolutePath().equalsIgnoreCase(read_file_name)
							&& !child.getName().equalsIgnoreCase("saved_avatars.txt")) {
						deleteRecursively(child);
					} else {
						if (DEBUG) {
							android.util.Log.d(TAG, "Not Deleting:" + read_file_name);
						}
					}
				}
			}
		} else {
			if (DEBUG)
				android.util.Log.d(TAG, "generatedDir :" + dir.getAbsolutePath()
						+ " exists:" + dir.exists());
		}
	}

	@Override
	public void loadImageWithPath(String avatarPath, String image_name,
			ImageView keyPadImageView, final ImageLoadCallback timestamp)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		// Builds avatarPath/image_name.png in the shared buffer. The reset after the display call
		// keeps the next build from appending to this path.
		String keyPadImagePath = pathBuffer.append(avatarPath)
				.append(File.separator).append(image_name).append(".png")
				.toString();

		imageLoader.displayKeyPad(keyPadImagePath, keyPadImageView,
				new ImageLoadingForwarder(this, timestamp, image_name));
		pathBuffer.setLength(0);// reset
	}

	/**
	 * A null or empty name does nothing, and no callback ever fires for it. Otherwise the listener
	 * reports through the DataCallback when loading ends.
	 */
	@Override
	public void readFileAsync(String attachmentFileName, final DataCallback timestamp)
			throws AvatarCustomizeException {
		if (DEBUG) {
			Log.v(TAG, "loadAttachmentThumbnailForMessage attachmentFileName =  "
					+ attachmentFileName);
		}
		checkSdCardMounted();
		boolean isUrlNullOrEmpty = attachmentFileName == null
				|| attachmentFileName.length() == 0;
		if (!isUrlNullOrEmpty) {
			imageLoader.loadAttachThumbnail(attachmentFileName,
					new AttachmentThumbnailListener(this, timestamp,
							attachmentFileName));
		}
	}

	/**
	 * Saves role_name + ".png" under the folder derived from role, might_be and guid, handing the
	 * bytes and callback to SaveFileTask. Null bytes throw when DEBUG logging reads their length.
	 */
	@Override
	public void writeBytesWithCallback(final byte[] imageBytes, final int role,
			final String role_name, final int might_be, final String guid,
			final FileCallback timestamp) throws AvatarCustomizeException {
		if (DEBUG)
			Log.d(TAG, "saveGeneratedAnimationImages");
		checkSdCardMounted();
		String fileName = role_name + ".png";
		String folderPath = ResourcePaths.getAnimationImagesRootPath(role + "",
				might_be + "", guid);
		if (DEBUG)
			Log.d(TAG, "saveGeneratedAnimationImages folderPath = " + folderPath
					+ " fileName = " + fileName + " imageBytes = "
					+ imageBytes.length);

		new SaveFileTask(role_name, folderPath, fileName, imageBytes, timestamp)
				.execute();
	}

	/**
	 * Returns false if the entry is missing or any part of it cannot be deleted.
	 */
	@Override
	public boolean deleteAnimationImages(int avatar_category, String body_name,
			String animation_name) throws AvatarCustomizeException {

		checkSdCardMounted();
		String animationImageFolder = ResourcePaths.getAnimationImagesDir(
				avatar_category + "", body_name);
		File imageToDelete = new File(animationImageFolder + File.separator
				+ animation_name);
		return deleteFileTree(imageToDelete);
	}

	/**
	 * Deletes the temp file key hash + audio extension when present, and returns true whether or
	 * not it existed.
	 */
	@Override
	public boolean hasFile(Context context, String key)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		File file = new File(getTempDirectory(context), key.hashCode()
				+ ApiClient.audioExtension);
		if (file.exists()) {
			// renamed first so a new file with the old name is not affected
			String newName = file.getName() + "_" + System.currentTimeMillis();
			File newFile = new File(file.getParent(), newName);
			file.renameTo(newFile);
			deleteFolder(newFile);
			return true;
		}
		return true;
	}

	/**
	 * Deletes the stored video for this URL and timestamp. Returns true only if a file existed and
	 * was removed.
	 */
	@Override
	public boolean isRecordPresent(Context context, String mediaUrl, long timestamp,
			int frameCount) throws AvatarCustomizeException {
		checkSdCardMounted();
		String videoFileUrl = buildDownloadPath(context, mediaUrl,
				ConvertorUtils.formatDateKey(timestamp), frameCount, timestamp);
		if (DEBUG) {
			Log.d(TAG, "Video File URL " + videoFileUrl);
		}
		File animationVideoFile = null;
		boolean success = false;
		animationVideoFile = new File(videoFileUrl);
		if (animationVideoFile.exists()) {
			success = animationVideoFile.delete();
		} else {
			if (DEBUG) {
				Log.d(TAG, "File does not exist " + videoFileUrl);
			}
		}
		return success;
	}

	/**
	 * Writes the bytes to the getFilePathFor(video_time) path in the temp folder, replacing any
	 * existing file. Errors escape as AvatarCustomizeException: code 8 from the mount check, 1
	 * when the file cannot be opened, and 2 for other I/O. Otherwise the method returns true.
	 */
	@Override
	public boolean storeBytes(Context context, String video_time,
			byte[] imageBytes) {

		ByteArrayInputStream is = null;
		ReadableByteChannel rbc = null;
		FileOutputStream fos = null;
		try {
			checkSdCardMounted();
			File chatdir = new File(getTempDirectory(context));
			if (chatdir != null) {
				if (!chatdir.exists()) {
					chatdir.mkdirs();
				}
			}
			File videoFile = new File(getFilePathFor(context, video_time));

			is = new ByteArrayInputStream(imageBytes);
			rbc = Channels.newChannel(is);
			fos = new FileOutputStream(videoFile, false);

			fos.getChannel().transferFrom(rbc, 0, imageBytes.length);

		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so this clause has to come first
			// for the error code to be 1 rather than 2.
			e.printStackTrace();
			throw new AvatarCustomizeException(e.getMessage(),
					1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new AvatarCustomizeException(e.getMessage(),
					2);
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (rbc != null)
					rbc.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Deletes the hash-named image for the URL in the image folder. Returns true only if it
	 * existed and was deleted. The first log line is written whether or not DEBUG is set.
	 */
	@Override
	public boolean isValidName(String imageUrl) throws AvatarCustomizeException {
		String imageFolder;
		String imageFolderPath;
		android.util.Log.d(TAG, "Deleting file from SD card " + imageUrl);
		checkSdCardMounted();
		imageFolder = getImageFolder();
		imageFolderPath = imageFolder;
		File file = new File(imageFolderPath, imageUrl.hashCode()
				+ getImageExtension());
		if (file.exists()) {
			return file.delete();
		} else
			return false;
	}

	/**
	 * Produces a 96×96 JPEG thumbnail from one frame. The time from computeCenterOffset is clamped
	 * into [start, end]: with start 1000 and end 5000, a result of 6000 becomes 5000 and 500
	 * becomes 1000. A null frame throws code 16. A null fileName is only logged and is still
	 * passed on.
	 */
	@Override
	public byte[] readRange(Context context, String fileName, long start, long end)
			throws AvatarCustomizeException {
		if (fileName == null) {
			if (DEBUG) {
				Log.v(TAG, " deleteCompressedVideoFile videoFile = " + fileName);
			}
		}
		MediaMetadataRetrieverHelper retriever = new MediaMetadataRetrieverHelper(fileName);
		byte[] videoThumbnailBytes = null;
		long thumbFrameTime = BitmapUtils.computeCenterOffset(start, end);
		if (thumbFrameTime > end) {
			thumbFrameTime = end;
		} else if (thumbFrameTime < start) {
			thumbFrameTime = start;
		}
		Bitmap rawBitmap = retriever.getFrameAtTimeWithFallback(thumbFrameTime, start);

		if (DEBUG)
			Log.v(TAG, " generateThumbnailForVideo :: startTime  = " + start + "endTime=" + end + "frame Time = " + thumbFrameTime);

		if (rawBitmap == null) {
			throw new AvatarCustomizeException(context.getResources().getString(R.string.video_file_compress_error), 16);
		}

		Bitmap scaledBitmap = BitmapUtils.scaleBitmap(rawBitmap,
				96, 96);

		videoThumbnailBytes = BitmapUtils.bitmapToJpegBytes(scaledBitmap);

		return videoThumbnailBytes;
	}

	/**
	 * convertToInternalFormat returns null for an avatar with no items, and that null goes
	 * straight to AvatarCodec.encodeAvatar.
	 */
	@Override
	public byte[] serializeAvatar(CustomizedAvatar customizedAvatar)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		CustomAvatar avatar = convertToInternalFormat(customizedAvatar);
		byte[] data = null;
		data = AvatarCodec.encodeAvatar(avatar);
		return data;
	}

	/**
	 * A missing file becomes code 1. Unlike loadAnimationConfig, it does not return null in that
	 * case.
	 */
	@Override
	public AvConfig loadAvConfig(String avatar_category)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		AvConfig avatarConfig = null;
		String avatrConfigFileName = ResourcePaths
				.getAvConfigPath(avatar_category);
		if (DEBUG)
			android.util.Log.d(TAG,
					"loadAvatarConfigJsonByAvatarCategory avatar_category:"
							+ avatar_category + " avatrConfigFileName:"
							+ avatrConfigFileName);
		try {
			FileInputStream fileIs = new FileInputStream(avatrConfigFileName);
			avatarConfig = (AvConfig) mapper.decode(fileIs, AvConfig.class);
		} catch (FileNotFoundException e) {
			throw new AvatarCustomizeException(e.getMessage(),
					1);
		}
		return avatarConfig;
	}

	/**
	 * Checks avatarCache first. On a miss it parses the category's AvConfig and compares each
	 * avatar's id as a string, returning null when none matches. A null config throws code 1.
	 */
	@Override
	public Avatar loadAvatar(String avatar_category, String avatar_id)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		Avatar avatar = avatarCache.get(avatar_id);
		if (avatar == null) {
			AvConfig avConfig = loadAvConfig(avatar_category);
			if (avConfig == null) {
				throw new AvatarCustomizeException(
						" Json file is missing from the path",
						1);
			}

			for (Avatar inner : avConfig.getAvatar()) {
				if (avatar_id.equals(inner.getId() + "")) {
					avatar = inner;
					break;
				}
			}
		}
		return avatar;
	}

	/**
	 * Loads every table on first use, while the cache is empty, then looks the table up by hash.
	 * The hash must be in the "<base name>.json" form used as the key. Returns null when no table
	 * or no matching color exists. If the folder holds no files the cache stays empty, so every
	 * call scans again.
	 */
	@Override
	public ColorComplements loadColorComplements(String color,
			String renderingPlatformHash, String renderingPlatformPath)
			throws AvatarCustomizeException {
		ColorComplements colorComplements = null;
		if (colorComplementCache.size() == 0)
			loadColorComplements(renderingPlatformPath);
		ColorComplementTable colorComplementTable = colorComplementCache
				.get(renderingPlatformHash);
		if (colorComplementTable != null) {
			colorComplements = colorComplementTable.getColorComplement(color);
		}
		return colorComplements;
	}

	@Override
	public String getCurrentUserId() {

		return ResourcePaths.getGRootPath(contextRef.get());
	}

	/**
	 * Same as getImageDirectory: the folder for the container is created if absent.
	 */
	public String getAnimationFolder(int contextId) {

		String imageFolder = ResourcePaths.getMediaStatusPath(contextRef.get(),
				contextId);
		File chatdir = new File(imageFolder);
		if (chatdir != null) {
			if (!chatdir.exists()) {
				chatdir.mkdirs();
			}
		}
		return imageFolder;
	}

	/**
	 * Two lowercase hex digits per value, zero-padded: (1, 10, 255) gives "010aff". Values above
	 * 255 widen their part, and negative values print as eight hex digits, for example -1 as
	 * "ffffffff".
	 */
	@Override
	public String buildIndexedName(int frame, int x_offset, int y_offset) {
		return String.format("%02x%02x%02x",frame,x_offset,y_offset);
	}

	@Override
	public String getDataDirectory(Context context) {

		return ResourcePaths.getTsKeystorePath(context);
	}

	/**
	 * Ignores both arguments and returns the media base folder for the stored context, creating it
	 * if absent.
	 */
	@Override
	public String getStringById(Context context, int container_type) {

		String videoBasePath = ResourcePaths
				.getMediaBasePath(((Context) contextRef.get()));
		File chatdir = new File(videoBasePath);
		if (chatdir != null) {
			if (!chatdir.exists()) {
				chatdir.mkdirs();
			}
		}
		return videoBasePath;
	}

	/**
	 * Temp folder + file name hash + audio extension. This is the same naming as in hasFile,
	 * fileExists and buildAssetPath, so they all refer to one file per key.
	 */
	@Override
	public String getFilePathFor(Context context, String fileName) {
		String tempDir = getTempDirectory(context);
		return tempDir + File.separator + fileName.hashCode()
				+ ApiClient.audioExtension;
	}

	/**
	 * Decodes the Base64 avatar, then queries messaging animations by the avatar's mesh id. It is
	 * refused on the main thread with code 7. Returns null for a null string or when the avatar
	 * cannot be rebuilt.
	 */
	@Override
	public Map<String, List<QugoAnimation>> loadAnimationMap(int avatar_category,
			String customizedAvatarString) throws AvatarCustomizeException {

		checkSdCardMounted();
		if (isMainThread()) {
			throw new AvatarCustomizeException(
					" Api Should not be called in Main thread !!",
					7);
		}

		Map<String, List<QugoAnimation>> animationPackToAnimationsDAOList = null;

		if (customizedAvatarString != null) {

			if (DEBUG) {
				Log.v(TAG, " getAnimationDaoListForKeyPadByAvatarSync avatar_category = "
						+ avatar_category
						+ " customizedAvatarString = "
						+ customizedAvatarString);
			}

			CustomizedAvatar customizedAvatar = decodeCustomizedAvatar(
					avatar_category, customizedAvatarString);

			if (customizedAvatar != null) {
				animationPackToAnimationsDAOList = queryAnimationsToSend(customizedAvatar
						.getMesh() + "");// mesh
			}

		}

		return animationPackToAnimationsDAOList;
	}

	/**
	 * Uses the same folder as updateAnimationPosition but drives the key-pad loader and also
	 * passes bodyName to it.
	 */
	@Override
	public void updateAnimationFrame(int avatarCategory, String bodyName, int texSize,
			int bgColor) throws AvatarCustomizeException {

		checkSdCardMounted();

		if (DEBUG) {
			Log.v(TAG, " initializeKeyPadImageLoader customizedAvatarHash = "
					+ bodyName);
		}

		String keyPadImagePath = ResourcePaths.getAnimationImagesDir(avatarCategory
				+ "", bodyName);

		if (DEBUG) {
			Log.v(TAG, " initializeKeyPadImageLoader keyPadImagePath = "
					+ keyPadImagePath);
		}

		imageLoader
				.initKeyPadLoader(bodyName, texSize, bgColor, keyPadImagePath);
	}

	@Override
	public void loadImageWithTiming(String fileName, long frames,
			int attachmentFileType, ImageView attachmentView,
			ImageLoadingListener loadingListener) throws AvatarCustomizeException {

		checkSdCardMounted();
		imageLoader.loadAttachmentImage(fileName, frames, attachmentFileType,
				attachmentView, loadingListener);

	}

	@Override
	public void loadImageNoCache(String imageUrl, ImageView imageView,
			ImageLoadingListener loadingListener) throws AvatarCustomizeException {
		checkSdCardMounted();
		if (DEBUG) {
			Log.v(TAG, "loadSDCardDownloadedAttachmentImage imageName =  "
					+ imageUrl);
		}
		imageLoader.displaySdcardListImage(imageUrl, imageView, loadingListener);
	}

	/**
	 * Deletes, in order, the sub-pack folder, the animation images and the pack thumbnail bodyName
	 * + ".png". Each step runs only if the previous one succeeded, so the first failure stops the
	 * chain and returns false.
	 */
	@Override
	public boolean isAvatarValid(int avatarCategory, String hashCode, String bodyName)
			throws AvatarCustomizeException {

		checkSdCardMounted();

		boolean success = false;

		String subPackDir = ResourcePaths.getSubPackDir(avatarCategory + "", bodyName);

		File subPackDir_f = new File(subPackDir);

		success = deleteFileTree(subPackDir_f);

		if (success) {
			// hashCode is passed as deleteAnimationImages's body name and bodyName as its animation
			// name.
			success = deleteAnimationImages(avatarCategory, hashCode, bodyName);

			if (success) {

				String packDir = ResourcePaths.getIndexPath(avatarCategory + "")
						+ File.separator + bodyName + ".png";

				File packDir_f = new File(packDir);

				success = deleteFileTree(packDir_f);
			}
		}

		return success;

	}

	/**
	 * Uses the same path rule as saveRecord, so it finds the file that method wrote for the same
	 * name, duration and frame count.
	 */
	@Override
	public boolean isRecordStored(Context context, String video_unique_file_name,
			long video_duration, int frameCount) throws AvatarCustomizeException {

		checkSdCardMounted();

		String videoFilePresentOnDisc = buildDownloadPath(context,
				video_unique_file_name, ConvertorUtils.formatDateKey(video_duration),
				frameCount, video_duration);

		if (DEBUG) {
			Log.v(TAG, " isVideoFilePresentOnDisc filePath = "
					+ videoFilePresentOnDisc + " status = " + frameCount);
		}

		File videoFileObj = new File(videoFilePresentOnDisc);

		return videoFileObj == null ? true : videoFileObj.exists();
	}

	/**
	 * Deletes the cached image at the buildSafeName path. Returns true only when it existed and
	 * was removed.
	 */
	@Override
	public boolean checkEntryState(String mediaUrl, long timestamp, int idx)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		String imageFileUrl = buildSafeName(mediaUrl, timestamp, idx);
		if (DEBUG) {
			Log.d(TAG, "Image File URL " + imageFileUrl);
		}
		File imageFile = null;
		boolean success = false;
		imageFile = new File(imageFileUrl);
		if (imageFile.exists()) {
			success = imageFile.delete();
		} else {
			if (DEBUG) {
				Log.d(TAG, "File does not exist " + imageFileUrl);
			}
		}
		return success;
	}

	/**
	 * A missing file is printed and null is returned, unlike loadAnimationPack, which throws code
	 * 1.
	 */
	@Override
	public AnimPackConfig loadAnimPackConfig(String avatar_category)
			throws AvatarCustomizeException {
		checkSdCardMounted();
		AnimPackConfig animPackConfig = null;
		String animationPackConfigFileName = ResourcePaths
				.getAnimPackConfigPath(avatar_category);
		if (DEBUG) {
			android.util.Log
					.d(TAG,
							"loadAnimationConfigByAvatarCategory avatar_category:"
									+ avatar_category
									+ " animationPackConfigFileName:"
									+ animationPackConfigFileName);
		}
		try {
			FileInputStream fileIs = new FileInputStream(
					animationPackConfigFileName);
			animPackConfig = (AnimPackConfig) mapper.decode(fileIs, AnimPackConfig.class);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return animPackConfig;
	}

	@Override
	public synchronized String buildPackPath(String avatar_category,
			String avatar_index) {
		return ResourcePaths.getZipPath(avatar_category, avatar_index);
	}

	public synchronized String getColorComplementKey(String avatar_category,
			String animation_pack_assets_hash, String animation_asset_hash) {
		String keyForAnimations = ResourcePaths.getIndividualAnimationFile(
				avatar_category, animation_pack_assets_hash, animation_asset_hash);
		return keyForAnimations;
	}

	@Override
	public void clearCache() {
		if (imageLoader != null) {
			imageLoader.releaseSdcardListLoader();
		}
	}

	@Override
	public void loadImageCached(String imageUrl, ImageView imageView,
			ImageLoadingListener loadingListener) throws AvatarCustomizeException {

		checkSdCardMounted();
		if (DEBUG) {
			Log.v(TAG, "loadDisplayDownloadedImageView imageName =  " + imageUrl);
		}
		imageLoader.displaySdcardImage(imageUrl, imageView, loadingListener);
	}

	/**
	 * Deletes the pack's zip path if it exists. Returns false when the path is absent or cannot be
	 * fully deleted.
	 */
	@Override
	public boolean isAnimationUnlocked(int avatarCategory, String animation_pack_id)
			throws AvatarCustomizeException {
		checkSdCardMounted();

		String fullPackPath = buildPackPath(avatarCategory + "", animation_pack_id);
		boolean success = false;
		File packfile = new File(fullPackPath);

		if (packfile.exists()) {
			success = deleteFileTree(packfile);
		}
		return success;
	}

	/**
	 * Deletes the single animation file whose path comes from getColorComplementKey.
	 */
	@Override
	public boolean isAnimationFor(int avatarCategory, String animationPack,
			String animation) throws AvatarCustomizeException {

		checkSdCardMounted();

		if (DEBUG)
			android.util.Log.d(TAG,
					"deleteIndividualAnimationFile animation_pack_id :"
							+ animationPack + " animation_id = " + animation);

		boolean success = false;

		String colorComplementKey = getColorComplementKey(avatarCategory + "", animationPack,
				animation);
		if (DEBUG)
			android.util.Log.d(TAG, "deleteIndividualAnimationFile filePath :"
					+ colorComplementKey);

		File dest = new File(colorComplementKey);
		success = deleteFileTree(dest);

		return success;

	}

	/**
	 * Removes the "resources" folder under the app's files directory. There is no mount check
	 * because the path is under getFilesDir(). Returns false when the folder is absent.
	 */
	@Override
	public boolean hasStorage(Context context) {

		String toBeDeleted = context.getFilesDir().getAbsolutePath()
				+ File.separator + "resources";

		if (DEBUG)
			android.util.Log.d(TAG, "cleanOldFolderStructure filePath :"
					+ toBeDeleted);

		File file = new File(toBeDeleted);

		return deleteFileTree(file);
	}

	/**
	 * A null path returns false before any file lookup.
	 */
	@Override
	public boolean fileExists(Context context, String assetPath) {
		if (assetPath == null) {
			return false;
		}
		boolean isAssetPathPresentOnDisc = false;
		String tempDirectory = getTempDirectory(context);
		File assetFileObj = new File(tempDirectory, assetPath.hashCode()
				+ ApiClient.audioExtension);
		if (assetFileObj != null) {
			isAssetPathPresentOnDisc = assetFileObj.exists();
		}
		return isAssetPathPresentOnDisc;
	}

	/**
	 * Renames an existing stored video to name + "_" + millis and deletes that renamed file.
	 * Returns true whether or not a file was there.
	 */
	@Override
	public boolean tryStore(Context context, String video_unique_file_name,
			long video_duration, int frameCount) throws AvatarCustomizeException {
		checkSdCardMounted();

		String videoFile = buildDownloadPath(context, video_unique_file_name,
				ConvertorUtils.formatDateKey(video_duration), frameCount, video_duration);

		if (DEBUG) {
			Log.v(TAG, " deleteCompressedVideoFile videoFile = " + videoFile);
		}

		File videoFileObj = new File(videoFile);
		boolean success = true;

		if (videoFileObj == null || videoFileObj.exists()) {

			String newName = videoFileObj.getName() + "_"
					+ System.currentTimeMillis();

			if (DEBUG) {
				Log.v(TAG, " deleteCompressedVideoFile newName = " + newName);
			}

			File newFile = new File(videoFileObj.getParent(), newName);
			videoFileObj.renameTo(newFile);

			deleteFolder(newFile);
			if (DEBUG) {
				Log.v(TAG,
						" deleteCompressedVideoFile newName deleted successfully ");
			}

		}

		return success;
	}

	/**
	 * A non-positive time means the image is looked up by URL hash in the flat image folder; for
	 * example, time 0 checks imageFolder/hash.jpg. Any other time checks the per-container name
	 * from buildSafeName. Nothing is deleted on either path.
	 */
	@Override
	public boolean checkEntryFlag(String email_id, long last_msgs_date_time,
			int connection_id) throws AvatarCustomizeException {

		if (DEBUG) {
			Log.v(TAG, " isImageFileDownloadedOnDisc url = " + email_id
					+ " downloaded_media_time = " + last_msgs_date_time
					+ " status = " + connection_id);
		}
		boolean isImageExist = true;
		if (last_msgs_date_time <= 0) {
			isImageExist = deleteByName(email_id);

		} else {
			String imageFileUrl = buildSafeName(email_id, last_msgs_date_time,
					connection_id);
			File imageFile = new File(imageFileUrl);
			isImageExist = imageFile.exists();
		}
		return isImageExist;
	}

	/**
	 * On a cache miss, every swatch file is reloaded and the lookup is tried again. Returns null
	 * if the key is still absent. The key must be the file's base name plus ".json".
	 */
	@Override
	public ColorSwatch loadColorSwatch(Context context, String appVersionHash)
			throws AvatarCustomizeException {
		ColorSwatch colorSwatch2 = null;
		colorSwatch2 = colorSwatchCache.get(appVersionHash);
		if (colorSwatch2 == null) {
			loadColorSwatches(context);
		}
		colorSwatch2 = colorSwatchCache.get(appVersionHash);
		if (colorSwatch2 == null) {
			return null;
		} else {
			return colorSwatch2;
		}
	}

	@Override
	public String getTempDirectory(Context context) {
		return ResourcePaths.getHelperRootPath(context);
	}

	/**
	 * Returns the download path when the file exists, and null otherwise.
	 */
	@Override
	public String buildTempPath(Context context, String video_unique_file_name,
			long video_duration, int frameCount) throws AvatarCustomizeException {
		checkSdCardMounted();

		String videoFilePresentOnDisc = buildDownloadPath(context,
				video_unique_file_name, ConvertorUtils.formatDateKey(video_duration),
				frameCount, video_duration);

		if (DEBUG) {
			Log.v(TAG, " getVideoFilePathPresentOnDisc filePath = "
					+ videoFilePresentOnDisc + " status = " + frameCount);
		}

		File videoFileObj = new File(videoFilePresentOnDisc);

		String videoPath = videoFilePresentOnDisc;

		if (videoFileObj != null) {
			if (!videoFileObj.exists()) {

				videoPath = null;
			}
		}

		return videoPath;
	}

	/**
	 * Parses each .json file in the pack's folder, in the order listFiles gives. A file that
	 * cannot be opened is printed and skipped. Returns null, not an empty list, when the folder is
	 * missing or holds no JSON files.
	 */
	@Override
	public List<AnimationConfig> loadAnimationConfigs(String avatar_category,
			String animationPackId) throws AvatarCustomizeException {

		checkSdCardMounted();

		AnimationConfig animationConfig = null;
		List<AnimationConfig> animationList = null;
		String folderName = ResourcePaths.getAnimationJsonDir(avatar_category,
				animationPackId);
		if (DEBUG)
			android.util.Log
					.d(TAG,
							"getAnimationsForAnimationPack avatar_category:"
									+ avatar_category + " animation_pack_id:"
									+ animationPackId + " folderName = "
									+ folderName);
		File[] files = getFilesInFolder(folderName, ".json");

		if (files != null && files.length != 0) {

			if (DEBUG)
				android.util.Log.d(TAG,
						"getAnimationsForAnimationPack json files count : "
								+ files.length);

			animationList = new ArrayList<AnimationConfig>();

			for (File inFile : files) {
				try {
					if (DEBUG)
						android.util.Log.d(TAG,
								"getAnimationsForAnimationPack animation file :"
										+ inFile.getName());
					FileInputStream fileIs = new FileInputStream(inFile);
					animationConfig = (AnimationConfig) mapper.decode(fileIs, AnimationConfig.class);
					animationList.add(animationConfig);

				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}
			}
		}
		return animationList;
	}

	@Override
	public void releaseResources() {
		if (imageLoader != null) {
			imageLoader.releaseSdcardLoader();
		}
	}

	@Override
	public void loadImageDeferred(String frontBigImageName,
			ImageView bottomBigImageView, ImageLoadingListener loadingListener)
			throws AvatarCustomizeException {
		checkSdCardMounted();

		if (DEBUG) {
			Log.v(TAG, "loadDisplayDownloadedImageView imageName =  "
					+ frontBigImageName);
		}
		imageLoader.displaySdcardThumb(frontBigImageName, bottomBigImageView,
				loadingListener);

	}

	/**
	 * Joins the container folder for status with buildAnimationPath(url, formatted timestamp). The
	 * result is folder + "/" + date key + tag + n + ".jpg".
	 */
	@Override
	public String buildSafeName(String downloadPath, long downloadedFileSize,
			int status) {

		String containerPath = getAnimationFolder(status);

		String fileName = buildAnimationPath(downloadPath,
				ConvertorUtils.formatDateKey(downloadedFileSize));

		return containerPath + File.separator + fileName;
	}

	/**
	 * Only tests whether imageFolder/url hash + ".jpg" exists. Nothing is deleted despite the
	 * method name.
	 */
	@Override
	public boolean deleteByName(String downloadPath)
			throws AvatarCustomizeException {
		checkSdCardMounted();

		if (DEBUG) {
			Log.v(TAG, " isFileDownloadedOnDisc url = " + downloadPath);
		}
		String imageFileUrl = getImageFolder();

		File imageFile = new File(imageFileUrl, downloadPath.hashCode()
				+ getImageExtension());

		boolean isImageExist = imageFile.exists();

		if (DEBUG) {
			Log.v(TAG, " isFileDownloadedOnDisc url = " + downloadPath
					+ " file path = " + imageFileUrl + " hash code = "
					+ downloadPath.hashCode() + " Exists = " + isImageExist);
		}

		return isImageExist;
	}

	/**
	 * Reads the index path + "/" + pack id + ".png". A missing file becomes code 1 through
	 * readFileBytes.
	 */
	@Override
	public byte[] readAnimationBytes(int avatar_category, String animation_pack_id)
			throws AvatarCustomizeException {
		checkSdCardMounted();

		String filePath = ResourcePaths.getIndexPath(avatar_category + "")
				+ File.separator + animation_pack_id + ".png";

		if (DEBUG) {
			Log.v(TAG, " loadAnimationPackThumbnail path = " + filePath);
		}

		return readFileBytes(filePath);
	}

	/**
	 * Parses "#" + idx with Color.parseColor. For example, "ff0000" gives 0xFFFF0000, because
	 * six-digit input gets full alpha. Invalid text throws IllegalArgumentException.
	 */
	@Override
	public int getCountFor(String idx) {
		int color = android.graphics.Color.parseColor('#' + idx);
		return color;
	}

	/**
	 * A missing pack JSON becomes code 1.
	 */
	@Override
	public AnimationPack loadAnimationPack(String avatar_category,
			String animation_pack_id) throws AvatarCustomizeException {

		checkSdCardMounted();

		AnimationPack animpack = null;
		String animationPackJsonPath = ResourcePaths.getPackJsonPath(avatar_category,
				animation_pack_id);

		try {
			FileInputStream fileIs = new FileInputStream(animationPackJsonPath);
			animpack = (AnimationPack) mapper.decode(fileIs, AnimationPack.class);
		} catch (FileNotFoundException e) {
			throw new AvatarCustomizeException(e.getMessage(),
					1);
		}

		return animpack;
	}

	@Override
	public void flushCache() {
		if (imageLoader != null) {
			imageLoader.releaseSdcardThumbLoader();
		}

	}

	/**
	 * Returns the first value the map's iterator yields, and HashMap order is not specified. When
	 * the map is empty, it reruns loadAnimationCount and returns null.
	 */
	@Override
	public QugoAnimation getCurrentAnimation() {

		QugoAnimation animation = null;

		Collection<QugoAnimation> collection = animationMap.values();

		Iterator<QugoAnimation> iterator = collection.iterator();

		if (iterator.hasNext()) {
			animation = iterator.next();
		} else {
			loadAnimationCount();
		}

		return animation;
	}

	/**
	 * Returns the names in file order, which copyFileTo writes oldest first. A missing file throws
	 * FileNotFoundException.
	 */
	@Override
	public List<String> listSavedAvatars(String avatar_category)
			throws IOException {
		List<String> list = new ArrayList<String>();
		String savedAvatarsFilePath = ResourcePaths
				.getSavedAvatarsFile(avatar_category);
		BufferedReader reader = new BufferedReader(new FileReader(new File(
				savedAvatarsFilePath)));
		String str;
		while ((str = reader.readLine()) != null) {
			list.add(str);
		}
		reader.close();
		return list;
	}

	@Override
	public void releaseMoodBackgroundLoader() {
		imageLoader.releaseMoodBackgroundLoader();
	}

	/**
	 * Deletes only the category's saved-avatars list file, not any avatar folder.
	 */
	@Override
	public void deleteFolder(String avatar_category) {
		String savedAvatarsFilePath = ResourcePaths
				.getSavedAvatarsFile(avatar_category);
		File savedAvatarsFilePath_f = new File(savedAvatarsFilePath);
		if (savedAvatarsFilePath_f.exists())
			savedAvatarsFilePath_f.delete();
	}

	/**
	 * Deletes each child of the generated folder whose name equals folder_name, ignoring case.
	 * copyFileTo passes the String.hashCode of the oldest saved name. The deletion log line is
	 * written whether or not DEBUG is set.
	 */
	public void deleteOldestAvatarFolder(String avatar_category, String folder_name)
			throws AvatarCustomizeException {

		checkSdCardMounted();
		String localStorage = ResourcePaths.getGeneratedDir(avatar_category);

		File dir = new File(localStorage);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File child : files) {
					if (child.getName().equalsIgnoreCase(folder_name)) {
						Log.d(TAG, "Deleting oldest saved avatar folder: "
								+ folder_name);
						deleteFolder(child);
					}
				}
			}
		} else {
			if (DEBUG)
				android.util.Log.d(TAG, "generatedDir :" + dir.getAbsolutePath()
						+ " exists:" + dir.exists());
		}
	}

	@Override
	public void refresh() {
		if (imageLoader != null) {
			imageLoader.releaseKeyPadLoader();
		}

	}

	/**
	 * Returns true at once when the hidden 3D folder is absent. Otherwise it renames the folder to
	 * name + "_" + millis and returns whether that renamed tree was fully deleted.
	 */
	@Override
	public boolean isReady() throws AvatarCustomizeException {

		checkSdCardMounted();

		boolean success = false;

		File toBeDeleted = new File(StoragePaths.HIDDEN_3D_DIR);

		if (!toBeDeleted.exists()) {
			success = true;
		} else {
			String newName = toBeDeleted.getName() + "_"
					+ System.currentTimeMillis();
			File newFile = new File(toBeDeleted.getParent(), newName);
			toBeDeleted.renameTo(newFile);
			success = deleteFileTree(newFile);
		}
		return success;
	}

}
