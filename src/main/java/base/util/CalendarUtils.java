package base.util;

public class CalendarUtils {
    /**
     * {year, month} shown on the given page, counting pages from startYear/startMonth (month 1-based).
     */
    public static int[] computePage(int page, int startYear, int startMonth) {
        int months = startYear * 12 + startMonth - 1 + page;
        return new int[]{months / 12, months % 12 + 1};
    }
}
