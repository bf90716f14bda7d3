// Plain stand-in, with TileImageMapFunction, for the missing tile image map renderer: one tile of
// the map grid, as TileLoadTask fills it.
package com.sysazo.tileimagemap;

import android.graphics.Bitmap;

class Tile {
    final int scale;
    final int row;
    final int col;
    boolean readyToDraw;
    Bitmap bitmap;

    Tile(int scale, int row, int col) {
        this.scale = scale;
        this.row = row;
        this.col = col;
    }
}
