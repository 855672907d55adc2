package unnamed;

/**
 * None of these methods has a default, so every implementer must provide all twenty, even for
 * events it ignores.
 */
public interface ConversationEventListener {

	public void onEventA(int id);
	public void onEventB(int id);
	public void onEventC(int id);
	public void onEventD(int id);
	public void onEventE(int id);
	public void onEventF(int id);
	public void onEventG(int id);
	public void onEventH(int id);
	public void onEventI(int id);
	public void onEventJ(int id);
	public void onEventAB(int id, int msgID);
	public void onEventALong(int id, long n1, long n2);
	public void onEventAText(int id, String text);
	public void onEventBLong(int id, long n1, long n2);
	public void onEventBB(int id, int msgID);
	public void onEventCC(int id, int id2);
	public void onEventCLong(int id , long d1, long d2);
	public void onEventDD(int id, int id2);
	public void onEventLongB(long d1);
	public void onEventLong(long d1);
	
}
