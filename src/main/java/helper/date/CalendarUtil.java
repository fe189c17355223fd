package helper.date;

import java.util.Calendar;

public class CalendarUtil {
    /**
     * {year, month, day} of today, month 1-based.
     */
    public static int[] getToday() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
