/*
 * Checks two routes through the permission gate. A picture shared to ShareActivity brings up a
 * storage rationale and a write-storage request. Once that is granted, ShareActivity starts
 * FilterShowActivity, which opens and shows the 80-pixel-wide picture. An image-capture intent
 * with camera, write and read storage already granted goes straight to ImageCaptureActivity for a
 * result, passing on the output Uri, and the gate finishes only when that result comes back,
 * returning RESULT_OK.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.gallery3d.filtershow.FilterShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSentImageReachesTheEditorAfterTheStoragePermission() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // An 80 by 60 bitmap saved as JPEG; its width is checked in the editor at the end.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // As another app shares a picture: no permission extra.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(share.getString(com.android.camera2.R.string.storage_permission_message),
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(share).getLastRequestedPermission();
        // The first requested permission is write storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Grants in the shadow application and passes an all-zero result array, zero being
        // PERMISSION_GRANTED for each entry.
        shadowOf(share.getApplication()).grantPermissions(request.requestedPermissions);
        share.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // 300 ms of main-looper time lets any delayed start of the editor run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent edit = shadowOf(share).getNextStartedActivity();
        assertEquals(FilterShowActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(share.isFinishing());
        FilterShowActivity editor = Robolectric.buildActivity(FilterShowActivity.class, edit).setup().get();
        // The editor stays open, so it could read the shared file.
        assertFalse(editor.isFinishing());
        ImageView image = (ImageView) editor.findViewById(com.android.camera2.R.id.filter_show_image);
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aCaptureIntentGoesToTheCaptureScreenAndItsResultBack() {
        // With all three permissions held in advance, the gate forwards the capture during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri output = Uri.parse("file:///sdcard/out.jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra(PermissionActivity.KEY_REQUEST_PERMISSION, PermissionManager.RequestPermission.CAMERA);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class, capture).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(ImageCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // The output Uri is passed on unchanged.
        assertEquals(output, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The gate stays open while it waits for the capture result.
        assertFalse(gate.isFinishing());

        // Delivering RESULT_OK from the capture screen makes the gate finish with the same code.
        shadowOf(gate).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }
}
