package com.xy.calendar.weeks.calcore.weiget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A year / month / day picker that shows either solar dates or lunar dates (leap months included).
 * Whatever the mode, the date picked is kept and reported as a solar Calendar.
 */
public class WeekGregorianLunarCalendarView extends LinearLayout {
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;
    private static final String[] YEARS = new String[MAX_YEAR - MIN_YEAR + 1];

    static {
        for (int i = 0; i < YEARS.length; i++) YEARS[i] = (MIN_YEAR + i) + "年";
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private int themeColor = 0xFF3F7FE6;
    private int normalColor = 0xFF999999;
    private final int otherThemeColor = 0xFFE64A19;
    private boolean solar = true;
    private Calendar current = Calendar.getInstance();
    /**
     * The lunar months of the year shown in lunar mode, a leap month as a negative number.
     */
    private List<LunarMonth> lunarMonths = new ArrayList<>();
    private OnDateChangedListener listener;

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData data);
    }

    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }

    public WeekGregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public WeekGregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        NumberPicker.OnValueChangeListener change = (picker, oldVal, newVal) -> onPicked();
        yearPicker.setOnValueChangedListener(change);
        monthPicker.setOnValueChangedListener(change);
        dayPicker.setOnValueChangedListener(change);
        showDate();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getOtherThemeColor() {
        return otherThemeColor;
    }

    /**
     * The colour of the picked values.
     */
    public void setThemeColor(int color) {
        themeColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearPicker.setTextColor(color);
            monthPicker.setTextColor(color);
            dayPicker.setTextColor(color);
        }
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setCalendar(Calendar calendar, boolean isGregorian, boolean animate) {
        current = (Calendar) calendar.clone();
        solar = isGregorian;
        showDate();
    }

    /**
     * Switches between solar and lunar values, keeping the date picked.
     */
    public void setSolarMode(boolean solar, boolean animate) {
        this.solar = solar;
        showDate();
    }

    public CalendarData getCalendarData() {
        return new CalendarData((Calendar) current.clone());
    }

    private void onPicked() {
        if (solar) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            int day = Math.min(dayPicker.getValue(), month.getActualMaximum(Calendar.DAY_OF_MONTH));
            month.set(Calendar.DAY_OF_MONTH, day);
            current = month;
        } else {
            int year = yearPicker.getValue();
            if (year != lunarYearShown()) {
                lunarMonths = LunarYear.fromYear(year).getMonthsInYear();
            }
            LunarMonth month = lunarMonths.get(Math.min(monthPicker.getValue(), lunarMonths.size() - 1));
            int day = Math.min(dayPicker.getValue(), month.getDayCount());
            Solar s = Lunar.fromYmd(year, month.getMonth(), day).getSolar();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(s.getYear(), s.getMonth() - 1, s.getDay());
            current = calendar;
        }
        showDate();
        if (listener != null) {
            listener.onDateChanged(getCalendarData());
        }
    }

    private int lunarYearShown() {
        return lunarMonths.isEmpty() ? 0 : lunarMonths.get(0).getYear();
    }

    private void showDate() {
        int y = current.get(Calendar.YEAR);
        int m = current.get(Calendar.MONTH) + 1;
        int d = current.get(Calendar.DAY_OF_MONTH);
        if (solar) {
            setValues(yearPicker, MIN_YEAR, YEARS, y);
            String[] months = new String[12];
            for (int i = 0; i < 12; i++) months[i] = (i + 1) + "月";
            setValues(monthPicker, 1, months, m);
            String[] days = new String[current.getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) days[i] = (i + 1) + "日";
            setValues(dayPicker, 1, days, d);
        } else {
            Lunar lunar = Solar.fromYmd(y, m, d).getLunar();
            setValues(yearPicker, MIN_YEAR, YEARS, lunar.getYear());
            lunarMonths = LunarYear.fromYear(lunar.getYear()).getMonthsInYear();
            String[] months = new String[lunarMonths.size()];
            int monthIndex = 0;
            for (int i = 0; i < months.length; i++) {
                LunarMonth month = lunarMonths.get(i);
                months[i] = Lunar.fromYmd(lunar.getYear(), month.getMonth(), 1).getMonthInChinese() + "月";
                if (month.getMonth() == lunar.getMonth()) monthIndex = i;
            }
            setValues(monthPicker, 0, months, monthIndex);
            String[] days = new String[lunarMonths.get(monthIndex).getDayCount()];
            for (int i = 0; i < days.length; i++) {
                days[i] = Lunar.fromYmd(lunar.getYear(), lunar.getMonth(), i + 1).getDayInChinese();
            }
            setValues(dayPicker, 1, days, lunar.getDay());
        }
    }

    private static void setValues(NumberPicker picker, int min, String[] labels, int value) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(min + labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(value);
    }
}
