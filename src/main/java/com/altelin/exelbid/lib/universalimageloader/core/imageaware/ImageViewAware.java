/*
 * Adapts an ImageView to the ViewAware wrapper. Size queries fall back to the ImageView's max
 * width or max height fields, read by reflection, when the superclass gives no positive value. The
 * scale type comes from the ImageView itself, and the into-methods set the drawable or bitmap on
 * it. The view is reached through the inherited viewReference, so each lookup checks for null
 * before using it.
 */
package com.altelin.exelbid.lib.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.altelin.exelbid.lib.universalimageloader.core.assist.ViewScaleType;
import com.altelin.exelbid.lib.universalimageloader.utils.Logger;

import java.lang.reflect.Field;

/**
 * {@link android.widget.ImageView ImageView}를 감싸는 {@link ViewAware}
 */
public class ImageViewAware extends ViewAware {

    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }

    public ImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }

    /**
     * 상위 클래스에서 너비를 얻지 못하면 {@link android.widget.ImageView ImageView}의 {@code mMaxWidth} 값을 사용한다.
     */
    @Override
    public int getWidth() {
        int width = super.getWidth();	// 먼저 상위 클래스(ViewAware)에서 너비를 구한다
        // Zero or less counts as unknown. If the view has already been collected, the superclass
        // value is returned unchanged.
        if (width <= 0) {
            ImageView imageView = (ImageView) viewReference.get();
            if (imageView != null) {
                width = getImageViewFieldValue(imageView, "mMaxWidth");
            }
        }
        return width;
    }

    /**
     * 상위 클래스에서 높이를 얻지 못하면 {@link android.widget.ImageView ImageView}의 {@code mMaxHeight} 값을 사용한다.
     */
    @Override
    public int getHeight() {
        int height = super.getHeight();	// 먼저 상위 클래스(ViewAware)에서 높이를 구한다
        if (height <= 0) {
            ImageView imageView = (ImageView) viewReference.get();
            if (imageView != null) {
                height = getImageViewFieldValue(imageView, "mMaxHeight");
            }
        }
        return height;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) viewReference.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        // The view is gone, so the superclass default is used.
        return super.getScaleType();
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // An AnimationDrawable does not run by itself, so it is started here; otherwise only its
        // first frame would show.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).start();
        }
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    // ImageView의 int 필드 값을 리플렉션으로 읽는다. 양수가 아니거나 최대값이면 0을 반환한다.
    private static int getImageViewFieldValue(Object object, String fieldName) {
        // Reflection failures such as a missing or inaccessible field are logged and yield 0, the
        // same unknown value the superclass path gives.
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Integer.MAX_VALUE marks an unbounded maximum and is treated like an unset field. A
            // field of 480 returns 480, while MAX_VALUE or 0 returns 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return value;
    }
}
