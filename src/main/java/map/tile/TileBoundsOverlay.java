/*
 * Debug overlay that outlines the visible map tiles in blue. drawLayer finds the tile under the
 * camera at the truncated tile zoom and moves the origin to that tile's corner in ground
 * coordinates. It then rotates by the negative camera direction and scales by the fractional zoom
 * plus one. drawTileOutlines then lays out each visible tile at offsets of whole tile sizes from
 * that corner. drawRect reuses one vertex buffer for every rectangle, so all outlines are drawn
 * one after another.
 */
package map.tile;

import android.graphics.PointF;

import app.map2.MapRenderContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.type.TileCoord;

import gl.BufferUtils;

import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;

/**
 * 地図からタイル領域をデバッグ表示するためのオーバーレイクラス。
 */
public class TileBoundsOverlay extends BaseMapLayer {

    /**
     * Holds four x,y pairs (8 floats); the initial 1s are overwritten by drawRect before every
     * draw.
     */
    private final FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(
            new float[]{1, 1, 1, 1, 1, 1, 1, 1});

    /**
     * コンストラクタ。
     *
     * @param renderContext レンダーコンテキスト。
     */
    public TileBoundsOverlay(MapRenderContext renderContext) {
        super(renderContext);

        // Starts disabled, so nothing is drawn until the layer is enabled.
        super.setEnabled(false);
    }

    /**
     * 長方形描画。
     */
    private void drawRect(GL11 gl, float left, float top, float right, float bottom) {

        // Corners go left-top, left-bottom, right-bottom, right-top; GL_LINE_LOOP joins the last
        // back to the first.
        vertexBuffer.put(0, left);
        vertexBuffer.put(1, top);

        vertexBuffer.put(2, left);
        vertexBuffer.put(3, bottom);

        vertexBuffer.put(4, right);
        vertexBuffer.put(5, bottom);

        vertexBuffer.put(6, right);
        vertexBuffer.put(7, top);

        // The vertex array is enabled only around this draw and disabled again at the end.
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0, vertexBuffer);

        gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);
        gl.glLineWidth(3.0f);

        gl.glDrawArrays(GL11.GL_LINE_LOOP, 0, 4);

        // Restores width 1 and opaque white, so the 3-pixel blue state does not carry into later
        // GL calls.
        gl.glLineWidth(1.0f);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
    }

    /**
     * タイル輪郭線を表示する。
     *
     * @param gl GL11。
     * @param tiles タイル配列。
     * @param centerTileCoord 中心タイル座標。
     * @param tileSize タイルサイズ。
     */
    private void drawTileOutlines(GL11 gl, List<TileCoord> tiles, TileCoord centerTileCoord, int tileSize) {

        for (TileCoord tileCoord : tiles) {
            // For a tile at x 5 with the centre tile at x 3 and tileSize 256, xDist is 512; tiles
            // left of or above the centre get negative offsets.
            int xDist = (tileCoord.getX() - centerTileCoord.getX()) * tileSize;
            int yDist = (tileCoord.getY() - centerTileCoord.getY()) * tileSize;

            drawRect(gl, xDist, yDist, xDist + tileSize, yDist + tileSize);
        }
    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext renderContext) {
        NTNvCamera camera = renderContext.getGLCamera();
        List<TileCoord> tiles = renderContext.getMapItems();

        int tileSize = camera.getTileSize();

        NTGeoLocation camLocation = camera.getLocation();
        // Under the TOKYO datum the camera location is first converted to WGS84, so the centre
        // tile is computed from WGS84 coordinates.
        if (renderContext.getDatum() == NTDatum.TOKYO) {
            camLocation = NTNvDatumUtil.toWgs84(camLocation);
        }

        // Push and pop keep the translate, rotate and scale below from affecting later drawing.
        gl.glPushMatrix();
        {
            // The cast truncates the zoom, so a camera at zoom 14.6 uses the zoom-14 tile
            // containing the camera.
            TileCoord centerTileCoord = new TileCoord(camLocation, (int) camera.getTileZoomLevel());

            // タイルが左上の座標にくるように調整。中心座標はカメラを中心にする画面、という前提での設定
            PointF p = camera.worldToGround(NTNvTile.getLocation(centerTileCoord, 0, 0, renderContext.getDatum()));

            // 向きとズームの端数を補正
            float s = (camera.getTileZoomLevel() % 1.0f) + 1.0f;
            // Order is translate, rotate, scale, so outlines turn and grow about the centre tile's
            // corner. At zoom 14.6, s = 0.6 + 1 = 1.6.
            gl.glTranslatef(p.x, p.y, 0.0f);
            gl.glRotatef(-camera.getDirection(), 0.0f, 0.0f, 1.0f);
            gl.glScalef(s, s, 1.0f);

            drawTileOutlines(gl, tiles, centerTileCoord, tileSize);
        }
        gl.glPopMatrix();

    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        // Never consumes touch events.
        return false;
    }

    @Override
    public void onUnload() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Empty; this layer's drawing happens in drawLayer.
     */
    @Override
    public void draw(GL11 gl) {

    }
}
