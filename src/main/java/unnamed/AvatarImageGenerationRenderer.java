/*
 * Renders still images of customised avatars playing animations for an image generation service,
 * one image per GL frame. Each onDrawFrame either pops a new task from the service's task queue or
 * goes on with the current one, using the number of images already in the task feedback to pick
 * the next animation. On a task's first frame it decodes the avatar, checks its database row and
 * file, and puts its object into the scene. Every frame then resolves one animation, renders it,
 * and reads the frame back as a PNG. Avatar and animation objects are reused through two LRU
 * caches. onSurfaceCreated must run first, since it makes the native renderer that the other
 * callbacks use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbManagerFactory;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoAvatarContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationService;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTaskAnimation;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.renderingengine.animation.Animation;
import com.welvatix.renderingengine.parser.MeshFormat;
import com.welvatix.renderingengine.parser.ParserFactory;
import com.welvatix.renderingengine.renderer.Renderer;
import com.welvatix.renderingengine.renderer.RendererFactory;
import com.welvatix.renderingengine.renderer.RenderingType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AvatarImageGenerationRenderer implements GLSurfaceView.Renderer {
	private final static boolean ENABLE_LOGS = FeatureFlags.isLoggingEnabled();
	private static String	TAG					= "AvatarImageGenerationRenderer";
	/**
	 * Static, so the value is shared by every instance and rewritten by each constructor through
	 * loadPreferences.
	 */
	private static boolean			mReuseMemory	= true;
	private static boolean			mWriteOntoFS	= false;
	int mWidth;
	int mHeight;
	/**
	 * Held weakly, so get() may return null once the service is gone; deliverResult and
	 * onDrawFrame both read it fresh on each call.
	 */
	private WeakReference<ImageGenerationService>serviceRef	= null;

	private ImageGenerationServiceTask		mCurrentTask;
	/**
	 * Non-null while a task still has images to produce; deliverResult clears it once the feedback
	 * reports complete, which makes the next frame pop a new task.
	 */
	private ImageGenerationServiceTaskFeedback	mCurrentTaskFeedback;
	/**
	 * These three buffers are allocated in onSurfaceChanged when mReuseMemory is set, and
	 * saveFrame then uses them instead of allocating per frame.
	 */
	private ByteBuffer						mPixelBuffer	= null;
	private int[]							mPixelColors	= null;
	private Bitmap							mBitmap			= null;

	/**
	 * Position in mCurrentTask.animations of the animation being rendered; saveFrame also uses it
	 * to name the written file.
	 */
	private int								mIndex				= 0;
	/**
	 * Makes releaseResources run its body at most once, whether it is called directly or from
	 * finalize.
	 */
	private boolean							bResourcesReleased	= false;

	private Renderer					mRenderer					= null;

	/**
	 * Keyed by the task's Base64 customised avatar code and holding up to 5 entries; removal
	 * releases the AvatarInfo.
	 */
	LoggingLruCache<String, AvatarInfo> mAvatarsCache				= new AvatarEntryCache(this, 5);
	/**
	 * Keyed by the animation file's parent path followed by its name, holding up to 10 entries;
	 * removal deletes the Animation.
	 */
	LoggingLruCache<String, Animation>	mAnimationsCache			= new AnimationEntryCache(this, 10);
	/**
	 * Both are set on a task's first frame and read again by its later frames, which skip the
	 * avatar lookup.
	 */
	private AvatarInfo					mCurrentAvatarInfo			= null;
	private QugoAvatar					mCurrentAvatarDao			= null;

	public AvatarImageGenerationRenderer(ImageGenerationService service) {
		serviceRef = new WeakReference<ImageGenerationService>(service);
		loadPreferences(service);
	}

	/**
	 * query the avatar corresponding to avatar id
	 * @param context
	 * @param avatarId
	 * @return the avatar, or null if the query does not give exactly one result
	 */
	private QugoAvatar queryAvatar(Context context, String avatarId){
		/**
		 *  QUERY AVATAR
		 */
		if(ENABLE_LOGS) AppLog.verbose(TAG, " queryAvatar = " + avatarId);
		// The database manager comes from the service's application context; the query looks the
		// avatar up by its id.
		QugoDbManager dbManager = QugoDbManagerFactory.getDbManager(serviceRef.get().getApplicationContext(), null);
		QugoAvatar qugoAvatarProj = new QugoAvatar();
		qugoAvatarProj.set_avatar_id(avatarId);
		QugoQueryResult queryRes = null;
		try {
			queryRes = dbManager.querySync(qugoAvatarProj, QugoAvatarContract.QUERY_TYPES.AVATAR_ID);
		} catch (QugoDbException e) {
			// A database exception is printed and leaves queryRes null, so the method returns
			// null.
			e.printStackTrace();
		}
		QugoAvatar avatarQ = null;
		List<QugoDAO> daoList;
		// Zero rows or more than one row both give null, and callers treat either as a missing
		// avatar.
		if(null!= queryRes && null != (daoList = queryRes.getDaoList()) && daoList.size() == 1 ) {
			avatarQ = (QugoAvatar) daoList.get(0);
		}
		if(ENABLE_LOGS) AppLog.verbose(TAG, " queryAvatar = " + avatarQ);
		return avatarQ;
	}
	
	/**
	 * set the preferences for the service
	 * @param service
	 */
	private void loadPreferences(ImageGenerationService service) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
		// Set to true whatever the stored preferences hold.
		mReuseMemory = true;
		// Only the "WriteImages" preference is read; when it is absent, images are not written to
		// external storage.
		mWriteOntoFS = prefs.getBoolean("WriteImages" , false);
		if(ENABLE_LOGS) AppLog.info(TAG,"mReuseMemory:" + mReuseMemory + " mWriteOntoFS:" + mWriteOntoFS);
	}

	/**
	 * notify listener of the finished task
	 * @param buffer
	 * @param reason if buffer is null then reason should indicate the failure reason
	 */
	private void deliverResult(ByteArrayOutputStream buffer, int reason) {
		Handler feedbackHandler = null;
		ImageGenerationServiceDispatchList dispatchList = null;
		ImageGenerationService service = serviceRef.get();
		if(service != null){
			dispatchList = service.getDispatchQueue();
			feedbackHandler = service.getHandler();
		}
		
		// A null buffer means failure: the reason is recorded instead of an image, so every
		// rendered frame and every failure adds one entry to the feedback.
		if(buffer == null) {
			mCurrentTaskFeedback.setFailureReason(reason);
		} else {
			mCurrentTaskFeedback.addImage(buffer);
		}
		
		// The feedback is handed on only after checkComplete, and clearing the field afterwards is
		// what makes the next onDrawFrame start a new task.
		if(mCurrentTaskFeedback.checkComplete()) {
			//add feedback to service
			dispatchList.addTask(mCurrentTaskFeedback);
			
			mCurrentTaskFeedback = null;
			if(feedbackHandler != null) {
				int msgType = 3;
				feedbackHandler.sendEmptyMessage(msgType);
			}
				
		}
	}
	
	/**
	 * reads the rendered frame, converts it into a PNG and delivers it as the task result
	 * @param gl
	 * @return true if the image was also written onto the file system
	 */
	private boolean saveFrame(GL10 gl) {
		boolean fileWritten = false;
		if(ENABLE_LOGS) AppLog.info(TAG, "************************generateImage Entered**************************************");
		ByteBuffer pixelBuffer = null;
		if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap mWidth: " + mWidth + " mHeight:" + mHeight);
		int[] pixels = null;
		// When memory is reused, the buffers from onSurfaceChanged are taken and the byte buffer
		// is rewound so it is filled from the start.
		if(mReuseMemory) {
			pixelBuffer = mPixelBuffer;
			pixels =mPixelColors;
			if(mPixelBuffer != null) {
				mPixelBuffer.rewind();
			}
		}
		// Without reuse, a new direct buffer is made on each call at 4 bytes per pixel; a 256 by
		// 256 surface needs 262144 bytes and 65536 ints.
		if(pixelBuffer == null) {
			long startTime = System.currentTimeMillis();
			pixelBuffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
			// Little-endian order makes each pixel's R, G, B, A bytes read back as one int of the
			// form 0xAABBGGRR.
			pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
			long timeTook = System.currentTimeMillis() - startTime;
			if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap pixel allocate time taken:" + (timeTook));
		}
		if(pixels == null) {
			long startTime = System.currentTimeMillis();
			pixels = new int[mWidth * mHeight];
			long timeTook = System.currentTimeMillis() - startTime;
			if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap color swap allocate time taken:" + (timeTook));
		}
		long startTime = System.currentTimeMillis();
		// Reads the whole surface that the renderer has just drawn into, as RGBA bytes.
		gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
		long timeTook = System.currentTimeMillis() - startTime;
		if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap read from frame buffer time taken:" + (timeTook));

        // asIntBuffer starts at the buffer's current position, so rewinding makes pixel 0 the
        // first int copied into pixels.
        pixelBuffer.rewind();
        startTime = System.currentTimeMillis();
        pixelBuffer.asIntBuffer().get(pixels);

        // swap the red and blue channels of every pixel
        int texturePixel, swappedPixel;
        for (int i = 0; i < mHeight * mWidth; i++) {
            texturePixel = pixels[i];
            // Moves red from the low byte to bits 16 to 23 and blue the other way, keeping alpha
            // and green; bytes R=0x11 G=0x22 B=0x33 A=0xFF read as 0xFF332211 and become
            // 0xFF112233, the ARGB form that Bitmap.setPixels expects.
            swappedPixel = (texturePixel & 0xff00ff00) | ((texturePixel & 0x000000ff) << 16) | ((texturePixel & 0x00ff0000) >> 16);
            pixels[i] = swappedPixel;
        }

		timeTook = System.currentTimeMillis() - startTime;
		if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap color convert time taken:" + (timeTook));
		
		Bitmap bitmap = null;
		// The reused bitmap is overwritten in place each frame; otherwise a new ARGB_8888 bitmap
		// of the surface size is created.
		if(mReuseMemory) {
			bitmap = mBitmap;
		}
		if(null == bitmap) {
			startTime = System.currentTimeMillis();
			bitmap = Bitmap.createBitmap(mWidth, mHeight,Bitmap.Config.ARGB_8888);
			timeTook = System.currentTimeMillis() - startTime;
			if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap created bitmap time taken:" + (timeTook));
		}
		startTime = System.currentTimeMillis();
		// The stride equals mWidth because pixels holds rows packed one after another with no
		// padding.
		bitmap.setPixels(pixels,0, mWidth,0, 0, mWidth, mHeight);
		timeTook = System.currentTimeMillis() - startTime;
		if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap copied onto bitmap time taken:" + (timeTook));

		startTime = System.currentTimeMillis();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The delivered image is this in-memory PNG; PNG is lossless, so the quality value does
		// not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
		timeTook = System.currentTimeMillis() - startTime;
		if(ENABLE_LOGS) AppLog.info(TAG,"compress time taken:" + (timeTook));

		int quality = 80;

		if(mWriteOntoFS){
			OutputStream out = null;
			String fileName = Environment.getExternalStorageDirectory() + "/Mobi/Generated/";
			// The file is named after the current animation's id, and File.getName keeps only the
			// text after its last path separator.
			String tstamp = String.valueOf(mCurrentTask.animations.get(mIndex).animationId);
			File file = new File(tstamp);
			String animName = file.getName();
			String generatedImageFilePath = fileName + animName + ".png";	
			if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap filePath:" + generatedImageFilePath);
			File fileDir = new File(fileName);
			if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap makeDirRetVal:" + fileDir.mkdirs());
			try {
				out = new FileOutputStream(generatedImageFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if(ENABLE_LOGS) AppLog.info(TAG,"cannot open file: " + generatedImageFilePath);
			}
			// When the file cannot be opened, the exception is printed and writing is skipped; the
			// result is still delivered below.
			if(null != out){
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
				if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap compressed filePath:" + generatedImageFilePath);
				if(null != out){
					try {
						out.close();
						// fileWritten becomes true only when the stream also closes without error.
						fileWritten = true;
					} catch (IOException e) {
						e.printStackTrace();
						if(ENABLE_LOGS) AppLog.info(TAG,"saveBitmap unable to close");
					}
				}
			}
		}
		
		// The in-memory PNG is delivered as a success whatever happened to the optional file copy.
		deliverResult(buffer ,ImageGenerationFailureReason.NO_REASON.ordinal());

		if(ENABLE_LOGS) AppLog.info(TAG, "************************generateImage Exited**************************************");
		return fileWritten;
	}

	/**
	 * query the animation corresponding to animation id
	 * @param context
	 * @param animationId
	 */
	private QugoAnimation queryAnimation(Context context, String animationId){
		/**
		 *  QUERY ANIMATION
		 */
		if(ENABLE_LOGS) AppLog.verbose(TAG, " animation_id = " + animationId);
		QugoDbManager dbManager = QugoDbManagerFactory.getDbManager(serviceRef.get().getApplicationContext(), null);
		QugoAnimation qugoAnimationProj = new QugoAnimation();
		qugoAnimationProj.set_animation_id(animationId);
		QugoQueryResult qugoQueryRes = null;
		try {
			qugoQueryRes = dbManager.querySync(qugoAnimationProj, QugoAnimationContract.QUERY_TYPES.ANIMATION_ID);
		} catch(QugoDbException e){
			e.printStackTrace();
		}
		QugoAnimation qugoAnimation = null;
		if(null!= qugoQueryRes ){
			List<QugoDAO> animDaoList = qugoQueryRes.getDaoList();
			if(null!=animDaoList && animDaoList.size() == 1 ) qugoAnimation = (QugoAnimation) animDaoList.get(0);
		}

		return qugoAnimation;
	}

	/**
	 * releases the buffers, caches and the native renderer once
	 */
	public void releaseResources() {
		if(!bResourcesReleased) {
			mPixelBuffer = null;
			mPixelColors = null;
			if(mBitmap != null) {
				// Recycling frees the bitmap's pixel memory; the reference is dropped afterwards
				// so the bitmap cannot be used again.
				mBitmap.recycle();
			}
			mBitmap = null;
			if(null != mRenderer) {
				// The scene is cleared before the caches are emptied and the renderer deleted, so
				// it no longer holds the avatar objects whose entries are released next.
				mRenderer.getScene().clearScene();
			}
			// Emptying the caches runs their removal hooks, which release each cached avatar and
			// delete each cached animation.
			mAvatarsCache.evictAll();
			mAnimationsCache.evictAll();
			if( null != mRenderer){
				mRenderer.delete();
			}
			
			bResourcesReleased = true;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(ENABLE_LOGS) AppLog.debug(TAG,"finalize bResourcesReleased:" + bResourcesReleased);
		// Relies on the bResourcesReleased flag, so a renderer already released by an explicit
		// call is not released twice.
		releaseResources();
		super.finalize();
	}

	/**
	 * renders one animation frame of the current task and saves it as an image
	 */
	@Override
	public void onDrawFrame(GL10 gl10) {
		if(ENABLE_LOGS) AppLog.info(TAG, "************************onDrawFrameEntered**************************************");
		ImageGenerationServiceTaskList taskList = null;
		FrameScheduler frameScheduler = null;
		ImageGenerationService service = serviceRef.get();
		if(service != null){
			taskList = service.getTaskQueue();
			frameScheduler = service.getPBufferSurface();
		}
		boolean bNewTask = false;
		// No feedback means no task is in progress, so a new one is taken from the queue.
		if(mCurrentTaskFeedback == null) {
			if(ENABLE_LOGS) AppLog.info(TAG,"onDrawFrame mCurrentTaskFeedback = null");
			mCurrentTask = taskList.popTask();
			// An empty queue returns before scheduleNextFrame, so no further frame is requested
			// until something else schedules one.
			if(mCurrentTask == null) {//all tasks are over
				if(ENABLE_LOGS) AppLog.info(TAG,"onDrawFrame no more tasks");	
				return;
			} else {
				//prepare for the next task
				if(ENABLE_LOGS) AppLog.info(TAG,"prepare for next task");
				bNewTask = true;
				mCurrentTaskFeedback = new ImageGenerationServiceTaskFeedback(mCurrentTask);
				// The next frame is requested before this one's work, so an early return on
				// failure below still lets the task go on.
				frameScheduler.scheduleNextFrame();
			}
		} else {
			bNewTask = false;
			if(ENABLE_LOGS) AppLog.info(TAG,"onDrawFrame last task was not completed. process the same task");
			frameScheduler.scheduleNextFrame();
		}
		// The number of images already collected selects the animation: after two results the
		// third animation, index 2, is rendered.
		mIndex = mCurrentTaskFeedback.getImageCount();
		if(ENABLE_LOGS) AppLog.info(TAG, "onDrawFrame: index:"+ mIndex);
		if(ENABLE_LOGS) AppLog.info(TAG,"onDrawFrame: current task: " + mCurrentTask);
		long startTime = System.currentTimeMillis();
		//to set transparent background
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); //transparent background

		if(bNewTask) {
			AvatarCustomizer avatarCustomizer = AvatarCustomizers.getService(serviceRef.get());
			CustomizedAvatar customizedAvatar = null;
			long time1 = System.currentTimeMillis();
			try {
				if(ENABLE_LOGS) AppLog.debug(TAG,"customizedAvatar decode");
				if(null != avatarCustomizer) {
					// The task's avatar code is Base64 text; its decoded bytes are loaded for the
					// task's avatar category, and when no customiser is available customizedAvatar
					// stays null.
					byte[] decodedCustomizedAvatarString = Base64.decode(mCurrentTask.customizedAvatarCode, Base64.DEFAULT);
					customizedAvatar = avatarCustomizer.loadCustomizedAvatarBytes(mCurrentTask.avatarCategory, decodedCustomizedAvatarString);
				}
			} catch (AvatarCustomizeException e) {
				customizedAvatar = null;
			}
			// Both a customisation exception and a missing customiser end here and record
			// UNABLE_TO_CUSTOMIZE for this frame.
			if(null == customizedAvatar) {
				//unable to create customized object - abort
				if(ENABLE_LOGS) AppLog.warn(TAG, "unable to create customized avatar with code:" + mCurrentTask.customizedAvatarCode);
				deliverResult(null, ImageGenerationFailureReason.UNABLE_TO_CUSTOMIZE.ordinal());
				return;
			}
			if(ENABLE_LOGS) AppLog.debug(TAG,"customizedAvatar decode time:" + (System.currentTimeMillis() - time1));
			//query the avatars db using customizedAvatar.getMesh()
			/**
			 * QUERY AVATAR
			 */
			mCurrentAvatarDao = this.queryAvatar((Context) serviceRef.get(), customizedAvatar.getMesh());
			if(ENABLE_LOGS) AppLog.debug(TAG,"customizedAvatar avatarDao:" + mCurrentAvatarDao);
			// The avatar's mesh must match exactly one database row; otherwise AVATAR_FILE_MISSING
			// is recorded and nothing is rendered.
			if(null == mCurrentAvatarDao) {
				deliverResult(null, ImageGenerationFailureReason.AVATAR_FILE_MISSING.ordinal());
				return;
			}
			// The avatar file path is built from the row's category and the customised avatar's
			// name, and the file must exist before any parsing.
			String avatarFileAbsolutePath = ResourcePaths.getMeFilePath(""+ mCurrentAvatarDao.get_avatar_category(), customizedAvatar.getName());
			if(ENABLE_LOGS) AppLog.info(TAG, "avatarFileAbsolutePath : " + avatarFileAbsolutePath);
			File avatarFile = new File(avatarFileAbsolutePath);
			if(!avatarFile.exists()) {
				//file doesnt exist
				if(ENABLE_LOGS) AppLog.warn(TAG, "avatar:" + avatarFile.getAbsolutePath() + " doesnt exsist");
				deliverResult(null, ImageGenerationFailureReason.AVATAR_FILE_MISSING.ordinal());
				return;
			}
			// A cache hit reuses the parsed AvatarInfo for an identical avatar code and skips both
			// construction and the resource path update.
			AvatarInfo avatarInfo = mAvatarsCache.get(mCurrentTask.customizedAvatarCode);
				if(avatarInfo == null) {					
					if(ENABLE_LOGS) AppLog.debug(TAG, "parsing avartar");
					avatarInfo = new AvatarInfo(customizedAvatar, serviceRef.get(), mCurrentTask.customizedAvatarCode, mCurrentAvatarDao.get_avatar_category());
					// Resource paths for the avatar's category are handed to the renderer only
					// when a new AvatarInfo is built.
					mRenderer.setResourcePaths(ResourcePaths.getDownloadedRoot("" + mCurrentAvatarDao.get_avatar_category()), ResourcePaths.getCaPath("" + mCurrentAvatarDao.get_avatar_category()), ResourcePaths.getCsrPath("" + mCurrentAvatarDao.get_avatar_category()));
					mAvatarsCache.put(mCurrentTask.customizedAvatarCode, avatarInfo);
				}
				// The scene is cleared on every new task so it holds only the current task's
				// avatar object.
				mRenderer.getScene().clearScene();
				mCurrentAvatarInfo =avatarInfo;
				mRenderer.getScene().addObject(mCurrentAvatarInfo.getAvatarObject());
		} else {
			if(ENABLE_LOGS) AppLog.info(TAG,"Using avatarInfo" + mCurrentAvatarInfo);
		}
		// Later frames of the task keep mCurrentAvatarInfo and mCurrentAvatarDao from its first
		// frame and only change the animation.
		ImageGenerationServiceTaskAnimation currentAnimation = mCurrentTask.animations.get(mIndex);
		/**
		 *  QUERY ANIMATION
		 */
		QugoAnimation qugoAnimationObject = this.queryAnimation((Context)serviceRef.get(), currentAnimation.animationId);
		if(null == qugoAnimationObject) {
			deliverResult(null, ImageGenerationFailureReason.ANIMATION_FILE_MISSING.ordinal());
			return;
		}
		//check filesystem for animation
		String catRootId = "0";
		// The category of the task's avatar row picks the animation folder; "0" is used only when
		// no avatar row has been set.
		if(null != mCurrentAvatarDao) catRootId = ""+mCurrentAvatarDao.get_avatar_category();
		String animAbsoluteFileName = null;
		// Animations in the RECEIVE usage state are looked up by pack, animation id and 3D
		// thumbnail in the received folder; all others by pack and thumbnail alone.
		if(qugoAnimationObject.get_animation_usage_state() == QugoAnimationContract.ANIMANTION_USAGE_STATES.RECEIVE.ordinal()) {
			animAbsoluteFileName = ResourcePaths.getReceivedAnimationFilePath(catRootId, qugoAnimationObject.get_pack_id(),qugoAnimationObject.get_animation_id(),qugoAnimationObject.get_animation_3d_thumbnail());
		} else {
			animAbsoluteFileName = ResourcePaths.getAnimationFilePath(catRootId, qugoAnimationObject.get_pack_id(), qugoAnimationObject.get_animation_3d_thumbnail());
		}
		if(ENABLE_LOGS) AppLog.info(TAG, "animAbsoluteFileName : " + animAbsoluteFileName);
		File animationFile = new File(animAbsoluteFileName);
		// A missing animation row or file records ANIMATION_FILE_MISSING as this frame's result.
		if( null == animationFile || !animationFile.exists() ) {
			//Did not find in fs
			if(ENABLE_LOGS) {
				//file doesnt exist
				AppLog.warn(TAG, "unable to find animID:" + currentAnimation.animationId);
				if(null != animationFile) AppLog.warn(TAG, "unable to find animationFile:" + animationFile.getAbsolutePath());
			}
			deliverResult(null, ImageGenerationFailureReason.ANIMATION_FILE_MISSING.ordinal());
			return;
		}  else {
			String animName = animationFile.getName();
			String animPath = animationFile.getParent();
			if(ENABLE_LOGS) AppLog.info(TAG, "animationFile exists animPath:" + animPath + " animName:" + animName);
			
			// Parent path and file name are joined with no separator to form the cache key.
			Animation animation = mAnimationsCache.get(animPath+animName);
			if(animation == null) {
				long time = System.currentTimeMillis();
				if(ENABLE_LOGS) AppLog.info(TAG, "parsing animationFile exists animPath:" + animPath + " animName:" + animName);
				//parse the animName
				ParserFactory parserFactory = new ParserFactory();
				// Parsed from the file's folder and name in the binary mesh format, then cached.
				animation = parserFactory.getInstance(MeshFormat.FORMAT_MOBI_BINARY).parseAnimation(animPath, animName);
				mAnimationsCache.put(animPath+animName, animation);
				// The Java wrapper takes ownership of the native animation, so the delete call
				// made when it leaves the cache frees it.
				animation.swigTakeOwnership();
				time = System.currentTimeMillis() - time;
				if(ENABLE_LOGS) AppLog.info(TAG, "time taken to parse anim:" + time);
			}
			long time = System.currentTimeMillis();			
			
			// Flip is set on every frame because the avatar object is reused, and its flip state
			// would otherwise carry over from the previous animation.
			if(currentAnimation.flip){
				if(ENABLE_LOGS) AppLog.debug(TAG,"Flipping Avatar");
				mCurrentAvatarInfo.getAvatarObject().setFlip(true);
			}else{
				if(ENABLE_LOGS) AppLog.debug(TAG,"UNFlipping Avatar");
				mCurrentAvatarInfo.getAvatarObject().setFlip(false);
			}
			// The animation is added and played on the avatar only for this frame; it is stopped
			// and removed again once the scene is rendered.
			mCurrentAvatarInfo.getAvatarObject().addAnimation(animation);
			mCurrentAvatarInfo.getAvatarObject().playAnimation(animation);
			time = System.currentTimeMillis() - time;
			if(ENABLE_LOGS) AppLog.debug(TAG, "add & play anim time:" + (time));
			if(animation != null) {
				// One still is produced per animation, at the key-frame time the animation returns
				// for 0.5.
				int animationDuration = animation.getKeyFrameTime(1 / 2.0F);
				if(ENABLE_LOGS) AppLog.info(TAG,"animationDuration: " + animationDuration);
                if(ENABLE_LOGS) AppLog.info(TAG, " animation to be flipped:" + currentAnimation.flip);

				long renderTime = System.currentTimeMillis();
				// Draws the scene at that time into the current surface, which saveFrame then
				// reads back.
				mRenderer.renderScene(animationDuration);
				renderTime = System.currentTimeMillis() - renderTime;
                if(ENABLE_LOGS) AppLog.debug(TAG,"renderTime:" + renderTime);
				// Removal comes after rendering but before saveFrame; the pixels are already in
				// the surface, and the avatar object is left free for the next animation.
				mCurrentAvatarInfo.getAvatarObject().stopAnimation();
                mCurrentAvatarInfo.getAvatarObject().removeAnimation(animation, true);
				time = System.currentTimeMillis() - startTime;
                if(ENABLE_LOGS) AppLog.info(TAG, "onDrawFrame: time:" + time);

				time = System.currentTimeMillis();	
				// saveFrame delivers the PNG through deliverResult, which may complete the task
				// and clear mCurrentTaskFeedback.
				saveFrame(gl10);
				time = System.currentTimeMillis() - time;
				if(ENABLE_LOGS) AppLog.debug(TAG, "generateImage Time:" + (time));
			}
		}
		if(ENABLE_LOGS) AppLog.info(TAG, "************************onDrawFrame Exited**************************************");
	}

	/**
	 * allocates the frame buffers for the new size and initialises the native renderer
	 */
	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {
		if(ENABLE_LOGS) AppLog.info(TAG, "onSurfaceCreated gl: " + gl10 +" width:" + width + " height:" + height);
		// The new size drives the buffer sizes here and every glReadPixels in saveFrame.
		mWidth = width;
		mHeight = height;
		// Each size change makes new reusable buffers and a new bitmap that match the new
		// dimensions.
		if(mReuseMemory) {
			mPixelBuffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
			mPixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
			mPixelColors = new int[mWidth * mHeight];
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// Both caches are emptied on each size change before the renderer is initialised, so the
		// next task parses its avatar and animation again.
		mAvatarsCache.evictAll();
		mAnimationsCache.evictAll();
		/**
		 * sets the native width and height used in rendering
		 */
		mRenderer.init(mWidth, mHeight, null, true, 20971520L);
	}
	
	
	/**
	 * creates the native renderer
	 */
	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
		if(ENABLE_LOGS) AppLog.info(TAG,"onSurfaceCreated gl: " + gl10 +" config:" + config);
		// Creates the OpenGL ES 2.0 renderer that onSurfaceChanged initialises and every other
		// callback draws with; until then mRenderer is null.
		mRenderer = RendererFactory.createRenderer(RenderingType.RENDERING_TYPE_GLES_2_0);
	}
	
	@Override
	public String toString() {
		// Produces a multi-line dump of the current task, feedback, size, renderer, cache
		// statistics and current avatar.
		StringBuilder builder = new StringBuilder();
		builder.append("AvatarImageGenerationRenderer [\n");
		builder.append(" mCurrentTask=");
		builder.append(mCurrentTask);
		builder.append("\n");
		builder.append(" mCurrentTaskFeedback=");
		builder.append(mCurrentTaskFeedback);
		builder.append("\n");
		builder.append(" mWidth=");
		builder.append(mWidth);
		builder.append(", mHeight=");
		builder.append(mHeight);
		builder.append("\n");
		builder.append(" mRenderer=");
		builder.append(mRenderer);
		builder.append("\n");
		builder.append(" mAvatarsCache=");
		builder.append(mAvatarsCache.getStatsString());
		builder.append("\n");
		builder.append(" mAnimationsCache=");
		builder.append(mAnimationsCache.getStatsString());
		builder.append("\n");
		builder.append(" mCurrentAvatarInfo=");
		builder.append(mCurrentAvatarInfo);
		builder.append("]");
		return builder.toString();
	}
}
