/*
 * ViewPager adapter that shows one month per page, mapping each position to a year and month from
 * a start {year, month} through CalendarUtils.computePage. instantiateItem reuses a recycled
 * WeekMonthView when one is queued, fills it with bindMonth and tracks it by position. destroyItem
 * detaches the view and queues it for reuse. bindMonth lays out 35 or 42 day cells, and bindLabels
 * gives each cell its solar number and a festival, solar term or lunar date label.
 */
package calendar.week.core.ui.pager.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.xy.calendar.weeks.R;
import com.xy.calendar.weeks.calcore.weiget.WeekCalendarView;
import com.xy.calendar.weeks.calcore.weiget.WeekMonthView;

import java.util.Calendar;

import java.util.LinkedList;

import androidx.viewpager.widget.PagerAdapter;
import base.util.CalendarUtils;
import calendar.month.core.view.style.attrs.AttrsBean;
import calendar.week.core.ui.pager.listener.OnSingleChooseListener;
import calendar.week.core.ui.pager.model.DayItem;
import calendar.week.core.ui.pager.model.PageCache;

/**
 * 周历分页适配器
 */
public class WeekPagerAdapter extends PagerAdapter {
    public int pageCount;
    public int currentPosition;

    public PageCache pageCache;
    /**
     * Views removed by destroyItem; instantiateItem reuses them first in, first out.
     */
    public LinkedList<WeekMonthView> recycledViews = new LinkedList<>();
    /**
     * Pages currently attached, keyed by position.
     */
    public SparseArray<WeekMonthView> activeViews = new SparseArray<>();
    public OnSingleChooseListener singleChooseListener;
    public AttrsBean attrs;
    /**
     * {year, month} of page 0; when null, the calendar view's startDate is used.
     */
    public int[] startDate;

    public WeekPagerAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WeekMonthView monthView = (WeekMonthView) object;
        container.removeView(monthView);
        // 回收视图
        recycledViews.addLast(monthView);
        // 从活动列表移除
        activeViews.remove(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // startDate must already be set, either by the caller or by the first instantiateItem.
        int[] month = CalendarUtils.computePage(position, startDate[0], startDate[1]);
        return month[0] + "年" + month[1] + "月";
    }

    /**
     * Builds the month page for a position: the days of the leading and trailing weeks from the
     * neighbouring months (types 0 and 2) around the month's own days (type 1), each with its solar
     * and lunar label and a DayClickListener. The selected day, if it is on this page, is styled as
     * selected.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires the ViewPager container to be the WeekCalendarView itself.
        WeekCalendarView calendarView = (WeekCalendarView) container;
        if (startDate == null) {
            // Set once, and it holds the calendar view's own array rather than a copy.
            startDate = calendarView.startDate;
        }
        WeekMonthView monthView = recycledViews.isEmpty() ? new WeekMonthView(container.getContext()) : recycledViews.removeFirst();
        monthView.setAttrsBean(attrs);
        int[] month = CalendarUtils.computePage(position, startDate[0], startDate[1]);
        bindMonth(monthView, month[0], month[1]);
        container.addView(monthView);
        activeViews.put(position, monthView);
        return monthView;
    }

    /**
     * Fills the month page with its day cells anew.
     */
    public void bindMonth(WeekMonthView monthView, int year, int month) {
        // Drops old cells and the pending selection so a recycled view keeps nothing of its
        // previous month.
        monthView.removeAllViews();
        monthView.pendingView = null;
        Calendar first = Calendar.getInstance();
        // clear() resets the time fields so that only the date set on the next line counts.
        first.clear();
        first.set(year, month - 1, 1);
        // Weeks start on Sunday: DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday
        // (4) gets 3 leading days.
        int leading = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Five rows if the month fits, else six. Example: 31 days with 5 leading gives 36 > 35, so
        // 42 cells and 42 - 5 - 31 = 6 trailing days.
        int cells = (leading + days) <= 35 ? 35 : 42;
        monthView.searchStart = leading;
        monthView.monthDayCount = days;
        monthView.trailingCount = cells - leading - days;
        Calendar day = (Calendar) first.clone();
        // Steps back to the first leading day; Calendar rolls the month and year back when that
        // day falls in an earlier month.
        day.add(Calendar.DAY_OF_MONTH, -leading);
        LayoutInflater inflater = LayoutInflater.from(monthView.getContext());
        for (int i = 0; i < cells; i++) {
            int[] date = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)};
            // 0 marks leading days, 1 the month's own days and 2 trailing days; DayClickListener
            // branches on this value.
            int type = i < leading ? 0 : (i < leading + days ? 1 : 2);
            View cell = inflater.inflate(R.layout.week_item_day, monthView, false);
            // The tag is only the day of month, so a leading or trailing cell can share a tag with
            // an own-month cell.
            cell.setTag(date[2]);
            bindLabels(monthView, cell, date, type, day.get(Calendar.DAY_OF_WEEK));
            cell.setOnClickListener(new DayClickListener(monthView, new DayItem(date, type)));
            monthView.addView(cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        int[] selected = attrs.selectedDate;
        if (selected != null && selected[0] == year && selected[1] == month) {
            // Own days start at child index leading, so with 3 leading days, day 10 is child 3 +
            // 10 - 1 = 12.
            View cell = monthView.getChildAt(leading + selected[2] - 1);
            monthView.styleDayCell(cell, 1, year, month, selected[2]);
            monthView.pendingView = cell;
        }
    }

    private void bindLabels(WeekMonthView monthView, View cell, int[] date, int type, int dayOfWeek) {
        TextView solar = cell.findViewById(R.id.solar_num);
        TextView lunarText = cell.findViewById(R.id.lunar_num);
        // Own-month Saturdays and Sundays get weekColor and the "week" tag; leading and trailing
        // days always use otherColor.
        boolean weekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
        if (type != 1) {
            monthView.bindLabel(String.valueOf(date[2]), solar, attrs.otherColor, "");
        } else {
            monthView.bindLabel(String.valueOf(date[2]), solar, weekend ? attrs.weekColor : attrs.defaultColor,
                    weekend ? "week" : "");
        }
        Solar s = Solar.fromYmd(date[0], date[1], date[2]);
        Lunar lunar = s.getLunar();
        // Label priority: a lunar festival, then a solar festival, then a solar term, and
        // otherwise the lunar date.
        if (!lunar.getFestivals().isEmpty() || !s.getFestivals().isEmpty()) {
            String festival = !lunar.getFestivals().isEmpty() ? lunar.getFestivals().get(0) : s.getFestivals().get(0);
            monthView.bindLabel(festival, lunarText, type == 1 ? attrs.holidayColor : attrs.otherColor, "holiday");
        } else if (!lunar.getJieQi().isEmpty()) {
            monthView.bindLabel(lunar.getJieQi(), lunarText, type == 1 ? attrs.weekColor : attrs.otherColor, "term");
        } else {
            // The first day of a lunar month shows the month name followed by 月; every other day
            // shows the lunar day name.
            String label = lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
            monthView.bindLabel(label, lunarText, attrs.otherColor, "");
        }
    }

}
