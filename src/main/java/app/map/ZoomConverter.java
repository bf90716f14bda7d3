/*
 * Maps a zoom level to an integer scale level and back using two fixed switch tables. Two flags,
 * both false and never changed in this class, move the boundaries at zoom 14 and 16. With both
 * false, zoom 8.7 truncates to 8 and gives scale 0, and scale 0 maps back to zoom 8. That is the
 * lowest zoom with that scale, and the same holds for every scale from -3 to 4.
 */
package app.map;

public class ZoomConverter {

    private boolean wideTiles = false;
    private boolean highDpi = false;

    private int computeScaleLevel(final float zoom, final boolean wideTiles, final boolean highDpi) {
        // The cast truncates toward zero, so 14.9 is treated as 14. Values outside 0 to 24 after
        // truncation, such as 25 or -1.5, reach default and return 3.
        switch ((int) zoom) {
            case 0:
            case 1:
            case 2:
                return -3;
            case 3:
                return -2;
            case 4:
            case 5:
            case 6:
            case 7:
                return -1;
            case 8:
            case 9:
                return 0;
            case 10:
            case 11:
                return 1;
            case 12:
            case 13:
                return 2;
            case 14:
                return wideTiles ? 3 : 2;
            case 15:
            default:
                return 3;
            case 16:
                return highDpi ? 4 : 3;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return 4;
        }
    }

    private int computeZoomLevel(final int scaleLevel, final boolean wideTiles, final boolean highDpi) {
        // Scales below -3 map to zoom 0, as -3 does; scales above 4 fall to default and give 17.
        if (scaleLevel < -3) {
            return 0;
        }
        switch (scaleLevel) {
            case -3:
                return 0;
            case -2:
                return 3;
            case -1:
                return 4;
            case 0:
                return 8;
            case 1:
                return 10;
            case 2:
                return 12;
            case 3:
                return wideTiles ? 14 : 15;
            case 4:
                return highDpi ? 16 : 17;
            default:
                return 17;
        }
    }

    public ZoomConverter() {
    }

    public int toScaleLevel(final float currentZoomLevel) {
        return this.computeScaleLevel(currentZoomLevel, this.wideTiles, this.highDpi);
    }

    public int toBasicScaleLevel(final float currentZoomLevel) {
        return this.computeScaleLevel(currentZoomLevel, false, false);
    }

    public int toZoom(final int scaleLevel) {
        return this.computeZoomLevel(scaleLevel, this.wideTiles, this.highDpi);
    }
}
