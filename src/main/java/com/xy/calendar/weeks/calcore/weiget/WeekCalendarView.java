package com.xy.calendar.weeks.calcore.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;

import base.util.CalendarUtils;
import calendar.month.core.view.style.attrs.AttrsBean;
import calendar.utils.LunarUtils;
import calendar.week.core.ui.pager.adapter.WeekPagerAdapter;
import calendar.week.core.ui.pager.listener.OnMultiChooseListener;
import calendar.week.core.ui.pager.listener.OnSingleChooseListener;
import helper.date.CalendarUtil;

/**
 * A month calendar: one WeekMonthView page per month from startDate to endDate ({year, month}).
 */
public class WeekCalendarView extends ViewPager {
    public int[] startDate = {1901, 1};
    public int[] endDate = {2099, 12};
    public int[] initDate;
    public AttrsBean attrs = new AttrsBean();
    public WeekPagerAdapter calendarAdapter;
    public int pageCount;
    public int currentPage;
    /**
     * {page, day} of the selected day.
     */
    public int[] tempDate = new int[2];
    public HashSet<Integer> selectedSet;
    public SparseArray<int[]> selectedSparse;
    public OnPagerChangeListener rangeListener;
    private OnSingleChooseListener singleChooseListener;
    private OnMultiChooseListener multiChooseListener;

    /**
     * Told the page shown and {year, month, selected day} when the page changes.
     */
    public interface OnPagerChangeListener {
        void onRangeChanged(int position, int[] date);
    }

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names the page shown after its month, e.g. "2024年5月", for accessibility services.
     */
    public static void updatePageTitle(WeekCalendarView view, int page) {
        if (view.getAdapter() != null) {
            view.setContentDescription(view.getAdapter().getPageTitle(page));
        }
    }

    public boolean isInRange(int[] date) {
        if (date == null) {
            return false;
        }
        int month = date[0] * 12 + date[1];
        return month >= startDate[0] * 12 + startDate[1] && month <= endDate[0] * 12 + endDate[1];
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        rangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public OnSingleChooseListener getSingleChooseListener() {
        return singleChooseListener;
    }

    public OnMultiChooseListener getMultiChooseListener() {
        return multiChooseListener;
    }

    public void setCurrentPage(int page, boolean smooth) {
        currentPage = page;
        setCurrentItem(page, smooth);
    }

    /**
     * Records a tapped day of the page shown as the selected day.
     */
    public void setLastClickDay(int day) {
        int[] month = CalendarUtils.computePage(currentPage, startDate[0], startDate[1]);
        attrs.selectedDate = new int[]{month[0], month[1], day};
        tempDate[0] = currentPage;
        tempDate[1] = day;
    }

    /**
     * Selects a day (month 1-based), turning to its page and redrawing the page's cells.
     */
    public void setSelected(int year, int month, int day) {
        int page = LunarUtils.INSTANCE.computeIndex(year, month, startDate[0], startDate[1]);
        attrs.selectedDate = new int[]{year, month, day};
        tempDate[0] = page;
        tempDate[1] = day;
        if (calendarAdapter != null) {
            WeekMonthView monthView = calendarAdapter.activeViews.get(page);
            if (monthView != null) {
                calendarAdapter.bindMonth(monthView, year, month);
            }
        }
        setCurrentPage(page, true);
    }

    public void resetToToday() {
        int[] today = CalendarUtil.getToday();
        setSelected(today[0], today[1], today[2]);
    }
}
