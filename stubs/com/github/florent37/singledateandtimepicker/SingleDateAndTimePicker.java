// Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker): a row of
// wheels (year, month, day, hour, minute) that picks one date, each column can be hidden, the
// result is kept between an optional minimum and maximum date, and the selected row is shaded
// with the selector colour.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    /** Years offered either side of the current one when no minimum or maximum date is set. */
    private static final int YEAR_SPAN = 100;

    private final Calendar selected = Calendar.getInstance();
    private Date minDate;
    private Date maxDate;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final Paint selectorPaint = new Paint();
    private boolean hasSelectorColor = false;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();

    /** Told of every date the user picks on the wheels, with its displayed text. */
    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        yearPicker = addWheel();
        monthPicker = addWheel();
        dayPicker = addWheel();
        hourPicker = addWheel();
        minutePicker = addWheel();
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // The symbols hold a 13th (empty) month for lunar calendars.
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        hourPicker.setMinValue(0);
        // Hours always run 0–23 here with no AM/PM column, whatever the device's 12-hour setting,
        // unlike the library, which can show a 12-hour wheel with an AM/PM wheel beside it.
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        // Minutes always step by one here, unlike the library, whose minute wheel can be set to
        // step by several minutes at a time.
        minutePicker.setMaxValue(59);
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.US, "%02d", value);
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        refresh();
    }

    private NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onWheelChanged());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Reads the wheels into the selected date, keeping the day inside the chosen month. */
    private void onWheelChanged() {
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, yearPicker.getValue());
        c.set(Calendar.MONTH, monthPicker.getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        selected.setTimeInMillis(c.getTimeInMillis());
        refresh();
        Date date = getDate();
        String displayed = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        for (OnDateChangedListener listener : listeners) listener.onDateChanged(displayed, date);
    }

    /** Clamps the selection into [minDate, maxDate] and shows it on the wheels. */
    private void refresh() {
        if (minDate != null && selected.getTime().before(minDate)) selected.setTime(minDate);
        if (maxDate != null && selected.getTime().after(maxDate)) selected.setTime(maxDate);
        int year = selected.get(Calendar.YEAR);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker.setMinValue(Math.min(year, minDate != null ? yearOf(minDate) : now - YEAR_SPAN));
        yearPicker.setMaxValue(Math.max(year, maxDate != null ? yearOf(maxDate) : now + YEAR_SPAN));
        yearPicker.setValue(year);
        monthPicker.setValue(selected.get(Calendar.MONTH));
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(selected.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selected.get(Calendar.MINUTE));
    }

    private static int yearOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public Date getDate() {
        return selected.getTime();
    }

    public void setDefaultDate(Date date) {
        if (date == null) return;
        selected.setTime(date);
        refresh();
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        refresh();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        refresh();
    }

    public void setDisplayYears(boolean display) {
        yearPicker.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setDisplayMonths(boolean display) {
        monthPicker.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setDisplayDaysOfMonth(boolean display) {
        dayPicker.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setDisplayHours(boolean display) {
        hourPicker.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setDisplayMinutes(boolean display) {
        minutePicker.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /** Colour of the band behind the selected row. */
    public void setSelectorColor(int color) {
        selectorPaint.setColor(color);
        hasSelectorColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasSelectorColor) return;
        // A NumberPicker shows three rows; the middle third is the selected one.
        float rowHeight = getHeight() / 3f;
        canvas.drawRect(0, rowHeight, getWidth(), rowHeight * 2, selectorPaint);
    }
}
