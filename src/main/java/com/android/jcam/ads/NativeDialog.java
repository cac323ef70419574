/*
 * Dialog on a transparent, untitled platform dialog theme whose fixed layout holds a main image, a
 * body container, a hidden title with divider line, and left and right buttons. Callers fill it
 * after construction through the image, view, title and button setters, which all look up views in
 * the content set by the constructor. When the dialog is shown, an OnShowListener resizes the main
 * image's height to follow its drawable's aspect ratio.
 */
package com.android.jcam.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevik.sticker.beauty.R;

public class NativeDialog extends Dialog {
    public NativeDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView; the platform throws if a feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_native_layout);
        // The image may not be laid out yet when onShow runs; with a width of 0 the height is left
        // as the layout defines it.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ImageView imageView = (ImageView) NativeDialog.this.findViewById(R.id.dialog_main_image);
                if (imageView != null) {
                    float ratio = 0.6f;
                    int w = imageView.getWidth();
                    if (w > 0) {
                        // Fallback height is 60% of the width, e.g. 500 px wide gives 300, used
                        // when there is no drawable or its intrinsic size is unknown (reported as
                        // -1).
                        int h = (int) (0.6f * w);
                        Drawable d = imageView.getDrawable();
                        if (d != null) {
                            int drawableWidth = d.getIntrinsicWidth();
                            int drawableHeight = d.getIntrinsicHeight();
                            if (drawableWidth > 0 && drawableHeight > 0) {
                                // Integer math preserves the drawable's aspect: a 400x200 drawable
                                // in a 500 px wide view gives 250; ratio is only logged.
                                h = (drawableHeight * w) / drawableWidth;
                                ratio = (float) drawableHeight / drawableWidth;
                                Log.e("NativeDialog", "new ratio = " + ratio);
                            }
                        }
                        ViewGroup.LayoutParams layout = imageView.getLayoutParams();
                        layout.height = h;
                        imageView.setLayoutParams(layout);
                    }
                }
            }
        });
    }

    /**
     * The click listener is attached to the image itself, making the whole picture a tap target.
     */
    public void setMainImage(int resid, View.OnClickListener clk) {
        ImageView imageView = (ImageView) findViewById(R.id.dialog_main_image);
        if (imageView != null) {
            imageView.setImageResource(resid);
            imageView.setOnClickListener(clk);
        }
    }

    public View setView(int layoutResId) {
        // With a non-null root, inflate attaches the new layout to dlgBody and returns dlgBody,
        // not the inflated layout's root.
        ViewGroup dlgBody = (ViewGroup) findViewById(R.id.dialog_body);
        return getLayoutInflater().inflate(layoutResId, dlgBody);
    }

    public View setView(View view) {
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup dlgBody = (ViewGroup) findViewById(R.id.dialog_body);
        // Added at full width and wrapped height; addView throws if the view already has a parent.
        dlgBody.addView(view, lparams);
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        // The title and its divider stay hidden until a title is set, and are revealed on the
        // first call.
        dialogTitle.setVisibility(View.VISIBLE);
        dialogTitle.setText(title);
        View viewTitleLine = findViewById(R.id.dialog_title_line);
        viewTitleLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setOnButtonLeftClickListener(View.OnClickListener clk) {
        Button leftBTN = (Button) findViewById(R.id.dialog_button_left);
        leftBTN.setOnClickListener(clk);
    }

    public void setOnButtonRightClickListener(View.OnClickListener clk) {
        Button rightBTN = (Button) findViewById(R.id.dialog_button_right);
        rightBTN.setOnClickListener(clk);
    }

    public void setOnButtonLeftClickListener(int iDBtnTxtId, View.OnClickListener clk) {
        Button leftBTN = (Button) findViewById(R.id.dialog_button_left);
        // The text resource replaces the layout's default label before the listener is attached.
        leftBTN.setText(iDBtnTxtId);
        leftBTN.setOnClickListener(clk);
    }

    public void setOnButtonRightClickListener(int iDBtnTxtId, View.OnClickListener clk) {
        Button rightBTN = (Button) findViewById(R.id.dialog_button_right);
        rightBTN.setText(iDBtnTxtId);
        rightBTN.setOnClickListener(clk);
    }
}
