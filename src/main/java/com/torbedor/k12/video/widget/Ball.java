package com.torbedor.k12.video.widget;

import android.view.View;

/**
 * One ball of a BallProgressBar: its color, horizontal center and radius. The owner reads these
 * when it draws; a color change redraws the owner.
 */
final class Ball {

    private View owner;
    private int color;
    private float centerX;
    private float radius;

    Ball(View owner) {
        this.owner = owner;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        owner.invalidate();
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
