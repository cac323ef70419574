/*
 * Drives the AppSettings screen under Robolectric by clicking preference rows in the fragment's
 * list, then follows what each click starts. Turning on geo-tagging shows a rationale dialog and
 * requests coarse and fine location. After a denial it shows a hint naming the location permission
 * and switches the preference back off, both in the UI and in CameraPreferences. The licence item
 * opens HtmlViewer with the packaged HTML page and its title, and the guide item starts
 * AppGuideActivity.
 */
package com.android.jcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.sticker.beauty.CameraPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private AppSettings mActivity;
    private PreferenceFragment mFragment;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(AppSettings.class).setup().get();
        // Fragment transactions commit on the main looper, so it is idled before the fragment is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        mFragment = (PreferenceFragment) mActivity.getFragmentManager().findFragmentByTag("PrefFragmentTag");
    }

    // A tap on the item's row in the settings list.
    private Preference click(String key) {
        Preference preference = mFragment.findPreference(key);
        ListView list = (ListView) mFragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Clicks the row whose adapter item is that very Preference object; a key with no row
        // clicks nothing and the preference is still returned.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        // Idling runs whatever the click posted, such as dialogs or started activities.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test
    public void geoTagAsksForLocationAndTurnsBackOffWhenDenied() {
        SwitchPreference geoTag = (SwitchPreference) click(CameraPreferences.key_settings_geo_tag);
        // The switch reads as checked right after the tap, before any permission answer.
        assertTrue(geoTag.isChecked());

        // The rationale comes first; closing it sends the request.
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(com.android.camera2.R.string.location_permission_required_message),
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // Both location permissions are requested together, coarse first.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED;
        // Feeds the denial straight into the activity's result callback with the request's own
        // code, as the system would.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{denied, denied});
        // Denied for good: the settings hint, then the switch goes off.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hint).getMessage().toString().contains(
                mActivity.getString(com.android.camera2.R.string.permission_name_location)));
        // Closing the hint is what turns the switch off; the stored geo-tag value is then false as
        // well.
        hint.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(geoTag.isChecked());
        assertFalse(CameraPreferences.readGeoTag(mActivity));
    }

    @Test
    public void theLicencePageOpensInHtmlViewer() throws Exception {
        click(AppSettings.key_settings_open_source_license);
        // The click starts HtmlViewer by explicit component, and that intent is then used to build
        // the viewer.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HtmlViewer.class.getName(), intent.getComponent().getClassName());

        HtmlViewer viewer = Robolectric.buildActivity(HtmlViewer.class, intent).setup().get();
        String title = viewer.getString(com.android.camera2.R.string.settings_title_open_source_license);
        assertEquals(title, ((TextView) viewer.findViewById(com.drarerix.ads.R.id.title)).getText().toString());
        WebView page = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The page is loaded by file URL from the app's raw resources.
        assertEquals("file:///android_res/raw/open_source_license.htm", shadowOf(page).getLastLoadedUrl());
        // The page ships with the app.
        assertTrue(viewer.getResources().openRawResource(
                com.bratevik.sticker.beauty.R.raw.open_source_license).read() != -1);

        // Clicking this view in the viewer finishes it.
        viewer.findViewById(com.facebook.test.R.id.src_over).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theGuideItemOpensTheGuide() {
        click(AppSettings.key_settings_guide);
        // Only the started component is checked, not any extras.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), intent.getComponent().getClassName());
    }
}
