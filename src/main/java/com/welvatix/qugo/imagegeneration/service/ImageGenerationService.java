/*
 * Runs a bound Android service that takes image generation tasks from a single registered client
 * over a Messenger, renders them off-screen, and sends images or failure reasons back to that
 * client. The service shares five pieces of state between its methods: the client, the task queue,
 * the dispatch queue, the render surface and its renderer. A client must be registered and a
 * surface created before a task is accepted. An accepted task is pushed to taskQueue and a render
 * is requested. finishGeneration drains dispatchQueue and replies through the client's reply
 * Messenger. The memory-trim callbacks free the surface and renderer only while no client is
 * registered.
 */
package com.welvatix.qugo.imagegeneration.service;

import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;
import android.util.PrintWriterPrinter;

import com.welvatix.controller.helper.internal.AppEGLMultiSampleConfigChooser;
import com.welvatix.qugo.QugoApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.FeatureFlags;
import unnamed.AvatarImageGenerationRenderer;
import unnamed.FrameScheduler;
import unnamed.ServiceClient;
import unnamed.ServiceHandler;
import unnamed.ImageGenerationServiceDispatchList;
import unnamed.ImageGenerationServiceTaskFeedback;
import unnamed.ImageGenerationServiceTaskList;
import unnamed.AvatarCustomizers;

public class ImageGenerationService extends Service {
/**
     * OS time when the surface is created
     */
    private Time surfaceCreationTime = new Time();
    /**
     * OS time when the surface is destroyed
     */
    private Time surfaceDestroyTime = new Time();
    /**
     * OS time when the service is created
     */
    private Time serviceCreationTime = new Time();
    /**
     * OS time when the service is bound
     */
    private Time serviceBindTime = new Time();
    /**
     * OS time when the service is unbound
     */
    private Time serviceUnBindTime = new Time();
    /**
     * OS time when the service is rebound
     */
    private Time serviceReBindTime = new Time();
	
	/**
	 * The one registered client, or null when none. registerClient replaces it, and
	 * unregisterClient or onUnbind clear it. Every task and every piece of feedback is matched
	 * against its clientCode.
	 */
	public ServiceClient client;
	
	/**
	 * TASK Queue which has all the new tasks
	 */
	ImageGenerationServiceTaskList taskQueue = new ImageGenerationServiceTaskList();

	/**
	 * DISPATCH Queue which has all the feedback for the tasks
	 */
	ImageGenerationServiceDispatchList dispatchQueue = new ImageGenerationServiceDispatchList();
	
    /**
     * In our case pBufferSurface is what we do our rendering into
     */
    public FrameScheduler pBufferSurface = null;
    /**
     * The renderer for our PBuffer
     */
    AvatarImageGenerationRenderer renderer = null;

	/**
	 * Client messages arrive on this handler. The Messenger wraps it, and onBind hands out that
	 * Messenger's binder, so everything a bound client sends is queued here.
	 */
	final ServiceHandler handler = new ServiceHandler(this);
    final Messenger messenger = new Messenger(handler);
    
    
    static {
        // Runs once when the class is first loaded, before any instance exists. If the native
        // library is missing, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("MobiController");
    }	

    /**
     * Chooses how createPBufferSurface configures EGL: through the multi-sample chooser or through
     * setEglConfig.
     */
    private boolean useMultiSampleConfig = true;

    private AppEGLMultiSampleConfigChooser multiSampleConfigChooser = null;
    
    /**
     * Read once when the class loads. Every log call and the whole of dump are gated on it.
     */
    private static final boolean debugLogging = FeatureFlags.isLoggingEnabled();
	
    /** This is the handler that receives the messages sent to the service. */
    public Handler getHandler() {    	
    	return handler;
    }

    public ImageGenerationServiceTaskList getTaskQueue() {
    	return taskQueue;
    }
    
    public FrameScheduler getPBufferSurface() {
    	return pBufferSurface;
    }

    public ImageGenerationServiceDispatchList getDispatchQueue() {
    	return dispatchQueue;
    }
	
    /** {@inheritDoc} */
	@Override
	public IBinder onBind(Intent intent) {
		if(debugLogging){
			Log.i("MobiGLService", "onBind");
			Log.i("MobiGLService", "onBind dumping task");
			taskQueue.logTasks();
			Log.i("MobiGLService", "onBind dumping feedback");
			dispatchQueue.logTasks();			
		}
		// This timestamp and the other Time fields are read only by dump.
		serviceBindTime.setToNow();
		
        //return the messengers binder
        return messenger.getBinder();
	}
	
    /** {@inheritDoc} */
	@Override
	public void onCreate() {
		if(debugLogging){
			Log.i("MobiGLService", "onCreate");
		}
		serviceCreationTime.setToNow();
		// Hand this service to the service locator
		AvatarCustomizers.getService(this);
		
	}
    /** {@inheritDoc} */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(debugLogging){
			Log.d("MobiGLService", "onStartCommand");
		}
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand again with a null intent.
		return START_STICKY;
	}

    /** {@inheritDoc} */
	@Override
	public void onRebind(Intent intent) {
		if(debugLogging){
			Log.i("MobiGLService", "onRebind");
			Log.i("MobiGLService", "onRebind dumping task");
			taskQueue.logTasks();
			Log.i("MobiGLService", "onRebind dumping feedback");
			dispatchQueue.logTasks();			
		}
		serviceReBindTime.setToNow();
	}
	
    /** {@inheritDoc} */
	@Override
	public boolean onUnbind(Intent intent) {
		if(debugLogging){
			Log.i("MobiGLService", "onUnbind");
		}
		super.onUnbind(intent);
		// Clearing the client here lets a later memory-trim callback release the surface and
		// renderer.
		client = null;

		// Empty the taskQueue and the dispatchQueue.
		taskQueue.clearTasks();
		dispatchQueue.clearTasks();
		serviceUnBindTime.setToNow();
		// Returning true makes the system call onRebind, not onBind, when a client binds again.
		return true;
	}
	
	/**
	 * Handler thats handles the incoming messages
	 * @param msg
	 */
    private void handleTaskMessage(Message msg) {	
    	// A task is only considered when both a surface and a registered client exist. Otherwise
    	// it is dropped, and any log output depends on which of the two is missing.
    	if(pBufferSurface!=null && client!=null){
    		Bundle data = msg.getData();
    		// Without the service's class loader, the Bundle cannot rebuild the app's own
    		// ImageGenerationServiceTask class when unparcelling it.
    		data.setClassLoader(getClassLoader());
			ImageGenerationServiceTask customCodeTask = (ImageGenerationServiceTask) data.getParcelable("MobiGLServiceTask");
			// A task is accepted only from a ready client whose code matches. For example, with
			// client code "A" a task carrying "B", or carrying null, is dropped and never queued.
			if(client.ready && customCodeTask.clientCode!=null && client.clientCode.equals(customCodeTask.clientCode)){
	    		taskQueue.pushTask(customCodeTask);
	    		// The render request comes after the push so the renderer can find the task when
	    		// it runs.
	    		pBufferSurface.requestRender();
	    	}
    		else {
        		if(debugLogging){
    				if(customCodeTask.clientCode !=null && client.ready ){
    					Log.e("MobiGLService", "this message id for:"+customCodeTask.clientCode + " current client is :"+ client.clientCode);
    				}
    				else{
    					Log.e("MobiGLService","task is illformed client .inited"+ client.ready);
    				}
        		}
    		}
    	}
    	else{
			// When both the surface and the client are null, neither branch logs, and the message
			// is dropped silently.
			if(pBufferSurface!=null){
				if(debugLogging){
					Log.e("MobiGLService", "client is null");
					Log.e("MobiGLService", "mPBufferSurface:"+pBufferSurface);
				}
			}
			if(client!=null){
				if(debugLogging){
					Log.e("MobiGLService", "Surface is null");
					Log.e("MobiGLService", "mClient:"+client);
				}
			}
    	}
	}
    
	/**
	 * Releases the surface and the renderer when no client is registered
	 * and records the time the surface was destroyed
	 */
    private void releaseResources() {
		//if there is no client, we will release some resources
		if(this.client==null && pBufferSurface!=null){
			if(debugLogging){
				Log.d("MobiGLService", "onTrim causing release of resources on surface");
			}
			
    		// The guard above means this runs only with no client and a live surface.
    		// createPBufferSurface sets the renderer straight after the surface, and both are set
    		// back to null together here.
    		pBufferSurface.release();
    		renderer.releaseResources();
    		
    		pBufferSurface = null;
    		renderer = null;
    		
    		surfaceDestroyTime.setToNow();		
		}		
	}
    /** {@inheritDoc} */
    @Override
    public void onTrimMemory(int level) {
		if(debugLogging){
			Log.d("MobiGLService", "onTrimMemory level:"+level);
		}
		
       // These are six levels, from RUNNING_MODERATE up to COMPLETE. TRIM_MEMORY_UI_HIDDEN is not
       // among them, so hiding the UI alone does not release the surface.
       if(   level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
          || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
          || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE
          || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
          || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
          || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
          ) {
    	   releaseResources();
       }       
    }
    
	/** {@inheritDoc} */
    @Override
    public void onLowMemory() {
		if(debugLogging){
			Log.d("MobiGLService", "onLowMemory");
		}
		// Resources are freed before the framework's own low-memory handling runs.
		releaseResources();
		super.onLowMemory();
    }

	/** {@inheritDoc} */
    @Override
	public void onDestroy() {
		if(debugLogging){
			Log.i("MobiGLService", "onDestroy");
		}
	}


    /** {@inheritDoc} */
	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		
		// Unless debug logging is on, the dump writes nothing.
		if(debugLogging){
			writer.println("*******************ImageGenerationServiceDump*******************");
			writer.println("MobiClient:");
			if(client!=null){
				writer.println(""+ client);
			}
			// Each time is printed as year, month, day, hour, minute and second separated by
			// colons. Times never set show Time's initial value.
			writer.println("_serviceCreationTime :"+serviceCreationTime.format("%Y:%m:%d %H:%M:%S"));
			writer.println("_serviceBindTime :"+serviceBindTime.format("%Y:%m:%d %H:%M:%S"));
			writer.println("_serviceReBindTime :"+serviceReBindTime.format("%Y:%m:%d %H:%M:%S"));
			writer.println("_serviceUnBindTime :"+serviceUnBindTime.format("%Y:%m:%d %H:%M:%S"));
			writer.println("_surfaceCreationTime :"+surfaceCreationTime.format("%Y:%m:%d %H:%M:%S"));
			writer.println("_surfaceDestroyTime :"+surfaceDestroyTime.format("%Y:%m:%d %H:%M:%S"));
			
	
			writer.println("TASK Queue:");
			writer.println(""+ taskQueue);
	
			writer.println("DISPATCH Queue:");
			writer.println(""+ dispatchQueue);			
	
			writer.println("Handler Queue:");
			// Prints the messages still pending in the handler's queue, with the given prefix.
			handler.dump(new PrintWriterPrinter(writer),"ImageGenerationHandler");
			
	
			writer.println("Surface :");
			writer.println(""+ pBufferSurface);
	
			writer.println("Renderer :");
			writer.println(""+ renderer);		
		}
		
	}
	
	/**
	 * This will be used to unregister the client
	 * The pending tasks and feedback are cleared
	 * @param data
	 * @param mService
	 */
	private void unregisterClient(Bundle data, Messenger mService) {
		//if we are de-registering a client
		String triggeredClientCode=null;
		if(data!=null){
			// With null data the code stays null. Since equals(null) is false, the unregister call
			// then leaves the client and the queues untouched.
			triggeredClientCode = data.getString("ClientCode");
		}
		if(debugLogging){
			Log.i("MobiGLService", "unRegisterClient CLIENT code:"+triggeredClientCode);
		}
		if(client!=null){
			if(debugLogging){
				Log.i("MobiGLService", "Service registered to "+ client);			
			}
			// Only the currently registered client can unregister itself. A stale code, for
			// example "A" after "B" has registered, only logs.
			if(client.clientCode.equals(triggeredClientCode)){
				dispatchQueue.clearTasks();
				taskQueue.clearTasks();
				client = null;
			}
			else{
				if(debugLogging){
					Log.i("MobiGLService", "un-registered for a already un-registered client");
				}
			}
		}
	}
	
	/**
	 * This method will handle the registration of the client
	 * One client is registered, each message will also have the clientCode, to make sure the messages are from intended client
	 */
	private void registerClient() {
		if(debugLogging){
			Log.i("MobiGLService", "REGISTER CLIENT");			
		}
		// A new registration displaces the current client. Its pending tasks and feedback are
		// discarded first, so none of them are delivered to the newcomer.
		if(client!=null){
			if(debugLogging){
				Log.i("MobiGLService", "Already registered to "+ client);
			}
			// Drop the pending tasks of the earlier client and notify it.
			taskQueue.clearTasks();
			dispatchQueue.clearTasks();
			try {
				// Message code 8 goes to the displaced client. If its process is gone, the
				// RemoteException is only logged and registration continues.
				client.replyMessenger.send(Message.obtain(null, 8, null));
			} catch (RemoteException e) {
				if(debugLogging){
					Log.e("MobiGLService","earlier client is not available");
				}
			}
		}
		// The new client replaces the old one unconditionally.
		client = new ServiceClient(this);
		
	}	
	
	/**
	 * This will create the surface and hook up the renderer to the surface
	 */
    private void createPBufferSurface() {
    	
        //We are reusing the PBufferSurface if we have one already created
        //and its size matches the client
        if(pBufferSurface!=null ) {
        	// A destroyed surface is always rebuilt, whatever its size.
        	if(pBufferSurface.isDestroyed()){
        		if(debugLogging){
        			Log.d("MobiGLService", "we are creating the pBuffer surface after surface is destoyed");        			
        		}
        	}
        	else{
        		if(debugLogging){
        			Log.d("MobiGLService", "current surface w:"+ pBufferSurface.width + " h:"+pBufferSurface.height);
        			// This branch reads client.width, so a client must be registered before the
        			// surface is created.
        			Log.d("MobiGLService", "mClient  w:"+ client.width + " h:"+client.height);
        		}
        		// The surface is reused only on an exact size match. A 256x256 surface serves a
        		// 256x256 client, but a 512x256 client causes the surface to be released and
        		// rebuilt.
        		if(client.width==pBufferSurface.width && client.height== pBufferSurface.height ){
        			if(debugLogging){
        				Log.d("MobiGLService", "Reusing the surface");        			
        			}
        			return;
        		}
        		else {
        			if(debugLogging){
        				Log.d("MobiGLService", "we are recreating the surface again because size doesn't match");        			
        			}
        		}
        	}
        	
        }
        else{
			if(debugLogging){
				Log.d("MobiGLService", "we are creating the pBuffer surface for the first time");        			
			}
        }
		// The old surface is released before its reference is overwritten, so that only one
		// surface is held at a time.
		if(pBufferSurface!=null){
			pBufferSurface.release();
		}
		pBufferSurface = new FrameScheduler(2);
		surfaceCreationTime.setToNow();
		if(debugLogging){
			Log.d("MobiGLService", "1");
		}
		// depth size used for the EGL config
        int depthSize = QugoApplication.resolveGpuDepth(getApplicationContext());
        
        if(useMultiSampleConfig){ // this inits the Multi Sample configs to egl
			// Both paths pass the same channel sizes and depth. The last argument is 1 here and 0
			// in setEglConfig.
			multiSampleConfigChooser = new AppEGLMultiSampleConfigChooser( 8, 8, 8, 8 , depthSize, 1);
			pBufferSurface.setConfigChooser(multiSampleConfigChooser);
			if(debugLogging){
				Log.d("MobiGLService", "2");
			}
        }
        else{
        	pBufferSurface.setEglConfig(8, 8, 8, 8, depthSize, 0);
    		if(debugLogging){
    			Log.d("MobiGLService", "3");
    		}
        }
		
        // Preparing the renderer to handle incoming render requests.
        if(renderer!=null){
        	// The old renderer's resources are freed before a renderer is built for the new
        	// surface.
        	renderer.releaseResources();
        	renderer = null;
        }
        
        renderer = new AvatarImageGenerationRenderer(this);
        // The renderer is attached only after the EGL configuration is set on the surface.
        pBufferSurface.setRenderer(renderer);
        // Posts message code 10 to this service's own handler 20 ms later, after the surface and
        // renderer are in place.
        handler.sendEmptyMessageDelayed(10, 20);
        if(debugLogging){
            Log.d("MobiGLService", "434g");
        }
        
    } 

    /**
     * Sends the feedback of the finished tasks to the registered client
     */
    private void finishGeneration() {
		if (debugLogging) {
			Log.i("MobiGLService", "FINISHED GENERATION OF IMAGES");
		}
		Message msg;
		// With no client, all feedback and pending tasks are discarded, and nothing is sent.
		if (client != null) {
			while (true) {

				// The loop polls until the queue returns null, so every feedback entry is removed,
				// whether or not it is sent.
				ImageGenerationServiceTaskFeedback resultTask = dispatchQueue
						.pollTask();

				if (resultTask == null) {
					break;
				}

				// Feedback for another client code, or arriving while the client is not ready, is
				// removed without being sent.
				if (client.ready && client.clientCode.equals(resultTask.clientCode)) {
					if (resultTask.isFailed()) {
						// A failure is reported as message code 7, carrying the task id and the
						// failure reason.
						msg = Message.obtain(null, 7, null);
						Bundle msgBundle = new Bundle();
						msgBundle.putString("TaskID", resultTask.taskId);
						msgBundle.putInt("FailureReason", resultTask.failureReason);
						msg.setData(msgBundle);
					} else {
						msg = Message.obtain(null, 6, null);
						Bundle msgBundle = new Bundle();
						msgBundle.putString("TaskID", resultTask.taskId);
						msgBundle.putInt("NumberOfImages",resultTask.numberOfImages);
						// Each image i is stored under the id of animations[i], so numberOfImages
						// must not exceed the animation count. Two animations with the same id
						// share one key, and the later image replaces the earlier one.
						for (int i = 0; i < resultTask.numberOfImages; i++) {
							ByteArrayOutputStream imageStream = resultTask.getImage(i);
							String animationID = String.valueOf(
									resultTask.animations.get(i).animationId);
							if(debugLogging){
								Log.i(
									"MobiGLService", "writing task:"+ resultTask.taskId + " animId:"+ animationID + " dataSize:"+ imageStream.size()
								);
							}
							msgBundle.putByteArray(animationID,imageStream.toByteArray());
						}
						msg.setData(msgBundle);
					}

					if (client != null && client.ready) {
						try {
							// A failed send is logged and the loop moves on. The feedback is not
							// requeued.
							client.replyMessenger.send(msg);
						} catch (RemoteException e) {
							if (debugLogging) {
								Log.i("MobiGLService", "Remote Exception e:"+ e);
							}
						}
					} else {
						if (debugLogging) {
							Log.e("MobiGLService", "somehow client is NULL");
						}
					}
				}
			}
		} else {
			if (debugLogging) {
				Log.d("MobiGLService","somehow client is NULL . its okay we will clean the task & dispatch list");
			}
			dispatchQueue.clearTasks();
			taskQueue.clearTasks();
		}
	}
    

    private void notifyPBufferNotSupported() {
		if(debugLogging){
			Log.i("MobiGLService", "pBufferNotSupported");
		}
		Message msg = Message.obtain(null, 5, null);
		try {
			// Sends message code 5. Calling this with no registered client throws
			// NullPointerException.
			client.replyMessenger.send(msg);
		} catch (RemoteException e) {
			if(debugLogging){
				Log.i("MobiGLService", "Remote Exception e:" + e);
			}
		}
    } 
    
    /**
     * The static call* methods let other classes run this service's private steps on a given
     * instance.
     */
    public static void callFinishGeneration(ImageGenerationService mService) {
    	mService.finishGeneration();
	}
    
    public static void callUnregisterClient(ImageGenerationService mService,
    		Bundle data, Messenger replyMessenger) {
    	mService.unregisterClient(data, replyMessenger);
	}


	public static void callHandleTaskMessage(ImageGenerationService mService,
			Message msg) {
		mService.handleTaskMessage(msg);
		
	}
	
	public static void callNotifyPBufferNotSupported(ImageGenerationService mService) {
		mService.notifyPBufferNotSupported();
		
	}
	
	public static void callRegisterClient(ImageGenerationService mService) {
		mService.registerClient();
		
	}
	
	public static void callCreatePBufferSurface(ImageGenerationService mService) {
		mService.createPBufferSurface();
		
	}
	
	/**
	 * Lets other classes follow the same logging switch as the service.
	 */
	public static boolean isDebugEnabled(){
		return debugLogging;
	}
}
