/*
 * Holds the FirebaseInstanceId instance fetched in create(), the only way to construct it.
 * getToken returns the string from that instance's c() call.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

public class PushTokenProvider {

    private final FirebaseInstanceId firebaseInstanceId;

    private PushTokenProvider(FirebaseInstanceId firebaseInstanceId) {
        this.firebaseInstanceId = firebaseInstanceId;
    }

    public static PushTokenProvider create() {
        return new PushTokenProvider(FirebaseInstanceId.getInstance());
    }

    public String getToken() {
        return firebaseInstanceId.c();
    }
}
