/*
 * Full-screen activity that loads the page named by the "url" extra into a WebView filling the
 * content area. It shows the "title" extra in a custom action bar view whose back view finishes
 * the activity. Both values come from the launching intent's extras bundle, which must be present.
 */
package com.android.jcam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.camera2.R;

public class HtmlViewer extends AppCompatActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.custom_action_bar);
        
        // Hides the status bar so the page and action bar use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView webview = new WebView(this);
        setContentView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String title = b.getString(KEY_TITLE);
        String url = b.getString(KEY_URL);
        
        // The title view belongs to the custom action bar layout set above, so the lookup depends
        // on that setup having run first.
        TextView t = (TextView) findViewById(com.drarerix.ads.R.id.title);
        t.setText(title);

        webview.loadUrl(url);
        
        initUI();
    }

    /**
     * Runs after the action bar and content view are set, so the back view can be found.
     */
    private void initUI() {
        
        View back = findViewById(com.facebook.test.R.id.src_over);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                HtmlViewer.this.finish();
            }
        });
        
    }

}
