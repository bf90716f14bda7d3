/*
 * Holds one public transport section for route search: the transit type, its own copy of the
 * coordinates and, for train and ferry, its own copy of the link segments. Each segment names a
 * line, a direction and a list of start/end station pairs. The constructor and setSectionInfo both
 * go through setPublicTransInfo, which replaces all three values in place. setLinkSegments refuses
 * bus and airplane, so those types get no segments through it. The priority methods are fixed
 * stubs, and the transport type is always PUBLIC_TRANSPORT.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共交通機関利用区間を検索するためのクラスです。
 */
public class NTPublicTransSection extends NTRouteSection {
    
    /**
     * Log tag built from the class's simple name.
     */
    private static final String TAG = NTPublicTransSection.class.getSimpleName();

    // 路線タイプ
    private PublicTransType mType = PublicTransType.PUBLIC_TRANS_TRAIN;
    // リンクセグメントのリスト
    private List<LinkSegment> mLinkSegments = new ArrayList<>();
    // 座標のリスト
    private final ArrayList<NTGeoLocation> mLocations = new ArrayList<>();

    /**
     * コンストラクタ
     *
     * @param type 路線タイプ
     * @param linkSegments リンクセグメント
     * @param locations 座標のリスト
     */
    public NTPublicTransSection(@NonNull PublicTransType type, @Nullable List<LinkSegment> linkSegments,
                                @Nullable ArrayList<NTGeoLocation> locations) {
        // All state is set through the same path that setSectionInfo uses, so a new section and a
        // copied one are filled the same way.
        setPublicTransInfo(type, linkSegments, locations);
    }

    private void setPublicTransInfo(@NonNull PublicTransType type, @Nullable List<LinkSegment> linkSegments,
                                    @Nullable ArrayList<NTGeoLocation> locations) {
        // The type must be stored before setLinkSegments runs, because that method decides from
        // mType whether segments are accepted.
        mType = type;

        // The lists are final or reused and cleared in place, so earlier contents never mix with
        // the new ones and a null argument leaves an empty list.
        mLocations.clear();
        if (locations != null) {
            for (NTGeoLocation point : locations) {
                // Each point becomes a new NTGeoLocation built from the caller's point, so the
                // list does not hold the caller's instances.
                mLocations.add(new NTGeoLocation(point));
            }
        }

        // The list is cleared here as well as inside setLinkSegments, because setLinkSegments
        // returns before clearing for bus or airplane. Without this step, a section switched to
        // one of those types would keep its old train or ferry segments.
        mLinkSegments.clear();
        setLinkSegments(linkSegments);
    }

    /**
     * 設定されたリンクセグメントを検索対象に設定します。
     * 設定可能なのは、電車、フェリーの時のみです。
     *
     * @param linkSegments 設定リンクID
     * @return リンクの設定に成功した場合:true
     *              失敗した場合:false
     */
    public boolean setLinkSegments(@Nullable List<LinkSegment> linkSegments) {
        // canDownloadShape is true only for TRAIN and FERRY. For BUS or AIRPLANE the call returns
        // false and the current segments stay as they are.
        if (!PublicTransType.canDownloadShape(mType)) {
            return false;
        }

        mLinkSegments.clear();
        if (linkSegments != null) {
            for (LinkSegment segments : linkSegments) {
                // The three-argument constructor copies every section id through addSection, so
                // changes to the caller's segments do not reach this list.
                mLinkSegments.add(new LinkSegment(segments.name, segments.direction, segments.sections));
            }
        }
        // True means the type allows segments, even if the argument was null or empty and the list
        // is now empty.
        return true;
    }

    /**
     * 渡された情報をコピーします。
     *
     * @param sectionInfo 検索区間
     */
    @Override
    public void setSectionInfo(@NonNull NTRouteSection sectionInfo) {
        // sectionInfo must be an NTPublicTransSection, otherwise the cast on the next line throws
        // ClassCastException after the base fields have already been copied.
        super.setSectionInfo(sectionInfo);
        NTPublicTransSection section = (NTPublicTransSection) sectionInfo;
        // The other section's own lists are passed in and copied element by element into this
        // section's lists.
        NTPublicTransSection.this.setPublicTransInfo(section.mType, section.mLinkSegments, section.mLocations);
    }

    /**
     * 設定されたリンクセグメントを取得します。
     *
     * @return リンクセグメント
     */
    @NonNull
    public List<LinkSegment> getLinkSegments() {
        // Returns the internal list itself, so a caller that changes it changes this section.
        return mLinkSegments;
    }

    /**
     * 座標情報を取得します。<br>
     * 注：座標を設定していない場合はsizeが0のリストが返り、nullにはなりません。
     *
     * @return 座標のリスト
     */
    @NonNull
    public ArrayList<NTGeoLocation> getLocations() {
        // Same live internal list that setPublicTransInfo fills; it is empty, never null, when no
        // coordinates were given.
        return mLocations;
    }

    /**
     * 路線の種類を取得します。
     *
     * @return 路線の種類
     */
    @NonNull
    public PublicTransType getPublicTransType() {
        return mType;
    }

    /**
     * 検索パターンを取得します。
     * 非対応メソッドです。
     *
     * @return リスト
     */
    public List<NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority> getPriorityList() {
        // Fixed stub: returns null, and setPriorityList stores nothing.
        return null;
    }

    /**
     * 検索パターンを設定します。
     * 非対応メソッドです。
     *
     * @param priority 検索パターン
     * @see NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority
     */
    public void setPriorityList(@NonNull List<NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority> priority) {
        // 非対応メソッド
    }

    /**
     * 検索パターンが使用されているかを確認します。
     * 非対応メソッドです。
     *
     * @param priority 検索パターン
     * @return 使用されている場合:true 使用されていない場合:false
     * @see NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority
     */
    public boolean isEnabledPriority(@NonNull NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority priority) {
        // Fixed stub: always false, whatever setEnabledPriority was called with.
        return false;
    }

    /**
     * 検索パターンを使用します。
     * 非対応メソッドです。
     *
     * @param priority 検索パターン
     * @param isUse 使用するか
     * @see NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority
     */
    public void setEnabledPriority(@NonNull NTPublicTransRouteSearchParam.NTPublicTransRouteSearchPriority priority, boolean isUse) {
        // 非対応メソッド
    }

    /**
     * 徒歩・公共交通検索で優先条件を取得します。
     * 非対応メソッドです。
     *
     * @return 優先条件
     */
    @Override
    @Deprecated
    public int getPriority() {
        // Overrides the base priority with a constant 0; setPriority below ignores its argument.
        return 0;
    }

    /**
     * 徒歩・公共交通検索で優先条件を設定します。
     * 非対応メソッドです。
     *
     * @param priority プライオリティ
     */
    @Override
    public void setPriority(int priority) {
        // 非対応メソッド
    }

    /**
     * トランスポートタイプを取得します。
     *
     * @return 公共交通機関
     */
    @NonNull
    @Override
    public NTTransportType getTransportType() {
        // Constant, independent of mType: bus, train, airplane and ferry sections all report
        // PUBLIC_TRANSPORT.
        return NTTransportType.PUBLIC_TRANSPORT;
    }

    /**
     * {@link PublicTransType} は公共交通機関の種類を表します。<br>
     * {@link #getPublicTransType()} などで使用します。
     */
    public enum PublicTransType {
        /** 電車 */
        PUBLIC_TRANS_TRAIN(0x011e0040),
        /** バス*/
        PUBLIC_TRANS_BUS(0x011e0041),
        /** 飛行機 */
        PUBLIC_TRANS_AIRPLANE(0x011e0042),
        /** フェリー */
        PUBLIC_TRANS_FERRY(0x011e0043);

        /**
         * Fixed int code for each type, returned unchanged by getValue.
         */
        private final int mValue;

        PublicTransType(int value) {
            mValue = value;
        }

        /**
         * 形状をダウンロード可能な種類かを判定します。
         *
         * @return ダウンロード可能な場合:true
         */
        public static boolean canDownloadShape(@NonNull PublicTransType type) {
            // The only check that decides whether link segments may be stored.
            return (type == PUBLIC_TRANS_TRAIN) || (type == PUBLIC_TRANS_FERRY);
        }

        /**
         * int値に変換します。
         *
         * @return 種類に対応するint値
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * {@link PublicTransDirection} は経路の方角を表します。<br>
     * {@link LinkSegment#getDirection()} などで使用します。
     */
    public enum PublicTransDirection {
        /** 上り */
        UP(0),
        /** 下り */
        DOWN(1),
        /** 無効値 */
        INVALID(-1);

        private final int mValue;

        PublicTransDirection(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants by code: 0 gives UP, 1 gives DOWN, and any code without
         * a match, for example 5, gives INVALID. The -1 code matches INVALID directly.
         */
        public static PublicTransDirection getName(int value) {
            PublicTransDirection direction = PublicTransDirection.INVALID;
            for (PublicTransDirection candidate : values()) {
                if (candidate.mValue == value) {
                    return candidate;
                }
            }

            return direction;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * リンクセグメント情報を記録するクラスです。
     */
    public static class LinkSegment {

        private String name;
        private PublicTransDirection direction;

        /**
         * Final and filled only by addSection, which stores a new id for each pair it is given.
         */
        private final ArrayList<NTPublicTransSectionsId> sections = new ArrayList<>();


        /**
         * With this constructor the segment starts with zero sections.
         */
        public LinkSegment(@NonNull String name, @NonNull PublicTransDirection direction) {
            this.name = name;
            this.direction = direction;
        }

        /**
         * 経路インデックスを追加します。
         *
         * @param sections {@link NTPublicTransSectionsId}のリスト
         */
        public void addSections(@NonNull List<NTPublicTransSectionsId> sections) {
            // Adds the given ids one by one in list order, so a duplicate pair is stored twice.
            for (NTPublicTransSectionsId section : sections) {
                this.addSection(section);
            }
        }

        public LinkSegment(@NonNull String name, @NonNull PublicTransDirection direction, @Nullable ArrayList<NTPublicTransSectionsId> sections) {
            this(name, direction);
            if (sections != null) {
                // A null list is allowed here and gives a segment with no sections.
                addSections(sections);
            }
        }

        /**
         * 経路区間インデックスを追加します。
         *
         * @param index {@link NTPublicTransSectionsId} 経路区間のインデックス
         */
        public void addSection(@NonNull NTPublicTransSectionsId index) {
            // getStart and getEnd return Strings, so the String overload of crateSections is
            // chosen and the stored id has the same start and end text as the argument.
            this.sections.add(NTPublicTransSectionsId.crateSections(index.getStart(), index.getEnd()));
        }

        /**
         * 駅の方面を取得します。<br>
         * 0の場合は上り、1の場合は下りを表します。
         *
         * @return 駅の方面
         */
        public PublicTransDirection getDirection() {
            return direction;
        }

        /**
         * 路線名を取得します。
         *
         * @return 選択した路線名
         */
        @NonNull
        public String getName() {
            return name;
        }

        /**
         * 経路区間のインデックスを取得します。
         *
         * @param index インデックス
         * @return 追加済みの経路区間のインデックス、取得失敗でnullを返します
         */
        @Nullable
        public NTPublicTransSectionsId getSection(int index) {
            // Indices from the count upward give null instead of throwing; for example, with 2
            // sections, index 2 gives null.
            return index < sections.size() ? sections.get(index) : null;
        }

        /**
         * 設定されている経路区間のインデックス数を取得します。
         *
         * @return 経路区間のインデックス数
         */
        public int getSectionCount() {
            return sections.size();
        }
    }

}
