/*
 * Sign-up landing screen. onCreate builds the views: it makes links in the policy text tappable,
 * wires the get-started button to this activity and hides the action bar. A tap on that button
 * hands control to the application object, which starts registration.
 */
package com.welvatix.qugo.registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

public class SignUpScreenActivity extends Activity implements View.OnClickListener {

    /**
     * Initialize activity views
     */
    private void initViews() {

        // The layout must be set before the lookups below, since findViewById searches the content
        // view.
        setContentView(R.layout.qugo_registration_activity);
        Button mGetStarted = (Button) findViewById(R.id.getstarted);
        TextView mPrivacyPolicy = (TextView) findViewById(R.id.policyTextView);

        // The policy view may be absent from the layout. LinkMovementMethod is what makes links
        // inside its text respond to taps.
        if (mPrivacyPolicy != null) {
            mPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        }

        mGetStarted.setOnClickListener(this);

        getActionBar().hide();
    }

    @Override
    public void onClick(View v) {
        QugoApplication application = (QugoApplication) getApplication();
        switch (v.getId()) {

        case R.id.getstarted:
            // Registration is started by the application object, which receives this activity.
            application.goToRegistration(this);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

}
