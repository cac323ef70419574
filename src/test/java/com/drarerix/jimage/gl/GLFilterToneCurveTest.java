/*
 * Checks that GLFilterToneCurve.createSplineCurve turns control points in 0..1 into a 256-entry
 * table, where entry i stands for x = i/255. The curve must pass through each point and stay flat
 * beyond the end points.
 */
package com.drarerix.jimage.gl;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLFilterToneCurveTest {

    @Test
    public void theCurvePassesThroughItsControlPoints() {
        // GLFilterNight's gray curve: x = 0, 33, 68 and 255 of 255.
        float[] curve = GLFilterToneCurve.createSplineCurve(new PointF[]{new PointF(0.0f, 0.0f),
                new PointF(0.12941177f, 0.101960786f), new PointF(0.26666668f, 0.5019608f),
                new PointF(1.0f, 1.0f)});
        assertEquals(0.0f, curve[0], 1e-4f);
        // 33/255 = 0.12941177 and 68/255 = 0.26666668, so these points fall exactly on entries 33
        // and 68.
        assertEquals(0.101960786f, curve[33], 1e-4f);
        assertEquals(0.5019608f, curve[68], 1e-4f);
        assertEquals(1.0f, curve[255], 1e-4f);
    }

    @Test
    public void pointsOnALineGiveThatLineAndTheEndsStayFlat() {
        // A natural spline through collinear points has no curvature.
        float[] curve = GLFilterToneCurve.createSplineCurve(new PointF[]{new PointF(0.2f, 0.1f),
                new PointF(0.6f, 0.5f), new PointF(0.4f, 0.3f)});
        // The points come out of x order (0.6 before 0.4) but all lie on y = x - 0.1. Entry 0 lies
        // below the first x of 0.2, so it keeps that point's y of 0.1.
        assertEquals(0.1f, curve[0], 1e-4f);
        assertEquals(0.1f, curve[51], 1e-4f);
        assertEquals(128 / 255.0f - 0.1f, curve[128], 1e-4f);
        // 200/255 ≈ 0.784 lies past the last point at 0.6, so it keeps that point's y of 0.5.
        assertEquals(0.5f, curve[200], 1e-4f);
    }
}
