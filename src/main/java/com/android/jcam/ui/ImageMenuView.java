/*
 * Displays one submenu entry with an icon, optional title, favorite badge and new-item badge, and
 * turns taps and long presses into callbacks. The entry's ImageMenuItem is kept as the view tag,
 * which updateIcon reads to fill the icon and title and the tap callback passes along. Every touch
 * goes through a GestureDetector: a single tap reports the item to the click listener, and a long
 * press, enabled only while a favorite listener is set, toggles the favorite state, which that
 * listener may veto before the badge changes and animates.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.camera2.R;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

/**
 * A menu item view of a submenu.
 */
public class ImageMenuView extends FrameLayout {
    
    private static final String TAG = "ImageMenuView";
    private boolean mIsFavorite;
    private ImageView mImage;
    private TextView mText;
    private static final float NO_SELECTION_ALPHA = 0.6f;
    private boolean mIsSelectionStyleAlpha = false;
    private boolean mIsSelectable = true;
    private OnFavoriteChangedListener mOnFavoriteChangeListener;
    private ImageView mFavorite;
    private ImageView mNewItemIndicator;
    private OnMenuClickedListener mOnMenuClickedListener;
    
    private GestureDetector mDetector;
    
    public ImageMenuView(Context context, AttributeSet attr) {
        super(context, attr);
        mDetector = new GestureDetector(context, mGestureListener);
        // Long press stays off until setOnFavoriteChangeListener supplies a listener, so entries
        // without one never toggle favorites.
        mDetector.setIsLongpressEnabled(false);
    }

    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        // Returning true lets dispatchTouchEvent report ACTION_DOWN as consumed, so the rest of
        // the gesture reaches this view.
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            if (mOnMenuClickedListener != null) {
                mOnMenuClickedListener.onMenuClicked(ImageMenuView.this, getItem());
                return true;
            } else {
                return false;
            }
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
            // Toggles with animation; the listener's veto in setFavorite can still cancel it.
            setFavorite(!mIsFavorite, true);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    protected void onFinishInflate() {
        // setItem(int), setSelected, setFavoriteVisibility and isNewItem call these views
        // directly, so the inflated layout needs to contain them.
        mImage = (ImageView) findViewById(R.id.menu_image);
        mText = (TextView) findViewById(R.id.menu_title);
        mFavorite = (ImageView) findViewById(R.id.menu_favorite);
        mNewItemIndicator = (ImageView) findViewById(R.id.indi_new_item);
        super.onFinishInflate();
    }
    
    public void setItem(ImageMenuItem item) {
        // Only stores the item; updateIcon must be called to show its icon and title.
        setTag(item);
    }
    
    public void updateIcon() {
        ImageMenuItem item = (ImageMenuItem) getTag();
        if (item == null) {
            return;
        }
        if (mImage != null) {
            // An icon already shown is kept, so calling this again after the item changes leaves
            // the old image; a custom bitmap from the item wins over its resource id.
            if (mImage.getDrawable() == null) {
                // load custom image first.
                Bitmap bitmap = item.getMenuBitmap(getContext());
                if (bitmap != null) {
                    mImage.setImageBitmap(bitmap);
                } else {
                    // load the resource icon.
                    if (item.mResId != ImageMenuItem.INVALID_ID) {
                        Drawable drawable = getContext().getResources()
                                .getDrawable(item.mResId);
                        if (drawable != null) {
                            mImage.setImageDrawable(drawable);
                        }
                    }
                }
            }
        }
        if (mText != null) {
            // The title is only made visible here, never hidden, so an item without a name keeps
            // whatever text and visibility the view already had.
            if (item.hasName()) {
                mText.setText(item.mNameId);
                mText.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void setItem(int resId) {
        // Sets the icon directly without touching the tag, so getItem still returns the previous
        // item.
        mImage.setImageResource(resId);
    }
    
    public ImageMenuItem getItem() {
        return (ImageMenuItem) getTag();
    }
    
    public void setSelectionStyleAlpha(boolean set) {
        mIsSelectionStyleAlpha = set;
    }
    
    @Override
    public void setSelected(boolean selected) {
        // A non-selectable view ignores the call entirely, including the framework's selected
        // state.
        if (!mIsSelectable) {
            return;
        }
        if (mIsSelectionStyleAlpha) {
            // With the alpha style, unselected icons are dimmed to 60% opacity.
            if (selected) {
                mImage.setAlpha(1.0f);
            } else {
                mImage.setAlpha(NO_SELECTION_ALPHA);
            }
        }
        super.setSelected(selected);
    }
    
    public void setSelectable(boolean selectable) {
        mIsSelectable = selectable;   
    }
    
    public void setFavorite(boolean isFavorite) {
        setFavorite(isFavorite, false);
    }
    
    /**
     * Set the sticker favorite status.
     */
    private void setFavorite(boolean isFavorite, boolean withAnimation) {
        // An unchanged state returns before the listener is asked, so it is only told about real
        // changes.
        if (mIsFavorite == isFavorite)
            return;
        if (mOnFavoriteChangeListener != null) {
            boolean shouldUpdate = mOnFavoriteChangeListener.onFavoriteChanged(this,
                    isFavorite, withAnimation);
            // A false return leaves both the badge and the stored state unchanged.
            if (!shouldUpdate)
                return;
        }
        
        setFavoriteVisibility(isFavorite);
        
        if (withAnimation) {
            // Animations are loaded on first use and reset on later calls so the same instances
            // can be replayed.
            if (mInAnim == null || mOutAnim == null) {
                mInAnim = AnimationUtils.loadAnimation(getContext(),
                        com.facebook.test.R.anim.btn_checkbox_to_unchecked_icon_null_animation);
                mOutAnim = AnimationUtils.loadAnimation(getContext(),
                        com.facebook.test.R.anim.btn_radio_to_off_mtrl_dot_group_animation);
            } else {
                mInAnim.reset();
                mOutAnim.reset();
            }
            View view = findViewById(R.id.menu_favorite);
            view.clearAnimation();
            // mIsFavorite already holds the new state here, so becoming a favorite plays the in
            // animation and losing it plays the out animation.
            view.startAnimation(mIsFavorite ? mInAnim : mOutAnim);
        }
    }
    
    /**
     * Add animations
     */
    Animation mInAnim, mOutAnim;
    
    /**
     * Updates the favorite status and the visibility of the favorite icon.
     */
    public void setFavoriteVisibility(boolean isFavorite) {
        // Changes the state directly, bypassing the listener and animation used by setFavorite.
        mIsFavorite = isFavorite;
        if (mIsFavorite) {
            mFavorite.setImageResource(R.drawable.ic_favorite);
            mFavorite.setVisibility(View.VISIBLE);
        } else {
            mFavorite.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows or hides the new item indicator.
     */
    public void setNewItemVisible(boolean visible) {
        if (mNewItemIndicator == null)
            return;

        if (visible) {
            mNewItemIndicator.setImageResource(R.drawable.ic_new_indicator);
            mNewItemIndicator.setVisibility(View.VISIBLE);
            
        } else {
            mNewItemIndicator.setVisibility(View.GONE);
        }
    }
    
    public boolean isNewItem() {
        return mNewItemIndicator.getVisibility() == View.VISIBLE;
    }
    
    public void setOnFavoriteChangeListener(OnFavoriteChangedListener listener) {
        mOnFavoriteChangeListener = listener;
        mDetector.setIsLongpressEnabled(listener != null);
    }
    
    public interface OnFavoriteChangedListener {
        /**
         * @param view The clicked view.
         * @return Whether the favorite view should be updated when this call
         *         returns.
         */
        boolean onFavoriteChanged(ImageMenuView view, boolean isFavorite, boolean isAnimation);
    }
    
    public void setOnMenuClickedListener(OnMenuClickedListener listener) {
        mOnMenuClickedListener = listener;
    }
    
    public interface OnMenuClickedListener {
        void onMenuClicked(ImageMenuView view, ImageMenuItem item);
    };
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetector != null) {
            // Children still get every event through super, but only the detector's result is
            // returned.
            super.dispatchTouchEvent(ev);
            return mDetector.onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    
}
