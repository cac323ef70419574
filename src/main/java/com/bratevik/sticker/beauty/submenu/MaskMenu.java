/*
 * Catalogs the face masks offered in the sticker menu and turns them into bitmaps and normalized
 * eye anchor points. Each MaskItem holds a drawable id, an optional frame drawable, the eye
 * positions as fractions of the image, and a sprite-sheet layout given as columns, rows and frame
 * count. getMenuBitmap decodes a downsampled thumbnail and crops it to the first sprite cell,
 * while getBitmap decodes the full resource. HashTagItem reuses the same interface for text
 * stickers: HashTagManager renders the text, and the eye getters are rescaled from
 * HashTagManager.LAYOUT_FIXED_WIDTH to the width passed in.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bratevik.sticker.beauty.ui.R;
import com.bratevik.sticker.beauty.utils.ShapeUtil;

import java.util.ArrayList;

public class MaskMenu {
    public static final int HASHTAG_START_INDEX = 10000;
    public static final int NO_RESOURCE_ID = -1;
    public static final int MASK_NONE = 0;

    /**
     * Id bases for the three catalog groups (100, 300, 500); members are addressed as base plus
     * offset, so MASK_ANIMAL_CAT_03 is 106, the id getMenuBitmap checks for its darker shadow.
     */
    public static final int MASK_NEW_01 = 100;
    public static final int MASK_ANIMAL_CAT_03 = 100 + 6;
    public static final int MASK_OLD_01 = 300;
    public static final int MASK_FRAME_01 = 500;
    public static final int MASK_SUNGLASS_DREAMLOVER = 500 + 6;
    public static final int MASK_SUNGLASS_MISSKITTEN = 500 + 7;

    /**
     * Shares id 0 with MASK_NONE and uses the two-argument constructor, so it has zero eye
     * positions and a 1x1 single-frame layout.
     */
    private static final MaskItem mMaskNone = new MaskItem(0, R.drawable.ic_overlay_none);

    public static MaskItem getMaskNoneItem() {
        return mMaskNone;
    }

    /**
     * Array order and id order differ (ids +29 to +32 come first), so an item's index says nothing
     * about its id; the last three ints are sheet columns, rows and frame count, e.g. 3, 3, 9 is a
     * full 3x3 sheet and 3, 1, 3 is a single row of three, while the frame entries fall back to a
     * single frame.
     */
    public static final ImageMenuItem[] MASK_ITEMS = {
            new MaskItem(MASK_NEW_01 + 29, R.drawable.mask_crown1, 0.3f, 0.7f, 1.4f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 30, R.drawable.mask_crown2, 0.36f, 0.64f, 1.7f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 31, R.drawable.mask_crown3, 0.33f, 0.67f, 1.65f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 32, R.drawable.mask_crown4, 0.3f, 0.7f, 1.5f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 21, R.drawable.mask_fruit_strawberry, 0.36f, 0.64f, 0.55f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 22, R.drawable.mask_fruit_peach, 0.36f, 0.64f, 0.55f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 23, R.drawable.mask_fruit_lemon, 0.36f, 0.64f, 0.55f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 24, R.drawable.mask_fruit_apple, 0.36f, 0.64f, 0.55f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 25, R.drawable.mask_animal_rabbit_04, 0.34f, 0.66f, 1.0f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 26, R.drawable.mask_animal_mouse, 0.36f, 0.64f, 0.55f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 27, R.drawable.mask_animal_pig, 0.36f, 0.64f, 0.55f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 28, R.drawable.mask_cheek, 0.38f, 0.62f, 0.4f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 18, R.drawable.mask_animal_cat_04, 0.36f, 0.64f, 0.6f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 19, R.drawable.mask_animal_cat_05, 0.32f, 0.68f, 0.88f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 20, R.drawable.mask_animal_cat_06, 0.32f, 0.68f, 0.88f,  3, 3, 9),


            new MaskItem(MASK_NEW_01, R.drawable.mask_animal_cat_01, 0.37f, 0.63f, 0.6f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 1, R.drawable.mask_animal_cat_02, 0.37f, 0.63f, 0.63f,  3, 3, 9),
            new MaskItem(MASK_NEW_01 + 2, R.drawable.mask_animal_dog_03, 0.37f, 0.63f, 0.6f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 3, R.drawable.mask_animal_heart_04, 0.37f, 0.63f, 0.63f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 4, R.drawable.mask_animal_rabbit_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 5, R.drawable.mask_animal_rabbit_02, 0.37f, 0.63f, 0.63f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 6, R.drawable.mask_animal_cat_03, 0.39f, 0.61f, 0.5f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 7, R.drawable.mask_cat_nose_01, 0.35f, 0.65f, 0.52f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 8, R.drawable.mask_cat_nose_02, 0.35f, 0.65f, 0.3f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 9, R.drawable.mask_cat_nose_03, 0.35f, 0.65f, 0.3f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 10, R.drawable.mask_eye_mozaic, 0.35f, 0.65f, 0.45f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 11, R.drawable.mask_animal_bear_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 12, R.drawable.mask_ribbon_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 13, R.drawable.mask_animal_fox_01, 0.39f, 0.61f, 0.6f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 14, R.drawable.mask_black_ear_01, 0.39f, 0.61f, 0.55f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 15, R.drawable.mask_animal_rabbit_03, 0.37f, 0.63f, 1.0f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 16, R.drawable.mask_sunflower_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
            new MaskItem(MASK_NEW_01 + 17, R.drawable.mask_pinocchio_01, 0.4f, 0.6f, 0.6f, 3, 3, 9),

            // mask 2
            new MaskItem(MASK_OLD_01, R.drawable.mask_animal_01, 0.40f, 0.60f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 1, R.drawable.mask_animal_02, 0.40f, 0.60f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 2, R.drawable.mask_animal_03, 0.40f, 0.60f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 3, R.drawable.mask_animal_05, 0.41f, 0.59f, 0.57f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 4, R.drawable.mask_animal_06, 0.39f, 0.61f, 0.57f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 5, R.drawable.mask_macaron_02, 0.40f, 0.60f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 6, R.drawable.mask_macaron_03, 0.415f, 0.585f, 0.49f, 3, 1, 3),

            // frame and sunglasses image
            new MaskItem(MASK_FRAME_01, R.drawable.mask_frame_crowes, R.drawable.mask_sunglass_crowes, 0.385f,
                    0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 1, R.drawable.mask_frame_jezebel, R.drawable.mask_sunglass_jezebel, 0.385f,
                    0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 2, R.drawable.mask_frame_trex, R.drawable.mask_sunglass_trex, 0.385f,
                    0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 3, R.drawable.mask_frame_zephyr, R.drawable.mask_sunglass_zephyr, 0.385f,
                    0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 4, R.drawable.mask_frame_stones, R.drawable.mask_sunglass_stones, 0.385f,
                    0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 5, R.drawable.mask_frame_jimmy, R.drawable.mask_sunglass_jimmy, 0.385f,
                    0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 6, R.drawable.mask_frame_dreamlover, R.drawable.mask_sunglass_dreamlover,
                    0.385f, 0.615f, 0.46f),
            new MaskItem(MASK_FRAME_01 + 7, R.drawable.mask_frame_misskitten, R.drawable.mask_sunglass_misskitten,
                    0.385f, 0.615f, 0.46f),

            // image from mask
            new MaskItem(MASK_OLD_01 + 7, R.drawable.mask_sunglass_01, 0.33f, 0.67f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 8, R.drawable.mask_sunglass_02, 0.33f, 0.67f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 9, R.drawable.mask_sunglass_03, 0.33f, 0.67f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 10, R.drawable.mask_sunglass_04, 0.33f, 0.67f, 0.50f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 11, R.drawable.mask_macaron_04, 0.41f, 0.59f, 0.70f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 12, R.drawable.mask_macaron_05, 0.415f, 0.585f, 0.72f, 3, 1, 3),
            new MaskItem(MASK_OLD_01 + 13, R.drawable.mask_macaron_06, 0.415f, 0.585f, 0.66f, 3, 1, 3)
    };

    /**
     * The context is ignored and the same static array is returned on every call, so any change to
     * an item's public fields is seen by every caller.
     */
    public static ImageMenuItem[] getMaskItems(Context context){
        return MASK_ITEMS;
    }

    /**
     * Builds one HashTagItem per tag, in list order, calling checkValid on each tag before
     * wrapping it; an empty list gives an empty array.
     */
    public static ImageMenuItem[] getHashtagItem(Context context, ArrayList<HashTagManager.HashTag> hashTags) {
        HashTagItem[] result = new HashTagItem[hashTags.size()];
        for (int i = 0; i < result.length; ++i) {
            HashTagManager.HashTag tag = hashTags.get(i);
            tag.checkValid();
            result[i] = new HashTagItem(tag);
        }
        return result;
    }

    /**
     * Eye fields are fractions of the mask image (e.g. 0.37 and 0.63 put the eyes 37% and 63%
     * across); a resource field equal to NO_RESOURCE_ID marks that image as absent.
     */
    public static class MaskItem extends ImageMenuItem {
        public int mFrameResId = -1;
        public int mMaskResId = -1;
        public float mMaskLeftEyeX, mMaskRightEyeX, mMaskEyeY;
        public int mMaskAniCol, mMaskAniRow, mMaskAniCount;
        public RectF mMaskMenuRect;
        /**
         * The base resource (mResId, used for the thumbnail) is the mask when one is given and
         * otherwise the frame, so a frame-only item still shows an icon.
         */
        public MaskItem(int id, int frameResId, int maskResId, float maskLeftEyeX,
                        float maskRightEyeX, float maskEyeY, int maskAniCol,
                        int maskAniRow, int maskAniCount) {
            super(id, maskResId != NO_RESOURCE_ID ? maskResId
                    : (frameResId != NO_RESOURCE_ID ? frameResId : NO_RESOURCE_ID));
            mMaskResId = maskResId;
            mMaskLeftEyeX = maskLeftEyeX;
            mMaskRightEyeX = maskRightEyeX;
            mMaskEyeY = maskEyeY;
            mMaskAniCol = maskAniCol;
            mMaskAniRow = maskAniRow;
            mMaskAniCount = maskAniCount;
            mFrameResId = frameResId;
        }

        /**
         * Chains through the two-argument constructor, which leaves the frame absent, then
         * replaces both mFrameResId and the thumbnail resource with the frame, so the menu shows
         * the frame and not the mask.
         */
        public MaskItem(int id, int frameResId, int maskResId) {
            this(id, maskResId);
            mFrameResId = frameResId;
            mResId = mFrameResId;
        }

        public MaskItem(int id, int resId, float maskLeftEyeX, float maskRightEyeX, float maskEyeY) {
            this(id, NO_RESOURCE_ID, resId, maskLeftEyeX, maskRightEyeX, maskEyeY);
        }

        /**
         * Used by the frame-plus-sunglass entries: both images are kept, and the sheet layout is
         * fixed at one column, one row and one frame.
         */
        public MaskItem(int id, int frameResId, int maskResId, float maskLeftEyeX, float maskRightEyeX,
                        float maskEyeY) {
            this(id, frameResId, maskResId, maskLeftEyeX, maskRightEyeX, maskEyeY, 1, 1, 1);
        }

        /**
         * Zero eye positions and no frame; HashTagItem relies on this with NO_RESOURCE_ID and then
         * fills in the eyes itself.
         */
        public MaskItem(int id, int resId) {
            this(id, resId, 0.0f, 0.0f, 0.0f);
        }

        public MaskItem(int id, int resId, float maskLeftEyeX, float maskRightEyeX, float maskEyeY,
                        int maskAniCol, int maskAniRow, int maskAniCount) {
            this(id, NO_RESOURCE_ID, resId, maskLeftEyeX, maskRightEyeX, maskEyeY, maskAniCol, maskAniRow, maskAniCount);
        }

        @Override
        public Bitmap getBitmap(Context context) {
            // Decodes the whole image at full size, including every sprite cell, without cropping;
            // for frame entries this is the sunglass image, not the frame.
            return BitmapFactory.decodeResource(context.getResources(), mMaskResId);
        }

        @Override
        public Bitmap getMenuBitmap(Context context) {
            // The first decode only reads the image size, so the sample size can be chosen before
            // any pixels are allocated.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), mResId, options);
            // The sample size depends on the width of one cell: with 3 columns, a 1536 px sheet
            // has 512 px cells and gets 4, a 900 px sheet has 300 px cells and gets 2, and a 600
            // px sheet gets 1.
            options.inSampleSize = options.outWidth / mMaskAniCol >= 512 ? 4 : options.outWidth / mMaskAniCol >= 256 ? 2 : 1;
            options.inJustDecodeBounds = false;
            // Decoded mutable so ShapeUtil.drawShadow below is given an editable bitmap.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), mResId, options);
            if (bitmap != null) {
                // Crops the top-left cell of a multi-cell sheet as the thumbnail, e.g. 300x300
                // from a 900x900 3x3 sheet; frame items skip this because their thumbnail is the
                // frame image.
                if (mFrameResId == NO_RESOURCE_ID && mMaskAniCol * mMaskAniRow > 1) {
                    Bitmap sub = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth() / mMaskAniCol, bitmap.getHeight() / mMaskAniRow);
                    bitmap.recycle();
                    bitmap = sub;
                }
                // When set, mMaskMenuRect holds fractions of the current bitmap, so a rect of 0.25
                // to 0.75 on a 300 px image crops pixels 75 to 225.
                if (mMaskMenuRect != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Bitmap sub = Bitmap.createBitmap(bitmap, (int) (mMaskMenuRect.left * w), (int) (mMaskMenuRect.top*h),
                            (int) (mMaskMenuRect.width() * w), (int) (mMaskMenuRect.height()*h));
                    bitmap.recycle();
                    bitmap = sub;
                }
                // Only MASK_ANIMAL_CAT_03 gets the larger 5 px offset and its own colour; every
                // other item uses a 3 px offset.
                if (mId == MASK_ANIMAL_CAT_03) {
                    ShapeUtil.drawShadow(bitmap, 5, 5, 0x8f000000);
                } else {
                    ShapeUtil.drawShadow(bitmap, 3, 3, 0x8f9f9f9f);
                }
            }
            return bitmap;
        }

        /**
         * Draws the bitmap over a translucent rounded rectangle whose corner radius is a quarter
         * of its width, and recycles the input, so callers must use only the returned bitmap; null
         * input returns null.
         */
        protected Bitmap drawBackground(Bitmap bitmap) {
            Bitmap output = null;
            if (bitmap == null) {
                return output;
            }
            Drawable shape = ShapeUtil.getRoundedRectDrawable(0x203f3f3f, bitmap.getWidth() / 4.0f);
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(output);
            shape.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            shape.draw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
            return output;
        }

        /**
         * The width argument is ignored here because the stored value is already a fraction of the
         * image; HashTagItem overrides this and uses the width.
         */
        public float getLeftEyeX(int width) {
            return mMaskLeftEyeX;
        }

        public float getRightEyeX(int width) {
            return mMaskRightEyeX;
        }

        public float getEyeY(int height) {
            return mMaskEyeY;
        }

        /**
         * A resource id, not a successful decode, decides readiness; HashTagItem instead checks
         * for non-empty text.
         */
        public boolean isMaskReady() {
            return mMaskResId != NO_RESOURCE_ID;
        }

        public boolean isFrameReady() {
            return mFrameResId != NO_RESOURCE_ID;
        }
    }

    /**
     * Text sticker whose eye fields come from the tag's position and are interpreted against
     * HashTagManager.LAYOUT_FIXED_WIDTH instead of the image size.
     */
    public static class HashTagItem extends MaskItem {
        private static final float SCALE_FACTOR = 0.7f;
        private HashTagManager.HashTag mHashTag;

        public HashTagItem(HashTagManager.HashTag tag) {
            // Passes NO_RESOURCE_ID, so there is no drawable to decode; both bitmaps are rendered
            // from the tag text instead.
            super(tag.mId, NO_RESOURCE_ID);
            mHashTag = tag;
            mMaskLeftEyeX = tag.mPosition.mLeftEyeX;
            mMaskRightEyeX = tag.mPosition.mRightEyeX;
            mMaskEyeY = tag.mPosition.mEyeY;
        }

        public String getText(Context context) {
            return mHashTag.mText;
        }

        private static float BOUNDARY_LEFT = 0.2f;
        private static float BOUNDARY_RIGHT = 0.8f;
        private static float BOUNDARY_TOP = 1.0f;
        private static float BOUNDARY_BOTTOM = -1.0f;

        /**
         * Checks run in order and the first match wins: right eye x below 0.2 gives LEFT, left eye
         * x above 0.8 gives RIGHT, then eye y above 1 gives UP and below -1 gives DOWN; anything
         * else is NONE.
         */
        public HashTagManager.Position getPosition() {
            HashTagManager.Position newPosition = HashTagManager.Position.NONE;
            if (mMaskRightEyeX < BOUNDARY_LEFT) {
                newPosition = HashTagManager.Position.LEFT;
            } else if (mMaskLeftEyeX > BOUNDARY_RIGHT) {
                newPosition = HashTagManager.Position.RIGHT;
            } else if (mMaskEyeY > BOUNDARY_TOP) {
                newPosition = HashTagManager.Position.UP;
            } else if (mMaskEyeY < BOUNDARY_BOTTOM) {
                newPosition = HashTagManager.Position.DOWN;
            }
            return newPosition;
        }

        @Override
        public Bitmap getMenuBitmap(Context context) {
            String text = getText(context);
            HashTagManager.Position position = getPosition();
            // The thumbnail uses the fixed-width renderer with true, while getBitmap uses
            // makeBitmap with false; both use the same text, style and position.
            return HashTagManager.makeBitmapWithFixedWidth(context, text, mHashTag.mStyle, position, true);
        }

        @Override
        public Bitmap getBitmap(Context context) {
            String text = getText(context);
            HashTagManager.Position position = getPosition();
            return HashTagManager.makeBitmap(context, text, mHashTag.mStyle, position, false);
        }

        /**
         * Scales a value's distance from the centre (0.5) by LAYOUT_FIXED_WIDTH / width, e.g. 0.7
         * with width twice the fixed width gives 0.2 * 0.5 + 0.5 = 0.6.
         */
        private float getNormalizedPosition(float pos, int width) {
            return (pos - 0.5f) * HashTagManager.LAYOUT_FIXED_WIDTH / width + 0.5f;
        }

        /**
         * Side offset in fixed-layout units: 0.7 times width / LAYOUT_FIXED_WIDTH, so a bitmap
         * exactly the fixed width moves 0.7.
         */
        private float getWeightedX(int width) {
            return (float) width / HashTagManager.LAYOUT_FIXED_WIDTH * SCALE_FACTOR;
        }

        /**
         * Tags placed LEFT or RIGHT are pushed further outward before normalizing, e.g. with width
         * equal to the fixed width, a left eye at 0.1 with the right eye at 0.15 becomes 0.1 - 0.7
         * = -0.6 and stays -0.6 after normalizing.
         */
        @Override
        public float getLeftEyeX(int width) {
            float value = mMaskLeftEyeX;
            // normalize
            if (mMaskRightEyeX < BOUNDARY_LEFT) {
                value -= getWeightedX(width);
            } else if (mMaskLeftEyeX > BOUNDARY_RIGHT) {
                value += getWeightedX(width);
            }
            return getNormalizedPosition(value, width);
        }

        @Override
        public float getRightEyeX(int width) {
            float value = mMaskRightEyeX;
            // Uses the same two tests as getLeftEyeX, so both eyes shift by the same amount and
            // the eye distance, and thus the sticker scale, does not change.
            if (mMaskRightEyeX < BOUNDARY_LEFT) {
                value -= getWeightedX(width);
            } else if (mMaskLeftEyeX > BOUNDARY_RIGHT) {
                value += getWeightedX(width);
            }
            return getNormalizedPosition(value, width);
        }

        /**
         * Eye y is normalized against the height using the same LAYOUT_FIXED_WIDTH constant as the
         * x values, with no UP or DOWN offset.
         */
        @Override
        public float getEyeY(int height) {
            return getNormalizedPosition(mMaskEyeY, height);
        }

        @Override
        public boolean isMaskReady() {
            return mHashTag.mText != null && mHashTag.mText.length() > 0;
        }
    }
}
