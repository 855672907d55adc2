/*
 * Receives both sizes in pixels, the new one as AutofitHelper set it and the old one as
 * getTextSize returned it.
 */
package unnamed;

/**
 * Told by AutofitHelper when it changed the text size to fit: the new size and the size before.
 */
public interface AutofitListener {
    public void onTextSizeAdjusted(float textSize, float originTextSize);
}
