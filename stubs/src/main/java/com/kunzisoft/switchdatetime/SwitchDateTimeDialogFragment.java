// Stand-in for SwitchDateTimeDialogFragment (com.kunzisoft:switchdatetime, not served here): a date-time dialog on the platform's DatePicker and TimePicker.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The library's dialog switches between its own clock and calendar views and can add a neutral
 * button; this one stacks the platform pickers and offers only the positive and negative buttons.
 */
public class SwitchDateTimeDialogFragment extends DialogFragment {

    private static final String KEY_LABEL = "label";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    private TimeZone timeZone = TimeZone.getDefault();
    private Date minimumDateTime;
    private Date maximumDateTime;
    private Date defaultDateTime = new Date();
    private boolean is24Hours = true;
    private boolean startAtCalendar;
    private SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private OnButtonClickListener listener;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView header;

    public SwitchDateTimeDialogFragment() {
    }

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LABEL, label);
        args.putString(KEY_POSITIVE, positiveButton);
        args.putString(KEY_NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the date picker above the time picker; otherwise the time picker alone. Tapping the header shows or hides the date picker. */
    public void startAtCalendarView() {
        startAtCalendar = true;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setMaximumDateTime(Date maximumDateTime) {
        this.maximumDateTime = maximumDateTime;
    }

    public void setMinimumDateTime(Date minimumDateTime) {
        this.minimumDateTime = minimumDateTime;
    }

    public void setDefaultDateTime(Date defaultDateTime) {
        this.defaultDateTime = defaultDateTime;
    }

    /** The header's month-and-day format; a pattern with fields other than day and month is refused. */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        for (char c : format.toPattern().replaceAll("'[^']*'", "").toCharArray()) {
            if (Character.isLetter(c) && c != 'd' && c != 'M') {
                throw new SimpleDateMonthAndDayFormatException(format.toPattern() + " isn't allowed for the month and day");
            }
        }
        monthAndDayFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        Calendar start = Calendar.getInstance(timeZone);
        start.setTime(clamp(defaultDateTime));

        header = new TextView(context);
        header.setTextSize(20f);
        header.setPadding(32, 24, 32, 24);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24Hours);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((view, hour, minute) -> showSelection());
        datePicker = new DatePicker(context);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> showSelection());
        if (minimumDateTime != null) {
            datePicker.setMinDate(localDay(minimumDateTime, false));
        }
        if (maximumDateTime != null) {
            datePicker.setMaxDate(localDay(maximumDateTime, true));
        }
        // The time picker stays shown: the dialog's OK and Cancel buttons sit in its button panel.
        datePicker.setVisibility(startAtCalendar ? View.VISIBLE : View.GONE);
        header.setOnClickListener(v -> datePicker.setVisibility(datePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        showSelection();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(header);
        layout.addView(datePicker);
        layout.addView(timePicker);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(args.getString(KEY_POSITIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveButtonClick(selection());
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick(selection());
                    }
                });
        String label = args.getString(KEY_LABEL);
        if (label != null && !label.isEmpty()) {
            builder.setTitle(label);
        }
        return builder.create();
    }

    /** The picked date and time, read in the set time zone and kept within the minimum and maximum. */
    private Date selection() {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        return clamp(calendar.getTime());
    }

    private Date clamp(Date date) {
        if (minimumDateTime != null && date.before(minimumDateTime)) {
            return minimumDateTime;
        }
        if (maximumDateTime != null && date.after(maximumDateTime)) {
            return maximumDateTime;
        }
        return date;
    }

    private void showSelection() {
        Date date = selection();
        SimpleDateFormat time = new SimpleDateFormat(is24Hours ? "HH:mm" : "hh:mm a", Locale.getDefault());
        time.setTimeZone(timeZone);
        monthAndDayFormat.setTimeZone(timeZone);
        header.setText(monthAndDayFormat.format(date) + "  " + time.format(date));
    }

    /** The start (or end) of date's day in the set time zone, as that day in the device zone the DatePicker uses. */
    private long localDay(Date date, boolean endOfDay) {
        Calendar zoned = Calendar.getInstance(timeZone);
        zoned.setTime(date);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(zoned.get(Calendar.YEAR), zoned.get(Calendar.MONTH), zoned.get(Calendar.DAY_OF_MONTH));
        if (endOfDay) {
            local.add(Calendar.DAY_OF_MONTH, 1);
            local.add(Calendar.MILLISECOND, -1);
        }
        return local.getTimeInMillis();
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }
}
