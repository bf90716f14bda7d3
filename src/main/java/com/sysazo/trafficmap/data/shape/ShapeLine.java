/*
 * Adds the two endpoints of a line segment, stored as text, to the shared Shape attributes and
 * parses them into a cached DrawLine of four ints. set copies every endpoint and setNotEmpty
 * merges only non-empty ones. Both clear the cache so the next getDrawLine reparses. updateDraw
 * rebuilds both the DrawLine and the base Draw.
 */
package com.sysazo.trafficmap.data.shape;

import android.text.TextUtils;

import java.io.Serializable;

public class ShapeLine extends Shape {

    private static final long serialVersionUID = 1L;

    String x1;
    String y1;
    String x2;
    String y2;

    DrawLine drawLine;

    /**
     * Built on the first call; a missing or non-integer coordinate throws and leaves drawLine
     * null.
     */
    public DrawLine getDrawLine() {
        if (drawLine == null) {
            drawLine = new DrawLine(this);
        }
        return drawLine;
    }

    @Override
    public void set(Shape shape) {
        // Sources that are not lines are ignored completely, base attributes included.
        if (shape instanceof ShapeLine) {
            set((ShapeLine) shape);
        }
    }

    @Override
    public void setNotEmpty(Shape shape) {
        if (shape instanceof ShapeLine) {
            setNotEmpty((ShapeLine) shape);
        }
    }

    @Override
    public Shape updateDraw() {
        // On a parse failure drawLine is set to null before the base Draw is refreshed.
        try {
            this.drawLine = new DrawLine(this);
        } catch (Exception e) {
            this.drawLine = null;
        }
        return super.updateDraw();
    }

    public void set(ShapeLine shape) {
        super.set(shape);
        this.x1 = shape.x1;
        this.y1 = shape.y1;
        this.x2 = shape.x2;
        this.y2 = shape.y2;
        drawLine = null;
    }

    public void setNotEmpty(ShapeLine shape) {
        super.setNotEmpty(shape);
        if (!TextUtils.isEmpty(shape.x1)) {
            this.x1 = shape.x1;
        }
        if (!TextUtils.isEmpty(shape.y1)) {
            this.y1 = shape.y1;
        }
        if (!TextUtils.isEmpty(shape.x2)) {
            this.x2 = shape.x2;
        }
        if (!TextUtils.isEmpty(shape.y2)) {
            this.y2 = shape.y2;
        }
        drawLine = null;
    }

    public String getX1() {
        return x1;
    }

    public String getX2() {
        return x2;
    }

    public String getY1() {
        return y1;
    }

    public String getY2() {
        return y2;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public void setY2(String y2) {
        this.y2 = y2;
    }

    public static class DrawLine implements Serializable {
        private static final long serialVersionUID = 1L;
        public final int x1;
        public final int y1;
        public final int x2;
        public final int y2;

        DrawLine(ShapeLine shape) {
            // All four values must be integer text; "3.5" or null throws NumberFormatException.
            this.x1 = Integer.valueOf(shape.x1);
            this.y1 = Integer.valueOf(shape.y1);
            this.x2 = Integer.valueOf(shape.x2);
            this.y2 = Integer.valueOf(shape.y2);
        }
    }
}
