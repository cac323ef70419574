/*
 * Loads the picture named by the intent (its data uri, or else its EXTRA_STREAM), decoded upright
 * and bounded in size, then starts a render thread and shows the picture through the chosen
 * filter. The spinner re-renders from the untouched source on each new choice. The save button
 * writes the filtered bitmap as a new JPEG entry and returns its uri. The render thread must exist
 * before any applyFilter call and is destroyed in onDestroy.
 */
package com.android.gallery3d.filtershow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.camera.Storage;
import com.android.camera2.R;
import com.android.jcam.ImageLoader;
import com.android.jcam.ImageUtil;
import com.android.jcam.submenu.PreviewController;
import com.bratevik.sticker.beauty.submenu.FilterMenu;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;
import com.bratevik.sticker.beauty.utils.AppContants;
import com.drarerix.jimage.gl.GLFilterType;

import java.io.File;

/**
 * The photo editor (ACTION_EDIT image/*): shows the picture of the intent's uri through the filter
 * chosen (edit_filter_default_id to start), rendered off screen by PreviewController.renderFrame,
 * and saves the result as a new picture. The result intent carries the new picture's uri.
 */
public class FilterShowActivity extends Activity {
    private static final String TAG = "FilterShowActivity";
    public static final String KEY_LAUNCH_FULLSCREEN = "launch-fullscreen";
    public static final String KEY_EDIT_FILTER_DEFAULT_ID = "edit_filter_default_id";

    private Uri mSourceUri;
    /**
     * mSource stays unfiltered for the whole session; mFiltered is the bitmap on screen and the
     * one that gets saved.
     */
    private Bitmap mSource;
    private Bitmap mFiltered;
    /**
     * The last filter id applied, used to preselect the spinner and to skip re-rendering the same
     * filter.
     */
    private int mFilterId;
    private ImageView mImageView;
    private PreviewController mPreviewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Added before setContentView so the first layout is already fullscreen.
        if (intent.getBooleanExtra(KEY_LAUNCH_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mSourceUri = intent.getData();
        if (mSourceUri == null) {
            // A picture shared to the app (ShareActivity's SEND) comes as a stream.
            mSourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        mSource = loadBitmap(mSourceUri);
        // Finishing here returns before the render controller is made, which is why onDestroy
        // checks it for null.
        if (mSource == null) {
            Log.w(TAG, "couldn't load " + mSourceUri);
            Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_filter_show);
        mImageView = (ImageView) findViewById(R.id.filter_show_image);

        mPreviewController = new PreviewController(this);
        mPreviewController.createRenderThread();
        // Runs before initFilterList so that mFilterId is set when the spinner picks its starting
        // entry; with no extra, the filter is ID_NONE.
        applyFilter(intent.getIntExtra(KEY_EDIT_FILTER_DEFAULT_ID, GLFilterType.ID_NONE));
        initFilterList();

        findViewById(R.id.filter_show_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mPreviewController != null) {
            mPreviewController.destroyRenderThread();
        }
        super.onDestroy();
    }

    /**
     * The filter names of the camera's filter menu, the current filter selected.
     */
    private void initFilterList() {
        final ImageMenuItem[] items = FilterMenu.getItems();
        String[] names = new String[items.length];
        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            names[i] = items[i].getName(this);
            // An id that matches no item leaves the selection at 0; if ids repeat, the last match
            // wins.
            if (items[i].mId == mFilterId) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.filter_show_filters);
        spinner.setAdapter(adapter);
        // The listener is attached after this, and its id check stops a selection report for the
        // filter already shown from rendering it again.
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (items[position].mId != mFilterId) {
                    applyFilter(items[position].mId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Decodes the picture upright, its longer side within the GL texture limit.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = ImageLoader.loadConstrainedBitmap(uri, this, AppContants.MAX_TEXTURE_SIZE,
                null, false);
        // The EXIF rotation is read only when the decode succeeded, so a null bitmap skips the
        // rotate step.
        int rotation = (bitmap == null) ? 0 : ImageLoader.getMetadataRotation(this, uri);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            // A 90 or 270 degree rotation swaps the bitmap's width and height.
            matrix.preRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            // The rotated bitmap is a separate one, so the unrotated decode is no longer needed.
            bitmap.recycle();
            bitmap = rotated;
        }
        return bitmap;
    }

    private void applyFilter(int filterId) {
        Log.d(TAG, "applyFilter " + filterId);
        // The id is recorded even when rendering returns null; in that case the previous picture
        // and mFiltered stay as they were.
        mFilterId = filterId;
        // renderFrame draws into the bitmap it is given, so the source goes in as a copy.
        Bitmap filtered = mPreviewController.renderFrame(mSource.copy(Bitmap.Config.ARGB_8888, true),
                filterId, 1.0f);
        if (filtered == null) {
            return;
        }
        mImageView.setImageBitmap(filtered);
        // The old bitmap is recycled only after the view holds the new one, so the view never
        // draws a recycled bitmap.
        if (mFiltered != null) {
            mFiltered.recycle();
        }
        mFiltered = filtered;
    }

    /**
     * Saves the filtered picture as a new picture in the gallery (the source stays), then closes.
     */
    private void saveAndFinish() {
        // The same time names the file and is passed to addImage.
        long now = System.currentTimeMillis();
        File file = ImageUtil.getSaveJpegFile(now);
        Uri uri = null;
        if (file != null) {
            // The title is the chosen file name without its extension. Only the name is used here;
            // the JPEG bytes go to Storage.addImage.
            String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            uri = Storage.addImage(getContentResolver(), title, now, null, 0, null,
                    ImageUtil.makeJpegData(mFiltered), mFiltered.getWidth(), mFiltered.getHeight());
        }
        Log.d(TAG, "saved " + uri);
        // A null uri, from unmounted storage or a failed add, ends the activity with
        // RESULT_CANCELED.
        if (uri == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(uri));
        }
        finish();
    }
}
