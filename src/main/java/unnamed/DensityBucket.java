/*
 * Density classes, lowest first, so their ordinals run from MDPI 0 to XXHDPI 3.
 */
package unnamed;

public enum DensityBucket {
    MDPI, HDPI, XHDPI,XXHDPI;
}
