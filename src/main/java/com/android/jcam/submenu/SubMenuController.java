/*
 * Base for a submenu whose layout view comes from a subclass: showSubMenu shows or hides that view
 * with an animation, refreshes icons on opening and reports each request to a visibility listener.
 * Click triggers and back-press handling all route through showSubMenu, and isVisible reads the
 * same layout's visibility. Subclasses supply getSubMenuLayout, onUpdateMenuIcons and onFling, and
 * can use the id lookup helpers over their ImageMenuItem arrays.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.android.camera.AnimationManager;
import com.android.camera2.R;
import com.android.jcam.ui.SubMenuContainer;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

public abstract class SubMenuController {
    private static final String TAG = "SubMenuController";
    /**
     * Returned by getItemIndexById when no item has the requested id.
     */
    protected static final int INVALID_ID = -1;

    /**
     * Each controller owns its own animation manager instance.
     */
    AnimationManager mAnimationManager = new AnimationManager();
	private SubMenuListener.OnSubMenuVisibilityChangedListener mListener;

    protected Activity mActivity;
    protected View mRootView;

    public SubMenuController(Activity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;
    }

    public void setOnSubMenuListener(SubMenuListener.OnSubMenuVisibilityChangedListener l) {
        mListener = l;
    }

	/**
	 * Both views are looked up under mRootView; an id not found there is skipped, so either
	 * trigger is optional. setOnClickListener replaces any click listener already on the view.
	 */
	public void setShowMenuTrigger(int showResId, int closeResId) {
		View showTrigger = mRootView.findViewById(showResId);
		if(showTrigger != null) {
			showTrigger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSubMenu(true);
				}
			});
		}

		View closeTrigger = mRootView.findViewById(closeResId);
		if(closeTrigger != null) {
			closeTrigger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSubMenu(false);
				}
			});
		}
	}

	/**
	 * Same wiring as the id-based overload, for views the caller already holds; a null view is
	 * skipped.
	 */
	public void setShowMenuTrigger(View showTrigger, View closeTrigger) {
		if(showTrigger != null) {
			showTrigger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSubMenu(true);
				}
			});
		}

		if(closeTrigger != null) {
			closeTrigger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSubMenu(false);
				}
			});
		}
	}

	/**
	 * Requires getSubMenuLayout to return a view here, since its result is used without a null
	 * check.
	 */
	public void hideCloseButton() {
		View menuView = getSubMenuLayout();
		View closeButton = menuView.findViewById(R.id.submenu_close_container);
		if(closeButton != null) {
			closeButton.setVisibility(View.GONE);
		}
	}

    /**
     * Returns true only when it closed a visible menu, so the caller can treat the back press as
     * handled.
     */
    public boolean onBackPressed() {
       if(isVisible()) {
    	   showSubMenu(false);
    	   return true;
       }
       return false;
    }

    /**
     * Visibility is checked first so a repeated request in the same direction neither restarts the
     * animation nor refreshes icons. The listener is still told on every call with a non-null
     * layout, even when nothing changed.
     */
    protected void showSubMenu(boolean show) {
        View menu = getSubMenuLayout();
        if(menu != null) {
            if(show) {
                if(menu.getVisibility() != View.VISIBLE) {
                    menu.setVisibility(View.VISIBLE);
                    mAnimationManager.startFilterMenuAnimation(menu, true);
                    onUpdateMenuIcons();
                }
            } else {
                if(menu.getVisibility() == View.VISIBLE) {
                    // INVISIBLE, unlike GONE, keeps the menu's space in the layout.
                    mAnimationManager.startFilterMenuAnimation(menu, false);
                    menu.setVisibility(View.INVISIBLE);
                }
            }

            if(mListener != null) mListener.onSubMenuVisibilityChanged(menu, show);
        }
    }

    protected abstract void onUpdateMenuIcons();

    protected abstract View getSubMenuLayout();

    /**
     * Posting defers the scroll until the view's message queue runs it, after work already queued
     * there; a null container or view does nothing.
     */
    protected void scrollTo(final SubMenuContainer smc, final View view) {
        if(view == null || smc == null) return;

        view.post(new Runnable() {
            @Override
            public void run() {
                smc.scrollTo(view);
            }
        });
    }

    public abstract boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	public boolean isVisible() {
		View menu = getSubMenuLayout();
		if(menu != null) {
			return menu.getVisibility() == View.VISIBLE;
		}
		return false;
	}

    /**
     * Linear scan that skips null entries; with duplicate ids the first match wins, and a null
     * array or no match gives null.
     */
    public ImageMenuItem getItemById(ImageMenuItem[] items, int id) {
        if(items != null) {
            for(int i=0; i<items.length; i++) {
                ImageMenuItem item = items[i];
                if(item != null && item.mId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * For example, with SnsMenu.ITEMS, id 3 gives index 3 and the "more" id 100 gives INVALID_ID.
     */
    public int getItemIndexById(ImageMenuItem[] items, int id) {
        if(items != null) {
            for(int i=0; i<items.length; i++) {
                ImageMenuItem item = items[i];
                if(item != null && item.mId == id) {
                    return i;
                }
            }
        }
        return INVALID_ID;
    }

    /**
     * The name is resolved through the item with mActivity as context; null when the array is null
     * or no item matches.
     */
    public String getItemNameById(ImageMenuItem[] items, int id) {
        if(items != null) {
            for(int i=0; i<items.length; i++) {
                ImageMenuItem item = items[i];
                if(item != null && item.mId == id) {
                    return item.getName(mActivity);
                }
            }
        }
        return null;
    }
}
