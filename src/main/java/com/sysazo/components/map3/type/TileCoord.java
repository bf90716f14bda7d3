/*
 * Identifies a Web Mercator map tile by column, row and zoom. It can be derived from a geographic
 * location, wrapped into the valid grid, or walked up to a lower-zoom ancestor. equals and
 * hashCode cover all three fields.
 */
package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

public class TileCoord {
    private int x;
    private int y;
    private int zoom;

    public TileCoord() {
        this.x = 0;
        this.y = 0;
        this.zoom = 0;
    }

    /**
     * Applies the standard Web Mercator tile formula. For example latitude 0, longitude 0 at zoom
     * 1 gives x = (1 + 0) * 2 / 2 = 1 and y = (1 - 0) * 2 / 2 = 1, tile (1, 1). Longitude 180
     * gives x = 2^zoom, one past the last column.
     */
    public TileCoord(
            NTGeoLocation location,
            int zoom) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        double sinLatitude = Math.sin(latitude * (Math.PI / 180));
        double sinLatitudeMin = -0.9999;
        double sinLatitudeMax = 0.9999;
        // Clamping the sine to ±0.9999, about ±89.19 degrees of latitude, keeps the logarithm
        // finite at the poles.
        sinLatitude = Math.min(Math.max(sinLatitude, sinLatitudeMin), sinLatitudeMax);

        // The int cast truncates toward zero, which floors the result for the non-negative values
        // that longitudes from -180 to 180 produce.
        int x = (int) ((1 + longitude * (1.0 / 180)) * Math.pow(2, zoom) / 2);
        int y = (int) ((1 + Math.log((1 + sinLatitude) / (1 - sinLatitude)) * 0.5 * (-1 / Math.PI)) * Math.pow(2, zoom) / 2);
        setTile(x, y, zoom);
    }

    public TileCoord(TileCoord coord) {
        setTile(coord.x, coord.y, coord.zoom);
    }

    public TileCoord(int x, int y, int zoom) {
        setTile(x, y, zoom);
    }

    /**
     * Wraps both axes into 0 to 2^zoom - 1, for example at zoom 2 (width 4) x = -1 becomes 3 and y
     * = 5 becomes 1; each loop repeats once per grid width of overshoot.
     */
    public TileCoord wrap() {
        int x = this.x;
        int y = this.y;
        int width = (int) Math.pow(2, zoom);
        while (x < 0) x += width;
        while (x >= width) x -= width;
        while (y < 0) y += width;
        while (y >= width) y -= width;
        return new TileCoord(x, y, zoom);
    }

    public void setTile(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZoom() {
        return zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TileCoord) {
            TileCoord tile = (TileCoord) o;
            return x == tile.x && y == tile.y && zoom == tile.zoom;
        }
        return false;
    }

    /**
     * up 0 returns a copy, while a negative up or one past zoom 0 returns null. Otherwise both
     * indices are divided by 2^up, for example (5, 3) at zoom 3 with up 1 gives (2, 1) at zoom 2.
     * Integer division truncates toward zero, so -1 becomes 0, not -1.
     */
    public TileCoord getAncestor(int up) {
        if (up == 0) {
            return new TileCoord(this);
        } else if (up < 0) {
            return null;
        }

        int newZoom = zoom - up;
        if (newZoom < 0) {
            return null;
        }
        int newX = x;
        int newY = y;
        if (up > 0) {
            int factor = (int) Math.pow(2, up);
            newX = newX / factor;
            newY = newY / factor;
        }
        return new TileCoord(newX, newY, newZoom);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal tiles always hash alike.
        int hash = 5;
        hash = 31 * hash + x;
        hash = 31 * hash + y;
        hash = 31 * hash + zoom;
        return hash;
    }

    @Override
    public String toString() {
        return "t[" + x + "," + y + "," + zoom + "]";
    }
}
