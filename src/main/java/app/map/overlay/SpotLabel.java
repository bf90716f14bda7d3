/*
 * Draws a spot as a map overlay with an optional text label centred on its screen position and an
 * optional coloured marker offset from it. On each draw, every registered DrawListener runs once
 * the base overlay is ready, and then the base overlay draws. Only if that base draw succeeds does
 * it build the label texture once, project the geo location to screen coordinates, and rebuild the
 * marker when setMarkerColor has marked it dirty. releaseResources frees the label textures and
 * the marker in GL, while reset only drops them so that the next draw builds them again.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import app.map2.MapRenderContext;
import app.pool.GlDrawable;
import app.pool.GlTexture;
import app.pool.TextBitmapFactory;
import bitmap.BitmapEffects;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.layer.marker.AbstractMarker;
import com.sysazo.components.map3.render.mapIcon.NTMapSpot;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * スポットを表す表示物。
 * 地物座標にマーカーを描画し、ラベルを表示する。
 */
public class SpotLabel extends MapOverlay {
    /** スポット */
    private NTMapSpot spot;
    /** スポットキー */
    private final String key;
    /** サブタイトル */
    private final String subtitle;
    /** ラベル */
    private String label;
    /** テキスト描画設定 */
    private Paint textPaint = new Paint();
    /** マーカー色（Integer.MIN_VALUEは未設定） */
    private int markerColor = Integer.MIN_VALUE;
    /**
     * Set by setMarkerColor so that the next draw releases the old marker drawable and builds one
     * in the new colour.
     */
    private boolean markerDirty = false;
    /**
     * Built lazily inside draw, where a GL context is available; it is null before the first draw
     * and after reset or a colour change.
     */
    private GlDrawable markerBitmap = null;
    /** テキスト */
    private NTGLView labelView;
    /** イベントリスナ */
    private ClickListener clickListener;
    /**
     * Called in insertion order on each draw once the overlay is ready, before and regardless of
     * whether the base draw then succeeds.
     */
    private final List<DrawListener> drawListeners = new LinkedList<>();

    public SpotLabel(Context context, String key, String subtitle, String label, NTMapSpot spot) {
        super(context);
        this.key = key;
        this.subtitle = subtitle;
        this.label = label;
        this.spot = spot;

        // Without a label no text view is created and draw skips text, so createTextTexture only
        // runs when label is non-null.
        if (label != null) {
            // Starts at the unknown position; draw sets the real screen position on every frame.
            labelView = new NTGLView(AbstractMarker.UNKNOWN_POSITION.x, AbstractMarker.UNKNOWN_POSITION.y);
            labelView.setGravity(NTMapDataType.NTGravity.CENTER);
            labelView.setDragEnabled(false);
            labelView.setVisible(true);
            labelView.setFocusable(false);
        }

        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    public final synchronized void setLabelLocation(NTGeoLocation location)
    {
        // The label follows the new location on the next frame, because draw projects getLocation
        // again each time.
        super.setLocation(location);
    }

    /**
     * Integer.MIN_VALUE is the 'no marker' value, so passing it hides the marker; any other colour
     * is applied on the next draw.
     */
    public synchronized void setMarkerColor(int color) {
        this.markerColor = color;
        this.markerDirty = true;
        notifyStatusChanged();
    }

    /**
     * このオブジェクトに紐づくGLシーンリソースをすべて解放する。
     */
    @Override
    synchronized void releaseResources(GL11 gl) {
        // The label textures and the marker are released in GL first, and then the base class
        // frees its own resources.
        if (labelView != null) {
            labelView.releaseTextures(gl);
        }
        if (markerBitmap != null) {
            markerBitmap.release(gl);
        }
        super.releaseResources(gl);
    }

    @Override
    void onClicked() {
        if (clickListener != null) {
            clickListener.onSpotLabelClick(this);
        }
    }

    @Override
    void reset() {
        // Only drops the marker reference and clears the label textures; the next draw creates
        // both again.
        super.reset();
        if (labelView != null) {
            labelView.clearTextures();
        }
        markerBitmap = null;
        markerDirty = false;
    }

    @Override
    boolean draw(GL11 gl, MapRenderContext context) {
        //イベントリスナによる裏処理設定
        if(super.isReady()) {
            // Listener return values are not used.
            for (DrawListener listener : drawListeners) {
                listener.onDraw(gl, context);
            }
        }
        // If the base draw fails, neither the label nor the marker is drawn and false is returned.
        if (!super.draw(gl, context)) {
            return false;
        }
        NTNvCamera camera = context.getGLCamera();

        //テキスト描画
        if (labelView != null) {
            // The text texture is built once and reused until reset clears it.
            if (labelView.getCurrentTexture() == null) {
                labelView.setTexture(createTextTexture(gl), NTGLView.NTGLTextureType.NORMAL);
            }
            NTVector2 position = new NTVector2();
            // The geo location is projected through the camera on every frame, so panning or
            // zooming moves the label with the map.
            camera.worldToClient(super.getLocation(), position);
            labelView.setPositionVector(position);
            labelView.draw(gl);
        }
        //マーカー描画
        if (markerColor != Integer.MIN_VALUE) {
            // setMarkerColor has no GL context, so the old drawable is released here, where gl is
            // available.
            if (markerDirty) {
                if (markerBitmap != null) {
                    markerBitmap.release(gl);
                    markerBitmap = null;
                }
                markerDirty = false;
            }
            if (markerBitmap == null) {
                markerBitmap = new GlDrawable(this.context, gl, markerColor, context.getTileCache());
            }
            NTVector2 position = new NTVector2(super.getPosition());

            // Shifts the marker from the overlay position: x moves back by half the height and y
            // forward by half the width, then both move back by half the marker size. For example,
            // a 40x40 overlay with a 16x16 marker gives (-20-8, +20-8) = (-28, +12).
            position.x -= super.getHeight() / 2.0F;
            position.y += super.getWidth() / 2.0F;

            //マーカー画像のサイズ分ずらして表示
            position.x -= markerBitmap.getWidth() / 2.0F;
            position.y -= markerBitmap.getHeight() / 2.0F;

            markerBitmap.draw(gl, camera, position.x, position.y);
        }
        return true;
    }

    public void addDrawListener(DrawListener listener) {
        drawListeners.add(listener);
    }

    public NTMapSpot getSpot() {
        return spot;
    }

    public String getKey() {
        return key;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** テキスト描画用のテクスチャを生成する */
    private final GlTexture createTextTexture(GL11 gl) {
        // The cast applies before the division: a width of 45.0 gives 45/3*2 = 30, while 44.9
        // becomes 44 and gives 14*2 = 28.
        int textSize = (int) getWidth() / 3 * 2;

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // 文字列の中央にPOIが来るよう計算
        int ox = (int) (textPaint.measureText(label, 0, label.length()) / 2f);
        // Both ascent and top are negative, so for example ascent -28 and top -32 give a vertical
        // offset of 4.
        int oy = (int) (textPaint.getFontMetrics().ascent - textPaint.getFontMetrics().top);

        if (labelView != null) {
            // A horizontal offset of half the measured text width centres the label on the point.
            labelView.setOffset(ox, oy);
        }

        final GlTexture result;
        // The Bitmap is needed only to upload the texture, so it is recycled straight away; a null
        // bitmap makes the result null.
        final Bitmap bitmap = TextBitmapFactory.createTextBitmap(label, textPaint, null);
        if (bitmap != null) {
            result = new GlTexture(gl, bitmap);
            bitmap.recycle();
        } else {
            result = null;
        }
        return result;
    }

    @Override
    Bitmap createBitmap() {
        // The marker image follows the display density.
        return BitmapEffects.createMarker(context.getResources().getDisplayMetrics().density);
    }

    //*********************************
    //spot描画時のイベントリスナ
    //*********************************
    public interface DrawListener {
        /**
         * draw ignores the boolean returned here.
         */
        boolean onDraw(GL11 gl, MapRenderContext context);
    }
    //*********************************
    //クリック時のイベントリスナ
    //*********************************
    public interface ClickListener {
        void onSpotLabelClick(SpotLabel spotLabel);
    }
}
