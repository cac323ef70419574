/*
 * Hosts the guide fragment and decides where the user goes after leaving it. onCreate reads the
 * show-buttons extra, adds or reuses the fragment and passes the flag to it. onKeyDown lets the
 * fragment handle keys before the default handling. Back presses record that the guide no longer
 * needs to appear first. finish() then starts LauncherActivity in a fresh task whenever buttons
 * were requested.
 */
package com.android.jcam;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.R;

import com.drarerix.StoreInfo;

public class AppGuideActivity extends Activity {
    public interface onKeyBackPressedListener {
        void onBackPressed();
    }


    public static final String SHOW_GUIDE_BOTTOM_BUTTONS = "show_buttons";

    public static final int RESULT_OK = 0;
    public static final int RESULT_EXIT = 1;

    /**
     * Holds the last listener passed to setOnKeyBackPressedListener; a later call replaces it.
     */
    private onKeyBackPressedListener mOnKeyBackPressedListener;


    private boolean mShowButtons;

    public void setOnKeyBackPressedListener(onKeyBackPressedListener listener) {
        mOnKeyBackPressedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_dialog);

        final Intent intent = getIntent();
        // Defaults to false when the extra is absent, so the guide has no button and finish() does
        // not start the launcher.
        mShowButtons = intent.getBooleanExtra(SHOW_GUIDE_BOTTOM_BUTTONS, false);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A recreated activity gets its guide fragment back from the saved state; only a first
        // start adds one.
        AppGuideFragment frag = (AppGuideFragment) fm.findFragmentByTag(AppGuideFragment.TAG);
        if (frag == null) {
            frag = AppGuideFragment.newInstance();
            ft.add(com.facebook.test.R.id.group_divider, frag, AppGuideFragment.TAG);
        }
        // Must be set before the transaction commits, because the fragment reads the flag when it
        // builds its view. A restored fragment does not keep it, so it is set on that one too.
        frag.showButtons(mShowButtons);
        ft.commit();
        
        // The returned value is discarded.
        StoreInfo.getMarketName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getFragmentManager();
        AppGuideFragment frag = (AppGuideFragment) fm.findFragmentByTag(AppGuideFragment.TAG);
        // The fragment consumes volume, d-pad center and camera keys; any other key, or no
        // fragment, falls through to the default handling.
        if (frag != null) {
            if (frag.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Written before the normal back handling, which ends in finish() and may start the
        // launcher.
        AppSettings.writeAppGuideFirst(this, false);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (mShowButtons) {
            launchHomeScreen();
        }
        super.finish();
    }

    private void launchHomeScreen() {
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // CLEAR_TASK with NEW_TASK empties the current task, so the launcher becomes its root and
        // the guide is not left beneath it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("show_loading_screen", false);
        startActivity(intent);
    }

}
