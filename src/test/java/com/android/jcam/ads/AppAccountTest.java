/*
 * Checks that AppAccount stores a user id and a Korean flag in AppSettings when the app starts,
 * and that a second init keeps the same id. The id lookup runs as an AsyncTask, so finishIdLookup
 * waits for its background work and then for its onPostExecute before anything is read.
 */
package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.jcam.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppAccountTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Lets the id lookup that AppAccount.init started end: its task, then its onPostExecute. */
    private static void finishIdLookup() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so a task queued after the lookup
        // runs only once the lookup has finished; the latch blocks until then.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        // onPostExecute is posted to the main looper, so it runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppStartStoresAUserIdAndTheKoreanFlagWhichASecondStartKeeps() throws Exception {
        // The App's onCreate has called init; without Play services the id is a new UUID.
        finishIdLookup();
        String id = AppSettings.readUserId(mContext);
        // 36 characters is the length of a UUID's text form, 32 hex digits and 4 hyphens.
        assertEquals(36, id.length());
        assertEquals(id, AppAccount.getUserId());
        assertFalse(AppSettings.readUserKorean(mContext));

        // A second init must not replace the stored id with a new UUID.
        AppAccount.init(mContext);
        finishIdLookup();
        assertEquals(id, AppAccount.getUserId());
        assertFalse(AppAccount.isKorean());
    }
}
