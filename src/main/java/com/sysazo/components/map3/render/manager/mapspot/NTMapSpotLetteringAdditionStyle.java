/*
 * Defines extra elements that are attached to a map-spot label. Each subclass turns spot data into
 * a LetteringElement through create(), and applies the draw order set by setOrderZ to that
 * element. Instances come only from the static factories, because both subclass constructors are
 * private. Badge places a drawable icon at a gravity, and SpeedCameraVision draws a direction
 * marker for spots that carry speed-camera data.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotSpeedCamera;

import map.spot.label.DirectionMarker;
import map.spot.label.IconLetteringElement;
import map.spot.label.LetteringElement;

/**
 * マップスポット情報の付加表示用スタイルクラス。
 */
public abstract class NTMapSpotLetteringAdditionStyle {

    public abstract LetteringElement create(Context context, NTMapSpotData mapSpotData);

    /**
     * Draw order given to each created element. Each subclass constructor sets its own starting
     * value (0 for Badge, -1 for SpeedCameraVision), and setOrderZ replaces it.
     */
    protected int mOrderZ = 0;

    public void setOrderZ(int orderZ) {
        mOrderZ = orderZ;
    }

    public static Badge badge(@DrawableRes int resourceId, NTMapDataType.NTGravity gravity) {
        return new Badge(resourceId, gravity);
    }

    public static class Badge extends NTMapSpotLetteringAdditionStyle {
        private int mResourceId;
        private NTMapDataType.NTGravity mLayoutGravity;

        private Badge(@DrawableRes int resourceId, NTMapDataType.NTGravity gravity) {
            mResourceId = resourceId;
            mLayoutGravity = gravity;
            mOrderZ = 0;
        }

        @Override
        public LetteringElement create(Context context, NTMapSpotData mapSpotData) {
            // The spot data is not used here, so every badge from one style gets the same icon,
            // gravity and order.
            IconLetteringElement element = new IconLetteringElement(context, mResourceId);
            element.setGravity(mLayoutGravity);
            element.setDrawOrder(mOrderZ);
            return element;
        }
    }

    public static SpeedCameraVision speedCameraVision() {
        return new SpeedCameraVision();
    }

    public static class SpeedCameraVision extends NTMapSpotLetteringAdditionStyle {
        private SpeedCameraVision() {
            mOrderZ = -1;
        }

        @Override
        public LetteringElement create(Context context, NTMapSpotData mapSpotData) {
            final NTMapSpotSpeedCamera speedCamera = mapSpotData.getSpeedCamera();
            // A spot without speed-camera data gets no element, so callers of create must accept
            // null.
            if (speedCamera == null) {
                return null;
            }
            DirectionMarker infoCursor = new DirectionMarker(mapSpotData.getDispCoordinate(), speedCamera.getAngle());
            infoCursor.setGravity(NTMapDataType.NTGravity.CENTER);
            infoCursor.setDrawOrder(mOrderZ);
            return infoCursor;
        }
    }

}
