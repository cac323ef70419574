/*
 * Asks for one permission group through PermissionManager and, once it is granted, forwards the
 * launching intent to the screen it was aimed at. onCreate picks the group and the rationale text,
 * onStart starts the check, and the answer comes back in onRequestPermissionResult. A grant leads
 * to goToCamera, which routes to image capture (as a sub-activity whose result is passed back), to
 * FilterShowActivity for send or edit actions, or to CameraActivity. A denial finishes with
 * RESULT_CANCELED. With KEY_FINISH_ACTIVITY set, the caller gets only RESULT_OK and no forward.
 */
package com.android.jcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.media.R;

import com.android.camera.CameraActivity;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.android.jcam.PermissionManager.RequestPermission;

public class PermissionActivity extends Activity implements PermissionManager.PermissionResultListener {
    private static final String TAG = "PermissionActivity";
    public static final String KEY_REQUEST_PERMISSION = "request_permission";
    public static final String KEY_FINISH_ACTIVITY = "finish_activity";
    public static final int REQ_CODE_IMAGE_CAPTURE = 1000;
    public static final int REQ_CODE_SHOW_APP_GUIDE = 1001;

    private boolean mNeedGuideShow = true;
    private PermissionManager mPermissionManager;
    private RequestPermission mRequestPermission;

    public static void startActivity(Activity activity, RequestPermission permission) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_REQUEST_PERMISSION, permission);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, RequestPermission permission, int requestCode) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_REQUEST_PERMISSION, permission);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.notification_media_cancel_action);
        // The enum is Serializable, which is how startActivity and startActivityForResult pass it
        // as an extra.
        mRequestPermission = (RequestPermission) getIntent().getSerializableExtra(KEY_REQUEST_PERMISSION);
        if(mRequestPermission == null) {
            // A launch without the extra (ShareActivity's) asks for what its target needs.
            mRequestPermission = isShareAction() ? RequestPermission.EXTERNAL_STORAGE : RequestPermission.CAMERA;
        }

        if(mRequestPermission != null) {
            mPermissionManager = new PermissionManager(this, mRequestPermission, this);
            if(mRequestPermission == PermissionManager.RequestPermission.CAMERA) {
                mPermissionManager.needRationaleMessage(com.android.camera2.R.string.permission_required_message);
            } else if(mRequestPermission == PermissionManager.RequestPermission.EXTERNAL_STORAGE) {
                mPermissionManager.needRationaleMessage(com.android.camera2.R.string.storage_permission_message);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the check repeats after returning from settings or the guide. If
        // everything is already granted, the result callback fires synchronously and forwarding
        // begins at once.
        mPermissionManager.checkRequiredPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQ_CODE_SHOW_APP_GUIDE) {
            // RESULT_EXIT from the guide screen closes this activity; any other code keeps it open.
            if(resultCode == AppGuideActivity.RESULT_EXIT) {
                finish();
            }
        } else if(requestCode == REQ_CODE_IMAGE_CAPTURE) {
            // The capture result and its data go back unchanged to whoever started this activity.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, RequestPermission permission, boolean isGranted) {
        // A false here also comes from either button of PermissionManager's settings dialog, not
        // only from a direct system denial.
        if(isGranted) {
            setResult(RESULT_OK);
            goToCamera();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system delivers the grant result to the activity, so it is handed to the manager,
        // which decides granted or denied and calls back onRequestPermissionResult.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isFinishActivity() {
        return getIntent().getBooleanExtra(KEY_FINISH_ACTIVITY, false);
    }

    private boolean isImageCaptureIntent() {
        String action = getIntent().getAction();
        return (MediaStore.ACTION_IMAGE_CAPTURE.equals(action));
    }

    public boolean isShareAction() {
        String action = getIntent().getAction();
        // equalsIgnoreCase returns false for a null action, so a launch without an action counts
        // as neither share nor capture.
        return (Intent.ACTION_SEND.equalsIgnoreCase(action) || Intent.ACTION_EDIT.equalsIgnoreCase(action));
    }

    private void goToCamera() {
        // An image capture request is forwarded at once; any other launch waits 300 ms on a
        // Handler before forwarding.
        if(isImageCaptureIntent()) {
            startCameraActivity();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCameraActivity();
                }
            }, 300);
        }

    }

    private void startCameraActivity() {
        // The caller only wanted the permission, so it gets RESULT_OK and this activity closes
        // without starting anything.
        if(isFinishActivity()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if(isImageCaptureIntent()) {
            Intent intent = new Intent(getApplicationContext(), ImageCaptureActivity.class);
            intent.setAction(getIntent().getAction());
            // Copies every extra of the launching intent, including KEY_REQUEST_PERMISSION, onto
            // the capture intent.
            intent.putExtras(getIntent());
            // This activity stays open; the result comes back through onActivityResult under
            // REQ_CODE_IMAGE_CAPTURE and is then relayed.
            startActivityForResult(intent, REQ_CODE_IMAGE_CAPTURE);
        } else if(isShareAction()) {
            // Copying the intent keeps its action, data and extras. NEW_TASK with CLEAR_TASK makes
            // the target the root of a fresh task, replacing this activity's task.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, FilterShowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getIntent());
            intent.setClass(this, CameraActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

}
