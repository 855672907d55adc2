package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * A contact's presence, as OnlineStatusHelper asks for it, against the API stand-in: the
 * contact's app reports it online, and the query for its topic answers "online" (0 seconds ago).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineStatusQueryTest {

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void contactReportedOnlineIsQueriedOnline() throws Exception {
        ApiServer server = ApiServer.start();
        Context context = RuntimeEnvironment.getApplication();
        QugoUser bob = toQugoUser(server.signUp(EncryptionUtils.encrypt("+33611111111"), EncryptionUtils.encrypt("Bob")));
        QugoUser me = toQugoUser(server.signUp(EncryptionUtils.encrypt("+33612345678"), EncryptionUtils.encrypt("Alice")));
        // Long.MIN_VALUE marks "no answer yet" in each slot; the array lets the anonymous
        // listeners store results that the test then reads.
        final long[] result = {Long.MIN_VALUE, Long.MIN_VALUE};
        ApiClient.updateOnlineStatus(context, new EmptyContactSyncListener() {
            @Override
            public void onLongResult(int token, long time) {
                result[0] = time;
            }
        }, bob, 1, 7L);
        waitFor(() -> result[0] == 7L);

        ApiClient.queryOnlineStatus(context, new EmptyContactSyncListener() {
            @Override
            public void onFileTimedResult(int token, long time, String topic, long lastSeen) {
                result[1] = lastSeen;
            }
        }, me, bob.getUser_sub_topic(), 8L);
        // Waits for any answer rather than a particular value, since the expected one, 0, is
        // checked on the next line.
        waitFor(() -> result[1] != Long.MIN_VALUE);
        assertEquals(0L, result[1]);
    }

    private static QugoUser toQugoUser(User user) {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_id(user.getUserID());
        qugoUser.setUser_passwd(user.getPassword());
        qugoUser.setUser_sub_topic(user.getSubTopic());
        return qugoUser;
    }

    /**
     * Idles the main looper each round so that work posted to it, such as listener calls, gets to
     * run; 500 rounds with 20 ms sleeps give about 10 s before it fails.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
