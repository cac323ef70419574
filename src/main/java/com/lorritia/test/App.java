package com.lorritia.test;

import android.app.Application;
import android.util.Log;

public class App extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // Logs the start time at the highest priority so it shows regardless of log level.
        Log.wtf("CameraActivity",System.currentTimeMillis() + "");
    }
}
