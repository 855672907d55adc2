/*
 * Chooses the side computeSampleSize divides: FIT makes the image fit inside, CROP makes it cover.
 */
package unnamed;

public enum ScalingLogic {
    CROP, FIT
}
