package com.android.jcam;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.bratevik.sticker.beauty.R;

/**
 * The app's home entry. It brings the stored preferences up to date, shows the first-run guide
 * on a start from outside the app, and otherwise goes on to the camera through the camera
 * permission.
 */
public class LauncherActivity extends FragmentActivity {
    private static final String TAG = "LauncherActivity";
    public static final String KEY_SHOW_LOADING_SCREEN = "show_loading_screen";
    private static final int LOADING_SCREEN_MILLIS = 1000;

    /**
     * Made as the activity is built on the main thread, so the delayed start runs on it.
     */
    private Handler mHandler = new Handler();

    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            // The guide restarts this activity when it ends, without the loading screen; the
            // guide is only checked on a start with it, so "once again" waits for the next start.
            if (!AppSettings.checkAndRunAppGuide(LauncherActivity.this)) {
                goToCamera();
            }
            // Finished on every path, so Back from the camera or the guide does not come back
            // here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Runs before either path, so the guide and the camera both see up-to-date preferences.
        AppSettings.initialize(this);

        // The guide and the camera's home button restart the launcher with false.
        if (getIntent().getBooleanExtra(KEY_SHOW_LOADING_SCREEN, true)) {
            setContentView(R.layout.launcher_loading);
            // onDestroy removes this, so leaving during the loading screen starts neither the
            // guide nor the camera.
            mHandler.postDelayed(mStartRunnable, LOADING_SCREEN_MILLIS);
        } else {
            goToCamera();
            // Finished at once, so the launcher is not kept behind the camera.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mStartRunnable);
        super.onDestroy();
    }

    private void goToCamera() {
        // PermissionActivity hands on to the camera once the permission is granted.
        PermissionActivity.startActivity(this, PermissionManager.RequestPermission.CAMERA);
    }
}
