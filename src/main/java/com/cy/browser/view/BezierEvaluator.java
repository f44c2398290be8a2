/*
 * Interpolates PathPoints along a quadratic curve for an object animator and creates a new point
 * for every frame.
 */
package com.cy.browser.view;

import android.animation.TypeEvaluator;

/**
 * Quadratic Bezier between the animation's start and end points, bent towards one control point.
 */
public class BezierEvaluator implements TypeEvaluator<PathPoint> {
    private final PathPoint control;

    public BezierEvaluator(PathPoint control) {
        this.control = control;
    }

    @Override
    public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
        float u = 1 - t;
        // B(t) = u²·start + 2tu·control + t²·end. For example, t=0.5 with x values 0, 100 and 0
        // gives 50. Results are truncated to int.
        int x = (int) (u * u * start.x + 2 * t * u * control.x + t * t * end.x);
        int y = (int) (u * u * start.y + 2 * t * u * control.y + t * t * end.y);
        return new PathPoint(x, y);
    }
}
