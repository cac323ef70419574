package com.android.jcam.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.android.jcam.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time stamps the camera draws over the preview and into captures: the default clock stamps
 * and the D-day stamps the user adds. The list is kept by AppSettings.
 */
public class TimeStampManager {
    private static final String TAG = "TimeStampManager";

    private static final int TYPE_DATE = 0;
    private static final int TYPE_DATE_TIME = 1;
    private static final int TYPE_DDAY = 2;

    private static final float FONT_SIZE = 40f;
    private static final float SMALL_FONT_SIZE = 20f;
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Adds the default stamps in front of the stored ones: today's date, date and time, and a
     * D-day that asks for its date when it is first chosen.
     */
    public static void addDefaultTimeStamps(Context context) {
        // Each call inserts three more in front; stamps already in the list are not checked for.
        ArrayList<TimeStamp> list = loadTimeStampList(context);
        list.add(0, new TimeStamp(TYPE_DATE));
        list.add(1, new TimeStamp(TYPE_DATE_TIME));
        list.add(2, new TimeStamp(TYPE_DDAY));
        storeTimeStampList(context, list);
    }

    // The stamps that addDefaultTimeStamps puts first; only those added after them can be edited
    // or removed from the selection's toggles.
    public static int getDefaultCount() {
        // Must match the three stamps inserted by addDefaultTimeStamps.
        return 3;
    }

    public static ArrayList<TimeStamp> loadTimeStampList(Context context) {
        ArrayList<TimeStamp> list = new ArrayList<TimeStamp>();
        for (TimeStampBase base : AppSettings.readTimeStampList(context)) {
            list.add(new TimeStamp(base));
        }
        return list;
    }

    public static void storeTimeStampList(Context context, ArrayList<TimeStamp> list) {
        // Only the fields of TimeStampBase are stored; the bitmap fields of TimeStamp are
        // transient.
        AppSettings.writeTimeStampList(context, new ArrayList<TimeStampBase>(list));
        Log.d(TAG, "stored " + list.size() + " time stamps");
    }

    /**
     * Every field that is stored. The date is in milliseconds, null while a D-day has none yet.
     */
    public static class TimeStampBase {
        protected int mType;
        protected String mTitle;
        protected Long mDate;
        protected boolean mShowTargetDate;
        protected boolean mStartFromToday;
    }

    public static class TimeStamp extends TimeStampBase {
        // The last bitmap drawn with a given font colour, for the selection grid's cells.
        private transient Bitmap mBitmap;
        private transient int mFontColor;
        private transient long mBitmapTime;

        public TimeStamp(String title, Date date, boolean showTargetDate, boolean startFromToday) {
            mType = TYPE_DDAY;
            update(title, date, showTargetDate, startFromToday);
        }

        /**
         * Default stamps show the target date; a default D-day starts with no date, so
         * needInputDate is true.
         */
        private TimeStamp(int type) {
            mType = type;
            mShowTargetDate = true;
        }

        /**
         * The kept bitmap starts empty, so the first request draws one.
         */
        private TimeStamp(TimeStampBase base) {
            mType = base.mType;
            mTitle = base.mTitle;
            mDate = base.mDate;
            mShowTargetDate = base.mShowTargetDate;
            mStartFromToday = base.mStartFromToday;
        }

        public void update(String title, Date date, boolean showTargetDate, boolean startFromToday) {
            mTitle = title;
            // A null date leaves a D-day asking for its date again.
            mDate = date != null ? date.getTime() : null;
            mShowTargetDate = showTargetDate;
            mStartFromToday = startFromToday;
        }

        public String getTitle() {
            return mTitle;
        }

        public Date getDate() {
            // A new Date each call, so a caller changing it does not change the stored millis.
            return mDate != null ? new Date(mDate) : null;
        }

        public boolean isShowTargetDate() {
            return mShowTargetDate;
        }

        public boolean isStartFromToday() {
            return mStartFromToday;
        }

        public boolean isEditable() {
            return mType == TYPE_DDAY;
        }

        public boolean needInputDate() {
            return mType == TYPE_DDAY && mDate == null;
        }

        public boolean isEqualFontColor(int fontColor) {
            // With no kept bitmap the colour never matches, so the default mFontColor of 0 cannot
            // match by chance.
            return mBitmap != null && mFontColor == fontColor;
        }

        // Drops the kept bitmap, so the next one is drawn from the stamp's current fields.
        public void resetFontColor() {
            mBitmap = null;
        }

        /**
         * A new white bitmap on each call: the caller owns it and may recycle it.
         */
        public Bitmap getTimeStampBitmap(Context context, Date now) {
            return makeBitmap(context, now, Color.WHITE);
        }

        /**
         * Kept and handed out again while the colour and the time are the same.
         */
        public Bitmap getTimeStampBitmap(Context context, Date now, int fontColor) {
            // now is compared to the millisecond: a Date from a different instant redraws even
            // within the same minute.
            if (!isEqualFontColor(fontColor) || mBitmapTime != now.getTime()) {
                mBitmap = makeBitmap(context, now, fontColor);
                mFontColor = fontColor;
                mBitmapTime = now.getTime();
            }
            return mBitmap;
        }

        /**
         * D-N before the day, D-DAY on it and D+N after it. Started from today, the day itself
         * counts as day one: D+1 on the day, D+2 the day after.
         */
        private String getCountText(Date now) {
            if (mDate == null) {
                return "D-DAY";
            }
            // Days between local midnights, rounded so days of 23 or 25 hours still count as one,
            // e.g. 23 h / 24 h = 0.96 -> 1. A target on the 10th seen on the 7th gives 3, "D-3".
            long days = Math.round((startOfDay(mDate) - startOfDay(now.getTime())) / (double) DAY);
            if (days > 0) {
                return "D-" + days;
            } else if (mStartFromToday) {
                return "D+" + (1 - days);
            } else if (days == 0) {
                return "D-DAY";
            }
            return "D+" + (-days);
        }

        private Bitmap makeBitmap(Context context, Date now, int fontColor) {
            String[] lines = new String[3];
            float[] sizes = {SMALL_FONT_SIZE, FONT_SIZE, SMALL_FONT_SIZE};
            if (mType == TYPE_DATE) {
                lines[1] = format("yyyy.MM.dd", now.getTime());
            } else if (mType == TYPE_DATE_TIME) {
                lines[1] = format("yyyy.MM.dd HH:mm", now.getTime());
            } else {
                // An empty title draws no line, and the bitmap is that much shorter.
                lines[0] = mTitle != null && mTitle.length() > 0 ? mTitle : null;
                lines[1] = getCountText(now);
                lines[2] = mShowTargetDate && mDate != null ? format("yyyy.MM.dd", mDate) : null;
            }

            // Sizes and padding scale with density, e.g. the 40 font at density 3 is 120 px.
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(fontColor);
            // a dark shadow keeps white text readable on a bright scene
            paint.setShadowLayer(2 * density, density, density, 0x80000000);

            int padding = (int) (4 * density);
            float width = 0;
            float height = 0;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null) {
                    paint.setTextSize(sizes[i] * density);
                    width = Math.max(width, paint.measureText(lines[i]));
                    // ascent is negative, so descent - ascent is the full height of one line.
                    height += paint.descent() - paint.ascent();
                }
            }

            // lines[1] is always set, so both sizes are positive.
            Bitmap bitmap = Bitmap.createBitmap((int) width + 2 * padding, (int) height + 2 * padding,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = padding;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null) {
                    paint.setTextSize(sizes[i] * density);
                    // Baseline at y - ascent puts the top of the line at y.
                    canvas.drawText(lines[i], bitmap.getWidth() / 2f, y - paint.ascent(), paint);
                    y += paint.descent() - paint.ascent();
                }
            }
            return bitmap;
        }
    }

    private static String format(String pattern, long time) {
        // A new formatter per call, with the fixed pattern in the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Midnight in the device's default time zone.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
