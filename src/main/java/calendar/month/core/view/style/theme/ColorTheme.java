package calendar.month.core.view.style.theme;

public class ColorTheme {
}
