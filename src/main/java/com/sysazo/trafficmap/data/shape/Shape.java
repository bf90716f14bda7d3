/*
 * Holds the presentation attributes of a map shape as raw strings and turns them into paint-ready
 * values on demand. Attributes are filled through setters, through set, which copies every value,
 * or through setNotEmpty, which merges only non-empty values. The parsed form is cached in draw:
 * getDraw builds it lazily and updateDraw builds it eagerly. Subclasses add their own geometry and
 * a cached draw object of their own next to this one.
 */
package com.sysazo.trafficmap.data.shape;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public abstract class Shape implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Raw attribute text; none of these is parsed until a Draw is built from them.
     */
    String fill;
    String id;
    String opacity;
    String stroke;
    String strokeLinecap;
    String strokeLinejoin;
    String strokeWidth;
    String transform;

    /**
     * Cached parse of the fields above; null until getDraw or updateDraw builds it, and reset to
     * null by setNotEmpty.
     */
    Draw draw;

    /**
     * Builds the Draw on the first call and reuses it afterwards; parse errors from the Draw
     * constructor reach the caller and leave the cache null, so the next call tries again.
     */
    public Draw getDraw() {
        if (draw == null) {
            draw = new Draw(this);
        }
        return draw;
    }

    /**
     * Overwrites every attribute, even with null or empty values, unlike setNotEmpty; the cached
     * draw is left as it was.
     */
    public void set(Shape shape) {
        this.id = shape.id;
        this.fill = shape.fill;
        this.stroke = shape.stroke;
        this.opacity = shape.opacity;
        this.strokeWidth = shape.strokeWidth;
        this.strokeLinecap = shape.strokeLinecap;
        this.strokeLinejoin = shape.strokeLinejoin;
        this.transform = shape.transform;
    }

    /**
     * Merges values: only attributes that are non-empty in the source replace ours, so a null or
     * "" in shape keeps the current value. Clearing draw at the end forces the next getDraw to
     * reparse the merged values.
     */
    public void setNotEmpty(Shape shape) {
        if (!TextUtils.isEmpty(shape.id)) {
            this.id = shape.id;
        }
        if (!TextUtils.isEmpty(shape.fill)) {
            this.fill = shape.fill;
        }
        if (!TextUtils.isEmpty(shape.stroke)) {
            this.stroke = shape.stroke;
        }
        if (!TextUtils.isEmpty(shape.opacity)) {
            this.opacity = shape.opacity;
        }
        if (!TextUtils.isEmpty(shape.strokeWidth)) {
            this.strokeWidth = shape.strokeWidth;
        }
        if (!TextUtils.isEmpty(shape.strokeLinecap)) {
            this.strokeLinecap = shape.strokeLinecap;
        }
        if (!TextUtils.isEmpty(shape.strokeLinejoin)) {
            this.strokeLinejoin = shape.strokeLinejoin;
        }
        if (!TextUtils.isEmpty(shape.transform)) {
            this.transform = shape.transform;
        }
        draw = null;
    }

    public String getFill() {
        return fill;
    }

    public String getId() {
        return id;
    }

    public String getOpacity() {
        return opacity;
    }

    public String getStroke() {
        return stroke;
    }

    public String getStrokeLinecap() {
        return strokeLinecap;
    }

    public String getStrokeLinejoin() {
        return strokeLinejoin;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public String getTransform() {
        return transform;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public void setStrokeLinecap(String strokeLinecap) {
        this.strokeLinecap = strokeLinecap;
    }

    public void setStrokeLinejoin(String strokeLinejoin) {
        this.strokeLinejoin = strokeLinejoin;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTransform(String transform) {
        this.transform = transform;
    }

    /**
     * Rebuilds the cache eagerly; if parsing throws, the exception is dropped and draw keeps
     * whatever it held before. Returns this so calls can be chained.
     */
    public Shape updateDraw() {
        try {
            this.draw = new Draw(this);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Parsed, immutable form of the attributes. Colours that are absent or "none" become null, and
     * numeric values that are absent become -1, so a renderer can tell "not set" apart from a real
     * value.
     */
    public static class Draw implements Serializable {
        private static final long serialVersionUID = 1L;
        public final Integer fillColor;
        public final Integer strokeColor;
        public final int alpha;
        public final int strokeWidth;
        public final Paint.Cap strokeCap;
        public final Paint.Join strokeJoin;

        Draw(Shape shape) {
            // Color.parseColor accepts forms such as #RRGGBB or a named colour and throws
            // IllegalArgumentException on anything else.
            if (!TextUtils.isEmpty(shape.fill) && !shape.fill.equals("none")) {
                this.fillColor = Color.parseColor(shape.fill);
            } else {
                this.fillColor = null;
            }

            if (!TextUtils.isEmpty(shape.stroke) && !shape.stroke.equals("none")) {
                this.strokeColor = Color.parseColor(shape.stroke);
            } else {
                this.strokeColor = null;
            }

            if (!TextUtils.isEmpty(shape.opacity)) {
                // Scaled by 255 and truncated: "1" gives 255, and "0.5" gives 127 because 127.5 is
                // cut down; text that is not a float throws NumberFormatException.
                this.alpha = (int) (Float.valueOf(shape.opacity) * 255);
            } else {
                this.alpha = -1;
            }

            if (!TextUtils.isEmpty(shape.strokeWidth)) {
                // Must be integer text: "2" works, but "1.5" throws NumberFormatException.
                this.strokeWidth = Integer.valueOf(shape.strokeWidth);
            } else {
                this.strokeWidth = -1;
            }

            if (!TextUtils.isEmpty(shape.strokeLinecap)) {
                // Matched against the enum constants after upper-casing, so "round" maps to ROUND;
                // an unknown name throws IllegalArgumentException.
                this.strokeCap = Paint.Cap.valueOf(shape.strokeLinecap.toUpperCase(Locale.ENGLISH));
            } else {
                this.strokeCap = null;
            }

            if (!TextUtils.isEmpty(shape.strokeLinejoin)) {
                // Same rule as the cap, e.g. "bevel" maps to BEVEL.
                this.strokeJoin = Paint.Join.valueOf(shape.strokeLinejoin.toUpperCase(Locale.ENGLISH));
            } else {
                this.strokeJoin = null;
            }
        }
    }
}
