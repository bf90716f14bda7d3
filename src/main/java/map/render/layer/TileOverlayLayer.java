/*
 * Draws one raster tile overlay on the map. On each frame, drawLayer asks the tile scanner for the
 * tiles visible at the camera's tile zoom plus zoomOffset, projects each tile's four corners to
 * ground coordinates, and draws the tile's texture with the layer alpha. A tile with no texture
 * falls back to its nearest ancestor that has one, and only the matching part of that texture is
 * drawn. Textures and bounds are held in concurrent maps that putTile, putTileData and removeTile
 * update, and each tile that is drawn is registered in the shared GeoRegionIndex with its bounds.
 * zoomLevel is not read when drawing; LayerGroup uses it for ordering.
 */
package map.render.layer;

import android.graphics.Point;
import android.graphics.PointF;

import app.pool.GlTexture;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.render.ndk.tile.NTNvTileScanner;
import com.sysazo.components.map3.type.TileCoord;
import com.sysazo.components.map3.util.GeoRegionIndex;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import gl.BufferUtils;
import render.layer.BaseMapLayer;

public class TileOverlayLayer extends BaseMapLayer {

    /**
     * A ConcurrentHashMap allows putTile and removeTile calls to run at the same time as drawLayer
     * reads the map.
     */
    private final Map<TileCoord, GlTexture> tileData = new ConcurrentHashMap<TileCoord, GlTexture>();
    /**
     * Holds bounds only for tiles added through putTile; a tile given a texture only through
     * putTileData is drawn but never registered in tileCache.
     */
    private final Map<TileCoord, NTGeoRect> tileBounds = new ConcurrentHashMap<TileCoord, NTGeoRect>();
    /**
     * Twelve floats hold four corners of three components each; only the x and y slots (0, 1, 3,
     * 4, 6, 7, 9, 10) are written, and the third slot of each corner is never set here.
     */
    private final FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(new float[12]);
    /**
     * Eight floats hold one u,v pair per corner, in the same corner order as the vertices:
     * top-left, bottom-left, bottom-right, top-right. The buffer is reused by every ancestor-tile
     * draw.
     */
    private final FloatBuffer texCoordBuffer = BufferUtils.createFloatBuffer(new float[8]);
    private final GeoRegionIndex tileCache;

    private int zoomLevel;

    /**
     * Applied to each texture just before it is drawn, so a change takes effect on the next frame.
     */
    private float alpha;
    /**
     * Added to the camera's tile zoom before the cast to int truncates the sum: for example, a
     * zoom of 14.3 with an offset of -1.0 gives 13.3, so tiles are scanned at level 13.
     */
    private float zoomOffset;
    private NTNvTileScanner tileScanner;

    public TileOverlayLayer(final MapRenderContext renderContext,
                            final GeoRegionIndex tileCache) {
        super(renderContext);

        this.tileCache = tileCache;
        this.zoomLevel = 0;
        this.alpha = 1.0f;
        this.zoomOffset = 0.0f;
        this.tileScanner = new NTNvTileScanner();
    }

    /**
     * タイルの描画
     *
     * @param gl           GLコンテキスト
     * @param texture      タイルテクスチャ
     * @param vertexBuffer タイル頂点
     * @return 描画成功可否
     */
    private boolean drawTexture(final GL11 gl, final GlTexture texture, final FloatBuffer vertexBuffer) {
        // A missing texture returns false, so the caller tries an ancestor tile instead.
        if (texture == null) {
            return false;
        }
        texture.setAlpha(alpha);
        texture.draw(gl, texture.getTexCoords(), vertexBuffer);
        return true;
    }

    /**
     * 上位タイルを使用して描画をする
     *
     * @param gl           GLコンテキスト
     * @param tileCoord    元のタイル座標
     * @param vertexBuffer タイル頂点
     * @return 描画成功可否
     */
    private boolean drawParentTile(final GL11 gl, final TileCoord tileCoord, final FloatBuffer vertexBuffer) {
        // 画像が見つからないのでひとつ上のタイルを使う
        TileCoord parentTileCoord = tileCoord.getAncestor(1);

        // ないならさらに上位にいく
        while (parentTileCoord != null) {
            GlTexture texture = tileData.get(parentTileCoord);
            if (texture == null) {
                parentTileCoord = parentTileCoord.getAncestor(1);
                continue;
            }

            // 親タイルが使えるとなったら描画しなければならない範囲を取得する
            int rate = (int) Math.pow(2, tileCoord.getZoom() - parentTileCoord.getZoom());
            // Each ancestor level halves the tile's share of the texture: a tile at zoom 15 drawn
            // from a zoom 13 ancestor gives a rate of 4, so it covers a quarter of maxU and a
            // quarter of maxV.
            float u = texture.getMaxU() / rate;
            float v = texture.getMaxV() / rate;
            // The position inside the ancestor is the tile index modulo the rate: for example,
            // x=13 and y=6 with a rate of 4 select column 1 and row 2, so u spans u to 2u and v
            // spans 2v to 3v.
            Point rectPoint = new Point(tileCoord.getX() % rate, tileCoord.getY() % rate);

            // Absolute puts write the corners in vertex order without moving the buffer position.
            texCoordBuffer.put(0, u * rectPoint.x);
            texCoordBuffer.put(1, v * rectPoint.y);
            texCoordBuffer.put(2, u * rectPoint.x);
            texCoordBuffer.put(3, v * rectPoint.y + v);
            texCoordBuffer.put(4, u * rectPoint.x + u);
            texCoordBuffer.put(5, v * rectPoint.y + v);
            texCoordBuffer.put(6, u * rectPoint.x + u);
            texCoordBuffer.put(7, v * rectPoint.y);
            texture.setAlpha(alpha);
            texture.draw(gl, texCoordBuffer, vertexBuffer);

            // 使用した親タイルをキャッシュに登録する
            if (tileBounds.containsKey(parentTileCoord)) {
                tileCache.add(tileBounds.get(parentTileCoord), parentTileCoord);
            }
            return true;
        }

        // Reached when getAncestor yields null before any texture is found, so nothing is drawn
        // for this tile.
        return false;
    }

    @Override
    protected void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        final NTNvCamera nvCamera = renderContext.getGLCamera();

        // タイルのZ、X、Y座標を取得して、取得したX、Y座標はレンダリング座標に設定
        final int tileZ = (int) (nvCamera.getTileZoomLevel() + zoomOffset);
        // The scanner is updated with the camera, the truncated zoom and the datum before its tile
        // list is read on each frame.
        tileScanner.update(nvCamera, tileZ, renderContext.getDatum());
        final List<TileCoord> tileCoords = tileScanner.getTileList();

        // Blends the tiles by source alpha so that the layer alpha shows; the blend function is
        // set back to GL_ONE for the source at the end of drawLayer.
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // タイルの取得
        for (TileCoord tileCoord : tileCoords) {
            // Tile-local (0,0) is the top-left corner and (1,1) the bottom-right; each corner is
            // converted from world to ground coordinates through the camera.
            final PointF topLeft = nvCamera.worldToGround(NTNvTile.getLocation(tileCoord, 0.0f, 0.0f, renderContext.getDatum()));
            final PointF bottomLeft = nvCamera.worldToGround(NTNvTile.getLocation(tileCoord, 0.0f, 1.0f, renderContext.getDatum()));
            final PointF bottomRight = nvCamera.worldToGround(NTNvTile.getLocation(tileCoord, 1.0f, 1.0f, renderContext.getDatum()));
            final PointF topRight = nvCamera.worldToGround(NTNvTile.getLocation(tileCoord, 1.0f, 0.0f, renderContext.getDatum()));

            vertexBuffer.put(0, topLeft.x);
            vertexBuffer.put(1, topLeft.y);
            vertexBuffer.put(3, bottomLeft.x);
            vertexBuffer.put(4, bottomLeft.y);
            vertexBuffer.put(6, bottomRight.x);
            vertexBuffer.put(7, bottomRight.y);
            vertexBuffer.put(9, topRight.x);
            vertexBuffer.put(10, topRight.y);

            final GlTexture texture = tileData.get(tileCoord);

            // 画像がちゃんとあればキャッシュに使用したことを明示し、なければ親タイルを探して代用する
            boolean isDraw = drawTexture(gl, texture, vertexBuffer);
            // A tile drawn directly is recorded in tileCache when its bounds exist, and the
            // ancestor path is skipped.
            if (isDraw) {
                if (tileBounds.containsKey(tileCoord)) {
                    tileCache.add(tileBounds.get(tileCoord), tileCoord);
                }
                continue;
            }

            // The result is ignored: a tile with no usable ancestor leaves its area undrawn on
            // this frame.
            drawParentTile(gl, tileCoord, vertexBuffer);
        }

        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent event) {
        return false;
    }

    /**
     * タイルオーバーレイのズームレベルを取得
     *
     * @return ズームレベル
     */
    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * タイルの追加
     *
     * @param xy       タイルのXY座標
     * @param textures タイルテクスチャ
     * @param bounds   タイルの範囲
     */
    public void putTile(final TileCoord xy, final GlTexture textures, final NTGeoRect bounds) {
        // Stores the texture and the bounds together; adding the same coordinate again replaces
        // both entries.
        tileData.put(xy, textures);
        tileBounds.put(xy, bounds);
    }

    /**
     * タイルの削除
     *
     * @param xy タイルのXY座標
     */
    public void removeTile(final TileCoord xy) {
        tileData.remove(xy);
        tileBounds.remove(xy);
    }

    /**
     * タイルの追加
     *
     * @param xy      タイルのXY座標
     * @param texture タイルテクスチャ
     */
    public void putTileData(final TileCoord xy, final GlTexture texture) {
        // Replaces only the texture and leaves any existing bounds in place.
        tileData.put(xy, texture);
    }

    @Override
    public void onDestroy() {
        // Only the scanner is released; the textures held in tileData are left as they are.
        tileScanner.destroy();
    }

    @Override
    public void onUnload() {

    }

    @Override
    public void draw(final GL11 gl) {

    }

    /**
     * 透明度の設定
     *
     * @param value 透明度
     */
    public void setAlpha(final float value) {
        alpha = value;
    }

    /**
     * ズームレベルの設定
     *
     * @param level ズームレベル
     */
    public void setZoomLevel(final int level) {
        zoomLevel = level;
    }

    /**
     * ズームオフセットの設定
     *
     * @param offset ズームオフセット
     */
    public void setZoomOffset(final float offset) {
        zoomOffset = offset;
    }

}
