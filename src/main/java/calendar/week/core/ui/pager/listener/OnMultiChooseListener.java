package calendar.week.core.ui.pager.listener;

public interface OnMultiChooseListener {
}
