package calendar.week.core.ui.pager.model;

public class PageCache {
}
