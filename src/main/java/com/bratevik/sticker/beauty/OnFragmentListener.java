/*
 * Callbacks a fragment's host supplies: save an image from one URI to another with an orientation,
 * and learn the fragment finished.
 */
package com.bratevik.sticker.beauty;

import android.net.Uri;
import android.support.v4.app.Fragment;

public interface OnFragmentListener {
    boolean saveToGallery(Uri inputUri, Uri outputUri, int orientation);

    void onFragmentFinished(Fragment fragment);
}
