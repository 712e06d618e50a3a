/*
 * Shows an offset from the current time on day, hour and minute wheels and turns it back into a
 * date. setEstimationDate splits a date's distance from now into the wheels, tinting them red with
 * the minus sign when it lies in the past. Once the user turns a wheel, getEstimatedDate computes
 * now plus the wheel values instead. A time-tick broadcast, registered while attached, recomputes
 * the wheels or the summary each minute, and every wheel change updates the summary and notifies
 * the DateChangeListener.
 */
package com.garvivik.onscene.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvivik.onscene.R;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class EstimationTimePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

    private TextView dayTitle, hourTitle, minuteTitle;
    private NumberPicker dayPicker, hourPicker, minutePicker;
    private TextView summaryView;
    private View minusButton;
    private Date estimationDate;
    /**
     * False until the user turns a wheel. It decides whether getEstimatedDate uses the wheels or
     * estimationDate, and whether a tick reloads the wheels.
     */
    private boolean userModified = false;
    /**
     * isPast means the wheels hold a negative offset, which getEstimatedDate subtracts from now.
     */
    private boolean isPast = false, daysEnabled = true;
    /**
     * Minutes per minute-wheel step: wheel value v means v × minuteInterval minutes.
     */
    private int minuteInterval = 5;
    private String estimatedTemplate;

    private DateChangeListener dateChangeListener;
    private TimeTickReceiver timeTickReceiver;

    private Context context;

    public interface DateChangeListener {
        void onDateChanged(Date date);
    }

    public EstimationTimePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void markValid() {
        minusButton.setVisibility(GONE);
        tintPicker(dayPicker, ResourceUtils.getColorCompat(R.color.scaniaBlue));
        tintPicker(hourPicker, ResourceUtils.getColorCompat(R.color.scaniaBlue));
        tintPicker(minutePicker, ResourceUtils.getColorCompat(R.color.scaniaBlue));
    }

    /**
     * Formats a wheel value as two digits, reusing one builder. Labels from showMinuteLabels take
     * precedence in NumberPicker, so this only matters while none are set.
     */
    public final NumberPicker.Formatter twoDigitFormatter = new NumberPicker.Formatter() {
        final StringBuilder builder = new StringBuilder();
        final Formatter formatter = new Formatter(builder, Locale.US);
        final Object[] args = new Object[1];

        @Override
        public String format(int value) {
            args[0] = value;
            builder.delete(0, builder.length());
            formatter.format("%02d", args);
            return formatter.toString();
        }
    };

    /**
     * With days, a 0–99 day wheel sits beside hours 0–23. Without days, the hour wheel alone
     * covers 0–99 without wrapping. With the default 5-minute step the minute wheel runs 0–11.
     */
    private void configurePickers() {
        if (daysEnabled) {
            dayPicker.setMaxValue(99);
            dayPicker.setMinValue(0);
            dayPicker.setWrapSelectorWheel(false);
            dayPicker.setVisibility(VISIBLE);
            dayTitle.setVisibility(VISIBLE);
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
        } else {
            dayPicker.setVisibility(GONE);
            dayTitle.setVisibility(GONE);
            hourPicker.setMaxValue(99);
            hourPicker.setMinValue(0);
            hourPicker.setWrapSelectorWheel(false);
        }

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(60 / minuteInterval - 1);
    }

    private void markInvalid() {
        minusButton.setVisibility(VISIBLE);
        tintPicker(dayPicker, ResourceUtils.getColorCompat(R.color.scaniaRed));
        tintPicker(hourPicker, ResourceUtils.getColorCompat(R.color.scaniaRed));
        tintPicker(minutePicker, ResourceUtils.getColorCompat(R.color.scaniaRed));
    }

    /**
     * Does nothing without a template; the template receives the formatted estimated date as its
     * one argument.
     */
    private void updateSummary() {
        CrashlyticsLogger.logStackTrace();
        if (summaryView != null) {
            String text;
            if (estimatedTemplate != null) {
                text = String.format(this.estimatedTemplate,
                                                DateUtils.formatShortDateTime(getEstimatedDate()));
            } else {
                return;
            }
            summaryView.setText(text);
        }
    }

    public void init(@NonNull Context context) {
        this.context = context;

        inflate(getContext(), R.layout.estimation_time_picker, this);

        dayTitle = findViewById(R.id.dayTitle);
        hourTitle = findViewById(R.id.hourTitle);
        minuteTitle = findViewById(R.id.minuteTitle);

        dayTitle.setText(ResourceUtils.getString(R.string.estimation_time_picker_day));
        hourTitle.setText(ResourceUtils.getString(R.string.estimation_time_picker_hour));
        minuteTitle.setText(ResourceUtils.getString(R.string.estimation_time_picker_minute));

        dayPicker = findViewById(R.id.dayPicker);
        hourPicker = findViewById(R.id.hourPicker);
        minutePicker = findViewById(R.id.minutePicker);
        minusButton = findViewById(R.id.minus);
        summaryView = findViewById(R.id.toBeCompleted);

        minutePicker.setFormatter(twoDigitFormatter);

        showMinuteLabels();

        dayPicker.setOnValueChangedListener(this);
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);
    }

    public boolean isUserModified() {
        return userModified;
    }

    /**
     * Example: wheels at 1 d, 2 h and minute value 3 with a 5-minute step give now + 1 day + 2
     * hours + 15 minutes, or each part subtracted when isPast. Before any user change it returns
     * estimationDate, or now if none is stored.
     */
    public Date getEstimatedDate() {
        Calendar estimatedCal = Calendar.getInstance();

        if (userModified) {
            estimatedCal.setTime(DateUtils.now());
            estimatedCal.add(Calendar.DAY_OF_YEAR,
                    isPast ? dayPicker.getValue() * -1 : dayPicker.getValue());
            estimatedCal.add(Calendar.HOUR,
                    isPast ? hourPicker.getValue() * -1 : hourPicker.getValue());
            estimatedCal.add(Calendar.MINUTE,
                    isPast ? (minutePicker.getValue() * minuteInterval * -1) : (minutePicker.getValue() * minuteInterval));
        } else if (estimationDate != null) {
            estimatedCal.setTime(estimationDate);
        }

        return estimatedCal.getTime();
    }

    /**
     * From Android Q on, NumberPicker has public setters for text color and divider. Earlier
     * versions take the reflective path, where any failure is logged and the remaining steps for
     * that child are skipped; each field's accessibility flag is put back after use.
     */
    public void tintPicker(NumberPicker picker, int color) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        CrashlyticsLogger.logValue(currentApiVersion);

        if (currentApiVersion < Build.VERSION_CODES.Q) {
            // Older platforms offer no public API for this, so the private fields are changed
            for (int i = 0; i < picker.getChildCount(); i++) {
                View child = picker.getChildAt(i);

                if (child instanceof EditText) {
                    try {
                        ((EditText) child).setTextColor(color);
                        picker.invalidate();

                        Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");

                        boolean isAccessible = selectorWheelPaintField.isAccessible();

                        selectorWheelPaintField.setAccessible(true);

                        ((Paint)selectorWheelPaintField.get(picker)).setColor(color);

                        selectorWheelPaintField.setAccessible(isAccessible);

                        picker.invalidate();

                        Field selectionDividerField = picker.getClass().getDeclaredField("mSelectionDivider");

                        isAccessible = selectionDividerField.isAccessible();

                        selectionDividerField.setAccessible(true);

                        selectionDividerField.set(picker, null);

                        selectionDividerField.setAccessible(isAccessible);

                        picker.invalidate();
                    } catch(Exception exception) {
                        CrashlyticsLogger.logException(exception);
                    }
                }
            }
        } else {
            picker.setTextColor(color);
            picker.setDividerDrawable(null);
        }
    }

    /**
     * Each minute, without user input, the wheels are recomputed from the stored date, so the
     * offset shrinks as time passes. After user input only the summary changes, since now plus the
     * wheels moves by a minute.
     */
    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!userModified) {
                setNumbersToPicker(estimationDate);
            } else {
                updateSummary();
            }
        }
    }

    /**
     * Registered on each attach and unregistered on detach, so the receiver is active only while
     * the view is in a window.
     */
    @Override
    public void onAttachedToWindow() {
        timeTickReceiver = new TimeTickReceiver();
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any wheel change makes the wheels authoritative. If they showed a past offset, the view
     * switches to future mode and reloads from now. That offset is under a second, so every wheel
     * goes to 0 and the red tint clears.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        userModified = true;

        Date now = DateUtils.now();

        if (isPast) {
            isPast = false;
            configurePickers();
            setNumbersToPicker(now);
        }

        updateSummary();

        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(getEstimatedDate());
        }
    }

    /**
     * A null date only clears the past marking and leaves the wheels as they were.
     */
    private void setNumbersToPicker(Date date) {

        if (date == null) {
            markValid();
            return;
        }

        long diff = date.getTime() - DateUtils.now().getTime(); // in milliseconds.

        // Up to one second behind still counts as now, so a date set to the current moment is not
        // marked red.
        if (diff < -1 * 1000) {
            isPast = true;
            markInvalid();
        } else {
            isPast = false;
            markValid();
        }

        // Adding 30 s (subtracting it from a past offset) rounds to the nearest minute. A diff of
        // 3,725,000 ms gives 3,755 s, or 62 minutes, which is 0 d 1 h 2 m.
        long seconds = (diff < 0 ? -30 : 30) + (diff / 1000);
        long minutes = Math.abs(Math.abs(seconds) / 60);
        long hours = Math.abs(minutes / 60);
        long days = Math.abs(hours / 24);
        long totalHours = hours;

        // Turns the totals into remainders. totalHours keeps the full hour count for the layout
        // without days.
        minutes = minutes - (hours * 60);
        hours = hours - (days * 24);

        CrashlyticsLogger.logValue((date + ": " + (isPast ? "- " : "") +
                days + "d " + hours + "h " + minutes + "m (" + diff + ")"));

        // Example: a diff of 90,000,000 ms gives 90,030 s, 1,500 minutes, 25 hours and 1 day, so
        // the wheels show 1 d 1 h 00 m, or 25 h 00 m without days. Minutes round down to the step:
        // 7 minutes with a 5-minute step set the minute wheel to 1, shown as 05.
        if (daysEnabled) {
            dayPicker.setValue((int)days);
            hourPicker.setValue((int)hours);
            minutePicker.setValue((int)(minutes / minuteInterval));
        } else {
            // More than 99 hours won't fit the 0–99 wheel, so its range grows to 999.
            if (totalHours > 99) {
                hourPicker.setMaxValue(999);
            }
            hourPicker.setValue((int)totalHours);
            minutePicker.setValue((int)(minutes / minuteInterval));
        }

        requestLayout();
    }

    public void setDaysEnabled(boolean enabled) {
        daysEnabled = enabled;

        configurePickers();
    }

    public void setEstimatedTemplate(String template) {
        estimatedTemplate = template;
    }

    /**
     * Returns to non-user mode. A null date stores now for later ticks and getEstimatedDate, but
     * leaves the wheels untouched on this call.
     */
    public void setEstimationDate(Date date) {
        CrashlyticsLogger.logValue(date);

        userModified = false;

        estimationDate = (date == null) ? DateUtils.now() : date;

        setNumbersToPicker(date);

        updateSummary();
    }

    public void setMinuteInterval(int interval) {
        // The wheel range and labels follow the new step. The old labels are dropped first, so
        // the wheel never has more values than labels.
        minuteInterval = interval;

        minutePicker.setDisplayedValues(null);
        minutePicker.setMaxValue(60 / minuteInterval - 1);
        showMinuteLabels();

        requestLayout();
    }

    /**
     * One label per step starting at 00; a 15-minute step gives 00, 15, 30 and 45, matching a
     * wheel range of 0–3.
     */
    private void showMinuteLabels() {
        List<String> minuteValues = new ArrayList<>();

        for (int i = 0; i < 60; i += minuteInterval) {
            minuteValues.add(String.format("%02d", i));
        }

        minutePicker.setDisplayedValues(minuteValues.toArray(new String[]{}));
    }

    public void setOnDateChangeListener(DateChangeListener listener) {
        dateChangeListener = listener;
    }
}
