/*
 * Stand-in for the image loader inside the ExelBid ad SDK (com.altelin.exelbid.lib): the SDK
 * cannot be had here. The part the image-loader files of this app need; only what they call.
 */
package com.altelin.exelbid.lib.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.altelin.exelbid.lib.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * An {@link ImageAware} over a View, held weakly. Images are set only on the main thread; the size
 * is the view's measured one (when checkActualViewSize) or its layout params' fixed one, else 0.
 */
public abstract class ViewAware implements ImageAware {

    protected Reference<View> viewReference;
    protected boolean checkActualViewSize;

    public ViewAware(View view) {
        this(view, true);
    }

    public ViewAware(View view, boolean checkActualViewSize) {
        this.viewReference = new WeakReference<View>(view);
        this.checkActualViewSize = checkActualViewSize;
    }

    @Override
    public int getWidth() {
        View view = viewReference.get();
        if (view == null) {
            return 0;
        }
        if (checkActualViewSize && view.getWidth() > 0) {
            return view.getWidth();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.width > 0 ? params.width : 0;
    }

    @Override
    public int getHeight() {
        View view = viewReference.get();
        if (view == null) {
            return 0;
        }
        if (checkActualViewSize && view.getHeight() > 0) {
            return view.getHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.height > 0 ? params.height : 0;
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public View getWrappedView() {
        return viewReference.get();
    }

    @Override
    public boolean isCollected() {
        return viewReference.get() == null;
    }

    @Override
    public int getId() {
        View view = viewReference.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        View view = viewReference.get();
        if (view == null || Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        setImageDrawableInto(drawable, view);
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        View view = viewReference.get();
        if (view == null || Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        setImageBitmapInto(bitmap, view);
        return true;
    }

    protected abstract void setImageDrawableInto(Drawable drawable, View view);

    protected abstract void setImageBitmapInto(Bitmap bitmap, View view);
}
