/*
 * Draws a distance widget on the map: a colored bar from the camera's ground position toward a
 * target location, an optional button texture, and a text label giving the rounded distance to
 * that target. Each frame the owning layer calls setPosition and setTarget, then calls draw with a
 * GL context. draw rebuilds textures when flagged and picks the button texture from
 * currentTextureType. It draws the bar under the caller's projection, then switches to ortho 2D
 * for the button and the label. Setters update state and call notifyStatusChanged so the listener
 * can request a redraw, and touches reach the wrapped NTGLView through onTouchEvent, whose click
 * is forwarded to clickListener.
 */
package app.distance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import app.map.overlay.MapOverlay;

import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlDrawable;
import app.pool.GlTexture;
import app.pool.TextBitmapFactory;
import gl.QuadRenderer;

/**
 * 距離表示ウィジェットクラス.
 */
public class DistanceButton {

    /**
     * Tiny initial width and height passed to the NTGLView in createView.
     */
    public static final NTVector2 MIN_VECTOR = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);

    private GlDrawable distanceTexture;
    private QuadRenderer renderer;

    /**
     * Image resource ids per button state; -1 means no image, and currentTextureType and draw then
     * fall back to NORMAL or skip that state.
     */
    private int normalImage = -1;
    private int pressedImage = -1;
    private int selectedImage = -1;
    private int disabledImage = -1;

    /**
     * Set by setNormalImage; the next draw releases the view's textures and the label texture
     * through gl so they are rebuilt from the current ids.
     */
    private boolean needsRebuild = false;

    /**
     * Colors of the direction bar and of the wider outline drawn beneath it; drawRect ignores
     * their alpha byte and draws opaque.
     */
    private int lineColor = 0xFFFF7777;
    private int outlineColor = 0xFFFFFFFF;
    private Paint textPaint = null;
    private Paint strokePaint = null;
    /**
     * Read only when the paints are built in the constructor, so changing these fields later would
     * not alter the existing paints.
     */
    private int textColor = 0xFFFF0000;
    private int strokeColor = 0xFFFFFFFF;

    /**
     * View.
     */
    private final NTGLView view;

    protected Context context;
    protected Handler handler;

    StatusListener listener;

    /** クリックリスナ. */
    private ClickListener clickListener;
    /**
     * クリックリスナ.
     */
    public interface ClickListener {
        void onClick(DistanceButton marker);
    }

    /**
     * コンストラクタ.
     */
    public DistanceButton(Context context) {
        this.context = context;
        handler = new Handler();
        renderer = new QuadRenderer();
        // Every pixel size below scales with density, e.g. density 3.0 gives textSize 45 px,
        // strokeWidth 6 px and a bar 3 px thick.
        float densityDpi = context.getResources().getDisplayMetrics().density;
        scale = 1.0f * densityDpi;
        // The outline extends strokeOffset pixels beyond the bar on each side, one density unit.
        strokeOffset = scale;
        // target starts equal to MapOverlay.INVALID_LOCATION. Both draw helpers return early while target equals it, so
        // nothing is drawn until a target is set.
        target = new NTGeoLocation(MapOverlay.INVALID_LOCATION);
        // Label offset from the screen center in pixels; with density 2.0 it is (20, 70).
        labelOffset = new PointF(10 * densityDpi, 35 * densityDpi);
        textSize = 15 * densityDpi; // dp to pixel
        strokeWidth = 2 * densityDpi;
        enabled = true;
        touchable = true;
        showDirection = true;
        showDistance = true;

        // The paints must be built after textSize and strokeWidth are assigned above, since both
        // are read here; the stroke paint copies the text paint and turns it into an outline in
        // strokeColor.
        textPaint = createTextPaint();
        strokePaint = createStrokePaint(textPaint);

        view = createView();
    }

    private Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        return paint;
    }

    private Paint createStrokePaint(Paint p) {
        Paint paint = new Paint(p);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * Rounds to the nearest 10 m, half away from zero, then formats. Examples: 456 becomes 460 and
     * "460m"; 1234 becomes 1230, giving kilo_meter 1 and meter 230, so "1.2㎞"; 150000 gives
     * "150㎞"; 10,000,000 or more gives "9999㎞". Every negative value lands in the first branch,
     * e.g. -7 becomes (-12/10)*10 = -10 and "-10m".
     */
    public static String formatDistance(int distance) {
        int radiusMeter;
        if (distance > 0) {
            radiusMeter = ((distance+5)/10) * 10;
        } else if (distance < 0) {
            radiusMeter = ((distance-5)/10) * 10;
        } else {
            radiusMeter = 0;
        }

        int kilo_meter = radiusMeter/1000;
        int meter = radiusMeter%1000;
        if (radiusMeter < 1000) {
            return meter%1000 + "m";
        } else if (radiusMeter < 100000) {
            // Takes one decimal digit from the meter remainder: 230 * 0.01 is about 2.3, and
            // ROUND_DOWN at scale 0 keeps "2".
            BigDecimal kilo_meter2 = new BigDecimal( Math.abs(meter) * 0.01 );
            String s2 = kilo_meter2.setScale( 0, BigDecimal.ROUND_DOWN ).toString();
            return kilo_meter + "." + s2 + "㎞";
        } else if (radiusMeter < 10000000) {
            return kilo_meter + "㎞";
        } else {
            return "9999㎞";
        }
    }

    /**
     * Measures the distance from the camera location to target, renders it to a bitmap and draws
     * it at the screen center plus labelOffset, under the ortho 2D projection that draw sets
     * first.
     */
    private void drawDistanceLabel(GL11 gl, MapGLCamera mapRenderer) {
        if (target.equals(MapOverlay.INVALID_LOCATION)) return;

        NTGeoLocation worldLocation = mapRenderer.getLocation();
        int r = NTLocationUtil.getDistance(worldLocation, target);
        String text = formatDistance(r);

        Bitmap bitmap = TextBitmapFactory.createBitmap(text, textPaint, strokePaint);

        // The label texture is kept between frames: created once, then refreshed in place; when
        // update returns false, the old texture is released and a new one is built.
        if (distanceTexture == null) {
            distanceTexture = new GlDrawable(gl, bitmap, GL11.GL_LINEAR, GL11.GL_LINEAR);
        } else if (!distanceTexture.update(gl, bitmap)) {
            distanceTexture.release(gl);
            distanceTexture = new GlDrawable(gl, bitmap);
        }

        // The bitmap is recycled once the texture has been built or updated from it.
        bitmap.recycle();

        float x = mapRenderer.getCenterPixelX() + labelOffset.x;
        float y = mapRenderer.getCenterPixelY() + labelOffset.y;
        distanceTexture.draw(gl, mapRenderer, x, y, true);
    }

    /**
     * Draws the bar from the camera's ground point toward target in the projection active when
     * draw calls it; the layer sets perspective, so the bar lies on the ground. The outline
     * rectangle is drawn first so the thinner line paints over it.
     */
    private void drawDirectionLine(GL11 gl, MapGLCamera mapRenderer) {
        if (target.equals(MapOverlay.INVALID_LOCATION)) return;

        PointF myPos = mapRenderer.worldToGround(mapRenderer.getLocation());
        PointF targetPos = mapRenderer.worldToNearGround(target);
        float dx = targetPos.x - myPos.x;
        float dy = targetPos.y - myPos.y;
        float w = (float) Math.sqrt(dx*dx + dy*dy);

        // atan yields -90 to 90 degrees, which only covers targets to the right; adding 180 when
        // the target lies to the left points the bar the other way, e.g. dx = -1, dy = 1 gives -45
        // + 180 = 135.
        float angle = (float) Math.toDegrees( Math.atan(dy/dx) );
        if (targetPos.x < myPos.x) angle += 180.0f;

        // 線幅を上下に振り分ける
        float c = scale;
        int t = 0;
        int b = 0;
        while (c > 0.0f) {
            if (c >= 1.0f) {
                t += 1;
                c -= 1.0f;
            } else {
                t -= c;
                c = 0;
            }

            if (c >= 1.0f) {
                b -= 1;
                c -= 1.0f;
            } else {
                b -= c;
                c = 0;
            }
        }

        // The bar is built along the x axis from 0 to length w, then rotated by angle about myPos;
        // the push and pop keep this transform out of later drawing.
        gl.glPushMatrix();
        gl.glTranslatef(myPos.x, myPos.y, 0);
        gl.glRotatef(angle, 0, 0, 1);
        drawRect(gl, new RectF(0, t+strokeOffset, w, b-strokeOffset), outlineColor);
        drawRect(gl, new RectF(0, t, w, b), lineColor);
        gl.glPopMatrix();
    }

    /**
     * GLViewの生成をします.
     *
     * @return GLViewの生成
     */
    private NTGLView createView() {
        NTGLView view = new NTGLView(MIN_VECTOR.x, MIN_VECTOR.y);
        view.setFocusable(false);
        // onStateChanged forwards to the status listener so the layer redraws, and onClick forwards
        // to clickListener. The other callbacks do nothing.
        view.setListener(new NTGLView.Listener() {
            @Override
            public void onStateChanged(NTGLView button) {
                notifyStatusChanged();
            }

            @Override
            public void onDragEnd(NTGLView button) {
            }

            @Override
            public void onClick(NTGLView button) {
                if (clickListener != null) {
                    clickListener.onClick(DistanceButton.this);
                }
            }

            @Override
            public void onDragStart(NTGLView button, NTVector2 v) {
            }

            @Override
            public void onDrag(NTGLView button, NTVector2 v) {

            }

            @Override
            public void onPress(NTGLView button) {
            }
        });
        return view;
    }

    /**
     * 表示状態に応じたテクスチャタイプの取得をします.
     *
     * @return 表示状態のテクスチャの取得
     */
    public NTGLView.NTGLTextureType currentTextureType() {
        // Priority order: a disabled view with a disabled image, then a pressed touch state with a
        // pressed image, then a selected view with a selected image. Every other case, including a
        // missing image for the state, falls back to NORMAL.
        if (!view.isEnabled() && disabledImage != -1) {
            return NTGLView.NTGLTextureType.DISABLED;
        }
        switch (view.getTouchState()) {
            case PRESSED:
                if (pressedImage != -1) return NTGLView.NTGLTextureType.PRESSED;
                break;
        }
        if (!view.isSelected() || selectedImage == -1) {
            return NTGLView.NTGLTextureType.NORMAL;
        }
        return NTGLView.NTGLTextureType.SELECTED;
    }

    /**
     * Needs no GL context, unlike the release path in draw and releaseGl. It also clears
     * needsRebuild so the next draw does not release textures this button no longer holds. The
     * layer calls it on unload.
     */
    final void reset() {
        view.clearTextures();
        this.distanceTexture = null;
        this.needsRebuild = false;
    }

    /**
     * Returns at once while disabled, so nothing is drawn. Synchronized on this button like the
     * public setters, so those cannot change flags or image ids while a frame is being drawn.
     */
    synchronized void draw(GL11 gl, MapRenderContext targetView) {
        if (!enabled) return;

        if (needsRebuild) {
            view.releaseTextures(gl);
            if (distanceTexture != null) {
                distanceTexture.release(gl);
                distanceTexture = null;
            }
            needsRebuild = false;
        }

        /* Texture再構築 */
        switch (currentTextureType()) {
            case NORMAL:
                if (view.getTexture(NTGLView.NTGLTextureType.NORMAL) == null) {
                    NTGLView.NTGLTextureType textureType = NTGLView.NTGLTextureType.NORMAL;
                    GlTexture texture = createTexture(gl, targetView, normalImage);
                    view.setTexture(texture, textureType);
                }
                break;
            case PRESSED:
                if (pressedImage != -1 && view.getTexture(NTGLView.NTGLTextureType.PRESSED) == null) {
                    NTGLView.NTGLTextureType textureType = NTGLView.NTGLTextureType.PRESSED;
                    GlTexture texture = createTexture(gl, targetView, pressedImage);
                    view.setTexture(texture, textureType);
                }
                break;
            case SELECTED:
                if (selectedImage != -1 && view.getTexture(NTGLView.NTGLTextureType.SELECTED) == null) {
                    NTGLView.NTGLTextureType textureType = NTGLView.NTGLTextureType.SELECTED;
                    GlTexture texture = createTexture(gl, targetView, selectedImage);
                    view.setTexture(texture, textureType);
                }
                break;
            case DISABLED:
                if (disabledImage != -1 && view.getTexture(NTGLView.NTGLTextureType.DISABLED) == null) {
                    NTGLView.NTGLTextureType textureType = NTGLView.NTGLTextureType.DISABLED;
                    GlTexture texture = createTexture(gl, targetView, disabledImage);
                    view.setTexture(texture, textureType);
                }
                break;
        }

        MapGLCamera mapRenderer = targetView.getMapRenderer();
        if (showDirection) {
            drawDirectionLine(gl, mapRenderer);
        }

        // The button and the label are in screen space, so ortho 2D is set before them; the caller
        // must restore its own projection afterwards.
        mapRenderer.setProjectionOrtho2D();
        // The button image is drawn only while touchable and when the view holds a texture for its
        // current type.
        if (touchable && view.getTexture(view.getTextureType()) != null) {
            view.draw(gl);
        }
        if (showDistance) {
            drawDistanceLabel(gl, mapRenderer);
        }
    }

    /**
     * Converts the 0xAARRGGBB color to 0..1 channels for the quad renderer, with alpha fixed at 1.
     */
    private void drawRect(GL11 gl, RectF rect, int color) {
        float red = Color.red(color) / 255f;
        float green = Color.green(color) / 255f;
        float blue = Color.blue(color) / 255f;
        float alpha = 1.0f;
        renderer.drawQuad(gl, rect.left, rect.top, rect.right, rect.bottom, red, green, blue, alpha);
    }

    /**
     * テクスチャの生成をします.
     *
     * @param targetView ターゲット
     * @param index      インデックス
     * @return テクスチャ
     */
    private final GlTexture createTexture(GL11 gl, MapRenderContext targetView, int index) {
        // -1 means no image for that state, so no texture is made.
        if (index != -1) {
            return new GlTexture(context, gl, index, targetView.getTileCache());
        }
        return null;
    }

    final void releaseGl(GL11 gl) {
        view.releaseTextures(gl);
    }

    final void setPosition(float x, float y) {
        view.setPosition(x, y);
    }

    final void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the existing target object instead of keeping the caller's, and the
     * INVALID_LOCATION checks in the draw helpers then see the new value.
     */
    final void setTarget(NTGeoLocation location) {
        this.target.set(location);
    }

    /**
     * Flags a rebuild so the next draw releases the old textures and loads the new image, then
     * asks the listener for a redraw.
     */
    public final synchronized void setNormalImage(int normalImage) {
        this.normalImage = normalImage;
        needsRebuild = true;
        notifyStatusChanged();
    }


    //  ==============================================
    /** 有効、無効. */
    private boolean enabled;

    private float scale;

    private float strokeOffset;

    private PointF labelOffset;

    private float textSize;

    private float strokeWidth;

    /** タッチ、無効. */
    private boolean touchable;

    private boolean showDirection;

    private boolean showDistance;

    /** 基準位置. */
    private NTGeoLocation target;

    /**
     * 状態変更リスナ.
     */
    interface StatusListener {
        /**
         * Called from notifyStatusChanged; the layer implements it to request a redraw.
         */
        public void onChangeStatus();
    }

    protected final void notifyStatusChanged() {
        if (listener != null) {
            listener.onChangeStatus();
        }
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyStatusChanged();
    }


    /**
     * テキスト表示非表示.
     * @param showDistance
     */
    public final synchronized void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
        notifyStatusChanged();
    }

    /**
     * 方向線表示非表示.
     * @param showDirection
     */
    public final synchronized void setShowDirection(boolean showDirection) {
        this.showDirection = showDirection;
        notifyStatusChanged();
    }


    /**
     * 描画用タッチ統合.
     */
    final boolean onTouchEvent(NTTouchEvent event) {
        // Touches are ignored while disabled or not touchable; otherwise the view's dispatch
        // result is returned.
        if (!enabled) {
            return false;
        }
        // タッチイベント無効
        if (!touchable) {
            return false;
        }
        boolean result = view.dispatchTouchEvent(event);
        if (result) {
            return true;
        }
        return false;
    }
}
