/*
 * Lays out a month as a grid of equal square day cells, seven per row, and restyles cells when a
 * day is selected. onMeasure sizes every child, then onLayout positions them from the first
 * child's size. findDayView and styleDayCell rely on the caller having set searchStart,
 * monthDayCount and trailingCount, on attrs from setAttrsBean, and on the string tags bindLabel
 * puts on labels.
 */
package com.xy.calendar.weeks.calcore.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import calendar.month.core.view.style.attrs.AttrsBean;
import calendar.month.core.view.style.theme.ColorTheme;

import com.xy.calendar.weeks.R;

import helper.date.CalendarUtil;

public class WeekMonthView extends ViewGroup {
    public Context context;
    public AttrsBean attrs;
    public int holidayColor;
    public ColorTheme specialColor;
    public Set<Integer> selectedTextColor = new HashSet<>();

    /**
     * Together these three define which children belong to the current month: indices from
     * searchStart up to childCount minus trailingCount are searched by findDayView.
     */
    public int searchStart;//开始位置
    public int monthDayCount;//当月天数（去除头尾）
    public int trailingCount;//尾部位置数
    public View pendingView;



    public WeekMonthView(Context context) {
        this(context, null);
    }

    public WeekMonthView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if(getChildCount() == 0) {
            return;
        };
        View child = getChildAt(0);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // Leftover width splits into 14 gaps, one each side of every column: width 720 with
        // 100-wide cells gives (720 - 700) / 2 / 7 = 1.
        int interval = (getMeasuredWidth() - width * 7) / 2 / 7;
        int space = 0;
        // Exactly 35 children means five rows, so each row is pushed down by an extra fifth of a
        // cell height; other counts get no gap.
        if(getChildCount() == 35) {
            space = height / 5;
        }
        for(int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int x = i % 7;
            int y = i / 7;
            // Column x starts after x cells and 2x+1 gaps, e.g. x = 2 with width 100 and interval
            // 1 gives 200 + 5 = 205.
            int l1 = x * width + (x * 2 + 1) * interval;
            int t1 = y * (height + space);
            view.layout(l1, t1, l1 + width, t1 + height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Cells are square and sized so seven fit across and six fit down; e.g. 700 by 480 gives
        // min(100, 80) = 80.
        int wSize = Math.min(width / 7, height / 6);
        int wSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
        for(int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.measure(wSpec, wSpec);
        }
    }

    public void setAttrsBean(AttrsBean attrsBean) {
        this.attrs = attrsBean;
    }



    // Finds the cell tagged with the given day; falls back to the month's last cell, null if that cell is empty (-1)
    public final View findDayView(int day) {
        View temp = null;
        int index = searchStart;
        while(index < getChildCount() - trailingCount) {
            // Each searched child must carry an Integer tag; a null or non-Integer tag makes the
            // unboxing cast throw.
            if((int)getChildAt(index).getTag() == day) {
                temp = getChildAt(index);
                break;
            }
            index++;
        }
        if(temp == null) {
            // Not found: fall back to index monthDayCount + searchStart - 1, e.g. searchStart 3
            // and 30 days gives index 32.
            temp = getChildAt(monthDayCount + searchStart - 1);
        }
        if((int)temp.getTag() != -1) {
            return temp;
        } else {
            return null;
        }
    }

    public final void bindLabel(String label, TextView textView, int color, String holiday) {
        textView.setText(label);
        textView.setTextColor(color);
        // The holiday string becomes the label's tag, which styleDayCell compares with week,
        // holiday and term to pick its color.
        textView.setTag(holiday);
    }

    // type 0: plain cell; type 1: selected cell, today's cell stays marked but dimmed when another day is selected
    public final void styleDayCell(View day, int type, int year, int month, int current) {
        TextView sun = day.findViewById(R.id.solar_num);
        TextView lun = day.findViewById(R.id.lunar_num);
        // Any type other than 0 or 1 leaves the cell unchanged.
        switch (type) {
            case 0:
                day.setBackgroundResource(0);
                if("week".equals(sun.getTag())) {
                    sun.setTextColor(attrs.weekColor);
                } else {
                    sun.setTextColor(attrs.defaultColor);
                }
                if("holiday".equals(lun.getTag())) {
                    lun.setTextColor(attrs.holidayColor);
                } else if("term".equals(lun.getTag())) {
                    lun.setTextColor(attrs.weekColor);
                } else {
                    lun.setTextColor(attrs.otherColor);
                }
                break;
            case 1:
                if(year == CalendarUtil.getToday()[0]
                        && month == CalendarUtil.getToday()[1]
                        && current == CalendarUtil.getToday()[2]) {
                    day.setBackgroundResource(R.drawable.echo_circle_shape);
                    sun.setTextColor(attrs.selectedColor);
                    lun.setTextColor(attrs.selectedColor);
                    day.setAlpha(1);
                } else {
                    day.setBackgroundResource(R.drawable.circle);
                    if("week".equals(sun.getTag())) {
                        sun.setTextColor(attrs.weekColor);
                    } else {
                        sun.setTextColor(attrs.defaultColor);
                    }
                    if("holiday".equals(lun.getTag())) {
                        lun.setTextColor(attrs.holidayColor);
                    } else if("term".equals(lun.getTag())) {
                        lun.setTextColor(attrs.weekColor);
                    } else {
                        lun.setTextColor(attrs.otherColor);
                    }
                    day.setAlpha(1);
                    // Looked up by day number only; it is restyled below just when this view's
                    // year and month are today's.
                    View view = findDayView(CalendarUtil.getToday()[2]);
                    if(view != null && year == CalendarUtil.getToday()[0]
                            && month == CalendarUtil.getToday()[1]) {
                        TextView s = view.findViewById(R.id.solar_num);
                        TextView l = view.findViewById(R.id.lunar_num);
                        view.setBackgroundResource(R.drawable.echo_circle_shape);
                        s.setTextColor(attrs.selectedColor);
                        l.setTextColor(attrs.selectedColor);
                        // Today keeps its highlight but at 30% opacity, so the selected day stands
                        // out.
                        view.setAlpha(0.3f);
                    }
                }
                break;
        }
    }

}
