// Stand-in for MonthPickerDialog (com.whiteelephant:monthpicker, not served here): a month-and-year dialog on two platform NumberPickers.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class MonthPickerDialog {

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** Months are 0-based like Calendar.MONTH. */
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    /**
     * The library's builder also sets a maximum year and minimum and maximum months; this one has
     * neither, so every month can be picked and the years end one past the later of the current
     * and activated year.
     */
    public static class Builder {

        private final Context context;
        private final OnDateSetListener listener;
        private int activatedMonth;
        private int activatedYear;
        private int minYear = 1900;
        private String title;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.activatedYear = year;
            this.activatedMonth = month;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setActivatedMonth(int activatedMonth) {
            this.activatedMonth = activatedMonth;
            return this;
        }

        public Builder setActivatedYear(int activatedYear) {
            this.activatedYear = activatedYear;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The dialog shows a month picker, then a year picker from the minimum year to next year (the caller refuses future months). */
        public MonthPickerDialog build() {
            int maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), activatedYear) + 1;
            NumberPicker month = new NumberPicker(context);
            month.setMinValue(0);
            month.setMaxValue(11);
            month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
            month.setValue(activatedMonth);
            NumberPicker year = new NumberPicker(context);
            year.setMinValue(Math.min(minYear, maxYear));
            year.setMaxValue(maxYear);
            year.setValue(activatedYear);
            year.setWrapSelectorWheel(false);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(month);
            layout.addView(year);

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> listener.onDateSet(month.getValue(), year.getValue()))
                    .setNegativeButton(android.R.string.cancel, null);
            if (title != null) {
                builder.setTitle(title);
            }
            return new MonthPickerDialog(builder.create());
        }
    }
}
