package com.welvatix.qugo.imagegeneration.service;

/**
 * What a client tells the image generation service when it registers: the size of the images and
 * the code that every later task and the unregistration carry.
 */
public class ImageGenerationServiceRegistration {

    public int width;
    public int height;
    public int numberOfImages = 1;
    public String clientCode;

    /**
     * Each registration gets its own client code, so the service can tell a new client from an
     * earlier one.
     */
    public ImageGenerationServiceRegistration(int width, int height) {
        this.width = width;
        this.height = height;
        this.clientCode = String.valueOf(System.nanoTime());
    }

    /** {@inheritDoc} */
    public String toString() {
        return "ImageGenerationServiceRegistration [_width=" + width + ", _height=" + height + ", _numberOfImages=" + numberOfImages + ", _clientCode=" + clientCode + "]";
    }
}
