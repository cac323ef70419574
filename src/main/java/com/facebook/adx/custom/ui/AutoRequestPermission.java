/*
 * Requests, as soon as the view is inflated from XML, every camera, microphone, storage and
 * location permission the app's manifest lists, and draws nothing itself. The result goes to the
 * hosting activity's onRequestPermissionsResult under request code 1; nothing here reacts to it.
 */
package com.facebook.adx.custom.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class AutoRequestPermission extends View {

    private final int CODE_REQUEST_PERMISSION = 1;
    private String[] permissions;
    /**
     * Created from code, no permissions are read or requested.
     */
    public AutoRequestPermission(Context context) {
        super(context);
    }

    public AutoRequestPermission(Context context, AttributeSet attrs) {
        super(context, attrs);
        permissions = retrievePermissions();
        requestPermissions();
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context must be an Activity, or the cast throws; below M nothing is requested,
            // since those permissions come at install.
            ActivityCompat.requestPermissions((Activity) getContext(), permissions, CODE_REQUEST_PERMISSION);
        }
    }


    /**
     * NameNotFoundException for the app's own package is rethrown unchecked.
     */
    private String[] retrievePermissions() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return filterRequestPermissions(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("This should have never happened.", e);
        }

    }


    private String[] filterRequestPermissions(String[] permissions) {
        List<String> outList = new ArrayList<>();
        for (String permit : permissions) {
            if (isRequestPermission(permit)) {
                outList.add(permit);
            }
        }
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Membership test against a fixed list; any other permission in the manifest, such as network
     * access, is dropped.
     */
    private boolean isRequestPermission(String in) {
        String[] include = {
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        for (String permit : include) {
            if (permit.equals(in)) return true;
        }
        return false;
    }

}
