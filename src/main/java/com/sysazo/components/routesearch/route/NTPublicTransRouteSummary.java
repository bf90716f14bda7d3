/*
 * Route summary for public transport that sets its transport type and identifies a route by
 * priority and index. getIdentifier builds a new identifier on every call, so identifiers must be
 * compared with equals, which matches on those two numbers.
 */
package com.sysazo.components.routesearch.route;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.search.NTTransportType;

/**
 * 公共交通（電車・バス・飛行機）のサマリー情報を保持するクラスです。
 */
@SuppressLint("ParcelCreator")
public final class NTPublicTransRouteSummary extends NTRouteSummary {

    /**
     * 優先度とインデックスによる経路の識別子です。
     */
    public static final class PublicTransIdentifier extends RouteSearchIdentifier {
        private PublicTransIdentifier(int n_priority, int n_index) {
            super(n_priority, n_index);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PublicTransIdentifier)) {
                return false;
            }
            PublicTransIdentifier obj = (PublicTransIdentifier) o;
            // Two identifiers are equal only when both priority and index match.
            return (mPriority != obj.mPriority || mIndex != obj.mIndex) ? false : true;
        }

        @Override
        public int hashCode() {
            // Mixes both values with the 17/31 pattern, e.g. priority 1 and index 2 give (527 + 1)
            // * 31 + 2 = 16370.
            return (17 * 31 + mPriority) * 31 + mIndex;
        }
    }

    private static final String TAG = NTPublicTransRouteSummary.class.getSimpleName();

    @NonNull
    @Override
    public PublicTransIdentifier getIdentifier() {
        return new PublicTransIdentifier(mPriority, mIndex);
    }

    public NTPublicTransRouteSummary(CreateFrom from) {
        super(from);
        // Runs after super(from), so this value overrides any transport value the parent
        // constructor set.
        mTransport = NTTransportType.PUBLIC_TRANSPORT.getValue();
    }
}
