/*
 * Opens the time stamp selection grid the way its controller does and drives it by clicks, dialogs
 * and the delete toggle, checking the stored list, the grid and the listener's reports. The grid
 * holds one cell more than the stored list: position 0 is an empty "none" item, and grid position
 * p shows stored stamp p-1. Each test seeds the default stamps first, and openSelection inflates a
 * fresh view over them. The tests cover adding a D-day through the dialog, deleting a stamp while
 * it or a later stamp is selected, and editing the default D-day's date in place.
 */
package com.android.jcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.submenu.TimeStampManager.TimeStamp;
import com.bratevik.sticker.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeSelectionViewTest {
    private Activity mActivity;
    private TimeSelectionView mView;
    /**
     * Found only after the looper has run the view's pending work, so it is assigned last in
     * openSelection.
     */
    private GridView mGrid;
    // What the view reports, as TimeStampController receives it: "position:title".
    private final List<String> mReports = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.setupActivity(Activity.class);
        // The first start seeds the defaults (AppSettings.upgradeAppPreference).
        TimeStampManager.addDefaultTimeStamps(mActivity);
    }

    // As TimeStampController.initTimeSelectionUI opens it from the camera's time stamp button.
    private void openSelection(int position) {
        FrameLayout root = new FrameLayout(mActivity);
        mActivity.setContentView(root);
        // Inflating into a new root each time leaves no view from an earlier openSelection in the
        // activity.
        mActivity.getLayoutInflater().inflate(R.layout.time_selection_view, root, true);
        mView = (TimeSelectionView) root.findViewById(R.id.time_selection_view);
        // The list is loaded from storage at this point, so stamps stored after this call do not
        // reach this view.
        mView.setTimeStamps(TimeStampManager.loadTimeStampList(mActivity));
        mView.setListener(new TimeSelectionView.OnTimeSelectionListener() {
            @Override
            public void onTimeStampChanged(TimeStamp stamp, int position, boolean fromUser) {
                mReports.add(position + ":" + (stamp == null ? null : stamp.getTitle()));
            }
        });
        // The position is set before the view is shown; the idle then runs the work posted by
        // showing it, which fills the grid.
        mView.setPosition(position);
        mView.setVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        mGrid = (GridView) mView.findViewById(R.id.time_selection_list);
    }

    /**
     * The month is a zero-based Calendar constant and seconds are zeroed; milliseconds are left as
     * Calendar.getInstance found them.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTime();
    }

    @Test
    public void ddayAddedThroughTheDialogIsStoredListedSelectedAndCountsDays() {
        openSelection(0);
        int defaults = TimeStampManager.getDefaultCount();
        // Defaults plus the leading "none" cell.
        assertEquals(defaults + 1, mGrid.getAdapter().getCount());

        mView.findViewById(com.facebook.test.R.id.search_close_btn).performClick();
        TimeAddDialog dialog = (TimeAddDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.time_stamp_title)).setText("Trip");
        ((DatePicker) dialog.findViewById(R.id.time_stamp_date)).updateDate(2025, Calendar.DECEMBER, 25);
        // OK stores the stamp and closes the dialog.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        // Stored, listed after the defaults, selected and reported to the controller.
        ArrayList<TimeStamp> stored = TimeStampManager.loadTimeStampList(mActivity);
        assertEquals(defaults + 1, stored.size());
        // Stored index defaults is grid position defaults+1, because of the "none" cell ahead of
        // the stamps.
        TimeStamp stamp = stored.get(defaults);
        assertEquals("Trip", stamp.getTitle());
        // The dialog's new stamp shows its target date and counts from the date itself, not from
        // the day it was added.
        assertTrue(stamp.isShowTargetDate());
        assertFalse(stamp.isStartFromToday());
        Calendar target = Calendar.getInstance();
        target.setTime(stamp.getDate());
        assertEquals(25, target.get(Calendar.DAY_OF_MONTH));
        assertEquals(defaults + 2, mGrid.getAdapter().getCount());
        assertEquals("Trip", ((TimeStamp) mGrid.getAdapter().getItem(defaults + 1)).getTitle());
        // The new cell becomes the selection, and the listener receives that same grid position
        // with the title.
        assertEquals(defaults + 1, mView.getPosition());
        assertEquals((defaults + 1) + ":Trip", mReports.get(mReports.size() - 1));

        // The count goes by calendar days: D-3 all of Dec 22, D-2 from midnight.
        Bitmap dMinus3 = stamp.getTimeStampBitmap(mActivity, date(2025, Calendar.DECEMBER, 22, 9, 0));
        // sameAs compares pixels, so equal bitmaps mean the same text was drawn: 9:00 and 23:59 on
        // Dec 22 both give D-3 (25 - 22), while midnight of Dec 23 gives D-2.
        assertTrue(dMinus3.sameAs(stamp.getTimeStampBitmap(mActivity, date(2025, Calendar.DECEMBER, 22, 23, 59))));
        assertFalse(dMinus3.sameAs(stamp.getTimeStampBitmap(mActivity, date(2025, Calendar.DECEMBER, 23, 0, 0))));
        // Started from today, the day itself is day one: D+1 on the day, as a plain D-day shows the day after.
        TimeStamp countUp = new TimeStamp("Trip", stamp.getDate(), true, true);
        // Dec 25 counted from the day itself gives D+1, which matches the plain stamp one day
        // later (Dec 26, also D+1).
        assertTrue(countUp.getTimeStampBitmap(mActivity, date(2025, Calendar.DECEMBER, 25, 12, 0))
                .sameAs(stamp.getTimeStampBitmap(mActivity, date(2025, Calendar.DECEMBER, 26, 12, 0))));
    }

    /**
     * Adds the stamps "Exam" and "Trip", opens the selection on the stamp `selected` places after
     * "Exam", and deletes "Exam" in delete mode; returns the position "Exam" had.
     */
    private int deleteExamWithSelection(int selected) {
        // Starts from the stored defaults, so the two stamps follow them.
        ArrayList<TimeStamp> list = TimeStampManager.loadTimeStampList(mActivity);
        list.add(new TimeStamp("Exam", date(2026, Calendar.MARCH, 2, 0, 0), true, false));
        list.add(new TimeStamp("Trip", date(2026, Calendar.JULY, 1, 0, 0), true, false));
        TimeStampManager.storeTimeStampList(mActivity, list);
        // "Exam" is stored at index defaults, so it sits at grid position defaults+1; "Trip"
        // follows at defaults+2.
        int exam = TimeStampManager.getDefaultCount() + 1;
        // selected 0 opens on "Exam" itself, selected 1 on "Trip".
        openSelection(exam + selected);

        ((ToggleButton) mView.findViewById(androidx.media.R.id.tag_unhandled_key_listeners)).setChecked(true);
        // With delete mode on, a click on "Exam" asks for confirmation rather than selecting it.
        mGrid.performItemClick(null, exam, exam);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the deletion, including the listener report the tests read.
        shadowOf(Looper.getMainLooper()).idle();
        return exam;
    }

    @Test
    public void deletingTheSelectedStampFallsBackToNone() {
        int exam = deleteExamWithSelection(0);

        ArrayList<TimeStamp> stored = TimeStampManager.loadTimeStampList(mActivity);
        assertEquals(TimeStampManager.getDefaultCount() + 1, stored.size());
        // Stored index exam-1 was "Exam"; "Trip" has moved down into it.
        assertEquals("Trip", stored.get(exam - 1).getTitle());
        // The controller stores the reported position and restores stamp position-1 on the next
        // start: it must be 0 (none), not the deleted position, which now holds "Trip".
        assertEquals(0, mView.getPosition());
        assertEquals("0:null", mReports.get(mReports.size() - 1));
        // Position 0 is the "none" cell, which has no stamp.
        assertNull(mGrid.getAdapter().getItem(mView.getPosition()));
    }

    @Test
    public void deletingAStampBeforeTheSelectedOneKeepsTheSelectionOnIt() {
        int exam = deleteExamWithSelection(1);

        // "Trip" moved back to the deleted one's place, and the selection and the stored position with it.
        assertEquals(exam, mView.getPosition());
        assertEquals(exam + ":Trip", mReports.get(mReports.size() - 1));
    }

    @Test
    public void choosingTheDefaultDdayAsksForItsDateAndRedrawsIt() {
        openSelection(0);
        // The last default is stored at index dday-1, so it is grid position dday.
        int dday = TimeStampManager.getDefaultCount();
        Bitmap before = cellBitmap(dday);

        mGrid.performItemClick(null, dday, dday);
        TimeAddDialog dialog = (TimeAddDialog) ShadowDialog.getLatestDialog();
        // The dialog opens with its button reading "edit", not in add mode.
        assertEquals(mActivity.getString(com.android.camera2.R.string.edit),
                ((Button) dialog.findViewById(R.id.dialog_ok)).getText().toString());
        ((DatePicker) dialog.findViewById(R.id.time_stamp_date)).updateDate(2026, Calendar.JANUARY, 1);
        dialog.findViewById(R.id.dialog_ok).performClick();

        // Edited in place: no new stamp, the date is kept, the selection stays, the cell is redrawn.
        ArrayList<TimeStamp> stored = TimeStampManager.loadTimeStampList(mActivity);
        // Still only the defaults: the edit added no stamp.
        assertEquals(dday, stored.size());
        assertFalse(stored.get(dday - 1).needInputDate());
        // Choosing a stamp only to give it a date does not change the selection.
        assertEquals(0, mView.getPosition());
        assertFalse(before.sameAs(cellBitmap(dday)));
    }

    private Bitmap cellBitmap(int position) {
        // Passing no convert view makes the adapter build a fresh cell, so the bitmap reflects the
        // stamp as it is now; the cast assumes that the cell image holds a BitmapDrawable.
        ImageView image = (ImageView) mGrid.getAdapter().getView(position, null, mGrid)
                .findViewById(R.id.time_selection_cell_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
