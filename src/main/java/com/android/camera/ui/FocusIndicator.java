package com.android.camera.ui;

/**
 * Shows the progress of one focus run: started, then succeeded or failed, then cleared.
 */
public interface FocusIndicator {
    /**
     * Begins a run; showSuccess or showFail then reports its result.
     */
    public void showStart();

    /**
     * @param timeout true when the indicator should go away by itself after a short while.
     */
    public void showSuccess(boolean timeout);

    public void showFail(boolean timeout);

    public void clear();
}
