/*
 * Holds three packed ARGB colors for an overlay: fill, border and highlight. The builder starts
 * every value at its default, and build copies the current values into a new immutable instance.
 */
package com.sysazo.components.map3.type;

import android.graphics.Color;

public class OverlayColors {

    /**
     * Fill and border share one blue with alpha 30 of 255, about 12 percent opaque; highlight uses
     * the same blue at alpha 140, about 55 percent.
     */
    private static final int DEFAULT_FILL_COLOR = Color.argb(30, 0, 0x40, 0xff);
    private static final int DEFAULT_BORDER_COLOR = Color.argb(30, 0, 0x40, 0xff);
    private static final int DEFAULT_HIGHLIGHT_COLOR = Color.argb(140, 0, 0x40, 0xff);

    private final int fillColor;
    private final int borderColor;
    private final int highlightColor;

    /**
     * Each argument is a packed ARGB int such as android.graphics.Color returns; the values are
     * stored as given.
     */
    public OverlayColors(int fillColor, int borderColor, int highlightColor) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.highlightColor = highlightColor;
    }

    public static OverlayColorsBuilder builder() {
        return new OverlayColorsBuilder();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public static final class OverlayColorsBuilder {
        /**
         * Setters left uncalled keep these defaults, so builder().build() yields the three default
         * colors.
         */
        private int fillColor = DEFAULT_FILL_COLOR;
        private int borderColor = DEFAULT_BORDER_COLOR;
        private int highlightColor = DEFAULT_HIGHLIGHT_COLOR;

        public OverlayColorsBuilder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public OverlayColors build() {
            return new OverlayColors(fillColor, borderColor, highlightColor);
        }

        public OverlayColorsBuilder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public OverlayColorsBuilder setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
            return this;
        }
    }

}
