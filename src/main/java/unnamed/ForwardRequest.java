/*
 * Message payload for ForwardHandler: the shared intent, the type passed to sendMedia, and the
 * action code (0 for a single item, 1 for multiple).
 */
package unnamed;

import android.content.Intent;

import com.welvatix.qugo.forward.ForwardActivity;

public  final class ForwardRequest
{

    public Intent intent;

    public String type;

    public int action;

    final ForwardActivity activity;

    public ForwardRequest(ForwardActivity activity)
    {

        this.activity = activity;
    }
}
