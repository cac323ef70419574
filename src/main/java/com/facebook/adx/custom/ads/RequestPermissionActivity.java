/*
 * Shows a one-time permission screen. It has buttons for the camera, storage and microphone
 * permissions the app's manifest requests, plus one button that requests the whole filtered set,
 * over an optional background image read from assets. Texts, colors, the background and the next
 * activity come from application meta-data read in onCreate, and the inner layout reads those
 * fields, so they must be loaded before it is built. Once every filtered permission is granted, or
 * the user taps skip, an interstitial ad is loaded and shown. The ad's close or error callback
 * then starts the configured next activity and finishes this one.
 */
package com.facebook.adx.custom.ads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.adx.ads.BaseAdListener;
import com.facebook.adx.ads.BaseInterstitialAd;
import com.facebook.adx.commons.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestPermissionActivity extends Activity {

    /**
     * Preference flag written by launch so the screen starts at most once; nothing in this class
     * clears it.
     */
    private static final String KEY_SHOW_PERMISSION_SCREEN = "show_permission_screen";
    /**
     * Manifest-requested permissions that pass isRequestPermission. The buttons and every
     * all-granted check use this array, not the arguments of the permission callback.
     */
    private String[] permissions;
    /**
     * Each stays null when its meta-data key is absent. color already carries a leading "#", and
     * skipText may be replaced by its default in onCreate.
     */
    private String activityNext, background, color, text, skipText;
    /**
     * Non-null once showFullAd has run; it marks that an ad is pending and that navigation belongs
     * to the ad callbacks.
     */
    private BaseInterstitialAd monsterInterstitialAd;

    public RequestPermissionActivity() {

    }

    /**
     * The flag is written right after startActivity, so every later call does nothing, even if the
     * user left without granting anything.
     */
    public static void launch(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.getBoolean(KEY_SHOW_PERMISSION_SCREEN, false)) {
            Intent intent = new Intent(context, RequestPermissionActivity.class);
            context.startActivity(intent);
            sharedPreferences.edit().putBoolean(KEY_SHOW_PERMISSION_SCREEN, true).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On M and above an empty list counts as all granted, so an app requesting none of the
        // listed permissions moves straight on.
        permissions = retrievePermissions();
        // Fills activityNext, background, color, text and skipText. If the package lookup fails
        // or there is no meta-data, all of them stay null and the defaults below apply.
        readConfigFromManifest();
        // Below M allPermissionGranted is false, so the screen is still shown there. onCreate does
        // not return here, so the layout below is still built.
        if (allPermissionGranted(permissions)) {
            goNextActivity();
        }

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The meta-data value is an asset path; if it cannot be opened, the IOException is logged
        // and no background is set.
        if (background != null) {
            try {
                InputStream in = getAssets().open(background);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                layout.setBackground(new BitmapDrawable(getResources(), bmp));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Must come after readConfigFromManifest, since its init reads text and color from this
        // activity.
        RequestPermissionLayout permissionLayout = new RequestPermissionLayout(this);
        permissionLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(permissionLayout);

        Button buttonSkip = new Button(this);
        FrameLayout.LayoutParams paramsSkip = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsSkip.gravity = Gravity.RIGHT;
        paramsSkip.rightMargin = Convert.dpToPx(this, 40);
        paramsSkip.topMargin = Convert.dpToPx(this, 20);
        buttonSkip.setLayoutParams(paramsSkip);
        buttonSkip.setBackgroundColor(Color.TRANSPARENT);
        if (color != null) {
            buttonSkip.setTextColor(Color.parseColor(color));
        } else {
            buttonSkip.setTextColor(Color.parseColor("#424242"));
        }
        // The literal string "null" in meta-data hides the skip button; a missing or empty value
        // gets the default label.
        if ("null".equals(skipText)) {
            buttonSkip.setVisibility(View.GONE);
        } else {
            if (skipText == null || skipText.isEmpty()) {
                skipText = "Skip \u00bb";
            }
            buttonSkip.setText(skipText);
        }

        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping requests nothing; only the ad's close or error moves to the next
                // activity.
                showFullAd();
            }
        });
        layout.addView(buttonSkip);
        setContentView(layout);

        // A single-permission button appears only if the manifest requests that permission and it
        // is not yet granted. needRequestPermission is false below M, so there only All is added,
        // and its request is skipped too.
        if (contain(permissions, Manifest.permission.CAMERA) && needRequestPermission(Manifest.permission.CAMERA)) {
            permissionLayout.addButton("Camera", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 100 is shared by all buttons; onRequestPermissionsResult
                        // ignores it and rechecks the whole list.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    }
                }
            });
        }


        if (contain(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && needRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionLayout.addButton("Storage", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }
            });
        }

        if (contain(permissions, Manifest.permission.RECORD_AUDIO)
                && needRequestPermission(Manifest.permission.RECORD_AUDIO)) {
            permissionLayout.addButton("Microphone", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    }
                }
            });
        }

        // Always added, last, and asks for every filtered permission, including read storage and
        // the two location permissions that have no button of their own.
        permissionLayout.addButton("All", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, 100);
                }
            }
        });
    }

    /**
     * Keys are prefixed with the package name, e.g. "<package>.splash.activity". If the
     * application has no meta-data, all of them stay null and the defaults apply.
     */
    private void readConfigFromManifest() {
        try {
            // GET_META_DATA is needed for ai.metaData to be filled.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if (aBundle == null) return;
            activityNext = aBundle.getString(getPackageName() + ".splash.activity");

            background = aBundle.getString(getPackageName() + ".background");

            String colorValue = aBundle.getString(getPackageName() + ".color");
            // Example: a value "212121" becomes "#212121", which Color.parseColor accepts; an
            // absent key stays null so callers use their own default.
            color = colorValue != null ? "#" + colorValue : null;
            text = aBundle.getString(getPackageName() + ".splash.description");
            skipText = aBundle.getString(getPackageName() + ".splash.skip");
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void goNextActivity() {
        // onResume and the ad's close may both move on: only the first starts the next screen.
        if (isFinishing()) return;
        // Class.forName needs a fully qualified name; a wrong one logs the exception and leaves
        // this screen open.
        if (activityNext != null) {
            try {
                Intent intent = new Intent(this, Class.forName(activityNext));
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Without the meta-data key nothing finishes this activity; only the toast appears.
            Toast.makeText(this, "set activity in manifest", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below M permissions are granted at install, so this returns false there.
     */
    private boolean needRequestPermission(String permit) {
        boolean needRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRequest = (checkSelfPermission(permit) != PackageManager.PERMISSION_GRANTED);
        }
        return needRequest;
    }

    private boolean contain(String[] permissions, String s) {
        for (String permit : permissions) {
            if (permit.equals(s)) return true;
        }
        return false;
    }

    /**
     * Reading this app's own package is not expected to fail, so NameNotFoundException is rethrown
     * unchecked.
     */
    private String[] retrievePermissions() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return filterRequestPermissions(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("This should have never happened.", e);
        }
    }

    /**
     * Keeps manifest order: [INTERNET, CAMERA, ACCESS_FINE_LOCATION] gives [CAMERA,
     * ACCESS_FINE_LOCATION].
     */
    private String[] filterRequestPermissions(String[] permissions) {
        List<String> outList = new ArrayList<>();
        for (String permit : permissions) {
            if (isRequestPermission(permit)) {
                outList.add(permit);
            }
        }
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * The allow-list is rebuilt on each call; RECORD_AUDIO appears twice, which does not change
     * the result.
     */
    private boolean isRequestPermission(String in) {
        String[] include = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        for (String permit : include) {
            if (permit.equals(in)) return true;
        }
        return false;
    }

    /**
     * The && short-circuits, so after the first denied permission checkSelfPermission is no longer
     * called.
     */
    private boolean allPermissionGranted(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        boolean granted = true;
        for (String permit : permissions) {
            granted = granted && checkSelfPermission(permit) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the field, so a grant from one button counts only once the full filtered set is
        // granted; a denial leaves the screen as it is.
        if (allPermissionGranted(this.permissions)) {
            showFullAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: the positive button runs the normal back behavior, which
        // finishes this activity without starting the next one; the negative one only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("Attention!")
                .setMessage("The app will not work without permission!")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The qualified super is needed inside the anonymous listener; calling
                        // onBackPressed() would show the dialog again.
                        RequestPermissionActivity.super.onBackPressed();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    /**
     * Catches permissions granted outside this screen, e.g. in system settings, when the user
     * returns. It also fires on the first resume, after onCreate has already checked once. While
     * an ad is on its way (skip, or all granted here), the ad's close or error moves on instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (monsterInterstitialAd == null && allPermissionGranted(permissions)) {
            goNextActivity();
        }
    }


    /**
     * Loads one ad only: repeated skip taps wait for the same ad. Navigation is tied to close or
     * error only.
     */
    private void showFullAd() {
        if (monsterInterstitialAd != null) return;
        monsterInterstitialAd = new BaseInterstitialAd(this,
                "fullscreen");
        monsterInterstitialAd.setBaseAdListener(new BaseAdListener() {

            public void onAdLoaded() {
                // The ad is shown as soon as it loads; onAdOpened does nothing, so the user stays
                // here until close or error.
                monsterInterstitialAd.showAd();
            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdError() {
                goNextActivity();
                System.out.println("###On Ad Error");
            }
            @Override
            public void onAdClosed() {
                goNextActivity();
                System.out.println("###On Ad Close");
            }

        });
        monsterInterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-static inner class: it reads the activity's text and color fields and its package
     * manager. Children stack vertically in the order added: icon, description, then each
     * addButton call.
     */
    class RequestPermissionLayout extends LinearLayout {

        public RequestPermissionLayout(Context context) {
            super(context);
            init();
        }

        private void init() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            addIcon();

            TextView textView = new TextView(getContext());
            LayoutParams layoutParams = new
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = Convert.dpToPx(getContext(), 50);
            layoutParams.rightMargin = Convert.dpToPx(getContext(), 32);
            layoutParams.leftMargin = Convert.dpToPx(getContext(), 32);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setText("Grant permission to continue");
            }
            if (color != null) {
                textView.setTextColor(Color.parseColor(color));
            } else {
                textView.setTextColor(Color.BLACK);
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(textView);
        }

        /**
         * If the icon lookup fails, the ImageView is still added, empty, so the order of children
         * is kept.
         */
        public void addIcon() {
            ImageView imageView = new ImageView(getContext());
            try {
                String packageName = getPackageName();
                Drawable draw = getPackageManager().getApplicationIcon(packageName);
                imageView.setImageDrawable(draw);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = Convert.dpToPx(getContext(), 10);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }

        public void addButton(String textButton, OnClickListener onClickListener) {
            Button button = new Button(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = Convert.dpToPx(getContext(), 48);
            layoutParams.rightMargin = Convert.dpToPx(getContext(), 48);

            layoutParams.topMargin = Convert.dpToPx(getContext(), 8);
            layoutParams.bottomMargin = Convert.dpToPx(getContext(), 8);
            button.setLayoutParams(layoutParams);

            // A new drawable per button, so no two buttons share one background instance.
            button.setBackground(createBgButton());
            button.setText(textButton);
            button.setOnClickListener(onClickListener);
            addView(button);
        }

        private Drawable createBgButton() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#fafafa"));
            // The stroke width 4 is in raw pixels, while the corner radius is passed through
            // Convert.dpToPx.
            drawable.setStroke(4, Color.parseColor("#eceff1"));
            drawable.setCornerRadius(Convert.dpToPx(getContext(), 4));
            return drawable;
        }
    }


}
