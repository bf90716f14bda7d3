/*
 * Immutable result of a point-to-route distance calculation. All four values are set once through
 * the constructor and never change.
 */
package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 地点からルートまでの最短距離の計算結果. 最も近いリンクとその上の地点、地点がルートのどちら側かを持つ.
 */
public class NTRs6RouteShortestDistanceResult {

    /** ルートの進行方向に対して地点がある側 */
    public enum NTPointDirection {
        LEFT,
        CENTER,
        RIGHT
    }

    private final int mDistance;
    private final NTPointDirection mDirection;
    private final int mNearLinkID;
    private final NTGeoLocation mNearLocation;

    public NTRs6RouteShortestDistanceResult(int distance, NTPointDirection direction, int nearLinkID, NTGeoLocation nearLocation) {
        mDistance = distance;
        mDirection = direction;
        mNearLinkID = nearLinkID;
        mNearLocation = nearLocation;
    }
}
