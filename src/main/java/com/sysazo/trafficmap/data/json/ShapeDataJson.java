/*
 * Gson target for shape data: lists of polylines, circles and lines, one attribute object of each
 * shape type beside its list, and an integer height and weight. polylineAttr is read from
 * "polyline_attr". Lists and attribute objects are null when their keys are missing, and the two
 * ints default to 0.
 */
package com.sysazo.trafficmap.data.json;

import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.data.shape.ShapeLine;
import com.sysazo.trafficmap.data.shape.ShapePolyline;

import java.util.ArrayList;

public class ShapeDataJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    ArrayList<ShapePolyline> polyline;

    ShapePolyline polylineAttr;

    ArrayList<ShapeCircle> circle;

    ShapeCircle circleAttr;

    ArrayList<ShapeLine> line;

    ShapeLine lineAttr;

    int height;

    int weight;

    public ArrayList<ShapeCircle> getCircle() {
        return circle;
    }

    public ShapeCircle getCircleAttr() {
        return circleAttr;
    }

    public int getHeight() {
        return height;
    }

    public ArrayList<ShapeLine> getLine() {
        return line;
    }

    public ShapeLine getLineAttr() {
        return lineAttr;
    }

    public ArrayList<ShapePolyline> getPolyline() {
        return polyline;
    }

    public ShapePolyline getPolylineAttr() {
        return polylineAttr;
    }

    public int getWeight() {
        return weight;
    }

}
