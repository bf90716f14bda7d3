/*
 * Walking route summary whose transport is fixed to the WALK value and whose identifier compares
 * by priority and index.
 */
package com.sysazo.components.routesearch.route;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.search.NTTransportType;

/**
 * 徒歩における経路探索条件により求められた経路要約情報を表すクラスです。<br>
 */
@SuppressLint("ParcelCreator")
public final class NTWalkRouteSummary extends NTRouteSummary {

    private static final String TAG = NTWalkRouteSummary.class.getSimpleName();

    public static final class WalkRouteIdentifier extends RouteSearchIdentifier {

        private WalkRouteIdentifier(int mPriority, int mIndex) {
            super(mPriority, mIndex);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof WalkRouteIdentifier)) {
                return false;
            }

            WalkRouteIdentifier other = (WalkRouteIdentifier) obj;
            return (this.mPriority == other.mPriority) && (this.mIndex == other.mIndex);
        }

        @Override
        public int hashCode() {
            // Priority 2 and index 1 give 31 * (31 * 17 + 2) + 1 = 16400; equal identifiers hash
            // alike because both methods use the same two fields.
            final int prime = 31;
            int result = 17;
            result = prime * result + mPriority;
            result = prime * result + mIndex;
            return result;
        }
    }

    /**
     * コンストラクタ
     */
    public NTWalkRouteSummary(CreateFrom creatorType) {
        super(creatorType);
        // Set after super so it replaces the EMPTY default.
        mTransport = NTTransportType.WALK.getValue();
    }

    @Override
    public @NonNull
    WalkRouteIdentifier getIdentifier() {
        // Creates a new identifier on each call; two calls give equal but distinct objects.
        return new WalkRouteIdentifier(mPriority, mIndex);
    }
}
