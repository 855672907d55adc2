package unnamed;

public abstract class ModeAwareRecord extends BaseRecord {
	protected int mode = 0;
	
	/**
	 * Stores packetMode unchanged, with no range check.
	 */
	ModeAwareRecord(int packetMode) {
		super();
		this.mode = packetMode;
	}

}
