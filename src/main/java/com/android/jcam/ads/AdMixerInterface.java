/*
 * Ad mixer contract: delayed load, exit dialog and activity lifecycle callbacks.
 */
package com.android.jcam.ads;

public interface AdMixerInterface {

    /**
     * delay is in milliseconds.
     */
    void load(long delay);

    boolean showExitDialog();

    void onResume();

    void onPause();

    void onDestroy();

}
