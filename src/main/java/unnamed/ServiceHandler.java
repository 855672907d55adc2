/*
 * Runs on the service's Handler looper and sends each Message, chosen by its what code, to one of
 * ImageGenerationService's static helpers. The service is held weakly, so once it has been
 * collected every message is dropped after a log line. Registration fills the shared ServiceClient
 * from the message bundle and sizes the pbuffer surface before it marks the client ready. The
 * surface check later reports when that surface was never made or has been destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationService;

import java.lang.ref.WeakReference;

/**
 * Handles the messages that reach the image generation service: 9 register, 2 task, 1 unregister
 * from the client; 3 (generation finished, from the renderer) and 10 (surface check, posted after
 * the surface is made) from inside the service.
 */
public class ServiceHandler extends Handler {
	WeakReference<ImageGenerationService> serviceRef = null;

	public ServiceHandler(ImageGenerationService service) {
		serviceRef = new WeakReference<ImageGenerationService>(service);
	}

	@Override
	public void handleMessage(Message msg) {
		ImageGenerationService service = serviceRef.get();
		if(service == null) {
			if(ImageGenerationService.isDebugEnabled())
				Log.e("MobiGLService", "service dead");
			return;
		}
		switch (msg.what) {
		case 9:
			// Comes before the reads below, which dereference service.client without a null check.
			ImageGenerationService.callRegisterClient(service);
			Bundle data = msg.getData();
			ServiceClient client = service.client;
			// The bundle key is spelled WidhtOfImage, so a sender must use that exact spelling; a
			// missing key makes getInt return 0.
			client.width = data.getInt("WidhtOfImage");
			client.height = data.getInt("HeightOfImage");
			client.numberOfImages = data.getInt("NumberOfImages");
			client.clientCode = data.getString("ClientCode");
			client.replyMessenger = msg.replyTo;
			// The surface is created before its size is copied from the client, and ready is set
			// only after both steps.
			ImageGenerationService.callCreatePBufferSurface(service);
			FrameScheduler surface = service.getPBufferSurface();
			surface.width = client.width;
			surface.height = client.height;
			client.ready = true;
			break;
		case 10:
			// Reports only when a client is registered and the surface is missing or destroyed;
			// with no client this case does nothing.
			if(service.client != null
					&& (service.getPBufferSurface() == null || service.getPBufferSurface().isDestroyed())) {
				ImageGenerationService.callNotifyPBufferNotSupported(service);
			}
			break;
		case 2:
			ImageGenerationService.callHandleTaskMessage(service, msg);
			break;
		case 1:
			ImageGenerationService.callUnregisterClient(service, msg.getData(), msg.replyTo);
			break;
		case 3:
			ImageGenerationService.callFinishGeneration(service);
			break;
		default:
			// Unknown codes go to the base Handler, whose handleMessage does nothing.
			super.handleMessage(msg);
		}
	}
}
