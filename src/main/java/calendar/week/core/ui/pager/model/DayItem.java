package calendar.week.core.ui.pager.model;

/**
 * One day cell: date is {year, month, day}; type 0 is a day of the previous month, 1 of the page's
 * own month, 2 of the next month.
 */
public class DayItem {
    public final int[] date;
    private final int type;

    public DayItem(int[] date, int type) {
        this.date = date;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
