/*
 * One map spot's lettering on the GL map. create builds a SpotLettering for each label type the
 * style info defines, taking its texture from a drawable resource or a pre-rendered view bitmap.
 * At draw time the label picks the lettering for its route state, culls by zoom range and screen
 * bounds, and fades out by 0.2 per frame while hidden with auto-fade on. An optional modifier
 * overrides priority, visibility and drawing scale. Touches go through the current lettering, and
 * clicks reach the click listener with the spot data.
 */
package map.spot.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.DrawableRes;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlTexture;
import app.pool.RefCountCache;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringGroupingOption;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringObject;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

public class SpotLabel implements NTGLView.Listener {
    /**
     * Shared by every instance; the last fallback when neither the current type nor DEFAULT has a
     * lettering.
     */
    private static final SpotLettering defaultStyle = new SpotLettering();
    private Context context;
    private ClickListener clickListener;
    private HideListener hideListener;

    private Map<NTMapDataType.NTMapSpotLetteringLabelType, SpotLettering> stylesByType;
    private NTMapSpotLetteringStyleInfoModifier modifier;
    private NTMapSpotData mapSpot;
    private NTGeoLocation location;
    private NTVector2 screenPosition = new NTVector2();
    private boolean autoFade = true;
    private boolean enabled = true;
    /**
     * Starts at 0, so draw returns early until setAutoFade(false) or setEnabled while visible
     * raises it to 1.
     */
    private float alpha = 0.f;
    private boolean onRoute = false;
    private boolean alongRoute = false;
    /**
     * Set by updateBounds and cleared by draw. Draw recomputes bounds only when it is false, so
     * bounds computed by an outside updateBounds call earlier in the frame are reused once.
     */
    private boolean needsLayout = false;
    private RectF bounds = new RectF();
    /**
     * Added on every side of the lettering bounds before culling.
     */
    private float boundingBoxMargin;
    private NTZoomRange zoomRange;
    private int priority;
    private NTMapSpotLetteringGroupingOption groupingOption;

    private SpotLabel(Context context, NTMapSpotData spot) {
        this.context = context;
        this.mapSpot = spot;
        // The display coordinate is captured once; later changes to the spot data do not move the
        // label.
        this.location = spot.getDispCoordinate();
        this.stylesByType = new HashMap<>();
        this.modifier = null; // モディファイアは消す
    }

    /**
     * Called after all letterings are built; zoom range, priority and grouping come only from this
     * info.
     */
    private void applyStyleInfo(NTMapSpotLetteringStyleInfo info) {
        boundingBoxMargin = info.getBoundingBoxMargin();
        zoomRange = info.getZoomRange();
        priority = info.getPriority();
        groupingOption = info.getGroupingOption();
    }

    /**
     * Needs a live GL11 context, since every texture is uploaded here.
     */
    public static SpotLabel create(GL11 gl, NTMapSpotLetteringObject object, Context context,
                                   GlTexture spotTexture, RefCountCache tileCache) {
        NTMapSpotData spot = object.getMapSpot();
        SpotLabel label = new SpotLabel(context, spot);
        NTMapSpotLetteringStyleInfo thisInfo = object.getStyleInfo();

        // Types with no style get no entry and fall back in currentStyle.
        for (NTMapDataType.NTMapSpotLetteringLabelType type : NTMapDataType.NTMapSpotLetteringLabelType.values()) {
            NTMapSpotLetteringLabelStyle style = thisInfo.getLabelStyle(type);
            if (style == null) {
                continue;
            }
            GlTexture textTexture = null;
            if (style.getLabelSource() == NTMapSpotLetteringLabelStyle.LabelSource.ICON_RESOURCE) {
                @DrawableRes int resId = style.getIconResource();
                textTexture = new GlTexture(context, gl, resId, tileCache);
            } else if (style.getLabelSource() == NTMapSpotLetteringLabelStyle.LabelSource.VIEW) {
                Bitmap bitmap = object.getViewBitmapMap().get(type);
                if (bitmap != null) {
                    textTexture = new GlTexture(gl, bitmap);
                    // The bitmap is recycled right after upload, so the same entry in the object's
                    // map can no longer be drawn or uploaded again.
                    bitmap.recycle();
                }
            }
            // textTexture stays null when the style is a view type with no bitmap, or uses another
            // source.
            SpotLettering lettering = new SpotLettering(context, spot, style, textTexture, spotTexture);
            label.putStyle(type, lettering);
        }
        label.applyStyleInfo(thisInfo);
        return label;
    }

    /**
     * Example: onRoute true and alongRoute false ask for OFF_ROUTE; without that entry DEFAULT is
     * used, and without DEFAULT the shared defaultStyle.
     */
    private SpotLettering currentStyle() {
        NTMapDataType.NTMapSpotLetteringLabelType type = getLabelType();
        if (stylesByType.containsKey(type)) {
            return stylesByType.get(type);
        }
        SpotLettering defaultLettering = stylesByType.get(NTMapDataType.NTMapSpotLetteringLabelType.DEFAULT);
        if (defaultLettering == null) {
            defaultLettering = defaultStyle;
        }
        return defaultLettering;
    }


    // これがnullの時はdefaultが適用される
    public void setModifier(NTMapSpotLetteringStyleInfoModifier modifier) {
        // Null-safe equality check, so setting an equal modifier or null twice changes nothing.
        if (modifier == null ? this.modifier == null : modifier.equals(this.modifier)) {
            return;
        }
        this.modifier = modifier;

    }

    public int getPriority() {
        // A set modifier's priority replaces the one from the style info.
        return modifier != null ? modifier.getPriority() : priority;
    }

    void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    public interface ClickListener {
        void onMapSpotLetteringClick(NTMapSpotData spot);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HideListener {
        void onHide();
    }

    /**
     * Turning auto-fade off shows the label at full alpha at once.
     */
    public void setAutoFade(boolean autoFade) {
        this.autoFade = autoFade;
        if (!autoFade) {
            alpha = 1.f;
        }
    }

    /**
     * Applies to every lettering, not just the current one, so emphasis survives a change of route
     * state.
     */
    public void setEmphasized(boolean b) {
        for (Map.Entry<NTMapDataType.NTMapSpotLetteringLabelType, SpotLettering> entry : stylesByType.entrySet()) {
            SpotLettering lettering = entry.getValue();
            lettering.setInteraction(b, this);
        }
    }

    NTMapDataType.NTMapSpotLetteringLabelType getLabelType() {
        if (!onRoute) {
            return NTMapDataType.NTMapSpotLetteringLabelType.DEFAULT;
        }
        return alongRoute ? NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE
                : NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE;
    }

    /**
     * Visible only when enabled and the modifier, if any, allows it.
     */
    public boolean isVisible() {
        boolean modifierVisibility = true;
        if (modifier != null) {
            modifierVisibility = modifier.isVisible();
        }
        return enabled && modifierVisibility;
    }

    /**
     * Becoming visible restores full alpha at once; disabling leaves alpha as it is, so draw can
     * fade it out.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (isVisible()) {
            alpha = 1.f;
        }

    }

    private boolean isInZoomRange(float zoom) {
        if (zoomRange == null) {
            return true;
        }
        return zoomRange.contains(zoom);
    }

    /**
     * Returns false when nothing was drawn; after drawing it returns enabled, so a fading disabled
     * label draws but still returns false.
     */
    boolean draw(GL11 gl, MapRenderContext renderContext) {
        // Clamps an overshoot from the fade step back to 0.
        if (alpha <= 0.f) {
            alpha = 0.f;
            return false;
        }
        MapGLCamera camera = renderContext.getGLCamera();
        // Outside the zoom range the bounds are not refreshed.
        if (!isInZoomRange(camera.getTileZoomLevel())) {
            needsLayout = false;
            return false;
        }

        if (!needsLayout) {
            updateBounds(camera, modifier);
        }
        needsLayout = false;
        RectF area = camera.getDrawArea();
        // Skips labels whose padded bounds do not touch the camera's draw area.
        if (!RectF.intersects(area, bounds)) {
            return false;
        }

        if (!isVisible()) {
            if (!autoFade) {
                return false;
            }
            // From 1.0 the drawn alpha steps to 0.8, 0.6, 0.4 and so on; once it is at or below
            // zero, the check at the top stops drawing. The hide listener fires on each fading
            // frame.
            alpha -= 0.2f;
            if (hideListener != null) {
                hideListener.onHide();
            }
        }

        currentStyle().draw(gl, renderContext, alpha, modifier);
        needsLayout = false;

        return enabled;
    }

    /**
     * Example: lettering bounds (10,20,50,40) with margin 4 give (6,16,54,44). Resetting to an
     * empty rectangle first makes the first union copy the lettering bounds instead of stretching
     * to the origin.
     */
    RectF updateBounds(MapGLCamera camera, NTMapSpotLetteringStyleInfoModifier modifier) {
        needsLayout = true;
        camera.worldToClient(location, screenPosition);
        RectF currentLabelBounds = currentStyle().getBounds(screenPosition, modifier);

        bounds.set(0, 0, 0, 0);
        bounds.union(currentLabelBounds);
        bounds.union(bounds.left - boundingBoxMargin, bounds.top - boundingBoxMargin);
        bounds.union(bounds.right + boundingBoxMargin, bounds.bottom + boundingBoxMargin);
        return bounds;
    }

    public void setAlongRoute(boolean alongRoute) {
        this.alongRoute = alongRoute;
    }

    public void setOnRoute(boolean onRoute) {
        this.onRoute = onRoute;
    }

    public void clearModifier() {
        // Does nothing when no modifier is set.
        if (modifier == null) {
            return;
        }
        modifier = null;
    }

    boolean handleTouch(NTTouchEvent event) {
        // Disabled labels take no touches.
        if (!enabled) return false;

        return currentStyle().onTouch(event);
    }

    @Override
    public void onPress(NTGLView ntglView) {

    }

    @Override
    public void onStateChanged(NTGLView ntglView) {

    }

    @Override
    public void onClick(NTGLView ntglView) {
        if (clickListener != null) {
            clickListener.onMapSpotLetteringClick(mapSpot);
        }
    }

    @Override
    public void onDrag(NTGLView ntglView, NTVector2 ntVector2) {

    }

    @Override
    public void onDragStart(NTGLView ntglView, NTVector2 ntVector2) {

    }

    @Override
    public void onDragEnd(NTGLView ntglView) {

    }

    /**
     * Passes the GL context to every lettering, not only the current one.
     */
    public void releaseResources(GL11 gl) {
        for (Map.Entry<NTMapDataType.NTMapSpotLetteringLabelType, SpotLettering> entry : stylesByType.entrySet()) {
            SpotLettering element = entry.getValue();
            element.drawView(gl);
        }
    }

    /**
     * A second lettering for the same type replaces the first.
     */
    private void putStyle(NTMapDataType.NTMapSpotLetteringLabelType type, SpotLettering lettering) {
        stylesByType.put(type, lettering);
    }

    public NTMapSpotLetteringGroupingOption getGroupingOption() {
        return groupingOption;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public NTMapSpotData getMapSpot() {
        return mapSpot;
    }

    /**
     * The same vector instance is refreshed in place by updateBounds, so it holds the position
     * from the last bounds update.
     */
    public NTVector2 getScreenPosition() {
        return screenPosition;
    }

    public NTMapSpotLetteringStyleInfoModifier getModifier() {
        return modifier;
    }
}
