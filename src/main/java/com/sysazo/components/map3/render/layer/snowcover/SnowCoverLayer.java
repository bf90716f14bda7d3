/*
 * Draws snow-cover observations as fading-in sprites, with one texture per cover level. Texture
 * ids arrive through setPendingTextureIds and data through setCoverData. Each drawLayer first
 * builds textures from any pending ids on the GL thread. It then picks, for each level, the points
 * whose sprite box is on screen and does not overlap a sprite already accepted this frame, and
 * draws them. The layer starts disabled.
 */
package com.sysazo.components.map3.render.layer.snowcover;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11;

import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.util.RectList;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlDrawable;
import app.pool.RefCountCache;
import render.layer.BaseMapLayer;

public class SnowCoverLayer extends BaseMapLayer {

    private final Map<NTSnowCoverLevel, GlDrawable> textures = new EnumMap<NTSnowCoverLevel, GlDrawable>(NTSnowCoverLevel.class);
    private final Context context;

    /**
     * Ids to turn into textures on the next draw; null when nothing is pending.
     */
    private Map<NTSnowCoverLevel, Integer> pendingTextureIds;
    /**
     * Ids behind the current textures, kept so onUnload can queue them again.
     */
    private Map<NTSnowCoverLevel, Integer> loadedTextureIds;

    private NTSnowCoverData coverData;

    /** 描画済みスプライトとの重なりを判定するためのフィルター */
    private RectList viewFilter = new RectList(360);

    /** 各種雪情報のスプライトが画面内にあるか否かの情報を持つ */
    private final Map<NTSnowCoverLevel, List<NTSnowCoverData.NTAnimationLocation>> visibleLocations =
            new EnumMap<NTSnowCoverLevel, List<NTSnowCoverData.NTAnimationLocation>>(NTSnowCoverLevel.class);

    public SnowCoverLayer(final Context context, final MapRenderContext renderContext) {
        super(renderContext);
        setEnabled(false);

        this.context = context;
    }

    private void drawLevel(GL11 gl, MapGLCamera camera, NTSnowCoverLevel level) {
        GlDrawable sprite = textures.get(level);

        for (NTSnowCoverData.NTAnimationLocation location : visibleLocations.get(level)) {
            // While any sprite is still fading in, the layer keeps requesting redraws until all
            // reach full opacity.
            if (location.drawFrame(gl, camera, sprite)) {
                requestRedraw();
            }
        }
    }

    /**
     * カメラの表示範囲内にあるスプライトの座標を求める
     */
    private List<NTSnowCoverData.NTAnimationLocation> collectVisibleLocations(final MapGLCamera camera, final NTSnowCoverLevel level) {

        List<NTSnowCoverData.NTAnimationLocation> result = new LinkedList<NTSnowCoverData.NTAnimationLocation>();
        GlDrawable sprite = textures.get(level);
        // A level without a texture shows no points.
        if (sprite == null) {
            return result;
        }

        for (NTSnowCoverData.NTAnimationLocation location : coverData.get(level)) {

            PointF pos = camera.worldToClient(location);

            // Integer division happens before the cast, so width 33 gives 16. The bounds below
            // extend this far on each side of the centre, so the box matches the sprite size.
            float halfSpriteWidth = (float) (sprite.getWidth() / 2);
            float halfSpriteHeight = (float) (sprite.getHeight() / 2);

            RectF spriteBounds = new RectF(
                    pos.x - halfSpriteWidth,
                    pos.y - halfSpriteHeight,
                    pos.x + halfSpriteWidth,
                    pos.y + halfSpriteHeight
            );

            // スプライトを画面座標にマップし、外周ボックスがカメラ範囲外であれば対象外
            if (!camera.isRectInView(spriteBounds)) {
                // Reset so the sprite fades in again when it comes back into view.
                location.appearTimeMillis = 0L;
                continue;
            }

            // 既存の表示スプライトに衝突判定が発生した場合、このスプライトが表示対象外
            if (!viewFilter.addNonOverlappingRect(spriteBounds)) {
                location.appearTimeMillis = 0L;
                continue;
            }

            // Only the first visible frame sets the time; later frames keep it so the fade can
            // progress.
            if (0L == location.appearTimeMillis) {
                location.appearTimeMillis = System.currentTimeMillis();
            }

            result.add(location);

        }

        return result;
    }


    @Override
    public void draw(GL11 gl) {
    }

    private void rebuildTextures(GL11 gl, RefCountCache cache) {
        if (pendingTextureIds == null) {
            return;
        }

        // Old textures are disposed before new ones are built from the pending ids, all on the GL
        // thread.
        for (GlDrawable drawable : textures.values()) {
            drawable.dispose(gl);
        }
        textures.clear();

        for (Map.Entry<NTSnowCoverLevel, Integer> entry : pendingTextureIds.entrySet()) {
            GlDrawable sprite = new GlDrawable(context, gl, entry.getValue(), cache, GLES11.GL_NEAREST, GLES11.GL_NEAREST);
            textures.put(entry.getKey(), sprite);
        }

        loadedTextureIds = pendingTextureIds;
        pendingTextureIds = null;
    }

    @Override
    public synchronized void onUnload() {
        // Textures are dropped without dispose, and the loaded ids are queued again so the next
        // drawLayer recreates them.
        textures.clear();

        Map<NTSnowCoverLevel, Integer> loaded = loadedTextureIds;
        if (loaded != null) {
            // ロードされていたテクスチャを、再度ロードする
            pendingTextureIds = loaded;
        }
    }

    @Override
    protected synchronized void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        if (coverData == null) {
            return;
        }

        rebuildTextures(gl, renderContext.getTileCache());

        if (textures.isEmpty()) {
            return;
        }

        viewFilter.clear();
        final MapGLCamera camera = this.renderContext.getGLCamera();
        // Sprite boxes are built in screen coordinates, so the 2D orthographic projection is set
        // before collecting them.
        camera.setProjectionOrtho2D();

        // スプライトの表示範囲を算出
        for (NTSnowCoverLevel coverLevel : NTSnowCoverLevel.values()) {
            // Every level is collected before any is drawn, so the overlap filter covers all
            // levels.
            visibleLocations.put(coverLevel, collectVisibleLocations(camera, coverLevel));
        }

        // Source-alpha blending lets the alpha set in drawFrame fade the sprites; the blend is
        // switched to GL_ONE source at the end.
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // レベルごとに描画
        for (NTSnowCoverLevel level : NTSnowCoverLevel.RVALUE) {
            drawLevel(gl, camera, level);
        }

        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent event) {
        return false;
    }

    public synchronized void setPendingTextureIds(Map<NTSnowCoverLevel, Integer> textureIds) {
        // The ids are only stored here; textures are built on the next draw.
        pendingTextureIds = textureIds;
        requestRedraw();
    }

    public synchronized void setCoverData(NTSnowCoverData data) {
        coverData = data;
        requestRedraw();
    }

    public synchronized boolean hasData() {
        return coverData != null;
    }

    @Override
    public void onDestroy() {

    }
}
