/*
 * Handles a click on one day cell of a month page. A day of the page's own month (type 1) restyles
 * the previously pending cell and the clicked cell, then stores the clicked cell as pending. A
 * leading or trailing day (type 0 or 2) moves the parent calendar one page back or forward. Unless
 * it returns early, it passes the cell and the day to the single-choose listener.
 */
package calendar.week.core.ui.pager.adapter;

import android.view.View;

import com.xy.calendar.weeks.calcore.weiget.WeekCalendarView;
import com.xy.calendar.weeks.calcore.weiget.WeekMonthView;

import calendar.week.core.ui.pager.listener.OnMultiChooseListener;
import calendar.week.core.ui.pager.listener.OnSingleChooseListener;
import calendar.week.core.ui.pager.model.DayItem;

/**
 * 每天点击的监听事件
 * 并且处理滚动后切换页数
 */
public class DayClickListener implements View.OnClickListener {
    public final WeekMonthView monthView;
    public final DayItem dayItem;

    public DayClickListener(WeekMonthView monthView, DayItem dayItem) {
        this.monthView = monthView;
        this.dayItem = dayItem;
    }

    @Override
    public void onClick(View v) {
        int clickDay = dayItem.date[2];
        // The cast requires the month view's direct parent to be the WeekCalendarView, which is
        // where the pager adapter adds it.
        WeekCalendarView calendarView = (WeekCalendarView) monthView.getParent();

        OnSingleChooseListener singleChooseListener = calendarView.getSingleChooseListener();
        OnMultiChooseListener multiChooseListener = calendarView.getMultiChooseListener();
        if (dayItem.getType() == 1) {
            // 多选模式不支持
            if (monthView.attrs.mode == 1 && multiChooseListener != null) {
                // When mode is 1 and a multi-choose listener is set, nothing changes and no
                // listener is called.
                return;
            }
            calendarView.setLastClickDay(clickDay);
            if (monthView.pendingView != null) {
                monthView.styleDayCell(monthView.pendingView, 0, dayItem.date[0], dayItem.date[1], dayItem.date[2]);
            }
            monthView.styleDayCell(v, 1, dayItem.date[0], dayItem.date[1], dayItem.date[2]);
            // Stored so the next click on an own-month day can restyle it; bindMonth clears it on
            // every rebind.
            monthView.pendingView = v;

            if (singleChooseListener != null) {
                singleChooseListener.onChoose(v, dayItem);
            }
        } else if (dayItem.getType() == 0) {
            if (monthView.attrs.allowDeselect) {
                calendarView.setLastClickDay(clickDay);
            }
            // 向当前页显示的前面移动一页
            if (calendarView.currentPage > 0) {
                // The bound check above keeps the page within 0 to pageCount - 1; on the first
                // page the click only notifies the listener.
                calendarView.currentPage -= 1;
                calendarView.setCurrentPage(calendarView.currentPage, true);
            }

            if (singleChooseListener != null) {
                singleChooseListener.onChoose(v, dayItem);
            }
        } else if (dayItem.getType() == 2) {
            if (monthView.attrs.allowDeselect) {
                calendarView.setLastClickDay(clickDay);
            }
            // 向当前页显示的后面移动一页
            if (calendarView.currentPage < (calendarView.pageCount - 1)) {
                // On the last page the page stays and only the listener is called.
                calendarView.currentPage += 1;
                calendarView.setCurrentPage(calendarView.currentPage, true);
            }

            if (singleChooseListener != null) {
                singleChooseListener.onChoose(v, dayItem);
            }
        }

    }
}
