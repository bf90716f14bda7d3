/*
 * Base for images pinned to a geographic position on the map and drawn through an NTGLView.
 * Setters record location, zoom range, floor data and texture source under the instance lock and
 * call notifyStatusChanged so the owning layer can redraw. On the GL thread, draw releases stale
 * textures, loads a missing texture from the resource id, the bitmap or the subclass's
 * createBitmap, fades the overlay on other floors and draws it at the screen position the layer
 * assigned. Touches go to the view, whose click callback reaches the subclass's onClicked.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.type.NTZoomRange;

import app.map2.MapRenderContext;
import app.pool.GlTexture;

import javax.microedition.khronos.opengles.GL11;

/**
 * 地図重畳表示オブジェクトの基底クラス.
 * 
 */
public abstract class MapOverlay {

    /** 不正な座標を表す位置情報. */
    public static final NTVector2 INVALID_POSITION = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);

    /** 不正な緯度経度を表す緯度経度情報. */
    public static final NTGeoLocation INVALID_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /** Context. */
    protected Context context;

    /** リスナ. */
    ChangeListener listener;
    
    /** 表示位置. */
    private NTGeoLocation location = new NTGeoLocation(INVALID_LOCATION.getLatitude(), INVALID_LOCATION.getLongitude());

    /** 階層の優先度. */
    private int priority = 0;
    
    /** 画像のオフセット位置. */
    private PointF offset = new PointF();

    /** フロア表示タイプ. */
    private NTMapDataType.NTFloorDisplayType floorDisplayType = NTMapDataType.NTFloorDisplayType.VISIBLE;

    /** フロア情報. */
    private NTFloorData floorData;

    /** 画像ID. */
    private int resourceId = -1;

    /** Bitmap. */
    private Bitmap bitmap = null;

    /** Glビュー. */
    private final NTGLView glView;

    /** 表示判定. */
    private NTZoomRange zoomRange;
    
    /** テクスチャの再読み込みが必要か. */
    private boolean dirty = false;

    /**
     * 地図重畳表示オブジェクトを生成.
     * @param context Context
     */
    public MapOverlay(Context context) {
        // glView is created before setVisible(false), which writes to it; a new overlay starts not
        // ready, and draw returns false until setVisible(true).
        this.context = context;
        glView = createGlView();
        setVisible(false);
    }

    /**
     * 画像のセット.
     * 
     * @param id Drawableのリソース.
     */
    public final synchronized void setResourceId(final int id) {
        // Clearing the bitmap makes the resource id the texture source. Setting dirty makes the
        // next draw call glView.releaseTextures(gl) before its texture check.
        clearBitmap();
        resourceId = id;

        dirty = true;
        // Lets the owning layer schedule the redraw that picks up the new texture.
        notifyStatusChanged();
    }

    /**
     * 座標情報をセットする.
     * 
     * @param location 座標情報
     */
    final synchronized void setLocation(final NTGeoLocation location) {
        // Writes into the field's existing object through set, so the reference itself is never
        // replaced; getLocation builds a new NTGeoLocation from it for callers.
        this.location.set(location);

        notifyStatusChanged();
    }

    /**
     * タッチ可能か設定する.
     * 
     * @param touchable タッチ可能か
     */
    public final synchronized void setTouchable(final boolean touchable) {
        // Touchability is the view's visible flag, while setVisible and isReady use its focusable
        // flag; neither setter notifies the layer.
        glView.setVisible(touchable);
    }

    public final void setClickable(final boolean clickable) {
        setTouchable(clickable);
    }

    public final boolean isVisible() {
        // Same flag that setVisible writes, read through glView.isFocusable.
        return isReady();
    }

    /**
     * 表示域の設定.
     * 
     * @param range 表示レベル.
     */
    public final void setZoomRange(final NTZoomRange range) {
        zoomRange = range;

        notifyStatusChanged();
    }

    /**
     * 描画状態の変化を通知する.
     */
    protected final void notifyStatusChanged() {
        // The listener is null until OverlayLayer.addOverlay installs one, so changes made before
        // the overlay is added request no redraw.
        if (listener != null) {
            listener.onChangeStatus();
        }
    }

    /**
     * リソースの解放.
     * @param gl GL
     */
    synchronized void releaseResources(final GL11 gl) {
        // Needs a GL11, so OverlayLayer calls it from drawLayer on the render thread for removed
        // overlays.
        glView.releaseTextures(gl);
    }

    /**
     * 与えられたフロアデータと自フロアデータが一致しているかを返す.
     * 
     * @param floorData フロアデータ
     * @return 与えられたフロアデータと自フロアデータが一致しているか
     */
    final boolean isOnFloor(final NTFloorData floorData) {
        // A null floor on either side counts as outdoor: with neither set the overlay matches, an
        // indoor overlay never matches a null floor, and an overlay without floor data matches any
        // non-indoor floor; otherwise the floor IDs must be equal.
        if (floorData == null) {
            if (this.floorData == null) {
                return true;
            }
            return !this.floorData.isIndoor();
        }
        if (this.floorData == null) {
            return !floorData.isIndoor();
        }
        return floorData.getFloorID() == this.floorData.getFloorID();
    }

    /**
     * ズームレベルが表示域内かを判定する.
     * 
     * @param zoomLevel ズームレベル
     * @return 設定したズーム表示域内であるか
     */
    final boolean isInZoomRange(final float zoomLevel) {
        // With no range set the overlay shows at every zoom level.
        if (zoomRange == null) {
            return true;
        }
        if (zoomRange.contains(zoomLevel)) {
            return true;
        }
        return false;
    }

    /**
     * テクスチャを読み込む.
     */
    private GlTexture createTexture(final GL11 gl, final MapRenderContext renderContext, final int id,
            final Bitmap bitmap) {
        GlTexture texture = null;
        // A resource id wins over a bitmap; with neither the result is null, though loadTexture
        // only calls this when one of them is present.
        if (id != -1) {
            // 画像のセット.
            texture = new GlTexture(context, gl, id, renderContext.getTileCache());
        } else if (bitmap != null) {
            // Densityの変更
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // Scales by device dpi over bitmap dpi, e.g. a 40x20 bitmap at 160 dpi on a 480 dpi
            // screen gives a factor of 3.0 and 120x60; fractional sizes are truncated by the int
            // cast.
            if (densityDpi != bitmap.getDensity()) {
                Bitmap newBitmap;
                double densityPer = ((double) densityDpi) / bitmap.getDensity();
                int newWidth = (int) (bitmap.getWidth() * densityPer);
                int newHeight = (int) (bitmap.getHeight() * densityPer);
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                texture = new GlTexture(gl, newBitmap);
            } else {
                texture = new GlTexture(gl, bitmap);
            }
        }
        return texture;
    }

    /**
     * {@link NTGLView} を生成.
     * @return 生成したビュー
     */
    private NTGLView createGlView() {
        // The view starts at INVALID_POSITION, so draw shows nothing until OverlayLayer calls
        // setScreenPosition.
        NTGLView geolocView = new NTGLView(INVALID_POSITION.x, INVALID_POSITION.y);
        geolocView.setListener(new NTGLView.Listener() {
            @Override
            public void onPress(final NTGLView view) {
            }

            @Override
            public void onDrag(final NTGLView view, final NTVector2 position) {
            }

            @Override
            public void onDragStart(final NTGLView view, final NTVector2 position) {
            }

            // Of these callbacks only onClick and onStateChanged act: onClick forwards to onClicked
            // and onStateChanged requests a redraw.
            @Override
            public void onClick(final NTGLView view) {
                onClicked();
            }

            @Override
            public void onDragEnd(final NTGLView view) {
            }

            @Override
            public void onStateChanged(final NTGLView view) {
                notifyStatusChanged();
            }
        });
        return geolocView;
    }

    /**
     * Bitmap生成.
     * 
     * @return Bitmap
     */
    abstract Bitmap createBitmap();

    /**
     * フロア表示タイプの取得.
     * @return フロア表示タイプ
     */
    public final NTMapDataType.NTFloorDisplayType getFloorDisplayType() {
        return floorDisplayType;
    }

    /**
     * テクスチャの幅を取得.
     * 
     * @return 幅
     */
    public final float getWidth() {
        // Returns 0 while no NORMAL texture is loaded, since getTexture then yields null and the
        // resulting exception is caught, and on any other failure; getHeight falls back the same
        // way.
        try {
            return glView.getTexture(NTGLView.NTGLTextureType.NORMAL).getWidth();
        } catch (final Exception e) {
            return 0;
        }
    }

    /**
     * 緯度ミリ秒を取得.
     * 
     * @return 緯度ミリ秒
     */
    final int getLatitudeMillSec() {
        return location.getLatitudeMillSec();
    }

    /**
     * 座標情報を取得.
     * 
     * @return 座標情報
     */
    public final NTGeoLocation getLocation() {
        return new NTGeoLocation(location);
    }

    /**
     * 経度ミリ秒を取得.
     * 
     * @return 経度ミリ秒
     */
    final int getLongitudeMillSec() {
        return location.getLongitudeMillSec();
    }

    /**
     * テクスチャ種別を取得.
     * 
     * @return テクスチャ種別
     */
    public NTGLView.NTGLTextureType getTextureType() {
        // Subclasses may return another type; hasTexture only knows NORMAL, so any other type is
        // always loaded from createBitmap.
        return NTGLView.NTGLTextureType.NORMAL;
    }

    /**
     * 画面上の描画位置を取得.
     * 
     * @return 描画位置
     */
    final NTVector2 getPosition() {
        return new NTVector2(glView.getPosition());
    }

    /**
     * 優先度の取得.
     * 
     * @return 優先度
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * テクスチャの高さを取得.
     * 
     * @return 高さ
     */
    public final float getHeight() {
        try {
            return glView.getTexture(NTGLView.NTGLTextureType.NORMAL).getHeight();
        } catch (final Exception e) {
            return 0;
        }
    }

    /**
     * デフォルト NormalTypeの存在を確認.
     * @param textureType テクスチャ種別
     * @return テクスチャが存在するかどうか
     */
    private boolean hasTexture(final NTGLView.NTGLTextureType textureType) {
        switch (textureType) {
        case NORMAL:
            // -1 is the field's starting value and means no resource id is set.
            if (resourceId != -1 || bitmap != null) {
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    /**
     * テクスチャ読み込み.
     * @param gl GL.
     * @param renderContext 描画コンテキスト.
     * @param type テクスチャの種類.
     * @return テクスチャ.
     */
    private final GlTexture loadTexture(final GL11 gl, final MapRenderContext renderContext,
            final NTGLView.NTGLTextureType type) {
        GlTexture texture = null;
        if (!hasTexture(type)) {
            // Fallback when no resource id or bitmap is set. The bitmap is recycled right after
            // upload, so createBitmap must return a new, non-null bitmap on each call that nothing
            // else holds.
            final Bitmap tempBitmap = createBitmap();
            texture = new GlTexture(gl, tempBitmap);
            tempBitmap.recycle();
        } else {
            switch (type) {
            default:
            case NORMAL:
                texture = createTexture(gl, renderContext, resourceId, bitmap);
                break;
            }
        }

        return texture;
    }

    /**
     * 準備ができているかを返す.
     * 
     * @return 準備ができているか
     */
    public final boolean isReady() {
        return glView.isFocusable();
    }

    /**
     * 描画リセット.
     */
    void reset() {
        // Also drops a pending glView.releaseTextures(gl) that setResourceId requested.
        glView.clearTextures();
        // OverlayLayer.onUnload calls this for every held overlay and every overlay still awaiting
        // release.
        dirty = false;
    }

    /**
     * 表示フラグの設定.
     * 
     * @param flag 表示フラグ
     */
    public final synchronized void setVisible(final boolean flag) {
        // Drives the focusable flag that isReady and isVisible read; it does not call
        // notifyStatusChanged, so the redraw has to be requested elsewhere.
        glView.setFocusable(flag);
    }

    /**
     * フロアデータをセットする.
     * 
     * @param floorData フロアデータ.
     */
    public final synchronized void setFloorData(final NTFloorData floorData) {
        // Unlike setFloorDisplayType, this requests no redraw; the new floor applies from the next
        // draw.
        this.floorData = floorData;
    }

    /**
     * フロア表示タイプを設定する.
     * 
     * @param type フロア表示タイプ
     */
    public final synchronized void setFloorDisplayType(final NTMapDataType.NTFloorDisplayType type) {
        this.floorDisplayType = type;

        notifyStatusChanged();
    }

    /**
     * Gravityをセットする.
     * 
     * @param gravity Gravity
     */
    public final synchronized void setGravity(final NTMapDataType.NTGravity gravity) {
        glView.setGravity(gravity);
    }

    /**
     * クリック時のイベント.
     */
    abstract void onClicked();

    /**
     * Bitmapのキャッシュをクリアする.
     */
    private void clearBitmap() {
        bitmap = null;
    }

    /**
     * 描画 エントリポイント.
     * @param gl GL
     * @param renderContext 描画コンテキスト.
     * @return 描画できたか
     */
    boolean draw(final GL11 gl, final MapRenderContext renderContext) {
        // Read outside the lock; a hidden overlay skips all texture work and reports false, a
        // result OverlayLayer does not use.
        if (!isReady()) {
            return false;
        }

        synchronized (this) {
            // アップデート処理を実行.
            if (dirty) {
                glView.releaseTextures(gl);
                dirty = false;
            }

            NTGLView.NTGLTextureType textureType = getTextureType();

            // テクスチャの読み込み.
            if (glView.getTexture(textureType) == null) {
                // Loaded only when the view holds no texture of this type, so steady frames reuse
                // the uploaded one.
                glView.setTexture(loadTexture(gl, renderContext, textureType), textureType);
            }

            // 透明度.
            float opacity = 1.0f;
            // Off-floor overlays are drawn at 40% opacity when TRANCELUCENT; INVISIBLE ones are
            // already dropped by OverlayLayer before draw is called, and VISIBLE ones stay opaque.
            if (!isOnFloor(renderContext.getFloorData())
                    && floorDisplayType == NTMapDataType.NTFloorDisplayType.TRANCELUCENT) {
                opacity = 0.4f;
            }

            // 描画.
            if (!glView.getPosition().equals(INVALID_POSITION)) {
                // Only reached once a screen position has been assigned; draw still returns true
                // when drawing is skipped.
                glView.setOffset(offset.x, offset.y);
                glView.setOpacity(opacity);
                glView.draw(gl);
            }

        }

        return true;
    }

    /**
     * コールバック用インターフェース.
     */
    interface ChangeListener {

        /**
         * 状態変化.
         */
        void onChangeStatus();
    }

    /**
     * リスナ登録.
     * 
     * @param listener リスナ
     */
    final void setChangeListener(final ChangeListener listener) {
        // OverlayLayer.addOverlay installs a listener here that requests a layer redraw.
        this.listener = listener;
    }

    /**
     * OpenGL座標の位置をセット.
     * @param position 位置
     */
    final void setScreenPosition(NTVector2 position) {
        // Called by OverlayLayer each frame with the overlay's projected client position, before
        // sorting and drawing.
        glView.setPositionVector(position);
    }

    /**
     * タッチイベントの処理.
     * @param event タッチイベント.
     * @return true 消費.
     *         false 非消費.
     */
    final boolean onTouchEvent(final NTTouchEvent event) {
        // Hit testing and click detection are left to the view; a click reaches onClicked through
        // the listener set in createGlView.
        if (glView.dispatchTouchEvent(event)) {
            return true;
        }
        return false;
    }

}
