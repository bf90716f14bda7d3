/*
 * Builds a key from a set of bus route course types by joining their names in sorted order, so two
 * equal sets give equal keys whatever their iteration order.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTMapBusRouteCourseType;

import java.util.Set;
import java.util.TreeSet;

/**
 * バス路線の取得キー. 取得する系統種別の集まり.
 */
public class NTBusRouteKey {

    /** 系統種別名を辞書順に "." でつないだ値 */
    private final String mCourseTypeValue;

    public NTBusRouteKey(@NonNull Set<NTMapBusRouteCourseType> courseTypes) {
        // TreeSet sorts the names and drops duplicates, so types that share a name count once.
        final Set<String> names = new TreeSet<>();
        for (NTMapBusRouteCourseType type : courseTypes) {
            names.add(type.name);
        }
        final StringBuilder builder = new StringBuilder();
        for (String name : names) {
            // The dot goes only between names: names B and A give "A.B", and an empty set gives an
            // empty string.
            if (builder.length() > 0) {
                builder.append('.');
            }
            builder.append(name);
        }
        mCourseTypeValue = builder.toString();
    }

    /**
     * 系統種別の値. 同じ種別の集まりなら順序によらず同じ値.
     */
    @NonNull
    public String getCourseTypeValue() {
        return mCourseTypeValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the joined string, which matches hashCode.
        return obj instanceof NTBusRouteKey && mCourseTypeValue.equals(((NTBusRouteKey) obj).mCourseTypeValue);
    }

    @Override
    public int hashCode() {
        return mCourseTypeValue.hashCode();
    }
}
