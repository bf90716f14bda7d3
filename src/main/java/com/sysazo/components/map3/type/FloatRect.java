/*
 * Holds four float edges of a rectangle, fixed at construction; MapViewOptions stores one as its
 * view rect and returns the same object as its margin.
 */
package com.sysazo.components.map3.type;

public class FloatRect {

    private float top;
    private float bottom;
    private float left;
    private float right;

    /**
     * Takes left, top, right, bottom in that order, not the order the fields are declared.
     */
    public FloatRect(float left, float top, float right, float bottom) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

}
