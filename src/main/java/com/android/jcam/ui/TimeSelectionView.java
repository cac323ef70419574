/*
 * Shows a panel with a grid whose first cell means no time stamp and whose other cells draw each
 * stamp of a shared list for the current date. Picks are reported through OnTimeSelectionListener.
 * Two toggles put the grid into remove or edit mode, so the next tap deletes or edits an editable
 * stamp instead of selecting it, and an add button opens the same dialog for a new stamp. Every
 * change to the list is written back through TimeStampManager.storeTimeStampList, then the grid is
 * redrawn and the button states are refreshed. Child views are looked up in onAttachedToWindow, so
 * setTimeStamps, setVisible and setPosition rely on that having run first.
 */
package com.android.jcam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.submenu.TimeStampManager.TimeStamp;
import com.android.jcam.util.TimeTickHelper;
import com.bratevik.sticker.beauty.R;

import java.util.ArrayList;
import java.util.Date;

public class TimeSelectionView extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = "TimeSelectionView";

    /**
     * Filled once in the constructor with the display size; getView divides its width by the
     * column count to size every cell.
     */
    private DisplayMetrics mMetrics = new DisplayMetrics();

    /**
     * Tracks the requested state, not the view's visibility, which only turns GONE after the close
     * animation ends.
     */
    private boolean mIsVisible = false;

    private GridView mGridView;
    private View mAddButton;
    private ToggleButton mEditToggle;
    private ToggleButton mRemoveToggle;

    private AlertDialog mAlertDialog;
    private TimeAddDialog mTimeAddDialog;

    private TimeTickHelper mTimeTickHelper;
    /**
     * One date shared by all cells, so a redraw shows every stamp for the same moment. It is
     * renewed on show, on each tick and after a delete, and is also set as the tag of stamp cells.
     */
    private Date mCurrentDate;

    private Animation mAniOpen;
    private Animation mAniClose;

    private OnTimeSelectionListener mListener;

    /**
     * Only the reference is stored, so adds and removes made here change the caller's list, and
     * this same list is what gets stored.
     */
    private ArrayList<TimeStamp> mTimeStamps;

    private TimeListAdapter mAdapter;

    /**
     * The context must be an Activity or the cast fails; the adapter is built here but is only
     * bound to the grid once the view is attached.
     */
    public TimeSelectionView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);

        //取得螢幕長寬像素並存放至mMetrics當中
        ((Activity)aContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mAdapter = new TimeListAdapter(aContext);
    }

    public void setListener(OnTimeSelectionListener aListener) {
        mListener = aListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each lookup runs only while its field is null, so attaching again does not add listeners
        // twice; the close button is looked up and given a new listener on every attach.
        if (mGridView == null) {
            mGridView = (GridView) findViewById(R.id.time_selection_list);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }

        if (mAddButton == null) {
            mAddButton = findViewById(com.facebook.test.R.id.search_close_btn);
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new stamp is appended to mTimeStamps, so its grid position is the current
                    // count. With three stamps the grid holds four cells and the new one lands at
                    // position 4.
                    showTimeStampAddDialog(null, mGridView.getCount());

                    // A mode is left by unchecking its toggle, which fires mEditModeChanged and
                    // redraws the grid.
                    if(mRemoveToggle.isChecked())
                    {
                        mRemoveToggle.setChecked(false);
                    }
                    if(mEditToggle.isChecked())
                    {
                        mEditToggle.setChecked(false);
                    }

                }
            });
        }

        if (mRemoveToggle == null) {
            mRemoveToggle = (ToggleButton)findViewById(androidx.media.R.id.tag_unhandled_key_listeners);
            mRemoveToggle.setOnCheckedChangeListener(mEditModeChanged);
        }

        if (mEditToggle == null) {
            mEditToggle = (ToggleButton)findViewById(com.facebook.test.R.id.spacer);
            mEditToggle.setOnCheckedChangeListener(mEditModeChanged);
        }

        View closeButton = findViewById(com.facebook.test.R.id.src_atop);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisible(false);
            }
        });
    }

    public void setTimeTickHelper(TimeTickHelper aHelper) {
        mTimeTickHelper = aHelper;
    }

    /**
     * updateEditableButtons reads the toggles and the add button, so this must come after
     * onAttachedToWindow, while those fields are set.
     */
    public void setTimeStamps(ArrayList<TimeStamp> aArray) {
        mTimeStamps = aArray;
        updateEditableButtons();
    }

    /**
     * Disabled views stay visible but drawn at half opacity; a null view is skipped.
     */
    private void enableButton(View aView, boolean aEnable) {
        if (aView != null) {
            aView.setEnabled(aEnable);
            if (aEnable) {
                aView.setAlpha(1.0f);
            } else {
                aView.setAlpha(0.5f);
            }
        }
    }

    /**
     * Three states are kept. In remove mode only the remove toggle stays enabled, and in edit mode
     * only the edit toggle; in both, the add button is dimmed through its alpha.
     */
    private void updateEditableButtons() {
        if (mRemoveToggle.getVisibility() == View.VISIBLE && mRemoveToggle.isChecked()) {
            enableButton(mRemoveToggle, true);
            enableButton(mEditToggle, false);
            mAddButton.setAlpha(0.5f);
        } else if (mEditToggle.getVisibility() == View.VISIBLE && mEditToggle.isChecked()) {
            enableButton(mEditToggle, true);
            enableButton(mRemoveToggle, false);
            mAddButton.setAlpha(0.5f);
        } else {
            mAddButton.setAlpha(1.0f);
            enableButton(mEditToggle, true);
            enableButton(mRemoveToggle, true);
            // Outside a mode the toggles appear only when the list holds more stamps than the
            // default count; if getDefaultCount() returned 3, a list of 3 would hide them and a
            // list of 4 would show them.
            if (mTimeStamps != null && mTimeStamps.size() > TimeStampManager.getDefaultCount()) {
                mRemoveToggle.setVisibility(VISIBLE);
                mEditToggle.setVisibility(VISIBLE);
            } else {
                mRemoveToggle.setVisibility(GONE);
                mEditToggle.setVisibility(GONE);
            }
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * A call with the current value does nothing. Showing registers the tick before the redraw.
     * Hiding unregisters it and unchecks both toggles, so a mode does not carry over to the next
     * opening.
     */
    public void setVisible(boolean aIsVisible) {
        if(aIsVisible != mIsVisible) {
            mIsVisible = aIsVisible;

            if(mIsVisible) {
                Log.d(TAG, "setVisible, VISIBLE");
                startAnimation(true);

                if (mTimeTickHelper != null) {
                    mTimeTickHelper.register(mTimeTick);
                }
                mCurrentDate = new Date();
                update();
            }
            else {
                Log.d(TAG, "setVisible, not VISIBLE");
                startAnimation(false);

                if (mTimeTickHelper != null) {
                    mTimeTickHelper.unregister(mTimeTick);
                }

                if (mRemoveToggle.isChecked()) {
                    mRemoveToggle.setChecked(false);
                }
                if (mEditToggle.isChecked()) {
                    mEditToggle.setChecked(false);
                }
            }
        }
    }

    /**
     * Both animations scale only the grid's height, from zero to full or back, pivoting on its top
     * edge over 100 ms; each is built on first use and reused.
     */
    private void startAnimation(boolean aIsShow) {
        if (aIsShow) {
            setVisibility(VISIBLE);

            if (mAniOpen == null) {
                mAniOpen = new ScaleAnimation(1F, 1F, 0F, 1F,
                        Animation.RELATIVE_TO_SELF, 0F,
                        Animation.RELATIVE_TO_SELF, 0F);

                mAniOpen.setFillAfter(true);
                mAniOpen.setDuration(100);
            }

            // Resetting and clearing first lets the reused animation start over from its beginning
            // even if the previous one is still running.
            mAniOpen.reset();
            mGridView.clearAnimation();
            mGridView.startAnimation(mAniOpen);
        } else {
            if (mAniClose == null) {
                mAniClose = new ScaleAnimation(1F, 1F, 1F, 0F,
                        Animation.RELATIVE_TO_SELF, 0F,
                        Animation.RELATIVE_TO_SELF, 0F);

                mAniClose.setFillAfter(true);
                mAniClose.setDuration(100);
                // The panel is hidden only when the close animation finishes, so the grid stays on
                // screen while it shrinks.
                mAniClose.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            mAniClose.reset();
            mGridView.clearAnimation();
            mGridView.startAnimation(mAniClose);
        }
    }

    /**
     * Only asks the grid to rebind its cells; getView then re-reads the list, the selection, the
     * modes and mCurrentDate.
     */
    public void update() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the adapter's field directly; it starts at 0, the none cell.
     */
    public int getPosition() {
        return mAdapter.mCurrentPosition;
    }

    public void setPosition(int aPosition) {
        // Out-of-range positions are ignored silently. This includes -1, and any position at or
        // past the count when mTimeStamps is null, because the count is then 0.
        if (aPosition >= 0 && aPosition < mAdapter.getCount()) {
            mAdapter.setCurrentPosition(aPosition);
            // setCurrentPosition does not redraw, so callers such as onItemClick call update
            // afterwards to show the new highlight.
            mGridView.smoothScrollToPosition(aPosition);
        }
    }

    public interface OnTimeSelectionListener {
        void onTimeStampChanged(TimeStamp aStamp, int aPosition, boolean aFromUser);
    }

    /**
     * An inner class, so it can read the enclosing view's list, grid, metrics, toggles and date.
     */
    public class TimeListAdapter extends BaseAdapter {
        private Context mContext;
        private int mCurrentPosition = 0;

        public TimeListAdapter(Context aContext) {
            mContext = aContext;
        }

        public void setCurrentPosition(int aPosition) {
            mCurrentPosition = aPosition;
        }

        // Position 0 is the "no time stamp" cell, so stamps are shifted by one
        public TimeStamp getTimeStamp(int aPosition) {
            if (aPosition > 0 && mTimeStamps != null) {
                // Position 0 is the "no time stamp" cell, so stamp N of mTimeStamps sits at grid
                // position N+1. A null list and position 0 both give null.
                return mTimeStamps.get(aPosition - 1);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Gives one extra cell for the "none" entry whenever a list is set, so an empty list
            // still shows one cell. It gives zero cells until setTimeStamps has been called.
            return mTimeStamps != null ? mTimeStamps.size() + 1 : 0;
        }

        @Override
        public Object getItem(int aPosition) {
            return getTimeStamp(aPosition);
        }

        @Override
        public long getItemId(int aPosition) {
            return aPosition;
        }

        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
            FrameLayout layout;
            ImageView image;

            // Cell width is the screen width split evenly across the columns, and height is 0.55
            // of that width. With a 1080-pixel screen and 3 columns a cell is 360 by 198, the none
            // icon gets 36 pixels of padding, and the edit indicator is 90 pixels square. A column
            // count of zero or less is treated as 1.
            int col = mGridView.getNumColumns();
            int width = mMetrics.widthPixels / (col > 0 ? col : 1);

            // A recycled cell keeps the size it was created with; only a new cell gets its size
            // here.
            if (aConvertView == null) {
                layout = new FrameLayout(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, (int)(width * 0.55f));
                layout.setLayoutParams(lp);
            } else {
                layout = (FrameLayout)aConvertView;
            }

            image = (ImageView)layout.findViewById(R.id.time_selection_cell_image);
            int fontColor = Color.WHITE;

            // The image is created once per cell and found again by its id when the cell is
            // recycled.
            if (image == null) {
                image = new ImageView(mContext);
                image.setId(R.id.time_selection_cell_image);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                layout.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (aPosition == 0) {
                int padding = width / 10;
                image.setPadding(padding, padding, padding, padding);
            } else {
                image.setPadding(1, 1, 1, 1);
            }

            TimeStamp stamp = getTimeStamp(aPosition);
            // Editable stamps get a corner indicator, a quarter of the cell width, in edit mode.
            // Other cells are faded to 0.4 instead while a mode is active. Both are reset on a
            // recycled cell.
            ImageView indicatorImage = (ImageView)layout.findViewById(R.id.time_selection_cell_delete);
            if (stamp != null && stamp.isEditable()) {
                layout.setAlpha(1.0f);
                if (isEditMode()) {
                    if (indicatorImage == null) {
                        int wh = width / 4;

                        indicatorImage = new ImageView(mContext);
                        indicatorImage.setId(R.id.time_selection_cell_delete);
                        indicatorImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        layout.addView(indicatorImage, new FrameLayout.LayoutParams(wh, wh, Gravity.RIGHT | Gravity.TOP));
                    }

                    if (mRemoveToggle.isChecked()) {
                        indicatorImage.setImageResource(R.drawable.ic_delete_date_indicator);
                    } else {
                        indicatorImage.setImageResource(R.drawable.ic_edit_date_indicator);
                    }
                    indicatorImage.setVisibility(VISIBLE);
                } else {
                    if (indicatorImage != null) {
                        indicatorImage.setVisibility(GONE);
                    }
                }

            } else {
                if (indicatorImage != null) {
                    indicatorImage.setVisibility(GONE);
                }
                if (isEditMode()) {
                    layout.setAlpha(0.4f);
                } else {
                    layout.setAlpha(1.0f);
                }
            }

            // The selected cell draws its stamp in a font color other than white, and the selected
            // none cell uses its own icon.
            boolean isCurrent = mCurrentPosition == aPosition;

            if (aPosition > 0) {
                // getView is only asked for positions below getCount, which needs the list to be
                // set, so a position above 0 maps to a stamp in the list.
                TimeStamp item = (TimeStamp)getItem(aPosition);
                if (mCurrentDate == null) {
                    mCurrentDate = new Date();
                }
                if (isCurrent) {
                    fontColor = 0xFFF4A8D9;
                }
                if (image != null) {
                    image.setImageBitmap(item.getTimeStampBitmap(getContext(), mCurrentDate, fontColor));
                }
                layout.setTag(mCurrentDate);
            }
            else {
                if (image != null) {
                    if (aPosition == mCurrentPosition) {
                        image.setImageResource(R.drawable.ic_time_stamp_none_selected);
                    } else {
                        image.setImageResource(R.drawable.ic_time_stamp_none);
                    }
                }
            }
            return layout;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, final int aPosition, long aId) {
        // Position 0 gives a null stamp, which neither mode acts on; outside a mode, a tap on it
        // selects the none cell.
        final TimeStamp stamp = mAdapter.getTimeStamp(aPosition);

        // In remove mode only an editable stamp asks for confirmation, and the toggle is unchecked
        // at once, whether or not the dialog is later confirmed.
        if (mRemoveToggle.isChecked()) {
            if (stamp != null && stamp.isEditable()) {
                mAlertDialog = new AlertDialog.Builder(getContext())
                        .setMessage(com.android.camera2.R.string.dialog_message_delete_confirm)
                        .setPositiveButton(com.android.camera2.R.string.dialog_button_delete,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // If the stamp being deleted is the selected one, the
                                        // selection moves to the none cell and the listener hears
                                        // about it before the stamp is removed.
                                        if (aPosition == mAdapter.mCurrentPosition) {
                                            setPosition(0);

                                            if (mListener != null) {
                                                mListener.onTimeStampChanged(null, 0, true);
                                            }
                                        }
                                        // Removed by object, not by position. The list is then
                                        // stored, the buttons are refreshed and the grid is
                                        // redrawn.
                                        mTimeStamps.remove(stamp);
                                        // Deleting a stamp before the selected one moves the
                                        // selection back by one, so it stays on the same stamp
                                        // and the stored position follows it.
                                        if (aPosition < mAdapter.mCurrentPosition) {
                                            setPosition(mAdapter.mCurrentPosition - 1);

                                            if (mListener != null) {
                                                mListener.onTimeStampChanged(mAdapter.getTimeStamp(mAdapter.mCurrentPosition), mAdapter.mCurrentPosition, true);
                                            }
                                        }
                                        TimeStampManager.storeTimeStampList(getContext(), mTimeStamps);
                                        updateEditableButtons();
                                        update();
                                        mCurrentDate = new Date();
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            mRemoveToggle.setChecked(false);
        } else if (mEditToggle.isChecked() || (stamp != null && stamp.needInputDate())) {
            if (stamp != null && stamp.isEditable()) {
                showTimeStampAddDialog(stamp, aPosition);
            }
            mEditToggle.setChecked(false);
        } else {
            // Otherwise the tap selects the cell, redraws the highlight and reports it, with
            // position 0 reported as a null stamp.
            setPosition(aPosition);
            update();
            if (mListener != null) {
                mListener.onTimeStampChanged(mAdapter.getTimeStamp(aPosition), aPosition, true);
            }
        }
    }

    /**
     * The null checks let getView ask this before the toggles have been looked up.
     */
    private boolean isEditMode() {
        return  (mRemoveToggle != null && mRemoveToggle.isChecked())
             || (mEditToggle != null && mEditToggle.isChecked());
    }

    /**
     * The dialog and its listener are created once, so the listener cannot use this call's
     * arguments. It reads the stamp and position back from the dialog, which receives them through
     * show on every call.
     */
    private void showTimeStampAddDialog(final TimeStamp aStamp, final int aPosition) {
        if (mTimeAddDialog == null) {
            mTimeAddDialog = new TimeAddDialog(getContext());
            mTimeAddDialog.setAddButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface aDialog, int aWhich) {
                    TimeAddDialog dialog = (TimeAddDialog)aDialog;
                    String title = dialog.getTitle();
                    Date date = dialog.getDate();
                    boolean showTargetDate = dialog.isShowTargetDate();
                    boolean startFromToday = dialog.isStartFromToday();

                    int pos = dialog.getPosition();

                    // A stamp from the dialog means an edit in place. Null means a new stamp,
                    // which is appended and selected at pos; pos was the grid count before the
                    // add, so it is the new cell's position.
                    TimeStamp stamp = dialog.getTimeStamp();
                    if (stamp != null){
                        stamp.update(title, date, showTargetDate, startFromToday);
                        stamp.resetFontColor();
                        update();
                    }
                    else {
                        stamp = new TimeStamp(title, date, showTargetDate, startFromToday);
                        mTimeStamps.add(stamp);
                        update();
                        setPosition(pos);
                    }
                    TimeStampManager.storeTimeStampList(getContext(), mTimeStamps);
                    updateEditableButtons();

                    // The listener only hears about the selected stamp: a new stamp passes this
                    // check after setPosition, and an edited one only if it was already selected.
                    if (mAdapter.mCurrentPosition == pos && mListener != null) {
                        mListener.onTimeStampChanged(stamp, pos, true);
                    }
                }
            });
        }
        mTimeAddDialog.show(aStamp, aPosition);
    }

    /**
     * Runs on each tick from TimeTickHelper while registered; the date is renewed even when the
     * panel is hidden, but cells are redrawn only while it is visible.
     */
    private Runnable mTimeTick = new Runnable() {
        @Override
        public void run() {
            mCurrentDate = new Date();

            if (getVisibility() == VISIBLE) {
                update();
            }
        }
    };

    /**
     * Shared by both toggles, so a change to either one redraws the cells for the new mode and
     * resets which buttons are enabled.
     */
    private CompoundButton.OnCheckedChangeListener mEditModeChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton aButton, boolean aIsChecked) {
            update();
            updateEditableButtons();
        }
    };
}
