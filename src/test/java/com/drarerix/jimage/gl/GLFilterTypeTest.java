/*
 * Pins down how GLFilterType.getFilterSet maps an id to a filter. Every public ID_ constant and
 * every filter menu entry must give a filter. Composite ids give a GLFilterGroup whose mFilters
 * hold the steps in a fixed order. Calling setValue on a group passes the strength to the children
 * that report a value range. A fresh filter is built on each call.
 */
package com.drarerix.jimage.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bratevik.sticker.beauty.submenu.FilterMenu;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GLFilterTypeTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void everyIdBuildsAFilterAndEveryMenuIdHasItsOwnCase() throws Exception {
        // getFields lists only public fields, and getInt(null) needs each ID_ field to be a static
        // int; a non-static or non-int ID_ field would throw here.
        for (Field field : GLFilterType.class.getFields()) {
            if (field.getName().startsWith("ID_")) {
                assertNotNull(field.getName(), GLFilterType.getFilterSet(mContext, field.getInt(null)));
            }
        }
        // Fixes the menu at 178 entries, so adding or removing a menu item means updating this
        // count.
        assertEquals(178, FilterMenu.getItems().length);
        for (ImageMenuItem item : FilterMenu.getItems()) {
            int id = item.mId;
            GLFilterBase filter = GLFilterType.getFilterSet(mContext, id);
            // The default case gives a plain pass-through; only "normal" (0) should get it.
            assertEquals("id " + id, id == GLFilterType.ID_NONE, filter.getClass() == GLFilterBase.class);
        }
    }

    @Test
    public void compositeCasesBuildTheirChainInOrder() {
        // Paul is dehaze, then grayscale, then gamma; a changed order in the group fails here.
        List<GLFilterBase> paul = children(GLFilterType.ID_PAUL);
        assertEquals(3, paul.size());
        assertTrue(paul.get(0) instanceof GLFilterDehaze);
        assertTrue(paul.get(1) instanceof GLFilterGrayscale);
        assertTrue(paul.get(2) instanceof GLFilterGamma);

        List<GLFilterBase> apink = children(GLFilterType.ID_MARRY_APINK);
        assertEquals(5, apink.size());
        assertTrue(apink.get(0) instanceof GLFilterImageLookup);
        assertTrue(apink.get(1) instanceof GLFilterColorHardLight);
        // Index 2 of the Apink chain is left unchecked; only the count and the other four types
        // are pinned.
        assertTrue(apink.get(3) instanceof GLFilterLevel);
        assertTrue(apink.get(4) instanceof GLFilterBlendExclusion);

        // Ids with a single step give that filter itself, not a group wrapping it.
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
        // A zero tolerance means the group must hand on the very float it got, not a rescaled one.
        selfie.setValue(0.4f);
        assertEquals(0.4f, steps.get(0).getValue(), 0f);
        assertEquals(0.4f, steps.get(2).getValue(), 0f);

        // Food's range reaches its own children, one group further down; the sharpen before it has none.
        List<GLFilterBase> food = children(GLFilterType.ID_FOOD);
        assertFalse(food.get(0).isSupportValueRange());
        // Step 1 of Food is itself a group, so this cast fails if that nesting changes.
        GLFilterGroup foodGroup = (GLFilterGroup) food.get(1);
        assertTrue(foodGroup.mFilters.get(0).isSupportValueRange());
        foodGroup.setValue(0.3f);
        assertEquals(0.3f, foodGroup.mFilters.get(0).getValue(), 0f);

        assertFalse(GLFilterType.getFilterSet(mContext, GLFilterType.ID_JOHN).isSupportValueRange());
        assertTrue(GLFilterType.getFilterSet(mContext, GLFilterType.ID_SHARPEN).isSupportValueRange());
    }

    /**
     * Casts the built filter to GLFilterGroup, so it fails with a ClassCastException for ids that
     * give a single filter.
     */
    private List<GLFilterBase> children(int id) {
        return ((GLFilterGroup) GLFilterType.getFilterSet(mContext, id)).mFilters;
    }
}
