/*
 * Dialog for adding or editing a time stamp, with a title field, a date picker and two check
 * boxes. show(timeStamp, position) fills the fields from the given stamp, or sets add-mode
 * defaults when it is null, and keeps both values for getTimeStamp and getPosition. The OK button
 * calls the listener from setAddButtonListener with BUTTON_POSITIVE and then cancels the dialog.
 * The listener must therefore read getTitle, getDate and the check-box getters during that call.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.jcam.submenu.TimeStampManager;
import com.bratevik.sticker.beauty.R;

import java.util.Calendar;
import java.util.Date;

public class TimeAddDialog extends AppCompatDialog {
    private DatePicker mDatePicker;
    private Button mOkButton;
    private TimeStampManager.TimeStamp mTimeStamp;
    private int mPosition;
    private DialogInterface.OnClickListener mOnClickListener;
    private CheckedTextView mShowTargetDateCheckBox;
    private CheckedTextView mStartFromTodayCheckBox;

    public TimeAddDialog(Context context) {
        super(context);

        Window window = getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The feature request must come before setContentView, because a window rejects feature
        // requests once its content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.time_stamp_add_layout);

        mDatePicker = (DatePicker) findViewById(R.id.time_stamp_date);

        mOkButton = (Button) findViewById(R.id.dialog_ok);
        if (mOkButton != null) {
            mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before cancel, while the fields still hold the entered
                    // values; both buttons end in cancel, so a cancel listener also fires for OK.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(TimeAddDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }

                    cancel();

                }
            });
        }

        mShowTargetDateCheckBox = (CheckedTextView) findViewById(R.id.cb_show_target_date);
        if (mShowTargetDateCheckBox != null) {
            mShowTargetDateCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckedTextView does not toggle itself on click, so each box flips its own
                    // state in its handler.
                    if (mShowTargetDateCheckBox.isChecked()) {
                        mShowTargetDateCheckBox.setChecked(false);
                    } else {
                        mShowTargetDateCheckBox.setChecked(true);
                    }
                }
            });
        }

        mStartFromTodayCheckBox = (CheckedTextView) findViewById(R.id.cb_start_from_today);
        if (mStartFromTodayCheckBox != null) {
            mStartFromTodayCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newChecked = !mStartFromTodayCheckBox.isChecked();
                    mStartFromTodayCheckBox.setChecked(newChecked);
                }
            });
        }

        Button button = (Button) findViewById(R.id.dialog_cancel);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }


    }

    public TimeStampManager.TimeStamp getTimeStamp() {
        return mTimeStamp;
    }

    public int getPosition() {
        return mPosition;
    }

    public void show(TimeStampManager.TimeStamp timeStamp, int position) {
        mTimeStamp = timeStamp;
        mPosition = position;

        EditText editTitleText = (EditText) findViewById(R.id.time_stamp_title);
        if (editTitleText != null) {
            if (timeStamp != null) {
                editTitleText.setText(timeStamp.getTitle());
            } else {
                editTitleText.setText("");
            }
        }

        // Defaults to today when adding, or when the stamp has no date.
        Calendar calendar = Calendar.getInstance();
        if (timeStamp != null) {
            Date date =  timeStamp.getDate();
            if (date != null) {
                calendar.setTime(date);
            }

            mOkButton.setText(com.android.camera2.R.string.edit);
            mShowTargetDateCheckBox.setChecked(timeStamp.isShowTargetDate());
            mStartFromTodayCheckBox.setChecked(timeStamp.isStartFromToday());
        } else {
            // Start-from-today is not reset in add mode and keeps its state from the previous
            // show.
            mOkButton.setText(com.android.camera2.R.string.add);

            mShowTargetDateCheckBox.setChecked(true);
        }

        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        super.show();
    }

    public void setAddButtonListener(DialogInterface.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public String getTitle() {
        EditText editTitleText = (EditText) findViewById(R.id.time_stamp_title);
        if (editTitleText != null) {
            return editTitleText.getText().toString();
        }

        return "";
    }

    /**
     * Returns midnight of the picked day in the default time zone; set leaves the millisecond
     * field at its value from the current time. Returns null only when the picker view is missing.
     */
    public Date getDate() {
        Date date = null;

        if (mDatePicker != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(
                    mDatePicker.getYear(),
                    mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth(),
                    0,
                    0,
                    0);

            date = calendar.getTime();
        }

        return date;
    }

    public boolean isShowTargetDate() {
        return mShowTargetDateCheckBox.isChecked();
    }

    public boolean isStartFromToday() {
        return mStartFromTodayCheckBox.isChecked();
    }

    private void debugLog(String message) {
        Log.d("TimeAddDialog", message);
    }
}
