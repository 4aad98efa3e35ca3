package com.zalraria.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Asks for a date under the given title, opening at the month set with setDate. On OK the
 * DatePickerListener gets year, month (1..12) and day.
 */
public class DatePickerDialog {

    public interface DatePickerListener {
        void onResult(int year, int month, int day);
    }

    private Context context;
    private String title;
    private int year;
    private int month;
    private DatePickerListener listener;

    public DatePickerDialog(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * @param month 1..12; the picker opens on the first day of that month
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void setDatePickerListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        picker.init(year, month - 1, 1, null);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onResult(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
