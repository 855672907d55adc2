/*
 * Fields are public and mutable, and the constructor stores values without range checks.
 */
package unnamed;

/**
 * A colour chosen on the customization screen, as its red, green and blue components (0-255).
 */
public class AnimationMode {
	public int red;
	public int green;
	public int blue;

	public AnimationMode(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	public String toString() {
		return "AnimationMode [red=" + red + ", green=" + green + ", blue=" + blue + "]";
	}
}
