/*
 * Runs FilterShowActivity under Robolectric the way an edit request would start it, using an 80 by
 * 60 red JPEG written to the cache directory as the source. The first test checks that the picture
 * is shown at full size and that the filter list starts on the id passed in the intent. It also
 * checks that picking another entry replaces the displayed bitmap, and that saving finishes with
 * RESULT_OK and a new JPEG Uri while the source file keeps its length. The second test checks that
 * an unreadable Uri closes the editor with RESULT_CANCELED and a toast.
 */
package com.android.gallery3d.filtershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.camera2.R;
import com.bratevik.sticker.beauty.submenu.FilterMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterShowActivityTest {

    /**
     * The two extras put the editor in filter mode and name the filter id the list should
     * preselect, which is checked against FilterMenu below.
     */
    private static Intent editIntent(Uri uri) {
        // As the photo review's edit button asks.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setClass(RuntimeEnvironment.getApplication(), FilterShowActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("edit_filter_mode", true);
        intent.putExtra("edit_filter_default_id", 130);
        return intent;
    }

    @Test
    public void opensThePictureAppliesAFilterAndSavesANewPicture() throws Exception {
        // External storage is reported as mounted for the save step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        FileOutputStream out = new FileOutputStream(source);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The length is recorded before editing so the end of the test can show the source file
        // was not overwritten.
        long sourceLength = source.length();

        ActivityController<FilterShowActivity> controller =
                Robolectric.buildActivity(FilterShowActivity.class, editIntent(Uri.fromFile(source))).setup();
        FilterShowActivity activity = controller.get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.filter_show_image))
                .getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(60, shown.getHeight());
        Spinner filters = (Spinner) activity.findViewById(R.id.filter_show_filters);
        // The spinner position indexes FilterMenu.getItems(), so the selected item's id must equal
        // the 130 passed as edit_filter_default_id.
        assertEquals(130, FilterMenu.getItems()[filters.getSelectedItemPosition()].mId);

        // Another filter from the list renders a new picture.
        filters.setSelection(2);
        // Idling lets work posted by the selection run before the image view is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap filtered = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.filter_show_image))
                .getDrawable()).getBitmap();
        // This is an identity comparison: the view must now hold a different Bitmap object.
        assertTrue(filtered != shown);

        activity.findViewById(R.id.filter_show_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getData();
        assertNotNull(saved);
        // The result must point to a new item, not back to the source file.
        assertNotEquals(Uri.fromFile(source), saved);
        InputStream in = activity.getContentResolver().openInputStream(saved);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(80, options.outWidth);
        assertEquals(60, options.outHeight);
        assertEquals(sourceLength, source.length());
        controller.destroy();
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheEditor() {
        FilterShowActivity activity = Robolectric.buildActivity(FilterShowActivity.class,
                editIntent(Uri.parse("file:///nonexistent.jpg"))).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.cannot_load_image), ShadowToast.getTextOfLatestToast());
    }
}
