/*
 * A mutable record of the single client of ImageGenerationService, filled in by ServiceHandler
 * when a register message arrives.
 */
package unnamed;

import android.os.Messenger;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationService;

/**
 * The client registered with the image generation service: its code, the image size it asked for
 * and the messenger that replies go to. Tasks are accepted only once it is ready.
 */
public class ServiceClient {
	public String clientCode;
	public int width;
	public int height;
	public int numberOfImages;
	/**
	 * Stays false until ServiceHandler's register case has filled every other field and sized the
	 * surface, so it is the last thing written during registration.
	 */
	public boolean ready = false;
	public Messenger replyMessenger;
	final ImageGenerationService service;

	public ServiceClient(ImageGenerationService service) {
		this.service = service;
	}

	@Override
	public String toString() {
		return "ServiceClient [clientCode=" + clientCode + ", width=" + width + ", height=" + height
				+ ", numberOfImages=" + numberOfImages + ", ready=" + ready + ", replyMessenger=" + replyMessenger + "]";
	}
}
