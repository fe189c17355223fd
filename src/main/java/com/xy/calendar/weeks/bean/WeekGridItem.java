/*
 * Data holder for one grid cell's text, title flag and drawable resource id, exposed as public
 * fields and through matching getters and setters.
 */
package com.xy.calendar.weeks.bean;

public class WeekGridItem {
    public String text;
    public boolean isTitle;
    public int drawableId;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
