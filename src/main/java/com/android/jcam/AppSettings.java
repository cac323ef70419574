/*
 * Stores and reads the camera app's settings in the default SharedPreferences, and hosts the
 * screen that edits them. The activity places a PrefsFragment built from app_settings_preferences.
 * That fragment wires each entry to outside intents or in-app screens, and the activity sends
 * location permission results back to the geo-tag switch. The static half is a key table plus
 * read/write pairs that other code calls with any Context. initialize first migrates stored data
 * up to CURRENT_PREF_VERSION and then fills in the XML defaults, so reads made before it see
 * unmigrated values. Lists and maps go through Gson as JSON strings, and int arrays use a
 * space-separated string.
 */
package com.android.jcam;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.camera2.R;
import com.android.gallery3d.util.CacheManager;
import com.android.jcam.ads.AppAccount;
import com.android.jcam.submenu.ScreenLayoutMenu;
import com.android.jcam.submenu.TimeStampManager;
import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.submenu.HashTagManager;
import com.bratevik.sticker.beauty.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarerix.StoreInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that shows the settings fragment and serves as both permission listeners for
 * PermissionManager. It keeps per-request-code result callbacks registered through
 * setOnRequestPermissionResultCallback. It also receives the final granted or denied answer for
 * location.
 */
public class AppSettings extends AppCompatActivity implements PermissionManager.SetPermissionListener, PermissionManager.PermissionResultListener {


    private static final String TAG = "AppSettings";

    /**
     * Schema version of the stored preferences. upgradeAppPreference runs every migration step
     * from the stored key_pref_current_version up to this value, then stores this value. If this
     * number is raised without a step that matches the previous number, stores at that number
     * match no step and are simply stamped with the new version.
     */
    public static final int CURRENT_PREF_VERSION = 27;

    /**
     * Stored data is looked up by these exact strings, so changing a value orphans whatever was
     * saved under the old text. The settings keys must also match the keys in the preferences XML,
     * because the fragment finds entries by them.
     */
    public static final String key_app_launch_first = "app_pref_launch_first";
    public static final String key_pref_current_version = "app_pref_current_version";
    public static final String key_pref_last_capture_uri = "app_pref_last_capture_uri";
    public static final String key_pref_purchased_items = "app_pref_purchased_items";


    public static final String key_settings_top_banner = "app_pref_settings_top_banner_key";
    public static final String key_settings_rate_this_app = "app_pref_settings_rate_this_app";
    public static final String key_settings_tell_your_friends = "app_pref_settings_tell_your_friends";
    public static final String key_settings_like_us_on_facebook = "app_pref_settings_like_us_on_facebook";
    public static final String key_settings_follow_us_on_instagram = "app_pref_settings_follow_us_on_instagram";
    public static final String key_settings_hi_julymonster = "app_pref_settings_hi_julymonster";
    public static final String key_settings_guide = "app_pref_settings_guide";
    public static final String key_settings_open_source_license = "app_pref_settings_open_source_license_key";
    public static final String key_settings_privacy_policy = "app_pref_settings_privacy_policy_key";
    public static final String key_settings_version = "app_pref_settings_version_key";
    public static final String key_settings_auto_save = "app_pref_settings_auto_save_key";
    public static final String key_settings_clear_hidden = "app_pref_settings_clear_hidden_key";
    public static final String key_settings_clear_position_x = "app_pref_settings_clear_position_x_key";
    public static final String key_settings_clear_position_y = "app_pref_settings_clear_position_y_key";
    public static final String key_settings_debug_mode = "app_pref_settings_debug_mode_key";
    public static final String key_settings_facedetection = "app_pref_settings_facedetection";
    public static final String key_settings_logo = "app_pref_settings_logo_key";
    public static final String key_settings_mirror_mode = "app_pref_settings_mirror_mode_key";
    public static final String key_settings_selfie_flipped = "app_pref_settings_selfie_flipped_key";
    public static final String key_settings_show_after_capture = "app_pref_settings_show_after_capture_key";
    public static final String key_settings_show_noti_bar = "app_pref_settings_show_noti_bar";
    public static final String key_settings_start_with_camera = "app_pref_settings_start_with_camera_key";
    public static final String key_settings_touch_capture = "app_pref_settings_touch_capture_key";
    public static final String key_settings_user_point = "app_pref_settings_user_point_key";
    /**
     * Counters kept as ints. The hashtag and multicapture accessors below return 2 when nothing
     * has been stored yet.
     */
    private static final String key_pref_show_event_messagebox_count = "pref_show_event_messagebox_count";
    private static final String key_pref_show_multicapture_messagebox_countdown = "pref_show_multicapture_messagebox_countdown";
    private static final String key_pref_show_hashtag_messagebox_countdown = "pref_show_hashtag_messagebox_countdown";


    /**
     * Keys for "new" indicator state. Some are stored as booleans that default to true, others as
     * countdown ints with per-key defaults of 1, 2 or 3. Each key must always be read with the
     * same type it was written with, because SharedPreferences throws ClassCastException on a type
     * mismatch.
     */
    public final static String KEY_SETTING_NEW_INDICATOR = "app_pref_camera_setting_new_indi_key";
    public final static String KEY_MACARONBOOK_NEW_INDICATOR = "app_pref_macaronbook_new_indi_key";
    public final static String KEY_MACARONVIDEO_NEW_INDICATOR = "app_pref_macaronvideo_new_indi_key";
    public final static String KEY_SCREEN_LAYOUT_NEW_INDICATOR = "app_pref_camera_screen_layout_new_indi_key";
    public final static String KEY_IMAGE_EDIT_NEW_INDICATOR = "app_pref_camera_image_edit_new_indi_key";
    public final static String KEY_BEAUTY_NEW_INDICATOR = "app_pref_camera_beauty_new_indi_key";
    public final static String KEY_MASK_BUTTON_NEW_INDICATOR = "app_pref_mask_new_indi_key";
    public final static String KEY_MACARONEDIT_NEW_INDICATOR = "app_pref_macaronedit_new_indi_key";
    public final static String KEY_LAUNCHER_NEW_INDICATOR = "app_pref_launcher_new_indi_key";
    public final static String KEY_MULTI_CAPTURE_AT_ONCE_NEW_INDICATOR = "pref_multi_at_once_new_indi_key";
    public final static String KEY_HASHTAG_SETTING_NEW_INDICATOR = "pref_hashtag_setting_new_indi_key";
    public final static String KEY_TIME_STAMP_NEW_INDICATOR = "pref_time_stamp_new_indi_key";

    /**
     * KEY_MULTIFILTER and KEY_MULTICAPTURE hold integers stored as strings (see readMultiFilter).
     * KEY_MULTICAPTURE_AT_ONCE and KEY_EXPOSURE_ENABLED hold booleans. resetCameraControls removes
     * the first two.
     */
    public static final String KEY_EXPOSURE_ENABLED = "app_pref_camera_exposure_enabled_key";
    public static final String KEY_MULTICAPTURE = "app_pref_camera_multicapture_key";
    public static final String KEY_MULTICAPTURE_AT_ONCE = "app_pref_multicapture_at_once_key";
    public static final String KEY_MULTIFILTER = "app_pref_camera_multifilter_key";


    /**
     * Returned by readUserPoint when no point value is stored, which lets callers tell "never
     * written" from a real zero. The migration for version 11 only moves totals above zero, so
     * this marker is never carried into the bonus points.
     */
    public static int UNKNOWN_USER_POINT = -1;

    public static final String SAP_AGENT_KEY = "YOUR_SAP_AGENT_KEY";
    public static final boolean SAP_USE_URL_SEARCH = true;

    /**
     * Intent extra, copied into the fragment's arguments. When it is true, the show-after-capture
     * switch is tinted with the new_item colour.
     */
    public static final String SHOW_NEW_INDICATOR = "KEY_SHOW_NEW_INDICATOR";

    /**
     * Preference screen built from app_settings_preferences. onCreate reads the launch flags and
     * loads the XML, then onCreateView calls initUI. initUI attaches listeners and removes entries
     * that do not apply to the current mode, so it needs the preferences already loaded.
     */
    public static class PrefsFragment extends PreferenceFragment {
        private Handler mHandler;
        private View mRootView;
        /**
         * Both flags are set from the arguments in onCreate, before onCreateView runs initUI,
         * which reads them. They stay false when no arguments were passed.
         */
        private boolean mIsShowNewIndicator = false;
        private boolean mIsVideoSetting = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            Log.d(TAG, "onCreateView");
            // The base class builds the list view first, so when initUI attaches listeners the
            // entries loaded in onCreate already exist.
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            initUI();

            return mRootView;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments are the launching intent's extras, set in the activity's onCreate.
            // They are null when the intent carried no extras.
            Bundle bundle = getArguments();

            if (bundle != null) {
                mIsShowNewIndicator = bundle.getBoolean(SHOW_NEW_INDICATOR, false);
                mIsVideoSetting = bundle.getBoolean("key_video_setting", false);
            }

            // Bound to the main looper of the hosting activity.
            mHandler = new Handler(getActivity().getMainLooper());

            // Loading the XML here, before onCreateView, is what lets initUI find every key.
            // PreferenceFragment persists values in the default SharedPreferences, the same store
            // the static accessors read.
            addPreferencesFromResource(com.bratevik.sticker.beauty.R.xml.app_settings_preferences);

        }

        @Override
        public void onResume() {
            super.onResume();
        }

        /**
         * Returns an intent that opens the page in the Facebook app when its package is installed,
         * or in a browser otherwise. getPackageInfo throws NameNotFoundException for a missing
         * package, and any exception lands in the catch, which picks the web address.
         */
        public Intent getOpenFacebookIntent(Context context) {
            try {
                context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "100000000000000"));
            } catch (Exception e) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"));
            }
        }

        private void initUI() {
            // If the activity's layout has a view with this id, tapping it closes the settings
            // screen. The null check covers layouts without that view.
            View main = getActivity().findViewById(com.facebook.test.R.id.src_over);
            if (main != null) {
                main.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }

            // The top banner entry is optional. Tapping it opens the store through
            // linkToTopBanner. The value returned by AppAccount.getUserId is not used.
            Preference topPreference = getPreferenceManager().findPreference(key_settings_top_banner);
            if (topPreference != null) {
                topPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        linkToTopBanner(getActivity());

                        AppAccount.getUserId();

                        return true;
                    }
                });
            }


            // The rate entry is used without a null check, so the XML must define
            // key_settings_rate_this_app. PUBLISH_ONE_STORE picks which store to open. In each
            // branch the store's own URI scheme is tried first; if no app handles it,
            // ActivityNotFoundException switches to a web address.
            Preference rateThisPreference = getPreferenceManager().findPreference(key_settings_rate_this_app);
            rateThisPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri uri = null;
                    Intent intent = null;
                    if (!PUBLISH_ONE_STORE) {
                        try {
                            // getPackageName ties the listing to the package id of the running
                            // build.
                            uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                    } else {
                        try {
                            uri = Uri.parse("onestore://common/product/0000702225?view_type=0");
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://onesto.re/0000702225")));
                        }
                    }
                    return true;
                }
            });

            // Also used unchecked, so it must exist in the XML. The string resource is sent
            // through ACTION_SEND with type text/plain, and any app that accepts plain text can
            // receive it.
            Preference tellPreference = getPreferenceManager().findPreference(key_settings_tell_your_friends);
            tellPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Resources res = getResources();
                    String msg = res.getString(R.string.settgins_text_tell_your_friends);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(i);
                    return true;
                }
            });

            // Optional entry. It opens the intent from getOpenFacebookIntent, so the
            // app-or-browser choice is made at tap time.
            Preference facebookPreference = getPreferenceManager().findPreference(key_settings_like_us_on_facebook);
            if (facebookPreference != null) {
                facebookPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = getOpenFacebookIntent(getActivity());
                        startActivity(intent);
                        return true;
                    }
                });
            }

            // setPackage limits the first intent to the Instagram app. When that app is missing,
            // startActivity throws ActivityNotFoundException, and the catch opens the profile with
            // a plain intent that has no package set, so a browser can take it.
            Preference instagramPreference = getPreferenceManager().findPreference(key_settings_follow_us_on_instagram);
            if (instagramPreference != null) {
                instagramPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final String INSTAGRAM_ID = "example_profile";
                        Uri uri = Uri.parse("http://instagram.com/_u/" + INSTAGRAM_ID);
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                        likeIng.setPackage("com.instagram.android");
                        try {
                            startActivity(likeIng);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + INSTAGRAM_ID)));
                        }
                        return true;
                    }
                });
            }

            // Optional entry that opens a fixed web page in whatever app handles ACTION_VIEW for
            // it.
            Preference julyMonsterPreference = getPreferenceManager().findPreference(key_settings_hi_julymonster);
            if (julyMonsterPreference != null) {
                julyMonsterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String URL = "http://www.google.com";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
                        return true;
                    }
                });
            }

            // The guide entry is used unchecked. It starts AppGuideActivity without the
            // show_buttons extra that checkAndRunAppGuide adds.
            Preference guidePreference = getPreferenceManager().findPreference(key_settings_guide);
            Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), AppGuideActivity.class));
                    return true;
                }
            };
            guidePreference.setOnPreferenceClickListener(listener);

            // Appends the installed versionName to the title from the XML; for example, title
            // "Version" and versionName "2.1" give "Version 2.1". If the package lookup fails, the
            // title keeps its XML text. The entry must exist, as it is used directly.
            Preference pref = getPreferenceManager().findPreference(key_settings_version);
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                pref.setTitle(pref.getTitle() + " " + packageInfo.versionName);

            } catch (PackageManager.NameNotFoundException e) {
            }

            // The shutter-mute switch gets the photo summary only outside video mode; in video
            // mode it keeps the summary given in the XML. The cast requires the XML to declare
            // this key as a SwitchPreference.
            SwitchPreference shutterSound = (SwitchPreference) getPreferenceManager().findPreference("app_pref_settings_shutter_mute_key");
            if (shutterSound != null && !mIsVideoSetting) {
                shutterSound.setSummary(R.string.settings_summary_shutter_mute);
            }

            // Turning geo tagging on starts the location permission check in the hosting
            // AppSettings, and returning true stores the new value at once. If the permission is
            // then denied, onRequestPermissionResult turns the switch back off. Turning it off
            // needs no permission, so nothing runs. The cast requires the host to be AppSettings.
            SwitchPreference geoTag = (SwitchPreference) getPreferenceManager().findPreference("app_pref_settings_geo_tag_key");
            if (geoTag != null) {
                geoTag.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean value = (Boolean) newValue;
                        if (value) {
                            ((AppSettings)getActivity()).checkLocationPermissions();
                        }
                        return true;
                    }
                });
            }

            // The cast requires the XML to declare this key as MySwitchPreference. When the screen
            // was opened with SHOW_NEW_INDICATOR, the entry's text is coloured with new_item.
            MySwitchPreference captureAfterSound = (MySwitchPreference) getPreferenceManager().findPreference("app_pref_settings_show_after_capture_key");
            if (null != captureAfterSound) {
                if (mIsShowNewIndicator) {
                    captureAfterSound.setTextColor(getResources().getColor(R.color.new_item));
                }
            }

            Preference pref_licence = getPreferenceManager().findPreference(key_settings_open_source_license);
            if (pref_licence != null) {
                pref_licence.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent i = new Intent(getActivity(), HtmlViewer.class);
                        i.putExtra("title", getString(R.string.settings_title_open_source_license));

                        String filepath = "file:///android_res/raw/open_source_license.htm";
                        i.putExtra("url", filepath);
                        startActivity(i);
                        return true;
                    }
                });
            }

            // Uses the same HtmlViewer extras as the license entry, with a web address as the url.
            Preference pref_privacy = getPreferenceManager().findPreference(key_settings_privacy_policy);
            if (pref_privacy != null) {
                pref_privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent i = new Intent(getActivity(), HtmlViewer.class);
                        i.putExtra("title", getString(R.string.settings_title_privacy_policy));
                        String filepath = "https://privacy.example/privacy-policy";
                        i.putExtra("url", filepath);
                        startActivity(i);
                        return true;
                    }
                });
            }

            // Trims the settings category by mode: video settings drop the photo-only entries
            // listed below, and photo settings drop the video frame-rate entry. Each key is looked
            // up first and removed only if present, so a listed key absent from the XML is
            // skipped. Removal affects only what is shown; stored values stay in
            // SharedPreferences.
            PreferenceCategory setting = (PreferenceCategory) getPreferenceManager().findPreference("preference_category_setting");
            if(setting != null)
            {
                if (mIsVideoSetting) {
                    String[] list = new String[] {
                            "app_pref_settings_auto_save_key",
                            "app_pref_settings_show_after_capture_key",
                            "app_pref_settings_mirror_mode_key",
                            "app_pref_settings_touch_capture_key",
                            "app_pref_settings_clear_hidden_key",
                            "app_pref_settings_logo_key",
                    };

                    for (String name : list) {
                        Preference pref2 = getPreferenceManager().findPreference(name);
                        if (pref2 != null) {
                            setting.removePreference(pref2);
                        }
                    }
                }
                else {
                    Preference framerate = getPreferenceManager().findPreference("app_pref_settings_video_frame_rate_max");
                    if (framerate != null) {
                        setting.removePreference(framerate);
                    }
                }
            }
        }
    }

    /**
     * Used both to add the fragment and to find it again in onRequestPermissionResult.
     */
    private static final String PREF_FRAGMENT_TAG = "PrefFragmentTag";
    private PermissionManager mPermissionManager;
    /**
     * Maps each request code to the callback registered through
     * setOnRequestPermissionResultCallback. A second registration for the same code replaces the
     * first.
     */
    private HashMap<Integer, ActivityCompat.OnRequestPermissionsResultCallback> mPermissionListeners = new HashMap<Integer, ActivityCompat.OnRequestPermissionsResultCallback>();
    @Override
    public void onCreate(Bundle bundle) {
        Log.d(TAG, "onCreate()");
        super.onCreate(bundle);

        // The result is used directly, so the activity's theme must provide an action bar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.custom_action_bar);

        // Hides the status bar while the settings are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The intent's extras become the fragment's arguments, which is how SHOW_NEW_INDICATOR and
        // key_video_setting reach PrefsFragment.onCreate. The tag lets the activity find this
        // fragment later.
        PrefsFragment fragment = new PrefsFragment();
        fragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, PREF_FRAGMENT_TAG).commit();

        // A single PermissionManager for location, with this activity as its result listener. The
        // rationale message is registered here, before any check can run.
        mPermissionManager = new PermissionManager(this, PermissionManager.RequestPermission.LOCATION, this);
        mPermissionManager.needRationaleMessage(R.string.location_permission_required_message);
    }

    /**
     * Private, so within this class it is reached only from the geo-tag switch listener in
     * PrefsFragment. The answer arrives later in onRequestPermissionResult.
     */
    private void checkLocationPermissions() {
        mPermissionManager.checkRequiredPermissions();
    }

    /**
     * On denial, the geo-tag switch is found through the fragment tag and unchecked. setChecked
     * also stores false, undoing the true the change listener let through. A granted result
     * changes nothing. Both lookups are null-checked because the fragment or the entry may be
     * absent.
     */
    @Override
    public void onRequestPermissionResult(int index, PermissionManager.RequestPermission permission, boolean granted) {
        if (!granted) {
            PrefsFragment fragment = (PrefsFragment)getFragmentManager().findFragmentByTag(PREF_FRAGMENT_TAG);
            if (null != fragment) {
                SwitchPreference geoSwitch = (SwitchPreference)fragment.findPreference("app_pref_settings_geo_tag_key");
                if (null != geoSwitch) {
                    geoSwitch.setChecked(false);
                }
            }
        }
    }

    @Override
    public void setOnRequestPermissionResultCallback(int requestCode, ActivityCompat.OnRequestPermissionsResultCallback listener) {
        // A later call with the same request code replaces the earlier callback.
        mPermissionListeners.put(requestCode, listener);
    }

    /**
     * System callback for runtime permission requests. The result goes to the callback registered
     * for that request code, and codes with no registration are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        ActivityCompat.OnRequestPermissionsResultCallback listener = mPermissionListeners.get(requestCode);
        if (null != listener) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Opens the store listing through the market scheme, falling back to a web address when no app
     * handles that scheme. A null context makes it do nothing. The intents carry no
     * FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an Activity.
     */
    public static void linkToTopBanner(Context context) {
        if (context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=")));
        }
    }

    /**
     * The action-bar home button closes the screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Migration runs first, so upgrade steps see the store as the older version left it.
     * PreferenceManager.setDefaultValues then writes XML defaults for keys that have no value.
     * With readAgain set to false, that pass runs only while the library's has-set-defaults flag
     * is unset.
     */
    public static void initialize(Context context) {
        upgradeAppPreference(context);

        PreferenceManager.setDefaultValues(context, com.bratevik.sticker.beauty.R.xml.app_settings_preferences, false);
    }

    // Migrates stored preferences step by step from the saved version up to CURRENT_PREF_VERSION.
    public static void upgradeAppPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing version key and a stored value of another type (caught below) both count as 0,
        // which is handled as a fresh install.
        int oldVersion = 0;

        try {
            oldVersion = prefs.getInt(key_pref_current_version, 0);
        }catch(Exception e) {
        }


        // A store already at, or above, the current version is left untouched, so calling this on
        // every start costs one read after the first run.
        if (oldVersion >= CURRENT_PREF_VERSION) {
            return;
        }

        // This editor collects the method's own removals and the final version stamp, all
        // committed together at the end. Helpers such as addNewFilters, writeStartWithCamera and
        // writeMultiFilter write through their own paths straight away. If the method throws
        // partway, their changes can be stored while the version stays old, and the steps run
        // again next time.
        SharedPreferences.Editor editor = prefs.edit();


        // Fresh install: seeds the favourite filter list with four filter ids, then adds the
        // default time stamps and hashtags. oldVersion is not advanced here, so none of the later
        // exact-match steps run, and the code goes straight to stamping CURRENT_PREF_VERSION. A
        // new store therefore gets no "new filter" or "new mask" entries from this method.
        if (oldVersion == 0) {
            int[] filters = {221, 351, 407, 901};

            ArrayList<Integer> filterList =  new ArrayList<Integer>();
            for(int filter : filters) {
                filterList.add(filter);
            }
            CameraPreferences.writeFavorites(context, filterList);

            TimeStampManager.addDefaultTimeStamps(context);
            storeDefaultHashTagList(context);
        }

        // Versions 1 and 2 share one step that lands on 3. From here each step matches one exact
        // version and sets oldVersion to the next, so the checks cascade: a store at 5 runs the
        // steps for 5, 6, 7 and onward through 26 in one call. The steps must stay in ascending
        // order for this to work.
        if(oldVersion > 0 && oldVersion < 3) {
            int[] filters = {221, 222, 223, 224, 225};
            addNewFilters(context, filters);

            oldVersion = 3;
        }

        if(oldVersion == 3) {
            int[] filters = {
                    226, 227, 301, 302, 303, 304, 305
            };
            addNewFilters(context, filters);

            oldVersion = 4;
        }

        // Forgets the saved position, so readClearPosition falls back to the defaults its caller
        // passes.
        if(oldVersion == 4) {
            editor.remove(key_settings_clear_position_x);
            editor.remove(key_settings_clear_position_y);

            oldVersion = 5;
        }

        if(oldVersion == 5) {
            int[] filters = {
                    228, 229,
            };
            addNewFilters(context, filters);
            oldVersion = 6;
        }

        if(oldVersion == 6) {
            int[] filters = {
                    401, 402, 403, 404, 901,
            };

            addNewFilters(context, filters);

            oldVersion = 7;
        }

        // Removes saved division lists for divisions 101 to 112 and 211 to 222; the loops stop
        // before 113 and 223. The multi filter index is then written as 0.
        if(oldVersion == 7) {
            for(int filter = 101; filter < 113; filter++) {
                editor.remove(KEY_MULTIFILTER_DIVISION_PREFIX + filter);
            }
            for(int filter = 211; filter < 223; filter++) {
                editor.remove(KEY_MULTIFILTER_DIVISION_PREFIX + filter);
            }

            writeMultiFilter(context, 0);

            int[] filters = {
                    405, 306, 307,
            };

            addNewFilters(context, filters);

            oldVersion = 8;
        }

        // Clears the launch-popup don't-remind flag, so readAppLaunchPopupIsDontRemind returns
        // false again. The stored mask index is cleared as well. Later steps repeat the mask-index
        // removal (10, 16) and the flag removal (14).
        if(oldVersion == 8) {
            editor.remove(key_settings_app_launch_popup_dont_remind);

            editor.remove("pref_mask_index");

            oldVersion = 9;
        }

        if(oldVersion == 9) {
            int[] filters = {
                    406, 407, 408,
            };
            addNewFilters(context, filters);

            oldVersion = 10;
        }

        if(oldVersion == 10) {
            editor.remove("pref_mask_index");
            oldVersion = 11;
        }

        // Only for users where AppAccount.isKorean() is true, a positive stored point total moves
        // into the bonus points and the plain total is set to 0. For example, 150 becomes bonus
        // 150 and point 0. The bonus is overwritten, not added to, and a total of 0 or
        // UNKNOWN_USER_POINT is left alone.
        if (oldVersion == 11) {
            if (AppAccount.isKorean()) {
                int pendingPoint = AppSettings.readUserPoint(context);
                if (pendingPoint > 0) {
                    writeBonusUserPoint(context, pendingPoint);
                    writeUserPoint(context, 0);
                }
            }
            oldVersion = 12;
        }

        if(oldVersion == 12) {
            int[] filters = {
                    409, 230, 351, 352, 353, 354, 355,
            };

            addNewFilters(context, filters);
            oldVersion = 13;
        }

        if(oldVersion == 13) {
            int[] filters = {
                    359, 356, 357, 358,
            };

            addNewFilters(context, filters);
            oldVersion = 14;
        }

        if(oldVersion == 14) {
            editor.remove(key_settings_app_launch_popup_dont_remind);

            int[] filters = {
                    360, 361,
            };

            addNewFilters(context, filters);
            oldVersion = 15;
        }

        // Upgraded stores get the default time stamps that fresh installs receive in the version-0
        // step.
        if(oldVersion == 15) {
            TimeStampManager.addDefaultTimeStamps(context);
            oldVersion = 16;
        }

        // Upgraded stores also get the default hashtag list that fresh installs receive at version
        // 0.
        if(oldVersion == 16) {
            editor.remove("pref_mask_index");
            storeDefaultHashTagList(context);
            oldVersion = 17;
        }

        if(oldVersion == 17) {
            // Because the steps cascade, a store at 17 runs this step and the next one, and a
            // store at 18 runs only the next one. Both end with start-with-camera stored as false.
            writeStartWithCamera(context, true);
            oldVersion = 18;
        }

        if(oldVersion == 18) {
            writeStartWithCamera(context, false);
            oldVersion = 19;
        }

        if(oldVersion == 19) {
            int[] filters = {
                    362, 363,
            };

            addNewFilters(context, filters);
            oldVersion = 20;
        }

        // Marks three mask ids as new and calls CacheManager.makeClearOldFiles once during this
        // upgrade.
        if (oldVersion == 20) {
            addNewMasks(context, new int[] {118, 119, 120});

            CacheManager.makeClearOldFiles(context);

            oldVersion = 21;
        }

        if(oldVersion == 21) {
            int[] filters = {
                    501, 502, 503, 551, 552, 553, 364, 365, 366,
            };

            addNewFilters(context, filters);
            oldVersion = 22;
        }

        if (oldVersion == 22) {
            addNewMasks(context, new int[] {121, 122, 123, 124});

            oldVersion = 23;
        }

        if(oldVersion == 23) {
            int[] filters = {
                    504, 505,
            };

            addNewFilters(context, filters);
            oldVersion = 24;
        }

        // Also stores the video max frame-rate switch as on through CameraPreferences. This is the
        // same key PrefsFragment hides outside video settings.
        if (oldVersion == 24) {
            addNewMasks(context, new int[] {125, 126, 127, 128});

            CameraPreferences.setBoolean(context, "app_pref_settings_video_frame_rate_max", true);
            oldVersion = 25;
        }

        if(oldVersion == 25) {
            int[] filters = {
                    506, 308,
            };

            addNewFilters(context, filters);
            oldVersion = 26;
        }

        // The last step does not advance oldVersion, because the stamp below writes
        // CURRENT_PREF_VERSION anyway. A step added after it would need this step to set
        // oldVersion to 27.
        if (oldVersion == 26) {
            addNewMasks(context, new int[] {129, 130, 131, 132});
        }


        // commit writes synchronously, so the new version and all removals above are on disk
        // before the method returns.
        editor.putInt(key_pref_current_version, CURRENT_PREF_VERSION);
        editor.commit();
    }

    /**
     * Appends ids to the stored "new filters" list, starting from an empty list when none is
     * stored. Existing entries are kept and there is no duplicate check, so an id added in two
     * steps appears twice.
     */
    private static void addNewFilters(Context context, int[] filters) {
        ArrayList<Integer> filterList = CameraPreferences.readNewFilters(context);
        if(filterList == null) {
            filterList = new ArrayList<Integer>();
        }
        for(int filter : filters) {
            filterList.add(filter);
        }
        CameraPreferences.writeNewFilters(context, filterList);
    }

    /**
     * Same pattern as addNewFilters, for the "new masks" list; it is public, so code outside the
     * migration can also mark masks as new.
     */
    public static void addNewMasks(Context context, int[] masks) {
        ArrayList<Integer> maskList = CameraPreferences.readNewMasks(context);
        if(maskList == null) {
            maskList = new ArrayList<Integer>();
        }
        for(int mask : masks) {
            maskList.add(mask);
        }
        CameraPreferences.writeNewMasks(context, maskList);
    }

    /**
     * Picks the default hashtag list according to AppUtil.isKorean and stores it through
     * CameraPreferences.
     */
    private static void storeDefaultHashTagList(Context context) {
        boolean korean = AppUtil.isKorean(context);
        ArrayList<HashTagManager.HashTag> hashTagArray = HashTagManager.getDefaultList(context, korean);
        CameraPreferences.writeHashTagList(context, hashTagArray);
    }

    /**
     * Reads true until writeLaunchFirst stores false.
     */
    public static boolean readLaunchFirst(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key_app_launch_first, true);
    }

    public static void writeLaunchFirst(Context context, boolean launchFirst) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key_app_launch_first, launchFirst);
        editor.apply();
    }

    /**
     * Generic boolean read whose default is true for any key. An unset key reads true, so this
     * fits only flags whose off state is written explicitly, for example through setBoolean.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, true);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Off unless stored as true.
     */
    public static boolean readTouchCapture(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_touch_capture, false);
    }

    /**
     * Defaults to true, so the notification bar setting stays on until turned off.
     */
    public static boolean readShowNotiBar(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_show_noti_bar, true);
    }

    public static void writeShowNotiBar(Context context, boolean b) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key_settings_show_noti_bar, b);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored. writeLastCaptureUri with null removes the key, so this
     * returns null again afterwards.
     */
    public static Uri readLastCaptureUri(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String uriString = pref.getString(key_pref_last_capture_uri, null);
        Uri uri = null;
        if(uriString != null) {
            uri = Uri.parse(uriString);
        }
        return uri;
    }

    /**
     * A null uri removes the key instead of storing a string.
     */
    public static void writeLastCaptureUri(Context context, Uri uri) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if(uri == null) {
            editor.remove(key_pref_last_capture_uri);
        } else {
            editor.putString(key_pref_last_capture_uri, uri.toString());
        }
        editor.apply();
    }

    /**
     * Defaults to false. The migration steps for 17 and 18 also write this value.
     */
    public static boolean readStartWithCamera(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_start_with_camera, false);
    }

    public static void writeStartWithCamera(Context context, boolean start) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key_settings_start_with_camera, start);
        editor.apply();
    }

    /**
     * Defaults to true when the setting has never been stored.
     */
    public static boolean readShowAfterCapture(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_show_after_capture, true);
    }

    /**
     * Mirror mode also defaults to true.
     */
    public static boolean readMirrorMode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_mirror_mode, true);
    }

    /**
     * The stored key text must stay exactly as is. Because the read default is true, any change to
     * it would show the guide again to every user.
     */
    private static final String key_settings_app_guide_first="pref_app_guide_frist";

    public static boolean readAppGuideFirst(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key_settings_app_guide_first, true);
    }

    public static void writeAppGuideFirst(Context context, boolean showGuide) {
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key_settings_app_guide_first, showGuide);
        editor.apply();
    }

    /**
     * When the first-run flag is still true, this launches the guide with its buttons shown and
     * returns that flag, so callers know the guide was started. It does not clear the flag; the
     * guide launches on every call until writeAppGuideFirst(context, false) is stored.
     */
    public static boolean checkAndRunAppGuide(Activity activity) {
        boolean runAppGuide  = AppSettings.readAppGuideFirst(activity);
        if(runAppGuide) {
            Intent intent = new Intent(activity, AppGuideActivity.class);
            intent.putExtra("show_buttons", true);
            activity.startActivity(intent);
        }

        return runAppGuide;
    }

    /**
     * Same check, but uses startActivityForResult, so the guide's result comes back to the calling
     * activity with the given requestCode.
     */
    public static boolean checkAndRunAppGuide(Activity activity, int requestCode) {
        boolean runAppGuide  = AppSettings.readAppGuideFirst(activity);
        if(runAppGuide) {
            Intent intent = new Intent(activity, AppGuideActivity.class);
            intent.putExtra("show_buttons", true);
            activity.startActivityForResult(intent, requestCode);
        }

        return runAppGuide;
    }

    /**
     * Defaults to false. The migration steps for 8 and 14 remove this key, which resets the flag
     * to false for those users.
     */
    private static final String key_settings_app_launch_popup_dont_remind="pref_app_launch_popup_dont_remind";
    public static boolean readAppLaunchPopupIsDontRemind(Context context) {
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key_settings_app_launch_popup_dont_remind, false);
    }

    public static void writeAppLaunchPopupIsDontRemind(Context context, boolean isDontRemind) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key_settings_app_launch_popup_dont_remind, isDontRemind);
        editor.apply();
    }

    /**
     * Defaults to 2 when nothing is stored. This class stores whatever count the caller passes and
     * sets no lower bound.
     */
    public static int readShowHashtagMessageCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key_pref_show_hashtag_messagebox_countdown, 2);
    }

    public static void writeShowHashtagMessageCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key_pref_show_hashtag_messagebox_countdown, count);
        editor.apply();
    }

    /**
     * Same default of 2, kept under its own key.
     */
    public static int readShowMultiCaptureMessageCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key_pref_show_multicapture_messagebox_countdown, 2);
    }

    public static void writeShowMultiCaptureMessageCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key_pref_show_multicapture_messagebox_countdown, count);
        editor.apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean readClearHidden(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_clear_hidden, false);
    }

    /**
     * Each axis falls back to the caller's default on its own. With nothing stored and defaults
     * (0.5, 0.8), the result is (0.5, 0.8). A value stored with another type makes getFloat throw
     * ClassCastException.
     */
    public static PointF readClearPosition(Context context, float xDefault, float yDefault) {
        PointF position = new PointF();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        position.x = pref.getFloat(key_settings_clear_position_x, xDefault);
        position.y = pref.getFloat(key_settings_clear_position_y, yDefault);

        return position;
    }

    public static void writeClearPosition(Context context, float x, float y) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Both axes go through one editor, so they are saved together.
        editor.putFloat(key_settings_clear_position_x, x);
        editor.putFloat(key_settings_clear_position_y, y);
        editor.apply();
    }


    private static final String key_settings_photo_logo_index = "pref_photo_logo_index";

    /**
     * Defaults to index 0.
     */
    public static int readLogoIndex(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key_settings_photo_logo_index, 0);
    }

    public static void writeLogoIndex(Context context, int logoIndex) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key_settings_photo_logo_index, logoIndex);
        editor.apply();
    }

    private static final String key_settings_sns_list = "pref_photo_sns_list";

    /**
     * The caller chooses the fallback string; the writer stores the text exactly as given.
     */
    public static String readSnsList(Context context, String defaultSnsList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key_settings_sns_list, defaultSnsList);
    }

    public static void writeSnsList(Context context, String snsList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_settings_sns_list, snsList);
        editor.apply();
    }

    private static final String key_settings_ad_display_time = "pref_ad_display_time";

    /**
     * Stored as a long; the caller chooses the fallback value.
     */
    public static long readAdDisplayTime(Context context, long defaultDisplayTime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(key_settings_ad_display_time, defaultDisplayTime);
    }

    public static void writeAdDisplayTime(Context context, long adDisplayTime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key_settings_ad_display_time, adDisplayTime);
        editor.apply();
    }

    public static final String KEY_MULTIFILTER_SELECTED = "app_pref_camera_screenlayout_selected_key";
    /**
     * The division number is appended to this prefix, so division 3 uses the prefix followed by
     * "3".
     */
    public static final String KEY_MULTIFILTER_DIVISION_PREFIX = "app_pref_camera_multifilter_division_";

    /**
     * Serialised to JSON with Gson. commit writes synchronously, unlike most setters here that use
     * apply, so the map is on disk when this returns.
     */
    public static void writePurchasedItems(Context context, HashMap<Integer, Integer> purchasedItems) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        Gson gson = new Gson();
        String stringPurchasedItems = gson.toJson(purchasedItems);
        editor.putString(key_pref_purchased_items, stringPurchasedItems);
        editor.commit();
    }

    /**
     * The empty-string default, used when the key is absent, yields a new empty map. Otherwise the
     * TypeToken tells Gson to rebuild a map with Integer keys and values; JSON object keys are
     * strings, so the TypeToken is what turns "5" back into 5. Malformed JSON makes Gson throw.
     */
    public static HashMap<Integer, Integer> readPurchasedItems(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String strPurchasedItem = pref.getString(key_pref_purchased_items, "");

        if (strPurchasedItem.equals("")) {
            return new HashMap<Integer, Integer>();
        } else {
            Gson gson = new Gson();
            HashMap<Integer, Integer> map = gson.fromJson(strPurchasedItem, new TypeToken<HashMap<Integer, Integer>>() {}.getType());
            return map;
        }
    }


    public final static String key_pref_user_id = "app_pref_user_id";
    public static String readUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key_pref_user_id, "");
    }

    public static void writeUserId(Context context, String userId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_pref_user_id, userId);
        editor.apply();
    }

    public final static String key_pref_user_korean = "app_pref_user_korean";
    public static boolean readUserKorean(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when nothing is stored.
        return pref.getBoolean(key_pref_user_korean, true);
    }

    public static void writeUserKorean(Context context, boolean korean) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key_pref_user_korean, korean);
        editor.apply();
    }

    public final static String key_pref_user_point = "app_pref_user_point";
    /**
     * Returns UNKNOWN_USER_POINT when no total has been stored.
     */
    public static int readUserPoint(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key_pref_user_point, UNKNOWN_USER_POINT);
    }

    public static void writeUserPoint(Context context, int userPoint) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key_pref_user_point, userPoint);
        editor.apply();
    }

    public final static String key_pref_bonus_user_point = "app_pref_bonus_user_point";
    /**
     * Bonus points default to 0.
     */
    public static int readBonusUserPoint(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key_pref_bonus_user_point, 0);
    }

    public static void writeBonusUserPoint(Context context, int userPoint) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key_pref_bonus_user_point, userPoint);
        editor.apply();
    }


    public static boolean readMultiFilterSelected(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_MULTIFILTER_SELECTED, false);
    }

    public static void writeMultiFilterSelected(Context context, boolean selected) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_MULTIFILTER_SELECTED, selected);
        editor.apply();
    }

    /**
     * Division lists are stored as space-separated text, and the default array goes through the
     * same encode-then-decode path; stored "221 351 407" yields {221, 351, 407}. defaultValue must
     * be non-null and non-empty: null fails in intArrayToString, and an empty array becomes an
     * empty string whose single empty token Integer.parseInt rejects.
     */
    public static int[] readMultiFilterDivision(Context context, int division, int[] defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String strFilters = prefs.getString(KEY_MULTIFILTER_DIVISION_PREFIX + division,
                intArrayToString(defaultValue));
        return stringToIntArray(strFilters);
    }

    /**
     * Encodes with intArrayToString, so {5, 12} is stored as "5 12" under the division's own key.
     */
    public static void writeMultiFilterDivision(Context context, int division, int[] filterTypes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = intArrayToString(filterTypes);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_MULTIFILTER_DIVISION_PREFIX + division, value);
        editor.apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean readExposureEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_EXPOSURE_ENABLED, false);
    }

    public static void writeExposureEnabled(Context context, boolean enabled) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_EXPOSURE_ENABLED, enabled);
        editor.apply();
    }

    public static final String KEY_MASK_FORCE_DREAMLOVER = "pref_mask_force_dreamlover";
    public static final String KEY_MASK_FORCE_MISSKITTEN = "pref_mask_force_misskitten";

    /**
     * Both force flags default to true and stay true until written as false.
     */
    public static boolean readMaskForceChangeDreamlover(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_MASK_FORCE_DREAMLOVER, true);
    }

    public static void writeMaskForceChangeDreamlover(Context context, boolean doForceChange) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_MASK_FORCE_DREAMLOVER, doForceChange);
        editor.apply();
    }

    public static boolean readMaskForceChangeMisskitten(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_MASK_FORCE_MISSKITTEN, true);
    }

    public static void writeMaskForceChangeMisskitten(Context context, boolean doForceChange) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_MASK_FORCE_MISSKITTEN, doForceChange);
        editor.apply();
    }

    /**
     * Returns a new empty list when nothing is stored. Otherwise Gson rebuilds the list from JSON
     * using the TypeToken's element type.
     */
    public static ArrayList<TimeStampManager.TimeStampBase> readTimeStampList(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String stringList = pref.getString(KEY_TIME_STAMP_LIST, null);

        if(stringList == null) {
            return new ArrayList<TimeStampManager.TimeStampBase>();
        } else {
            Gson gson = new Gson();
            ArrayList<TimeStampManager.TimeStampBase> list =
                    gson.fromJson(stringList, new TypeToken<ArrayList<TimeStampManager.TimeStampBase>>() {}.getType());
            return list;
        }
    }

    /**
     * commit writes synchronously, so the whole list is on disk before this returns.
     */
    public static void writeTimeStampList(Context context, ArrayList<TimeStampManager.TimeStampBase> list) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        editor.putString(KEY_TIME_STAMP_LIST, gson.toJson(list));
        editor.commit();
    }

    /**
     * Defaults to index 0.
     */
    public static int readTimeStampSelected(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_TIME_STAMP_SELECTED, 0);
    }

    public static void writeTimeStampSelected(Context context, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_TIME_STAMP_SELECTED, value);
        editor.apply();
    }

    /**
     * Returns null when unset; otherwise Gson rebuilds the Rect from its left, top, right and
     * bottom fields.
     */
    public static Rect readTimeStampDrawRect(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String stringRect = pref.getString(KEY_TIME_STAMP_DRAW_RECT, null);

        Rect drawRect = null;
        if(stringRect != null) {
            Gson gson = new Gson();
            drawRect = gson.fromJson(stringRect, new TypeToken<Rect>() {}.getType());
        }
        return drawRect;
    }

    /**
     * A null rect removes the key, so the read returns null. commit writes synchronously.
     */
    public static void writeTimeStampDrawRect(Context context, Rect drawRect) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        if(drawRect != null) {
            Gson gson = new Gson();
            String stringRect = gson.toJson(drawRect);
            editor.putString(KEY_TIME_STAMP_DRAW_RECT, stringRect);
        } else {
            editor.remove(KEY_TIME_STAMP_DRAW_RECT);
        }
        editor.commit();
    }



    /**
     * These are compile-time constants, so placing them after the methods that use them makes no
     * difference.
     */
    public static final String KEY_TIME_STAMP_LIST = "app_pref_time_stamp_list";
    public static final String KEY_TIME_STAMP_SELECTED = "app_pref_time_stamp_selected";
    public static final String KEY_TIME_STAMP_DRAW_RECT = "pref_time_stamp_draw_rect";

    /**
     * Joins with single spaces and no trailing space: {7, 8, 9} gives "7 8 9", and an empty array
     * gives an empty string.
     */
    private static String intArrayToString(int[] array) {
        String result = "";
        for(int i = 0; i < array.length; i++) {
            if(i > 0) {
                result += " ";
            }
            result += Integer.toString(array[i]);
        }
        return result;
    }

    /**
     * Reverses intArrayToString: null gives null, otherwise the text is split on single spaces and
     * each token is parsed; "7 8 9" gives {7, 8, 9}. Doubled spaces or an empty string produce an
     * empty token, and Integer.parseInt throws NumberFormatException.
     */
    private static int[] stringToIntArray(String string) {
        int[] result = null;
        if(string != null) {
            String[] strArray = string.split(" ");
            result = new int[strArray.length];
            for(int i = 0; i < strArray.length; i++) {
                result[i] = Integer.parseInt(strArray[i]);
            }
        }
        return result;
    }

    /**
     * Sets the filter to 0 through CameraPreferences, which writes on its own. It then removes the
     * multi-filter, multi-capture, mask index, layout selection, each division list named in
     * ScreenLayoutMenu.MULTIFILTER_ITEMS, and the time-stamp selection and draw rect, all in one
     * apply. The time-stamp list itself is kept. Removed keys fall back to each reader's default,
     * so readMultiFilter then gives 0.
     */
    public static void resetCameraControls(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        CameraPreferences.writeFilter(context, 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_MULTIFILTER);
        editor.remove(KEY_MULTICAPTURE);
        editor.remove("pref_mask_index");

        editor.remove(KEY_MULTIFILTER_SELECTED);
        for (int i = 0; i < ScreenLayoutMenu.MULTIFILTER_ITEMS.length; i++) {
            editor.remove(KEY_MULTIFILTER_DIVISION_PREFIX + ScreenLayoutMenu.MULTIFILTER_ITEMS[i].mId);
        }

        editor.remove(KEY_TIME_STAMP_SELECTED);
        editor.remove(KEY_TIME_STAMP_DRAW_RECT);

        editor.apply();
    }

    /**
     * The value is stored as a string and parsed here; the default "0" gives 0. Text that is not a
     * decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    public static int readMultiFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(prefs.getString(KEY_MULTIFILTER, "0"));
    }

    /**
     * Keeps the string form that readMultiFilter expects; index 2 is stored as "2".
     */
    public static void writeMultiFilter(Context context, int multiFilterIndex) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_MULTIFILTER, Integer.toString(multiFilterIndex));
        editor.apply();
    }

    /**
     * Same string-backed storage as readMultiFilter, with a default of 0.
     */
    public static int readMultiCapture(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(prefs.getString(KEY_MULTICAPTURE, "0"));
    }

    public static void writeMultiCapture(Context context, int multiCaptureIndex) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_MULTICAPTURE, Integer.toString(multiCaptureIndex));
        editor.apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean readMultiCaptureAtOnce(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_MULTICAPTURE_AT_ONCE, false);
    }

    public static void writeMultiCaptureAtOnce(Context context, boolean capture_at_once) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_MULTICAPTURE_AT_ONCE, capture_at_once);
        editor.apply();
    }

    /**
     * This countdown starts at 1 when nothing is stored.
     */
    public static int readTimeStampNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_TIME_STAMP_NEW_INDICATOR, 1);
    }

    public static void writeTimeStampNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_TIME_STAMP_NEW_INDICATOR, count);
        editor.apply();
    }

    /**
     * Defaults to 2.
     */
    public static int readHashtagSettingNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_HASHTAG_SETTING_NEW_INDICATOR, 2);
    }

    public static void writeHashtagSettingNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_HASHTAG_SETTING_NEW_INDICATOR, count);
        editor.apply();
    }

    /**
     * This indicator is a boolean that defaults to true.
     */
    public static boolean readMultiAtOnceNewIndicator(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(KEY_MULTI_CAPTURE_AT_ONCE_NEW_INDICATOR, true);
    }

    public static void writeMultiAtOnceNewIndicator(Context context, boolean show) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_MULTI_CAPTURE_AT_ONCE_NEW_INDICATOR, show);
        editor.apply();
    }

    public static boolean readBeautyNewIndicator(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(KEY_BEAUTY_NEW_INDICATOR, true);
    }

    public static void writeBeautyNewIndicator(Context context, boolean show) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_BEAUTY_NEW_INDICATOR, show);
        editor.apply();
    }

    /**
     * The mask button countdown starts at 3, the highest default among these counters.
     */
    public static int readMaskButtonNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_MASK_BUTTON_NEW_INDICATOR, 3);
    }

    public static void writeMaskButtonNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_MASK_BUTTON_NEW_INDICATOR, count);
        editor.apply();
    }

    /**
     * Defaults to true.
     */
    public static boolean readImageEditNewIndicator(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(KEY_IMAGE_EDIT_NEW_INDICATOR, true);
    }

    public static void writeImageEditNewIndicator(Context context, boolean show) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IMAGE_EDIT_NEW_INDICATOR, show);
        editor.apply();
    }

    /**
     * Defaults to true.
     */
    public static boolean readScreenLayoutNewIndicator(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(KEY_SCREEN_LAYOUT_NEW_INDICATOR, true);
    }

    public static void writeScreenLayoutNewIndicator(Context context, boolean show) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_SCREEN_LAYOUT_NEW_INDICATOR, show);
        editor.apply();
    }

    /**
     * Each of these countdowns starts at 2.
     */
    public static int readSettingNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_SETTING_NEW_INDICATOR, 2);
    }

    public static void writeSettingNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SETTING_NEW_INDICATOR, count);
        editor.apply();
    }

    public static int readMacaronBookNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_MACARONBOOK_NEW_INDICATOR, 2);
    }

    public static void writeMacaronBookNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_MACARONBOOK_NEW_INDICATOR, count);
        editor.apply();
    }

    public static int readMacaronVideoNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_MACARONVIDEO_NEW_INDICATOR, 2);
    }

    public static void writeMacaronVideoNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_MACARONVIDEO_NEW_INDICATOR, count);
        editor.apply();
    }

    public static int readLauncherNewIndicatorCountDown(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_LAUNCHER_NEW_INDICATOR, 2);
    }

    public static void writeLauncherNewIndicatorCountDown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_LAUNCHER_NEW_INDICATOR, count);
        editor.apply();
    }

    /**
     * Set once when the class is initialised, from StoreInfo.isOneStore(). The rate entry reads it
     * to choose which store to open.
     */
    private static final boolean PUBLISH_ONE_STORE = StoreInfo.isOneStore();

    /**
     * Integer.toString yields "221", the same id that heads the fresh-install favourites list in
     * upgradeAppPreference.
     */
    public static final String FILTER_DEFAULT_VALUE = Integer.toString(221);
}
