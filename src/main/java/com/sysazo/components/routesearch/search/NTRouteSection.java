/*
 * Holds the conditions of one route search: an origin spot and a destination spot, each able to
 * carry several locations, an ordered list of via spots, a time type and date, a UTC offset, and
 * guidance, reordering and reroute flags. Subclasses supply the transport type and the priority.
 * The origin and destination objects are final and are only changed in place, so the spots
 * returned by the getters stay tied to this section. setSectionInfo makes a copy of another
 * section, building new via spots and passing every other setting through copyExcludeSpotInfo.
 * setSectionInfoForResult instead writes identifying and naming fields from a result section into
 * the spots this section already holds. getRegion builds a bounding region from every spot
 * location.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 経路の探索条件と結果を格納するクラス
 * <p>
 * <br/>
 * {@link NTTransportType}ごとに存在する子クラスのインスタンスを作成し、
 * {@link #NTRouteSection(NTRouteSection)}の引数に渡すことで設定の複製を行う。
 * <p/>
 * <p>
 * 設定を変更したい場合は以下のsetterを呼ぶ。
 * </p>
 * <ul>
 * <li>{@link #setOriginSpot}</li>
 * <li>{@link #setDestinationSpot}</li>
 * <li>{@link #addViaSpot}</li>
 * <li>{@link #setPriority}</li>
 * <li>{@link #setSpecifyTimeType}</li>
 * <li>{@link #setSpecifyTimeDate(Date)}</li>
 * <li>{@link #setWithGuidance(boolean)}</li>
 * </ul>
 * <p>
 * または親クラスの引数をとるコンストラクタを使用して、設定の複製を行う。
 * </p>
 * <ul>
 * <li>{@link #NTRouteSection(NTRouteSection)}</li>
 * </ul>
 * <p/>
 */
public abstract class NTRouteSection implements Serializable {

    /**
     * @hide
     */
    private static final String TAG = NTRouteSection.class.getSimpleName();

    /**
     * 経路探索を行う時間の指定種別を定義した列挙型。
     *
     * @see #setSpecifyTimeType
     */
    public enum SpecifyType implements HasValue {
        /**
         * 出発時間指定の場合
         */
        DEPATURE(0),
        /**
         * 到着時間指定の場合
         */
        ARRIVAL(1),
        /**
         * 付与もしくは指定されていない場合に利用する
         */
        UNUSED(2);

        /**
         * Integer code for the constant (0, 1 or 2). getValue returns it and getName matches
         * against it.
         */
        private final int mValue;

        SpecifyType(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        /**
         * 値から該当する{@link SpecifyType}を取得する
         *
         * @param value 値
         * @return 値に該当する{@link SpecifyType}、該当しない場合はnull
         */
        @Nullable
        public static SpecifyType getName(int value) {
            // Linear scan over all constants that returns the first match. For example, getName(1)
            // yields ARRIVAL, while getName(5) matches nothing and falls through to null.
            for (SpecifyType e : SpecifyType.values()) {
                if (value == e.mValue) {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * @hide
     */
    interface HasValue {
        int getValue();
    }

    /**
     * setSectionInfo copies this flag through copyExcludeSpotInfo, but setSectionInfoForResult
     * always forces it back to false.
     */
    private boolean mIsViaOptimalOrder;
    private String mOriginalRouteId;

    /**
     * Transient, so Java serialization leaves it out and a deserialized section has a null tag.
     * copyExcludeSpotInfo does not copy it either.
     */
    private transient Object mTag;

    /**
     * These fields are final and never reassigned. Every setter goes through set or addLocation on
     * the same object, so a reference obtained from getOriginSpot or getDestinationSpot keeps
     * seeing later changes.
     */
    private final NTRouteSpot mOriginSpot = new NTRouteSpot();
    private final NTRouteSpot mDestinationSpot = new NTRouteSpot();
    /**
     * List order is the via order used by the index-based add and remove. The index loops in
     * getRegion and setSectionInfoForResult call get on this LinkedList, which walks the list on
     * each call.
     */
    private final List<NTRouteSpot> mViaSpotList = new LinkedList<>();

    /**
     * Starts as UNUSED, so getSpecifyTimeType has a value even if no time type was ever set.
     */
    private SpecifyType mSpecifyType = SpecifyType.UNUSED;
    private Date mSpecifyDate;
    /**
     * Null means no offset was set. copyExcludeSpotInfo copies the Integer as is, null included.
     */
    private Integer mTimeUTCOffsetMinute;
    private boolean mWithGuidance;

    /**
     * Neither the reroute flag nor its route id is copied by setSectionInfo, so a copy starts with
     * false and null.
     */
    private boolean mRerouteSection;
    private String mRouteIdForReroute;

    /**
     * Stays -1 until setRequestId is called. No copy method transfers it.
     */
    private long mRequestId = -1;

    /**
     * デフォルトコンストラクタ
     */
    public NTRouteSection() {
        super();
    }

    /**
     * コピーコンストラクタ
     *
     * @param section コピー元インスタンス
     */
    public NTRouteSection(@NonNull NTRouteSection section) {
        // A section built this way copies only what setSectionInfo copies. The tag, the reroute
        // fields and the request id keep their defaults: null, false or null, and -1.
        setSectionInfo(section);
    }

    /**
     * 出発地となるスポットを設定する.
     *
     * @param spot 設定するスポット情報
     */
    public void setOriginSpot(@NonNull NTRouteSpot spot) {
        // Hands the spot to set on the existing final object instead of replacing the field. This
        // is the call that all other setOriginSpot overloads reach.
        mOriginSpot.set(spot);
    }

    /**
     * 出発地となるスポットを設定する.
     * <br/>
     * 既に設定されている出発地は削除されます。{@see #addOriginSpot}。
     *
     * @param location 設定するスポットの位置情報
     */
    public void setOriginSpot(@NonNull NTRouteSpotLocation location) {
        // Wraps the single location in a new spot and goes through setOriginSpot(NTRouteSpot), so
        // the origin is set rather than extended.
        setOriginSpot(new NTRouteSpot(location));
    }

    /**
     * 出発地となるスポットを設定する.<br/>
     * 既に設定されている出発地は削除されます。{@see #addOriginSpot}。
     *
     * @param location 設定するスポットの位置情報
     */
    public void setOriginSpot(@NonNull NTGeoLocation location) {
        setOriginSpot(new NTRouteSpot(new NTRouteSpotLocation(location)));
    }

    /**
     * 出発地となるスポットを追加する.<br/>
     * 既に設定されている出発地に対して追加する点に注意。
     *
     * @param location 追加するスポットの位置情報
     */
    public void addOriginSpot(@NonNull NTRouteSpotLocation location) {
        // Unlike setOriginSpot, this keeps the current origin and passes the extra location to
        // addLocation. Every origin location is later scanned by getRegion.
        mOriginSpot.addLocation(location);
    }

    /**
     * 設定されたスポットを取得.
     *
     * @return 設定されたスポット
     */
    @NonNull
    public NTRouteSpot getOriginSpot() {
        return mOriginSpot;
    }

    /**
     * 目的地となるスポットを設定する.
     *
     * @param spot 設定するスポット情報
     */
    public void setDestinationSpot(@NonNull NTRouteSpot spot) {
        // Same pattern as the origin: the final destination object receives the spot through set,
        // and the other setDestinationSpot overloads end here.
        mDestinationSpot.set(spot);
    }

    /**
     * 目的地となるスポットを設定する.<br/>
     * 既に設定されている目的地は削除されます。{@see #addDestinationSpot}。
     *
     * @param location 設定するスポットの位置情報
     */
    public void setDestinationSpot(@NonNull NTRouteSpotLocation location) {
        setDestinationSpot(new NTRouteSpot(location));
    }

    /**
     * 目的地となるスポットを設定する.<br/>
     * 既に設定されている目的地は削除されます。{@see #addDestinationSpot}。
     *
     * @param location 設定するスポットの位置情報
     */
    public void setDestinationSpot(@NonNull NTGeoLocation location) {
        setDestinationSpot(new NTRouteSpot(new NTRouteSpotLocation(location)));
    }

    /**
     * 目的地となるスポットを追加する.<br/>
     * 既に設定されている目的地に対して追加する点に注意。
     *
     * @param location 追加するスポットの位置情報
     */
    public void addDestinationSpot(@NonNull NTRouteSpotLocation location) {
        // Extends the existing destination through addLocation instead of replacing it.
        mDestinationSpot.addLocation(location);
    }

    /**
     * 設定されたスポットを取得する.
     *
     * @return 設定されたスポット
     */
    @NonNull
    public NTRouteSpot getDestinationSpot() {
        return mDestinationSpot;
    }

    /**
     * 経由地となるスポットを追加する.
     *
     * @param spot 追加するスポットの情報
     */
    public void addViaSpot(@NonNull NTRouteSpot spot) {
        // Stores the caller's object itself, not a copy, so later changes to that spot also show
        // up in this section.
        mViaSpotList.add(spot);
    }

    /**
     * 経由地となるスポットを追加する.
     *
     * @param location 追加するスポットの位置情報
     */
    public void addViaSpot(@NonNull NTRouteSpotLocation location) {
        addViaSpot(new NTRouteSpot(location));
    }

    /**
     * 経由地となるスポットを追加する.
     *
     * @param location 追加するスポットの位置情報
     */
    public void addViaSpot(@NonNull NTGeoLocation location) {
        addViaSpot(new NTRouteSpot(new NTRouteSpotLocation(location)));
    }

    /**
     * 指定位置へ経由地となるスポットを追加する.
     *
     * @param index 追加する経由地のインデックス
     * @param spot  追加するスポットの情報
     */
    public void addViaSpot(@IntRange(from = 0) int index, @NonNull NTRouteSpot spot) {
        // List.add(int, E) accepts any index from 0 to the current size, where index equal to size
        // appends. A larger index throws IndexOutOfBoundsException.
        mViaSpotList.add(index, spot);
    }

    /**
     * 指定位置へ経由地となるスポットを追加する.
     *
     * @param index    追加する経由地のインデックス
     * @param location 追加するスポットの位置情報
     */
    public void addViaSpot(@IntRange(from = 0) int index, @NonNull NTRouteSpotLocation location) {
        addViaSpot(index, new NTRouteSpot(location));
    }

    /**
     * 指定位置へ経由地となるスポットを追加する.
     *
     * @param index    追加する経由地のインデックス
     * @param location 追加するスポットの位置情報
     */
    public void addViaSpot(@IntRange(from = 0) int index, @NonNull NTGeoLocation location) {
        addViaSpot(index, new NTRouteSpot(new NTRouteSpotLocation(location)));
    }

    /**
     * 指定したインデックスの経由地を削除する
     *
     * @param index インデックス
     * @return 削除に成功したらtrue/失敗したらfalse
     */
    public boolean removeViaSpot(@IntRange(from = 0) int index) {
        // The size check turns an index at or past the end into a false result instead of an
        // exception. For example, with two via spots, index 2 returns false and nothing is
        // removed. The annotation requires the index to be non-negative.
        return (mViaSpotList.size() > index) && mViaSpotList.remove(index) != null;
    }

    /**
     * 経由地のリストを取得する.
     *
     * @return 設定された経由地の変更不可リスト
     */
    @NonNull
    public List<NTRouteSpot> getViaSpotList() {
        // A read-only view backed by mViaSpotList, so it reflects later adds and removals. The
        // spots inside it can still be changed.
        return Collections.unmodifiableList(mViaSpotList);
    }

    /**
     * 経由地の数を取得する
     *
     * @return 経由地の数
     */
    public int getViaSpotCount() {
        return mViaSpotList.size();
    }

    /**
     * 経由地を全て削除する。
     */
    public void clearViaSpot() {
        mViaSpotList.clear();
    }

    /**
     * 経路探索の優先順設定
     *
     * @return 経路探索の優先順
     */
    @Deprecated
    public abstract int getPriority();

    /**
     * 経路探索の優先順設定
     *
     * @param priority 経路探索の優先順
     */
    @Deprecated
    public abstract void setPriority(int priority);

    /**
     * 登録されている交通手段を返す
     *
     * @return 交通手段
     */
    @NonNull
    public abstract NTTransportType getTransportType();

    /**
     * 経路探索の利用日時の指定種別を設定する
     *
     * @param specifyType 時間の指定種別の{@link SpecifyType}
     */
    public void setSpecifyTimeType(@NonNull SpecifyType specifyType) {
        mSpecifyType = specifyType;
    }

    /**
     * 経路探索の利用日時の指定種別を取得する
     *
     * @return 時間の指定種別の{@link SpecifyType}
     */
    @NonNull
    public SpecifyType getSpecifyTimeType() {
        return mSpecifyType;
    }

    /**
     * 経路探索の利用日時を{@link Date}で設定する場合
     *
     * @param date {@link Date}で設定する経路利用日時
     */
    public void setSpecifyTimeDate(@Nullable Date date) {
        mSpecifyDate = date;
    }

    /**
     * 経路探索の利用日時を{@link Date}で設定する場合
     *
     * @return {@link Date}で設定された経路利用日時
     */
    @Nullable
    public Date getSpecifyTimeDate() {
        return mSpecifyDate;
    }

    /**
     * 経路探索の利用日時の指定種別を設定する
     *
     * @param type 指定種別{@link SpecifyType}
     * @param date 探索時間
     */
    public void setSpecifyTime(@NonNull SpecifyType type, @Nullable Date date) {
        // Sets the type and the date together. The date may be null even when the type is DEPATURE
        // or ARRIVAL.
        mSpecifyType = type;
        mSpecifyDate = date;
    }

    /**
     * 経路のガイド情報を取得するかどうかを設定する
     *
     * @param withGuidance trueを設定すると経路のガイド情報を取得する/falseを設定すると経路のガイド情報を取得しない。(既定値: false)
     */
    public void setWithGuidance(boolean withGuidance) {
        mWithGuidance = withGuidance;
    }

    /**
     * 経路のガイド情報を取得するかどうかを返す
     *
     * @return trueが設定された場合は経路のガイド情報を取得する。falseが設定された場合は経路のガイド情報を取得しない
     */
    public boolean getWithGuidance() {
        return mWithGuidance;
    }

    /**
     * 経由地の並び替え自動実行フラグを切り替える
     *
     * @param isViaOptimalOrder trueを設定すると経由地を最適順に並び替えて経路探索を行う/falseを設定すると設定時の経由地順で経路探索を行う
     */
    public void setViaOptimalOrder(boolean isViaOptimalOrder) {
        mIsViaOptimalOrder = isViaOptimalOrder;
    }

    /**
     * 経由地の並び替え自動実行フラグを取得する
     *
     * @return trueが設定された場合は経由地を最適順に並び替えて経路探索を行う。falseが設定された場合は経由地を最適順に並び替えず経路探索を行う
     */
    public boolean isViaOptimalOrder() {
        return mIsViaOptimalOrder;
    }

    /**
     * 経路再探索用の経路IDを{@link String}で取得する
     *
     * @return {@link String}で設定された経路ID
     */
    @Nullable
    public String getRouteIdForReroute() {
        return mRouteIdForReroute;
    }

    /**
     * 経路再探索用の経路IDを{@link String}で設定する
     *
     * @param routeId {@link String}で設定する経路ID
     */
    public void setRouteIdForReroute(@Nullable String routeId) {
        mRouteIdForReroute = routeId;
    }

    /**
     * @param isRerouteSection 経路再探索を利用する場合trueを設定
     * @see #setRouteIdForReroute(String)
     */
    public void setRerouteSection(boolean isRerouteSection) {
        mRerouteSection = isRerouteSection;
    }

    /**
     * 経路再探索を利用するかのフラグを取得する
     *
     * @return 経路再探索を利用する場合true ※既定値:false
     */
    public boolean isRerouteSection() {
        return mRerouteSection;
    }

    /**
     * 元となった経路IDを指定する
     *
     * @param originalRouteId 指定する経路ID
     */
    public void setOriginalRouteId(@Nullable String originalRouteId) {
        mOriginalRouteId = originalRouteId;
    }

    /**
     * 設定された元となった経路IDを取得する<br/>
     *
     * @return 設定された経路IDを返す。
     */
    @Nullable
    public String getOriginalRouteId() {
        return mOriginalRouteId;
    }

    /**
     * インスタンスのTAGを取得.
     * <p>
     * コンストラクタ引数に{@link NTRouteSection}を渡した場合のコピーではタグはコピーされない。<br/>
     * このタグの利用用途は利用者の任意用途とする。<br/>
     *
     * @return インスタンス毎のタグ
     */
    @Nullable
    public Object getTag() {
        return mTag;
    }

    /**
     * インスタンスのTAGを設定.
     * インスタンス生成時はnullがデフォルトとして設定されています。
     *
     * @param object 自由型インスタンス
     */
    public void setTag(@Nullable Object object) {
        mTag = object;
    }

    /**
     * 設定引数の{@link NTRouteSection}の出発地・目的地・経由地と設定をコピーする。<br/>
     * 経由地の{@link NTRouteSpot}は新規作成の上で内容をコピーされる。
     *
     * @param section 複製元
     */
    public void setSectionInfo(@NonNull NTRouteSection section) {
        // Origin and destination are passed to set on this section's own objects, while the via
        // list is cleared and rebuilt with new NTRouteSpot(via). Via order is kept, and the two
        // sections end up holding different via objects.
        mOriginSpot.set(section.mOriginSpot);
        mDestinationSpot.set(section.mDestinationSpot);
        mViaSpotList.clear();

        for (NTRouteSpot via : section.mViaSpotList) {
            mViaSpotList.add(new NTRouteSpot(via));
        }
        // Runs after the spots are copied. It carries over time, offset, guidance, original route
        // id and via-order settings, but not the tag, reroute fields or request id.
        copyExcludeSpotInfo(section);
    }

    /**
     * Updates this section's existing spots in place from a result section and never touches their
     * location lists. The origin gets ids, name, alongside option and address code. The
     * destination also gets the guidance name and description. Via spots additionally get the
     * voice-guide and rest-spot flags.
     */
    void setSectionInfoForResult(@NonNull NTRouteSection section) {
        NTRouteSpot targetSpot = section.getOriginSpot();
        mOriginSpot.setProvID(targetSpot.getProvID());
        mOriginSpot.setSpotID(targetSpot.getSpotID());
        mOriginSpot.setNodeID(targetSpot.getNodeID());
        mOriginSpot.setSpotName(targetSpot.getSpotName());
        mOriginSpot.setAlongsideOption(targetSpot.getAlongsideOption());
        mOriginSpot.setAddressCode(targetSpot.getAddressCode());

        targetSpot = section.getDestinationSpot();
        mDestinationSpot.setProvID(targetSpot.getProvID());
        mDestinationSpot.setSpotID(targetSpot.getSpotID());
        mDestinationSpot.setNodeID(targetSpot.getNodeID());
        mDestinationSpot.setSpotName(targetSpot.getSpotName());
        mDestinationSpot.setAlongsideOption(targetSpot.getAlongsideOption());

        mDestinationSpot.setGuidanceSpotName(targetSpot.getGuidanceSpotName());
        mDestinationSpot.setAddressCode(targetSpot.getAddressCode());
        mDestinationSpot.setGuidanceDescription(targetSpot.getGuidanceDescription());

        List<NTRouteSpot> paramSpots = section.getViaSpotList();
        // Pairs this section's via spots with the last entries of the result's list. For example,
        // with 3 result vias and 2 here, diffSize is 1, so local index 0 takes result index 1 and
        // local index 1 takes result index 2. If the result has fewer vias than this section,
        // diffSize is negative and the first get receives a negative index and throws.
        int diffSize = paramSpots.size() - mViaSpotList.size();
        for (int index = 0; index < mViaSpotList.size(); index++) {
            NTRouteSpot viaSpot = mViaSpotList.get(index);
            NTRouteSpot paramSpot = paramSpots.get(diffSize + index);
            viaSpot.setProvID(paramSpot.getProvID());
            viaSpot.setSpotID(paramSpot.getSpotID());
            viaSpot.setNodeID(paramSpot.getNodeID());
            viaSpot.setSpotName(paramSpot.getSpotName());
            viaSpot.setAlongsideOption(paramSpot.getAlongsideOption());

            viaSpot.setGuidanceSpotName(paramSpot.getGuidanceSpotName());
            viaSpot.setAddressCode(paramSpot.getAddressCode());
            viaSpot.setGuidanceDescription(paramSpot.getGuidanceDescription());
            viaSpot.setVoiceGuide(paramSpot.hasVoiceGuide());
            viaSpot.setRestSpot(paramSpot.isRestSpot());
        }

        // Runs after the spot fields, and its copied via-order flag is then overwritten. After
        // this call the section is always marked not to reorder via spots.
        copyExcludeSpotInfo(section);
        mIsViaOptimalOrder = false;
    }

    /**
     * 設定引数の{@link NTRouteSection}のスポット情報以外の設定を反映する。
     *
     * @param section 複製元
     */
    private void copyExcludeSpotInfo(@NonNull NTRouteSection section) {
        // Plain field assignments. The Date is mutable and is shared between both sections rather
        // than cloned.
        mSpecifyType = section.mSpecifyType;
        mSpecifyDate = section.mSpecifyDate;
        mTimeUTCOffsetMinute = section.mTimeUTCOffsetMinute;
        mWithGuidance = section.mWithGuidance;
        mOriginalRouteId = section.mOriginalRouteId;
        mIsViaOptimalOrder = section.mIsViaOptimalOrder;
    }

    /**
     * リクエストIDを設定する.
     *
     * @param requestId リクエストID
     */
    void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    /**
     * @return リクエストID
     */
    long getRequestId() {
        return mRequestId;
    }

    /**
     * 経路探索時間のタイムゾーン補正(分単位)を設定する.
     *
     * @param offset 分単位の補正値
     */
    public void setTimeUTCOffset(@Nullable Integer offset) {
        mTimeUTCOffsetMinute = offset;
    }

    /**
     * 経路探索時間のタイムゾーン補正(分単位).<br/>
     * 設定されていないときはnullを返す
     *
     * @return 分単位の補正値
     */
    @Nullable
    public Integer getTimeUTCOffset() {
        return mTimeUTCOffsetMinute;
    }

    /**
     * 指定範囲を取得出来るように、すべての緯度経度を調べます。<br/>
     * 出発地のスポット、目的地のスポット、経由地スポットの中から、最も外側に位置するスポットの緯度経度を結んだ範囲を算出します。
     *
     * @return 指定範囲
     */
    @NonNull
    public NTCoordinateRegion getRegion() {
        NTCoordinateRegion region = new NTCoordinateRegion();
        // The extremes start at opposite limits, so the first counted location becomes both the
        // minimum and the maximum on each axis.
        int minLog = Integer.MAX_VALUE;
        int maxLog = Integer.MIN_VALUE;
        int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;

        int tmpLog;
        int tmpLat;
        List<NTRouteSpotLocation> locationList = mOriginSpot.getLocationList();
        for (NTRouteSpotLocation location : locationList) {
            tmpLog = location.getLongitudeMillSec();
            tmpLat = location.getLatitudeMillSec();
            // A location is skipped only when both coordinates equal -1. A location with just one
            // -1 still takes part in the bounds.
            if ((tmpLog != -1) || (tmpLat != -1)) {
                if (tmpLog < minLog) {
                    minLog = tmpLog;
                }
                if (tmpLog > maxLog) {
                    maxLog = tmpLog;
                }
                if (tmpLat < minLat) {
                    minLat = tmpLat;
                }
                if (tmpLat > maxLat) {
                    maxLat = tmpLat;
                }
            }
        }

        locationList = mDestinationSpot.getLocationList();
        for (NTRouteSpotLocation location : locationList) {
            tmpLog = location.getLongitudeMillSec();
            tmpLat = location.getLatitudeMillSec();
            if ((tmpLog != -1) || (tmpLat != -1)) {
                if (tmpLog < minLog) {
                    minLog = tmpLog;
                }
                if (tmpLog > maxLog) {
                    maxLog = tmpLog;
                }
                if (tmpLat < minLat) {
                    minLat = tmpLat;
                }
                if (tmpLat > maxLat) {
                    maxLat = tmpLat;
                }
            }
        }

        // Walks the via spots from last to first. The order does not change the resulting minimum
        // and maximum values.
        for (int index = mViaSpotList.size() - 1; index >= 0; index--) {
            NTRouteSpot tempSpot = mViaSpotList.get(index);
            locationList = tempSpot.getLocationList();
            for (NTRouteSpotLocation location : locationList) {
                tmpLog = location.getLongitudeMillSec();
                tmpLat = location.getLatitudeMillSec();
                if ((tmpLog != -1) || (tmpLat != -1)) {
                    if (tmpLog < minLog) {
                        minLog = tmpLog;
                    }
                    if (tmpLog > maxLog) {
                        maxLog = tmpLog;
                    }
                    if (tmpLat < minLat) {
                        minLat = tmpLat;
                    }
                    if (tmpLat > maxLat) {
                        maxLat = tmpLat;
                    }
                }
            }
        }

        // Span is max minus min and center is the integer midpoint. For example, latitudes 100 and
        // 300 give a span of 200 and a center of 200. If no location was counted, the sentinels
        // remain: int arithmetic then wraps to a span of 1 on each axis, and (MIN_VALUE +
        // MAX_VALUE) / 2 gives a center of 0.
        region.span.set(maxLat - minLat, maxLog - minLog);
        region.center.set((maxLat + minLat) / 2, (minLog + maxLog) / 2);
        return region;
    }
}
