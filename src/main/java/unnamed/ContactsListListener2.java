package unnamed;

/**
 * Told by the main screen how a phone-book sync it requested ended.
 */
public interface ContactsListListener2 {
    public void onSyncCannotStart();
    public void onSyncFinished();
}
