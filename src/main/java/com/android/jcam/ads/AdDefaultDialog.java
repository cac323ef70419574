/*
 * Builds a titleless dialog with a transparent window from a layout, native_ad_unit by default,
 * and offers setters that fill its icon, title, body, image and call-to-action views by id. When
 * the dialog is shown, the main image's height is recomputed from its laid-out width so the
 * picture keeps its aspect ratio. The close view cancels rather than dismisses, so an owner's
 * OnCancelListener learns the dialog was closed without action.
 */
package com.android.jcam.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevik.sticker.beauty.R;

public class AdDefaultDialog extends Dialog {
    public AdDefaultDialog(Context context) {
        this(context, R.layout.native_ad_unit);
    }

    public AdDefaultDialog(Context context, int layout) {
        super(context, android.R.style.Theme_Dialog);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        // A layout need not have a close view; when it does, that view calls cancel so any
        // OnCancelListener fires.
        View view = findViewById(R.id.dialog_close);
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // 이미지 크기 조정을 다이얼로그가 보여지고 난 후 batch로 표시하도록 처리
                ImageView imageView = (ImageView) findViewById(R.id.native_ad_image);
                if (imageView != null) {
                    int width = imageView.getWidth();
                    // Width is 0 until layout has run, and in that case the height set by the
                    // layout is kept.
                    if (width > 0) {
                        // With no usable drawable size the height is width * 0.5625, so 720 wide
                        // gives 405; a 1200x800 drawable instead gives 720 * 800 / 1200 = 480 in
                        // integer math.
                        float defaultRatio = 0.5625f;
                        int height = (int) (width * defaultRatio);
                        Drawable drawable = imageView.getDrawable();
                        if (drawable != null) {
                            int orgWidth = drawable.getIntrinsicWidth();
                            int orgHeight = drawable.getIntrinsicHeight();
                            if (orgWidth > 0 && orgHeight > 0) {
                                height = (width * orgHeight) / orgWidth;
                            }
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = height;
                        imageView.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * Unlike setIcon(Bitmap), this leaves the icon's visibility as the layout set it; like the
     * other setters, it expects the view to exist.
     */
    public void setIcon(int icon) {
        ImageView imageView = (ImageView) findViewById(R.id.native_ad_icon);
        imageView.setImageResource(icon);
    }

    public void setIcon(Bitmap bm) {
        ImageView imageView = (ImageView) findViewById(R.id.native_ad_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bm);
    }

    /**
     * Writes into the layout's title view, because the window title is removed by
     * FEATURE_NO_TITLE.
     */
    @Override
    public void setTitle(int titleId) {
        TextView textView = (TextView) findViewById(R.id.native_ad_title);
        textView.setText(titleId);
    }

    public void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.native_ad_title);
        textView.setText(title);
    }

    public void setDescription(int descriptionId) {
        TextView textView = (TextView) findViewById(R.id.native_ad_body);
        textView.setText(descriptionId);
    }

    public void setDescription(String description) {
        TextView textView = (TextView) findViewById(R.id.native_ad_body);
        textView.setText(description);
    }

    public void setMainImage(int resId) {
        ImageView imageView = (ImageView) findViewById(R.id.native_ad_image);
        imageView.setImageResource(resId);
    }

    public void setMainImage(Bitmap bm) {
        ImageView imageView = (ImageView) findViewById(R.id.native_ad_image);
        imageView.setImageBitmap(bm);
    }

    /**
     * Requires both the call-to-action button and the group from getLayout to exist in the layout;
     * only the group receives the listener.
     */
    public void setCallToActionButton(String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.native_ad_call_to_action);
        button.setVisibility(View.VISIBLE);
        button.setText(text);

        // set listener to content view
        ViewGroup group = getLayout();
        group.setOnClickListener(listener);
    }

    /**
     * GONE also frees the indicator's space in the layout, unlike INVISIBLE.
     */
    public void showAdIndicator(boolean show) {
        View adIndicator = findViewById(R.id.bottom);
        if(show) {
            adIndicator.setVisibility(View.VISIBLE);
        } else {
            adIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the layout has no view with this id.
     */
    public ViewGroup getLayout() {
        return (ViewGroup) findViewById(R.id.collapseActionView);
    }

    /**
     * Does nothing when the layout has no right button.
     */
    public void setOnButtonRightClickListener( View.OnClickListener listener) {
        View buttonRight = findViewById(R.id.dialog_button_right);
        if (buttonRight != null) {
            buttonRight.setOnClickListener(listener);
        }
    }
}
