/*
 * A mutable integer point with a text label.
 */
package com.cy.browser.view;

/**
 * A point of the fly-to-tabs animation path, in window pixels.
 */
public class PathPoint {
    public int x;
    public int y;
    public String label;

    public PathPoint(int x, int y) {
        this.x = x;
        this.y = y;
        // The label is set only here, so later changes to x or y do not update it.
        this.label = x + "," + y;
    }
}
