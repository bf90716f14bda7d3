/*
 * Builds a cache key for defined regulation data from a date, a holiday flag and a set of
 * categories. The constructor reduces the date to an hour string in Tokyo time and the categories
 * to a sorted, comma-joined query list, so equal inputs given in any set order produce equal keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.definedregulation;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory;
import com.sysazo.components.map3.render.manager.calender.type.NTMapDetailDate;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * 指定規制の取得条件: 対象の日時(時単位), 休日かどうか, 要求するカテゴリ.
 * 同じ条件のメッシュデータはキャッシュを共有する.
 */
public class NTDefinedRegulationKey {

    private final String mDateTime;
    private final boolean mIsHoliday;
    private final String mCategories;

    public NTDefinedRegulationKey(@NonNull NTMapDetailDate detailDate, @NonNull Set<NTDefinedRegulationCategory> categories) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        // Fixing the zone makes the hour independent of the device time zone; e.g. 15:30 JST gives
        // the same yyyyMMddHH string on every device, and because minutes are dropped, all times
        // within one hour share a key.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        mDateTime = format.format(detailDate.getDate());
        mIsHoliday = detailDate.isHoliday();
        // The TreeSet sorts the query strings and drops duplicates, so queries {B, A} and {A, B}
        // both become "A,B"; an empty set gives an empty string.
        final Set<String> sorted = new TreeSet<>();
        for (NTDefinedRegulationCategory category : categories) {
            sorted.add(category.query);
        }
        final StringBuilder builder = new StringBuilder();
        for (String query : sorted) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(query);
        }
        mCategories = builder.toString();
    }

    /** yyyyMMddHH (JST) */
    public String getDateTime() {
        return mDateTime;
    }

    public boolean isHoliday() {
        return mIsHoliday;
    }

    /** カテゴリのクエリ値をカンマで繋いだもの(順不同の集合を整列済み) */
    public String getCategories() {
        return mCategories;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTDefinedRegulationKey)) {
            return false;
        }
        final NTDefinedRegulationKey other = (NTDefinedRegulationKey) o;
        return mIsHoliday == other.mIsHoliday && mDateTime.equals(other.mDateTime) && mCategories.equals(other.mCategories);
    }

    @Override
    public int hashCode() {
        return (mDateTime.hashCode() * 31 + mCategories.hashCode()) * 31 + (mIsHoliday ? 1 : 0);
    }
}
