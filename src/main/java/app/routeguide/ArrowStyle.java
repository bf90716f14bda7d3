/*
 * Carries the colors and stroke widths for a route-guide arrow. There are no setters, so every
 * instance returns the defaults. RouteArrowLayer scales the widths by screen density.
 */
package app.routeguide;

import android.graphics.Color;

public class ArrowStyle {

    /**
     * Fully opaque, with red and green at 255 and blue at 255 - 255 = 0.
     */
    private final int DEFAULT_FILL_COLOR = Color.argb(255, 255, 255, 255 - 255);
    /**
     * Fully opaque gray, with each color channel at 255 - 119 = 136.
     */
    private final int DEFAULT_BORDER_COLOR = Color.argb(255, 255 - 119, 255 - 119, 255 - 119);

    private final float DEFAULT_FILL_WIDTH = 4.f;
    /**
     * The border is 2 units wider than the fill. Because the outline painter is added first, 1
     * unit of border shows on each side of the fill.
     */
    private final float DEFAULT_BORDER_WIDTH = 6.f;

    private int fillColor = DEFAULT_FILL_COLOR;
    private int borderColor = DEFAULT_BORDER_COLOR;

    private float fillWidth = DEFAULT_FILL_WIDTH;
    private float borderWidth = DEFAULT_BORDER_WIDTH;

    public ArrowStyle() {
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getFillWidth() {
        return fillWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
