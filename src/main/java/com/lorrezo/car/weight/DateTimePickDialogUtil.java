/*
 * Builds and shows a date-only picker dialog seeded from a yyyy-MM-dd string; on confirm it writes
 * the chosen date back to the given TextView. One formatter both parses the initial value and
 * formats the result, so input and output formats always agree. Cancel leaves the TextView
 * unchanged.
 */
package com.lorrezo.car.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorrezo.car.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期的对话框，选好的日期（yyyy-MM-dd）写入传入的 TextView
 */
public class DateTimePickDialogUtil {
    /**
     * Lenient by default, so a month value of 13 rolls into the next year instead of failing to
     * parse.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Activity activity;
    private String initDateTime;

    /**
     * @param initDateTime 初始日期 yyyy-MM-dd，null 时为今天
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePickDialog(final TextView inputDate) {
        // Starts at the current time and stays there when initDateTime is null or does not parse.
        final Calendar calendar = Calendar.getInstance();
        if (initDateTime != null) {
            try {
                calendar.setTime(format.parse(initDateTime));
            } catch (ParseException e) {
                // 格式不对时用今天
            }
        }
        View view = View.inflate(activity, R.layout.dialog_select_time, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        // Calendar months are 0-based like DatePicker's, so no offset is needed; the null listener
        // means no callback on each change.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        // show() displays the dialog and returns it, so the caller gets a dialog that is already
        // visible.
        return new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses calendar; only year, month and day change, and the format drops
                        // the time of day.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        inputDate.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
