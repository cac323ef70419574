/*
 * Checks and requests one predefined group of runtime permissions for an activity and reports a
 * single granted or denied answer to a PermissionResultListener. The RequestPermission value fixes
 * both the permission strings and the request code. checkRequiredPermissions collects what is
 * missing and either reports success at once or requests it, optionally after a rationale dialog.
 * The host must route the system's onRequestPermissionsResult here, directly or after registering
 * through SetPermissionListener. When a denial can no longer be prompted for, a dialog can point
 * to app settings, and both of its buttons end in a denied callback.
 */
package com.android.jcam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.camera.util.ApiHelper;
import com.bratevik.sticker.beauty.R;

import java.util.ArrayList;

public class PermissionManager implements ActivityCompat.OnRequestPermissionsResultCallback {
    private RequestPermission mRequestPermission;
    private PermissionResultListener mListener;
    /**
     * Null when getPermissionList maps nothing; checkRequiredPermissions then returns true without
     * calling the listener.
     */
    private String[] mRequestAllPermissions;
    private ArrayList<String> mRequiredPermissions = new ArrayList<String>();
    private Activity mActivity;
    /**
     * Stays -1 until needRationaleMessage supplies a string resource for the rationale dialog.
     */
    private int mMessageId = -1;
    private boolean mNeedRationale;
    /**
     * Cleared and refilled on each permission result, so it holds only the latest denials.
     */
    ArrayList<String> mDeniedPermissions = new ArrayList<String>();
    /**
     * Set when a denied permission has shouldShowRequestPermissionRationale false, meaning the
     * system will not show its prompt again for it.
     */
    private boolean mDontAllowRequestPermission = false;

    public PermissionManager(Activity activity, RequestPermission requestPermission, PermissionResultListener listener) {
        mActivity = activity;
        mRequestPermission = requestPermission;
        mRequestAllPermissions = getPermissionList(requestPermission);
        mListener = listener;
        mNeedRationale = false;
        // Registers with the host under the enum's request code, but only if the activity
        // implements SetPermissionListener.
        setResultCallback(mRequestPermission.getRequestCode());
    }

    public void setListener(PermissionResultListener l) {
        mListener = l;
    }

    /**
     * Example: CAMERA yields three strings (camera plus write and read storage), EXTERNAL_STORAGE
     * two, OFFERWALL one; an unmapped value yields null.
     */
    private static String[] getPermissionList(RequestPermission requestPermission) {
        String[] permissions = null;
        if(requestPermission == RequestPermission.CAMERA) {
            permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if(requestPermission == RequestPermission.EXTERNAL_STORAGE) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if(requestPermission == RequestPermission.LOCATION) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else if(requestPermission == RequestPermission.NASWALL) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.GET_ACCOUNTS};
        } else if(requestPermission == RequestPermission.OFFERWALL) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        return permissions;
    }


    public void needRationaleMessage(int msgId) {
        mMessageId = msgId;
        mNeedRationale = true;
    }

    /**
     * Ands the grant state of every permission in the group; unlike the static overload it does
     * not check the API level.
     */
    public boolean checkSelfPermission() {
        boolean ret = true;
        for (String permission : mRequestAllPermissions) {
            ret &= (ContextCompat.checkSelfPermission(mActivity, permission)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return ret;
    }

    public static boolean checkSelfPermission(Context context, RequestPermission requestPermission) {
        // Below Android M, permissions are granted at install time, so the method returns true
        // without checking.
        if(!ApiHelper.isMOrHigher()) {
            return true;
        }

        boolean ret = true;
        String[] permissions = getPermissionList(requestPermission);
        for (String permission : permissions) {
            ret &= (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return ret;
    }

    public boolean checkRequiredPermissions() {
        return checkRequiredPermissions(mRequestPermission.getRequestCode(), true);
    }

    /**
     * Re-registers the callback under the caller's code before checking, so the host routes
     * results for that code here.
     */
    public boolean checkRequiredPermissions(int requestCode) {
        setResultCallback(requestCode);
        return checkRequiredPermissions(requestCode, true);
    }

    private boolean checkRequiredPermissions(final int requestCode, boolean isFirstRequest) {
        if(mRequestAllPermissions == null) {
            return true;
        }
        // Cleared first so only permissions missing right now are requested.
        mRequiredPermissions.clear();
        for (String permission : mRequestAllPermissions) {
            if(ContextCompat.checkSelfPermission(mActivity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                mRequiredPermissions.add(permission);
            }
        }
        if(!mRequiredPermissions.isEmpty()) {
            final String[] requiredPermissionArray = mRequiredPermissions.toArray(
                    new String[mRequiredPermissions.size()]);
            // Both public overloads pass true, so the dialog appears whenever needRationaleMessage
            // was called and something is missing.
            if(isFirstRequest && mNeedRationale) {
                // Explain first; the permission request is sent once the dialog is dismissed
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle(com.android.camera2.R.string.permission_required_title)
                        .setMessage(mMessageId)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ActivityCompat.requestPermissions(mActivity, requiredPermissionArray, requestCode);
                            }
                        })
                        .setNeutralButton(com.bratevik.sticker.beauty.R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel() rather than dismiss() makes onCancel run, so closing
                                // the dialog, like pressing back, still sends the request.
                                dialog.cancel();
                            }
                        });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(mActivity, requiredPermissionArray, requestCode);
            }
            // False means the answer is pending and will arrive later through
            // onRequestPermissionsResult.
            return false;
        } else {
            // The listener runs before true is returned, so it may already have acted, for example
            // finished the activity.
            callbackResult(requestCode, true);
        }
        return true;
    }

    public boolean allowRequestPermission() {
        return !mDontAllowRequestPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reset on every result so a permanent denial from an earlier request does not carry over.
        mDontAllowRequestPermission = false;
        mDeniedPermissions.clear();
        if(permissions != null &&  grantResults != null) {
            // Assumes permissions and grantResults line up by index. With empty arrays nothing is
            // added, so the result is reported as granted.
            for(int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    mDeniedPermissions.add(permissions[i]);
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                        mDontAllowRequestPermission = true;
                    }
                }
            }
        }
        if(mDeniedPermissions.isEmpty()) {
            callbackResult(requestCode, true);
        } else {
            // The settings dialog appears only when a rationale was requested and at least one
            // denial is permanent; otherwise the denial goes straight to the listener.
            if(mNeedRationale && mDontAllowRequestPermission) {
                showNeedPermissionAlertAndFinish(requestCode, mDeniedPermissions, true);
            } else {
                callbackResult(requestCode, false);
            }
        }
    }

    /**
     * The listener gets the enum stored at construction, whatever request code is reported.
     */
    private void callbackResult(int requestCode, boolean isGranted) {
        if(mListener != null) {
            mListener.onRequestPermissionResult(requestCode, mRequestPermission, isGranted);
        }
    }

    private void setResultCallback(int requestCode) {
        if(mActivity instanceof SetPermissionListener) {
            ((SetPermissionListener)mActivity).setOnRequestPermissionResultCallback(requestCode, this);
        }
    }


    /**
     * Example: CAMERA and READ_EXTERNAL_STORAGE give the camera name, ", ", then the storage name.
     * Phone state or account permissions add nothing, so the text can be empty.
     */
    private String makePermissionsText(ArrayList<String> permissions) {
        String permissionText = "";
        if(permissions.contains(Manifest.permission.CAMERA)) {
            permissionText = mActivity.getResources().getString(com.android.camera2.R.string.permission_name_camera);
        }
        if(permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if(permissionText.length() > 0) {
                permissionText += ", ";
            }
            permissionText += mActivity.getResources().getString(com.android.camera2.R.string.permission_name_storage);
        }
        if(permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if(permissionText.length() > 0) {
                permissionText += ", ";
            }
            permissionText += mActivity.getResources().getString(com.android.camera2.R.string.permission_name_location);
        }

        return permissionText;
    }


    private void showNeedPermissionAlertAndFinish(final int requestCode, ArrayList<String> permissions, boolean isAllowToSetting) {
        final String permissionText = makePermissionsText(permissions);

        String permissionMessage = mActivity.getResources().getString(com.android.camera2.R.string.permission_setting_guide, permissionText);
        // Not cancelable, so the user must press a button, and each button reports a denial.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setCancelable(false)
                .setMessage(permissionMessage).setNeutralButton(
                com.bratevik.sticker.beauty.R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackResult(requestCode, false);
                    }
                });
        if(isAllowToSetting) {
            builder.setNegativeButton(com.android.camera2.R.string.setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The finally block reports the denial whether the app's detail page opens or
                    // the general app list is opened instead.
                    try {
                        // A "package:" URI with this app's package name opens this app's own
                        // detail page in settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                Uri.parse("package:" + mActivity.getPackageName()));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        mActivity.startActivity(intent);
                    } finally {
                        callbackResult(requestCode, false);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Each value carries a fixed code from 0 to 4, which is also used as the system permission
     * request code.
     */
    public static enum RequestPermission {
        CAMERA(0),
        EXTERNAL_STORAGE(1),
        LOCATION(2),
        NASWALL(3),
        OFFERWALL(4);

        int requestCode;
        RequestPermission(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Implemented by a host activity that forwards permission results for a given request code to
     * the registered callback.
     */
    public interface SetPermissionListener {
        void setOnRequestPermissionResultCallback(int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback);
    }

    /**
     * Receives one combined answer for the whole permission group.
     */
    public interface PermissionResultListener {
        void onRequestPermissionResult(int requestCode, PermissionManager.RequestPermission requestPermission, boolean isAllowPermission);
    }
}
