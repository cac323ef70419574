package com.android.camera;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.android.camera2.R;
import com.android.jcam.ImageLoader;
import com.android.jcam.PhotoViewFragment;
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
    private PhotoViewFragment mPhotoViewFragment;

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
        if (mPhotoViewFragment != null) {
            mPhotoViewFragment.onBackPressed();
        } else if (!mCurrentModule.onBackPressed()) {
            mAdMixer.showExitDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mPhotoViewFragment != null) {
            return mPhotoViewFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
        return mCurrentModule.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mPhotoViewFragment != null) {
            return mPhotoViewFragment.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
        }
        return mCurrentModule.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Null until the service is bound.
     */
    public MediaSaveService getMediaSaveService() {
        return mMediaSaveService;
    }

    /**
     * Shows the photo review over the camera. saveUri is the picture's gallery entry, or null
     * while it is unsaved. A grid picture (col x row) gets the frame styles, one picture the
     * editor.
     */
    public void showPhotoView(Uri sourceUri, Uri saveUri, int col, int row) {
        int editMode = (col * row > 1) ? PhotoViewFragment.EDIT_MODE_MULTIFRAME
                : PhotoViewFragment.EDIT_MODE_FILTER;
        mPhotoViewFragment = PhotoViewFragment.newInstance(this, sourceUri, null, saveUri != null,
                editMode, col, row);
        mPhotoViewFragment.setSaveUri(saveUri);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mPhotoViewFragment, PhotoViewFragment.TAG)
                .commitAllowingStateLoss();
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

    /**
     * The photo review's save: the picture of inputUri with the review's frames and logo drawn
     * on, saved over outputUri (a new gallery entry when null). The review gets the saved uri.
     */
    @Override
    public boolean saveToGallery(Uri inputUri, Uri outputUri, int orientation) {
        Bitmap bitmap = ImageLoader.loadConstrainedBitmap(inputUri, this, Integer.MAX_VALUE, null,
                false);
        if (mMediaSaveService == null || mPhotoViewFragment == null || bitmap == null) {
            return false;
        }
        mPhotoViewFragment.drawOverlay(bitmap);
        mMediaSaveService.saveBitmapToGallery(bitmap, orientation, inputUri, outputUri,
                new MediaSaveService.OnMediaSavedListener() {
            @Override
            public void onMediaSaved(Uri uri) {
                if (uri == null) {
                    showAlertSaveFailed(TAG, MediaSaveService.errorCode);
                } else {
                    mCurrentModule.setCaptureUri(uri);
                }
                if (mPhotoViewFragment != null) {
                    mPhotoViewFragment.setSaveUri(uri);
                }
            }
        });
        return true;
    }

    @Override
    public void onFragmentFinished(Fragment fragment) {
        if (fragment == mPhotoViewFragment) {
            mPhotoViewFragment = null;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
