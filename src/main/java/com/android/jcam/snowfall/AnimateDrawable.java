package com.android.jcam.snowfall;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws the wrapped drawable through the animation's transformation at the time of each draw:
 * its matrix moves the drawable and its alpha fades it. The caller starts the animation and keeps
 * redrawing.
 */
public class AnimateDrawable extends Drawable {
    private final Drawable mDrawable;
    private final Animation mAnimation;
    private final Transformation mTransformation = new Transformation();

    public AnimateDrawable(Drawable drawable, Animation animation) {
        mDrawable = drawable;
        mAnimation = animation;
    }

    @Override
    public void draw(Canvas canvas) {
        // Cleared first so an animation that sets neither matrix nor alpha draws at identity and
        // full alpha, not with the last frame's values.
        mTransformation.clear();
        mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
        // The concat below must not reach what is drawn on this canvas after the drawable.
        int saveCount = canvas.save();
        canvas.concat(mTransformation.getMatrix());
        // The wrapped drawable may be shared, so its own alpha is put back after the draw.
        int alpha = mDrawable.getAlpha();
        // The animation's alpha scales the drawable's own, e.g. 200 * 0.5 = 100; the cast
        // truncates.
        mDrawable.setAlpha((int) (alpha * mTransformation.getAlpha()));
        mDrawable.draw(canvas);
        mDrawable.setAlpha(alpha);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }
}
