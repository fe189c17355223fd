package calendar.week.core.ui.pager.listener;

import android.view.View;

import calendar.week.core.ui.pager.model.DayItem;

public interface OnSingleChooseListener {
    void onChoose(View view, DayItem item);
}
