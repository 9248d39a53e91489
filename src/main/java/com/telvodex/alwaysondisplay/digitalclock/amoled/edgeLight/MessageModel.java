/*
 * Mutable carrier that EdgeFragment's seek bars fill and post as a sticky EventBus event. Opacity,
 * radius, duration and thickness have setters. Style and color have only getters, so they keep
 * their default of 0, since nothing here assigns them.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

public class MessageModel {

    private int style;


    public int getStyle() {
        return style;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }

    public int getDuration() {
        return duration;
    }

    public int getThickness() {
        return thickness;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }



    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    private float opacity;
    private float radius;



    private int color;
    private int duration;
    private int thickness;
}
