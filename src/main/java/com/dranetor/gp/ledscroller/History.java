/*
 * A plain mutable record that carries one history row between DatabaseHelper and the main form. In
 * the tests, getHistories returns these records, and addHistory and updateHistory read them.
 * textScroll is matched case-sensitively as the row's key.
 */
package com.dranetor.gp.ledscroller;

/**
 * One row of the history table: a shown text with the settings it was shown with.
 */
public class History {
    /**
     * Written only; no getter in this class reads it back.
     */
    private int id;
    private int resolution;
    private int scrollType;
    /**
     * Holds the form's speed code: the 3x speed button stores 3.
     */
    private int speed;
    /**
     * This field and backgroundColor hold packed ARGB colour ints such as Color.RED.
     */
    private int textColor;
    private int backgroundColor;
    private String textScroll;

    public void setId(int id) {
        this.id = id;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getScrollType() {
        return scrollType;
    }

    public void setScrollType(int scrollType) {
        this.scrollType = scrollType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextScroll() {
        return textScroll;
    }

    public void setTextScroll(String textScroll) {
        this.textScroll = textScroll;
    }
}
