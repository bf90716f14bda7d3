/*
 * Android Point subclass whose equality compares coordinates, and only against other NTPoint
 * instances.
 */
package com.sysazo.components.common.graphics;

import android.graphics.Point;

public class NTPoint extends Point {

    public NTPoint() {
    }

    public NTPoint(final int x, final int y) {
        super(x, y);
    }

    public NTPoint(final NTPoint value) {
        // A null source leaves both coordinates at Point's default of 0.
        if (value == null) {
            return;
        }

        this.x = value.x;
        this.y = value.y;
    }

    @Override
    public boolean equals(final Object value) {
        // A plain Point with the same coordinates is not equal.
        if (!(value instanceof NTPoint)) {
            return false;
        }
        final NTPoint point = (NTPoint) value;
        return x == point.x && y == point.y;
    }
}
