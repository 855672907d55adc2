package unnamed;

/**
 * Contract for toggling a channel's subscription and its notifications.
 */
public interface AnimationControl {

	public void	onBlockToggled();
	public void onNotificationToggled();
}
