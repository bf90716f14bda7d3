/*
 * Holds the summary of a bicycle route and builds the key that picks out one route from a search
 * result. The constructor stamps the bicycle transport value over whatever the base class set, and
 * getIdentifier wraps the inherited priority and index in a BicycleSearchIdentifier, whose
 * equality and hash use only those two numbers.
 */
package com.sysazo.components.routesearch.route;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.search.NTTransportType;

/**
 * 自転車経路のサマリー情報格納用クラス.<br>
 */
@SuppressLint("ParcelCreator")
public final class NTBicycleRouteSummary extends NTRouteSummary {

    private static final String TAG = NTBicycleRouteSummary.class.getSimpleName();

    /**
     * The base constructor runs first, so the bicycle value written after it replaces any
     * transport value the base class set.
     */
    public NTBicycleRouteSummary(CreateFrom from) {
        super(from);
        mTransport = NTTransportType.BICYCLE.getValue();
    }

    /**
     * 経路の優先度とインデックス番号から経路を一意に特定する識別IDを取得します。
     *
     * @return 自転車経路の識別ID
     */
    @Override
    @NonNull
    public BicycleSearchIdentifier getIdentifier() {
        // A new identifier is built on each call from the current priority and index, so later
        // changes to those fields give a different key.
        return new BicycleSearchIdentifier(mPriority, mIndex);
    }

    /**
     * 経路を特定するのに必要な情報を表すクラス
     */
    public static final class BicycleSearchIdentifier extends RouteSearchIdentifier {

        private BicycleSearchIdentifier(int priority, int index) {
            super(priority, index);
        }

        /**
         * A car identifier never equals a bicycle one, even with the same priority and index,
         * because the instanceof check needs BicycleSearchIdentifier.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BicycleSearchIdentifier)) {
                return false;
            }

            RouteSearchIdentifier targetIdentifier = (RouteSearchIdentifier) o;
            if (mPriority != targetIdentifier.mPriority) {
                return false;
            }
            if (mIndex != targetIdentifier.mIndex) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields equals compares, so equal identifiers hash alike; for
            // example, priority 1 and index 2 give 31*17+1=528, then 31*528+2=16370.
            int result = 17;
            result = 31 * result + mPriority;
            result = 31 * result + mIndex;
            return result;
        }
    }
}
