/*
 * A location marker that keeps a color set, a highlighted flag and a list of child widgets, and
 * calls update() after each change to any of them. addChild gives each child a MarkerCallback, so
 * the child reads the marker's visibility, position, location, direction and floor opacity from
 * the marker at the time of each call, and can ask the marker to redraw. removeChild clears that
 * callback again. Callout and marker clicks raised by the base class are passed on to the callout
 * and pin listener fields whenever those are non-null.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.OverlayColors;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LocationMarker3 extends NTAbstractLocationMarker {

    // region fields

    @NonNull
    private OverlayColors colors;
    /**
     * Collections.synchronizedList locks each single call, but a caller that iterates the list
     * from getChildren must hold the list's own lock while doing so.
     */
    private final List<LocationMarkerChild> children;
    private boolean highlighted;

    private PinItem pinListener;
    private AnnotationItem calloutListener;

    // endregion

    public LocationMarker3(Context context) {
        super(context);
        this.highlighted = false;
        this.colors = OverlayColors.builder().build();
        this.children = Collections.synchronizedList(new LinkedList<>());
    }

    // region public methods

    /**
     * 子ウィジェットのビューを追加します.<br>
     * Nullは設定できない
     *
     * @param child 子ウィジェット
     */
    public final void addChild(@NonNull LocationMarkerChild child) {
        // Each callback method reads the marker's current state when the child calls it, so later
        // changes to visibility, location or direction reach the child without any extra wiring.
        child.setCallback(new LocationMarkerChild.MarkerCallback() {
            @Override
            public boolean isEnabled() {
                return isVisible();
            }

            @Override
            public PointF getScreenPosition() {
                return getMarkerWorldScale();
            }

            @Override
            public NTGeoLocation getLocation() {
                return getMarkerLocation();
            }

            @Override
            public float getDirection() {
                return getBaseDirection();
            }

            @Override
            public float getFloorHeight(NTFloorData floorData) {
                // VISIBLE wins before the floor is checked at all. For a marker on another floor,
                // TRANCELUCENT gives 0.4 and any other type gives 0.0, which hides the child.
                if (getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.VISIBLE) {
                    // 表示
                    return 1.0f;
                } else if (isSameFloor(floorData)) {
                    // フロア内なので表示
                    return 1.0f;
                } else if (getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.TRANCELUCENT) {
                    // 半透明
                    return 0.4f;
                } else {
                    // 非表示
                    return 0.0f;
                }

            }

            @Override
            public void requestRedraw() {
                LocationMarker3.this.update();
            }
        });
        // The callback is set before the child joins the list, so every child added here is listed
        // only after it is wired. Adding the same child twice lists it twice.
        children.add(child);
        this.update();
    }

    /**
     * 子ウィジェットのビューを削除します.<br>
     * Nullは設定できません
     *
     * @param child 子ウィジェット
     */
    public final void removeChild(@NonNull LocationMarkerChild child) {
        // A child that is not in the list changes nothing, and update() is not called either.
        if (children.remove(child)) {
            child.setCallback(null);
            this.update();
        }
    }

    /**
     * 色設定を設定します.<br>
     * nullは設定できません
     *
     * @param colors このマーカーの為の色設定
     */
    public final void setColors(@Nullable OverlayColors colors) {
        // A null argument is ignored and the old colors stay, so getColors never returns null.
        if (colors == null) {
            return;
        }
        this.colors = colors;
        this.update();
    }

    // endregion

    // region internal methods

    @Override
    boolean hasCalloutListener() {
        return calloutListener != null;
    }

    @Override
    void onCalloutClick() {
        if (calloutListener != null) {
            calloutListener.onCalloutClick(this);
        }
    }

    @Override
    void onCalloutShow() {
        if (calloutListener != null) {
            calloutListener.onCalloutShow(this);
        }
    }

    @Override
    void onMarkerClick() {
        if (pinListener != null) {
            pinListener.onMarkerClick(this);
        }
    }

    // endregion

    // region getter/setter
    @NonNull
    public final OverlayColors getColors() {
        return colors;
    }

    /**
     * This returns the live list, not a copy. Children added through it skip the callback wiring
     * that addChild does.
     */
    public final List<LocationMarkerChild> getChildren() {
        return children;
    }

    /**
     * update() runs even when the value does not change.
     */
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        this.update();
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    // endregion

    public interface AnnotationItem {
        void onCalloutClick(LocationMarker3 marker);

        void onCalloutShow(LocationMarker3 marker);
    }

    public interface PinItem {
        void onMarkerClick(LocationMarker3 marker);
    }

}
