package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 電車検索の経路区間を表すクラスです。
 * {@link NTPublicTransSection} のセクションインデックスとして使用されます。<br>
 */
public class NTPublicTransSectionsId implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any id less than or equal to this counts as unset.
     */
    public static final int UNSET_ID = 0;

    private final String mStart;
    private final String mEnd;

    private NTPublicTransSectionsId(@Nullable String start, @Nullable String end) {
        mStart = start;
        mEnd = end;
    }

    /**
     * 経路区間を生成します。
     *
     * @param start 開始駅
     * @param end 終了駅
     * @return {@link NTPublicTransSectionsId}
     */
    @NonNull
    public static NTPublicTransSectionsId crateSections(int start, int end) {
        // Ids of 0 or below become null. For example (0, 123) gives start null and end "123".
        return new NTPublicTransSectionsId(
                (start > UNSET_ID) ? Integer.toString(start) : null,
                (end > UNSET_ID) ? Integer.toString(end) : null
        );
    }

    /**
     * 経路区間を生成します。
     *
     * @param start 開始駅
     * @param end 終了駅
     * @return {@link NTPublicTransSectionsId}
     */
    @NonNull
    public static NTPublicTransSectionsId crateSections(@Nullable String start, @Nullable String end) {
        // Strings are kept exactly as given, with no check for empty or non-numeric text.
        return new NTPublicTransSectionsId(start, end);
    }

    /**
     * 経路区間終了駅を取得します。
     *
     * @return 終了駅
     */
    @Nullable
    public String getEnd() {
        return mEnd;
    }

    /**
     * 経路区間開始駅を取得します。
     *
     * @return 開始駅
     */
    @Nullable
    public String getStart() {
        return mStart;
    }
}
