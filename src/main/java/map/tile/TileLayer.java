/*
 * GL layer that draws the visible map tiles from a table of textures keyed by tile coordinate,
 * which putTexture and removeTexture maintain. For each visible tile, drawLayer projects the four
 * corners to ground coordinates and draws the tile's own texture. If there is none, it draws the
 * matching part of the nearest ancestor tile's texture, and failing that a blank texture. A tile
 * type set through setTileType takes effect at the next drawLayer, which releases and rebuilds the
 * blank texture with the GL11 it is given. Each frame it also records what fraction of tiles had
 * their own texture.
 */
package map.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import app.map2.MapRenderContext;
import app.pool.GlTexture;
import app.pool.TextBitmapFactory;

import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.type.TileCoord;

import gl.BufferUtils;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;

/**
 * 地図タイルのGL描画レイヤー。
 */
public class TileLayer extends BaseMapLayer {

    /**
     * Used only to build typed blank bitmaps when a tile type is set.
     */
    private Context context;

    /**
     * タイルテクスチャ一覧。
     */
    private Map<TileCoord, GlTexture> tileTextures = new ConcurrentHashMap<TileCoord, GlTexture>();

    /**
     * ブランクタイルテクスチャ。
     */
    private GlTexture blankTexture = null;

    /**
     * Both start at -1, which selects the untyped blank bitmap. setTileType changes only
     * requestedTileType, because releasing the old blank texture needs a GL11; drawLayer applies
     * the change.
     */
    private int appliedTileType = -1;
    private int requestedTileType = -1;

    /**
     * 頂点バッファ(4点)。
     */
    private final FloatBuffer vertexBuffer = BufferUtils
            .createFloatBuffer(new float[12]);

    /**
     * Four u,v pairs rewritten for each ancestor-tile draw; their order matches the corner order
     * of vertexBuffer.
     */
    private final FloatBuffer texCoordBuffer = BufferUtils
            .createFloatBuffer(new float[8]);

    /**
     * コンストラクタ。
     *
     * @param renderContext レンダーコンテキスト。
     */
    public TileLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);

        this.context = context;
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    public void onUnload() {
        // Only drops the reference; the next drawLayer builds a new blank texture.
        blankTexture = null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext renderContext) {
        NTNvCamera camera = renderContext.getGLCamera();
        int tileSize = camera.getTileSize();

        List<TileCoord> tiles = renderContext.getMapItems();

        // タイルタイプが変わった場合は空テクスチャを作り直す
        if (appliedTileType != requestedTileType) {

            // The old blank texture is released before the applied type changes, so it is never
            // reused for the new type.
            if (blankTexture != null) {
                blankTexture.release(gl);
                blankTexture = null;
            }
            appliedTileType = requestedTileType;

        }

        // Lazy creation also covers the first frame and the frame after onUnload.
        if (blankTexture == null) {
            blankTexture = createBlankTexture(gl, tileSize);
        }

        // タイル描画
        int tileNumber = 0;
        for (TileCoord tileCoord : tiles) {
            // Corners are taken at tile offsets (0,0), (0,1), (1,1), (1,0), one per vertex.
            PointF v1 = camera.worldToGround(NTNvTile.getLocation(tileCoord, 0, 0, renderContext.getDatum()));
            PointF v2 = camera.worldToGround(NTNvTile.getLocation(tileCoord, 0, 1, renderContext.getDatum()));
            PointF v3 = camera.worldToGround(NTNvTile.getLocation(tileCoord, 1, 1, renderContext.getDatum()));
            PointF v4 = camera.worldToGround(NTNvTile.getLocation(tileCoord, 1, 0, renderContext.getDatum()));

            // The buffer holds four x,y,z triples; indices 2, 5, 8 and 11 are never written and
            // keep the 0 from the zeroed initial array.
            vertexBuffer.put(0, v1.x);
            vertexBuffer.put(1, v1.y);

            vertexBuffer.put(3, v2.x);
            vertexBuffer.put(4, v2.y);

            vertexBuffer.put(6, v3.x);
            vertexBuffer.put(7, v3.y);

            vertexBuffer.put(9, v4.x);
            vertexBuffer.put(10, v4.y);

            // タイルを描画。タイルが存在しない場合は空のタイルを表示。
            if (drawTile(gl, tileTextures.get(tileCoord), vertexBuffer)) {
                // Only tiles drawn with their own texture are counted; ancestor and blank
                // fallbacks are not.
                tileNumber++;
            } else {
                // 上位タイルの利用を検討
                if (!drawParentTile(gl, tileCoord, vertexBuffer)) {
                    // Reached when neither the tile nor any of its ancestors has a texture.
                    blankTexture.draw(gl, blankTexture.getTexCoords(), vertexBuffer);
                }
            }

        }

        // For example, 9 of 12 tiles with their own texture records 0.75. An empty tile list gives
        // 0f/0, which is NaN.
        renderContext.getPerformanceHelper().setMeasureValue(NTMeasurePerformanceHelper.MeasureType.MAP_TILE,
                (float) tileNumber / tiles.size());

    }

    /**
     * Returns false for a missing texture so the caller can try the fallbacks.
     */
    private boolean drawTile(GL11 gl, GlTexture texture, FloatBuffer v) {

        if (texture == null) {
            return false;
        }

        texture.draw(gl, texture.getTexCoords(), v);

        return true;
    }

    /**
     * 上位タイルのテクスチャを利用してタイリング。
     */
    private boolean drawParentTile(GL11 gl, TileCoord z, FloatBuffer v) {

        // タイルの親を順次探す
        TileCoord parentCoord = z.getAncestor(1);
        // Climbs one zoom level per pass and stops at the first ancestor with a texture, or when
        // getAncestor returns null.
        while (parentCoord != null) {
            GlTexture texture = tileTextures.get(parentCoord);
            if (
                    texture == null) {
                // 親タイルが存在しない場合は、さらにその親をたどる。
                parentCoord = parentCoord.getAncestor(1);
            } else {
                // テクスチャが存在する場合。子タイルとの大きさの差を求める。
                int zoomRatio = (int) Math.pow(2, z.getZoom() - parentCoord.getZoom());

                // Each child tile spans 1/zoomRatio of the parent texture. A child at zoom 16
                // under a parent at 14 gives zoomRatio 4, so with a texture extent of 1.0 one
                // child covers 0.25.
                float coodX = texture.getTexCoordWidth() / zoomRatio;
                float coodY = texture.getTexCoordHeight() / zoomRatio;

                // The remainder gives the child's cell inside the parent. Child x 13 with
                // zoomRatio 4 is column 1, so u runs from 0.25 to 0.5.
                Point pcoord = new Point(z.getX()
                        % zoomRatio, z.getY()
                        % zoomRatio);

                // Corner order matches vertexBuffer: top-left, bottom-left, bottom-right,
                // top-right of the child's cell.
                texCoordBuffer.put(0, pcoord.x * coodX);
                texCoordBuffer.put(1, pcoord.y * coodY);

                texCoordBuffer.put(2, pcoord.x * coodX);
                texCoordBuffer.put(3, pcoord.y * coodY + coodY);

                texCoordBuffer.put(4, pcoord.x * coodX + coodX);
                texCoordBuffer.put(5, pcoord.y * coodY + coodY);

                texCoordBuffer.put(6, pcoord.x * coodX + coodX);
                texCoordBuffer.put(7, pcoord.y * coodY);

                texture.draw(gl, texCoordBuffer, v);

                return true;
            }
        }

        return false;
    }

    /**
     * 空テクスチャ作成。
     */
    private GlTexture createBlankTexture(GL11 gl, int tileSize) {
        Bitmap bm;

        // The untyped blank is used while no tile type has been applied; otherwise the bitmap is
        // built from the context and the type.
        if (appliedTileType == -1) {
            bm = TextBitmapFactory.createBlankBitmap(tileSize);
        } else {
            bm = TextBitmapFactory.createTypedBlankBitmap(context, tileSize, appliedTileType);
        }

        GlTexture gtex = new GlTexture(gl, bm);
        bm.recycle();

        return gtex;
    }

    /**
     * タイルを追加する。
     *
     * @param tileCoord タイル座標。
     * @param texture 登録するテクスチャ。
     */
    public void putTexture(TileCoord tileCoord, GlTexture texture) {
        // Replaces any texture already mapped to this coordinate.
        tileTextures.put(tileCoord, texture);
    }

    /**
     * タイルを削除する。
     *
     * @param tileCoord タイル座標。
     */
    public void removeTexture(TileCoord tileCoord) {
        // Only removes the mapping; on the next drawLayer this tile falls back to an ancestor
        // texture or the blank one.
        tileTextures.remove(tileCoord);
    }

    /**
     * タイルタイプを変更する。
     */
    public void setTileType(int tileType) {
        // Takes effect on the next drawLayer call.
        requestedTileType = tileType;
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        // Never consumes touch events.
        return false;
    }

}
