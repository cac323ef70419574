/*
 * Sets the camera layout and, on creation, calls Webview.launch with the bundled start.html asset.
 * onResume only defers to the framework.
 */
package com.lorritia.test;

import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import android.support.v7.app.AppCompatActivity;

import com.facebook.adx.webview.Webview;
import com.facebook.test.R;

public class CameraActivity extends AppCompatActivity  {
    private final String TAG = this.getClass().getSimpleName();
    private String placement = "native";
    private UnlockFunctionView unlock;

    private NotificationManager notifManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById can find adContainer.
        setContentView(R.layout.activity_camera);
        Webview.launch(this, "file:///android_asset/html/start.html");
        FrameLayout adContainer = findViewById(R.id.adContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
