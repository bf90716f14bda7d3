/*
 * Holds the drawable parts of one spot's label: an optional texture view, an optional origin
 * marker, and additional elements sorted by draw order. getBounds records the screen position and
 * computes labelBounds. draw then uses that offset and those bounds to place the origin marker and
 * each addition, so getBounds must run before draw in each frame. Drawing is layered: additions
 * with negative order come first, then the origin marker, then the label view, then additions with
 * order zero or above.
 */
package map.spot.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringAdditionStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import geometry.MarkerBounds;
import app.pool.GlDrawable;
import app.pool.GlTexture;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

public class SpotLettering {

    /**
     * Sorts additions in ascending draw order, so both loops in draw visit them from back to
     * front.
     */
    private static final Comparator<LetteringElement> additionOrder = new Comparator<LetteringElement>() {
        @Override
        public int compare(LetteringElement lhs, LetteringElement rhs) {
            return lhs.getDrawOrder() - rhs.getDrawOrder();
        }
    };

    /**
     * Null when no label texture was supplied. Every method that uses it then skips the text part.
     */
    private NTGLView view;
    /**
     * Non-null only when the style enables the origin point.
     */
    private GlDrawable originMarker;
    private int originColor;
    private float baseScale;

    /**
     * Screen position stored by getBounds and reused by draw for the origin marker.
     */
    private NTVector2 offset = new NTVector2();

    /**
     * Reused on every getBounds call. The returned rectangle is this same instance, so it changes
     * on the next call.
     */
    private RectF labelBounds = new RectF();

    /**
     * Null when the style has no addition list. An empty list just produces no elements.
     */
    private List<LetteringElement> additions;

    /**
     * Leaves every part null, so draw renders nothing, onTouch returns false and getBounds returns
     * an empty rectangle at the given position.
     */
    public SpotLettering() {}

    public SpotLettering(Context context, NTMapSpotData spotData, NTMapSpotLetteringLabelStyle labelStyle,
                  GlTexture labelTexture, GlDrawable originMarker) {

        if (labelTexture != null) {
            view = new NTGLView(0, 0);
            view.setTexture(labelTexture, NTGLView.NTGLTextureType.NORMAL);
            view.setGravity(labelStyle.getGravity());
            view.setOffsetVector(labelStyle.getOffset());
            baseScale = labelStyle.getLabelScale();

        }
        // labelStyle is dereferenced here even when labelTexture is null, so it must not be null.
        if (labelStyle.getOriginPointEnable()) {
            this.originMarker = originMarker;
            this.originColor = labelStyle.getOriginPointColor();

        }
        if (labelStyle.getAdditionStyleList() != null) {
            List<LetteringElement> additionElements = new ArrayList<LetteringElement>();
            for (NTMapSpotLetteringAdditionStyle addition : labelStyle.getAdditionStyleList()) {
                LetteringElement element = addition.create(context, spotData);
                // Each addition's extent is set to the label scale; DirectionMarker, for example,
                // multiplies its size by this extent.
                element.setExtent(labelStyle.getLabelScale());
                additionElements.add(element);
            }
            Collections.sort(additionElements, additionOrder);
            this.additions = additionElements;
        }
    }

    /**
     * Only releases the view's GL textures; it does nothing without a view.
     */
    void drawView(GL11 gl) {
        if (view != null) {
            view.releaseTextures(gl);
        }
    }

    void draw(GL11 gl, MapRenderContext renderContext, float opacity,
              NTMapSpotLetteringStyleInfoModifier modifier) {

        MapGLCamera camera = renderContext.getGLCamera();

        if (view != null) {
            if (modifier != null) {
                // The scale is recomputed every frame, so a modifier that appears or goes away
                // takes effect right away without changing baseScale.
                view.setScale(baseScale * modifier.getScale(), baseScale * modifier.getScale());
            } else {
                view.setScale(baseScale, baseScale);
            }
        }

        // 配下に描画する追加画像の描画.
        if (additions != null) {
            for (LetteringElement addition : additions) {
                // For draw orders -1, 0 and 2, only -1 is drawn here, beneath the text. Orders 0
                // and 2 are drawn in the final loop.
                if (0 <= addition.getDrawOrder()) {
                    continue;
                }
                drawAddition(gl, renderContext, addition, modifier, opacity);
            }
        }

        // 起点マーカーの描画.
        if (originMarker != null) {
            // Colour channels are converted from 0–255 to 0–1. The colour's own alpha is ignored,
            // and the opacity argument is used instead.
            float red = Color.red(originColor) / 255.0f;
            float green = Color.green(originColor) / 255.0f;
            float blue = Color.blue(originColor) / 255.0f;
            originMarker.setColor(red, green, blue);
            originMarker.setOpacity(opacity);
            originMarker.draw(gl, camera, offset.x, offset.y, true);
        }

        // 文字画像の描画.
        if (view != null) {
            view.setOpacity(opacity);
            view.draw(gl);
        }

        // 文字の前面に描画する追加画像の描画.
        if (additions != null) {
            for (LetteringElement addtion : additions) {
                if (addtion.getDrawOrder() < 0) {
                    continue;
                }
                drawAddition(gl, renderContext, addtion, modifier, opacity);
            }
        }
    }

    /**
     * The anchor comes from labelBounds, so it reflects the most recent getBounds call.
     */
    private void drawAddition(GL11 gl, MapRenderContext renderContext,
                              LetteringElement element, NTMapSpotLetteringStyleInfoModifier modifier, float opacity) {

        NTVector2 position = gravityPoint(labelBounds, element.getGravity());
        element.setOffset(position);
        element.setOpacity(opacity);
        element.draw(gl, renderContext, modifier);
    }

    /**
     * For bounds (10,20,110,60), BOTTOM_RIGHT gives (110,60) and CENTER gives (60,40). Gravity
     * values not listed here fall back to the origin (0,0).
     */
    private NTVector2 gravityPoint(RectF bounds, NTMapDataType.NTGravity gravity) {
        switch (gravity) {
            case TOP_LEFT:
                return new NTVector2(bounds.left, bounds.top);
            case LEFT:
                return new NTVector2(bounds.left, bounds.centerY());
            case BOTTOM_LEFT:
                return new NTVector2(bounds.left, bounds.bottom);
            case TOP:
                return new NTVector2(bounds.centerX(), bounds.top);
            case CENTER:
                return new NTVector2(bounds.centerX(), bounds.centerY());
            case BOTTOM:
                return new NTVector2(bounds.centerX(), bounds.bottom);
            case TOP_RIGHT:
                return new NTVector2(bounds.right, bounds.top);
            case RIGHT:
                return new NTVector2(bounds.right, bounds.centerY());
            case BOTTOM_RIGHT:
                return new NTVector2(bounds.right, bounds.bottom);
            default:
                return new NTVector2(0, 0);
        }
    }

    boolean onTouch(NTTouchEvent event) {
        // Returns false when there is no view, so labels without a texture never consume touches.
        return view != null && view.dispatchTouchEvent(event);
    }

    /**
     * The enabled flag toggles the view's visibility along with the listener. Without a view the
     * call does nothing.
     */
    void setInteraction(boolean enabled, NTGLView.Listener listener) {
        if (view != null) {
            view.setVisible(enabled);
            view.setListener(listener);
        }
    }

    /**
     * Stores the position, applies the current scale to the view and measures it. It then widens
     * the result to include the origin marker's box centred on the position.
     */
    RectF getBounds(NTVector2 position, NTMapSpotLetteringStyleInfoModifier modifier) {
        offset.set(position);
        // Starts empty, so when there is no view RectF.union replaces it with just the marker's
        // box.
        labelBounds.set(0, 0, 0, 0);
        if (view != null) {
            view.setPosition(offset.x, offset.y);
            if (modifier != null) {
                view.setScale(baseScale * modifier.getScale(), baseScale * modifier.getScale());
            } else {
                view.setScale(baseScale, baseScale);
            }
            MarkerBounds viewBounds = view.getBounds();
            labelBounds.set(
                    viewBounds.origin.x,
                    viewBounds.origin.y,
                    viewBounds.origin.x + viewBounds.width,
                    viewBounds.origin.y + viewBounds.height
            );
        }
        if (originMarker != null) {
            float originHalfWidth = originMarker.getHalfWidth();
            float originHalfHeight = originMarker.getHalfHeight();
            // With the offset at (50,50) and half sizes of 8, the union adds the box
            // (42,42)–(58,58).
            labelBounds.union(
                    offset.x - originHalfWidth,
                    offset.y - originHalfHeight,
                    offset.x + originHalfWidth,
                    offset.y + originHalfHeight
            );
        }
        return labelBounds;
    }
}
