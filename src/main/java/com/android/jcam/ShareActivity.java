/*
 * Runs PermissionActivity's flow; without the extra, send or edit actions request storage.
 */
package com.android.jcam;

public class ShareActivity extends PermissionActivity {
}
