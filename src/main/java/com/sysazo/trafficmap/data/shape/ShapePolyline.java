/*
 * Adds the point list of a polyline, stored as a single string, to the Shape attributes and parses
 * it into parallel x and y int arrays in a cached DrawPolyline. Copying, merging and refreshing
 * the draw objects follow the same pattern as the other shapes.
 */
package com.sysazo.trafficmap.data.shape;

import android.text.TextUtils;

import java.io.Serializable;

public class ShapePolyline extends Shape {

    private static final long serialVersionUID = 1L;

    String points;

    DrawPolyline drawPolyline;

    public DrawPolyline getDrawPolyline() {
        if (drawPolyline == null) {
            drawPolyline = new DrawPolyline(this);
        }
        return drawPolyline;
    }

    @Override
    public void set(Shape shape) {
        // Sources that are not polylines are ignored.
        if (shape instanceof ShapePolyline) {
            set((ShapePolyline) shape);
        }
    }

    @Override
    public void setNotEmpty(Shape shape) {
        if (shape instanceof ShapePolyline) {
            setNotEmpty((ShapePolyline) shape);
        }
    }

    @Override
    public Shape updateDraw() {
        try {
            this.drawPolyline = new DrawPolyline(this);
        } catch (Exception e) {
            this.drawPolyline = null;
        }
        return super.updateDraw();
    }

    public void set(ShapePolyline shape) {
        super.set(shape);
        this.points = shape.points;
        drawPolyline = null;
    }

    public void setNotEmpty(ShapePolyline shape) {
        super.setNotEmpty(shape);
        if (!TextUtils.isEmpty(shape.points)) {
            this.points = shape.points;
        }
        drawPolyline = null;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public static class DrawPolyline implements Serializable {
        private static final long serialVersionUID = 1L;
        public final int length;
        public int[] xPts;
        public int[] yPts;

        DrawPolyline(ShapePolyline shape) {
            // Points are space-separated x,y pairs: "10,20 30,40" gives length 2, xPts {10, 30}
            // and yPts {20, 40}. A null points string throws, as do a doubled space (it leaves an
            // empty token), a pair without a comma, or a value that is not an integer.
            final String[] array = shape.points.split(" ");
            this.length = array.length;
            this.xPts = new int[length];
            this.yPts = new int[length];
            for (int i = 0; i < length; i++) {
                final String[] xy = array[i].split(",");
                xPts[i] = Integer.valueOf(xy[0]);
                yPts[i] = Integer.valueOf(xy[1]);
            }
        }
    }
}
