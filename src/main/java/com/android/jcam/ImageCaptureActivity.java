/*
 * Reuses CameraActivity's behaviour unchanged under its own activity class name.
 */
package com.android.jcam;

import com.android.camera.CameraActivity;

public class ImageCaptureActivity extends CameraActivity {

}
