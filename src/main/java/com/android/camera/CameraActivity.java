package com.android.camera;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.android.camera2.R;
import com.android.jcam.ads.AdBalanceMixer;
import com.bratevik.sticker.beauty.OnFragmentListener;

/**
 * The camera screen. Its content view is the CameraRootView that PhotoModule builds PhotoUI into;
 * it hands the lifecycle, keys and back to the module and binds MediaSaveService for the module's
 * saves. ImageCaptureActivity is this class under its own name, for ACTION_IMAGE_CAPTURE. The
 * photo review (PhotoViewFragment) is shown over the camera as a fragment and reports here
 * through OnFragmentListener.
 */
public class CameraActivity extends FragmentActivity implements OnFragmentListener {
    private static final String TAG = "CameraActivity";

    private PhotoModule mCurrentModule;
    private MediaSaveService mMediaSaveService;
    private AdBalanceMixer mAdMixer;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof MediaSaveService.LocalBinder) {
                mMediaSaveService = ((MediaSaveService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaSaveService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PhotoUI looks views up through the activity, so the root is in place before it is built.
        setContentView(R.layout.camera_root);
        mCurrentModule = new PhotoModule();
        mCurrentModule.init(this, findViewById(R.id.camera_root));
        bindService(new Intent(this, MediaSaveService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mAdMixer = new AdBalanceMixer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrentModule.onResume();
        mAdMixer.onResume();
        mAdMixer.load(0);
    }

    @Override
    protected void onPause() {
        mCurrentModule.onPause();
        mAdMixer.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        mCurrentModule.onDestroy();
        mAdMixer.onDestroy();
        super.onDestroy();
    }

    // Back that the camera screen does not take asks in the exit dialog, whose right button leaves.
    @Override
    public void onBackPressed() {
        if (!mCurrentModule.onBackPressed()) {
            mAdMixer.showExitDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Null until the service is bound.
     */
    public MediaSaveService getMediaSaveService() {
        return mMediaSaveService;
    }

    /**
     * Shows a saved picture (the gallery button).
     */
    public void viewImage(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
    }

    /**
     * Tells the user a picture could not be saved; errorCode is MediaSaveService.errorCode.
     */
    public void showAlertSaveFailed(String where, int errorCode) {
        Log.e(TAG, "save failed in " + where + ", error " + errorCode);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.camera_save_failed, errorCode))
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    @Override
    public boolean saveToGallery(Uri inputUri, Uri outputUri, int orientation) {
        // The photo review's save is not wired to the service yet.
        return false;
    }

    @Override
    public void onFragmentFinished(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
