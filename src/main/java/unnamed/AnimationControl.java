package unnamed;

/**
 * Contract for starting and stopping an animation.
 */
public interface AnimationControl {

	public void	startAnimation();
	public void stopAnimation();
}
