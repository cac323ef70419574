package com.lorritia.test;

import static org.junit.Assert.assertEquals;

import com.drarerix.utils.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AppTest {

    @Test
    public void appStartGivesDisplayUtilTheScreenDensity() {
        // Robolectric starts the manifest's App before the test, as the system does.
        assertEquals(2.0f, DisplayUtil.getDensity(), 0);
        assertEquals(20, DisplayUtil.dpToPixel(10));
    }
}
