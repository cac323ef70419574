/*
 * Initializes DisplayUtil and AppAccount when the process starts and logs the start time under the
 * CameraActivity tag.
 */
package com.lorritia.test;

import android.app.Application;
import android.util.Log;

import com.android.jcam.ads.AppAccount;
import com.drarerix.utils.DisplayUtil;

public class App extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // DisplayUtil needs the density before any other call.
        DisplayUtil.initialize(this);
        AppAccount.init(this);
        Log.wtf("CameraActivity",System.currentTimeMillis() + "");
    }
}
