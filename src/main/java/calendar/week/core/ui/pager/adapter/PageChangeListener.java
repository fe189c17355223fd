package calendar.week.core.ui.pager.adapter;

import androidx.viewpager.widget.ViewPager;

import com.xy.calendar.weeks.calcore.weiget.WeekCalendarView;

import base.util.CalendarUtils;

/**
 * 页面切换监听, 更新当前页码并回调范围变化
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final WeekCalendarView calendarView;

    public PageChangeListener(WeekCalendarView dateView) {
        this.calendarView = dateView;
    }

    @Override
    public void onPageSelected(int page) {
        // The title is updated from the page argument. currentPage is assigned afterwards.
        WeekCalendarView.updatePageTitle(calendarView, page);

        // 更新当前页码
        calendarView.currentPage = page;

        // The range is only computed when someone listens. computePage must return at least two
        // values, and tempDate needs at least two entries.
        if (calendarView.rangeListener != null) {
            int[] selectedRange = CalendarUtils.computePage(page, calendarView.startDate[0],
                    calendarView.startDate[1]);
            int[] rangeDay = {selectedRange[0], selectedRange[1], calendarView.tempDate[1]};
            calendarView.rangeListener.onRangeChanged(page, rangeDay);
        }

    }
}
