/*
 * Builds the form in code, with no layout resource: a multi-line text box above a Send button.
 * Send builds a mailto intent with the app's label in the subject and the typed text as the body.
 * It then offers a chooser and closes the screen.
 */
package com.facebook.adx.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A feedback form: the text typed is handed to the user's e-mail app, which sends it.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText message = new EditText(this);
        message.setHint("Your feedback");
        message.setMinLines(5);
        layout.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare "mailto:" uri limits the chooser to apps that handle
                // e-mail, and it leaves the recipient for the user to fill in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                // loadLabel gives the app's display name, so the subject reads, for example,
                // "Feedback: MyApp".
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getApplicationInfo().loadLabel(getPackageManager()));
                intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                startActivity(Intent.createChooser(intent, "Send feedback"));
                // finish runs as soon as the chooser starts, so coming back from the mail app does
                // not return to this form, and the typed text is not kept.
                finish();
            }
        });
        layout.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
