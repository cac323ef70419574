package com.drarerix.jimage.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GLFilterTypeTest {

    /** The ids FilterMenu offers, in its order (FilterMenu itself waits for issue 3). */
    private static final int[] MENU_IDS = {
            0, 501, 502, 503, 504, 505, 506, 551, 552, 553, 554, 221, 228, 222, 223,
            224, 225, 229, 226, 230, 227, 351, 352, 362, 363, 359, 367, 364, 353, 365,
            354, 366, 355, 358, 357, 356, 360, 361, 401, 402, 405, 403, 404, 406, 407,
            409, 408, 220, 301, 306, 307, 308, 302, 303, 304, 305, 201, 202, 203, 204,
            205, 206, 207, 208, 209, 210, 211, 212, 213, 130, 131, 132, 133, 134, 135,
            136, 2076, 2072, 2051, 2040, 2033, 2028, 2023, 2200, 2005, 2042, 2057, 2056,
            2044, 125, 56, 97, 126, 103, 129, 5, 127, 39, 114, 6, 32, 54, 64, 70, 98,
            2201, 2053, 2034, 2068, 2066, 2022, 2021, 2019, 2018, 2015, 2016, 901, 16,
            23, 24, 26, 19, 18, 29, 27, 28, 124, 9, 52, 62, 105, 33, 76, 101, 51, 43,
            42, 44, 69, 46, 102, 81, 59, 60, 68, 74, 84, 67, 12, 13, 15, 14, 120, 121,
            122, 123, 139, 116, 117, 118, 119, 138, 34, 57, 115, 47, 75, 99, 128, 86,
            87, 88, 89, 90, 91, 92, 93, 95
    };

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void everyIdBuildsAFilterAndEveryMenuIdHasItsOwnCase() throws Exception {
        for (Field field : GLFilterType.class.getFields()) {
            if (field.getName().startsWith("ID_")) {
                assertNotNull(field.getName(), GLFilterType.getFilterSet(mContext, field.getInt(null)));
            }
        }
        assertEquals(178, MENU_IDS.length);
        for (int id : MENU_IDS) {
            GLFilterBase filter = GLFilterType.getFilterSet(mContext, id);
            // The default case gives a plain pass-through; only "normal" (0) should get it.
            assertEquals("id " + id, id == GLFilterType.ID_NONE, filter.getClass() == GLFilterBase.class);
        }
    }

    @Test
    public void compositeCasesBuildTheirChainInOrder() {
        List<GLFilterBase> paul = children(GLFilterType.ID_PAUL);
        assertEquals(3, paul.size());
        assertTrue(paul.get(0) instanceof GLFilterDehaze);
        assertTrue(paul.get(1) instanceof GLFilterGrayscale);
        assertTrue(paul.get(2) instanceof GLFilterGamma);

        List<GLFilterBase> apink = children(GLFilterType.ID_MARRY_APINK);
        assertEquals(5, apink.size());
        assertTrue(apink.get(0) instanceof GLFilterImageLookup);
        assertTrue(apink.get(1) instanceof GLFilterColorHardLight);
        assertTrue(apink.get(3) instanceof GLFilterLevel);
        assertTrue(apink.get(4) instanceof GLFilterBlendExclusion);

        assertTrue(GLFilterType.getFilterSet(mContext, GLFilterType.ID_NIGHT) instanceof GLFilterNight);
        assertTrue(GLFilterType.getFilterSet(mContext, GLFilterType.ID_VALENCIA) instanceof GLFilterInsta.GLFilterValencia);
        // A new chain each call, never a shared one.
        assertNotSame(GLFilterType.getFilterSet(mContext, GLFilterType.ID_PAUL),
                GLFilterType.getFilterSet(mContext, GLFilterType.ID_PAUL));
    }

    @Test
    public void strengthReachesTheChildrenThatTakeARange() {
        GLFilterBase selfie = GLFilterType.getFilterSet(mContext, GLFilterType.ID_SELFIE_3);
        List<GLFilterBase> steps = ((GLFilterGroup) selfie).mFilters;
        assertTrue(selfie.isSupportValueRange());
        assertTrue(steps.get(0) instanceof GLFilterGamma && steps.get(0).isSupportValueRange());
        assertFalse(steps.get(1).isSupportValueRange());
        assertTrue(steps.get(2) instanceof GLFilterSaturation && steps.get(2).isSupportValueRange());
        selfie.setValue(0.4f);
        assertEquals(0.4f, steps.get(0).getValue(), 0f);
        assertEquals(0.4f, steps.get(2).getValue(), 0f);

        // Food's range reaches its own children, one group further down; the sharpen before it has none.
        List<GLFilterBase> food = children(GLFilterType.ID_FOOD);
        assertFalse(food.get(0).isSupportValueRange());
        GLFilterGroup foodGroup = (GLFilterGroup) food.get(1);
        assertTrue(foodGroup.mFilters.get(0).isSupportValueRange());
        foodGroup.setValue(0.3f);
        assertEquals(0.3f, foodGroup.mFilters.get(0).getValue(), 0f);

        assertFalse(GLFilterType.getFilterSet(mContext, GLFilterType.ID_JOHN).isSupportValueRange());
        assertTrue(GLFilterType.getFilterSet(mContext, GLFilterType.ID_SHARPEN).isSupportValueRange());
    }

    private List<GLFilterBase> children(int id) {
        return ((GLFilterGroup) GLFilterType.getFilterSet(mContext, id)).mFilters;
    }
}
