package calendar.month.core.view.style.attrs;

/**
 * Colours and selection settings the month pages are drawn with.
 */
public class AttrsBean {
    public int weekColor = 0xFFE64A19;
    public int defaultColor = 0xFF333333;
    public int holidayColor = 0xFF2E7D32;
    public int otherColor = 0xFF999999;
    public int selectedColor = 0xFFFFFFFF;
    /**
     * 0 selects one day at a time, 1 selects several.
     */
    public int mode = 0;
    public boolean allowDeselect = false;
    /**
     * {year, month, day} of the selected day, or null.
     */
    public int[] selectedDate;
}
