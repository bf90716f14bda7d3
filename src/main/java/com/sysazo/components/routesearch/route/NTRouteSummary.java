/*
 * Abstract base for per-transport route summaries, mapped to JSON by Gson through the
 * SerializedName keys on its fields. It holds transport, priority, generation index, time,
 * distance, route id, creation source, guide data, and identifiers of the same route found under
 * other priorities. Subclasses supply getIdentifier(), which pairs priority and index, and the
 * nested RouteSearchIdentifier requires them to define value equality for it.
 */
package com.sysazo.components.routesearch.route;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 各交通手段における経路探索条件により求められた経路要約情報を表すクラスです。<br>
 */
public abstract class NTRouteSummary implements Parcelable {

    public enum CreateFrom {

        UNKNOWN(-1),
        OFFLINE(1),
        ONLINE(2);

        private int mValue;

        CreateFrom(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no match, such as 0 or 3, gives UNKNOWN.
         */
        public static CreateFrom getName(int value) {
            for (final CreateFrom name : CreateFrom.values()) {
                if (value == name.mValue) {
                    return name;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Declares equals and hashCode abstract, so each transport's identifier must define value
     * equality over its own fields.
     */
    public static abstract class RouteSearchIdentifier {

        /**
         * Serialized under the same keys as the summary's own Priority and Index fields.
         */
        @SerializedName("Priority")
        protected final int mPriority;

        @SerializedName("Index")
        protected final int mIndex;

        RouteSearchIdentifier(int mPriority, int mIndex) {
            this.mPriority = mPriority;
            this.mIndex = mIndex;
        }

        @Override
        public abstract boolean equals(Object o);

        @Override
        public abstract int hashCode();

        public int getIndex() {
            return mIndex;
        }

        public int getPriority() {
            return mPriority;
        }
    }

    /**
     * 値が設定されていないことを表します。
     */
    public static final int EMPTY = -1;

    private static final String TAG = NTRouteSummary.class.getSimpleName();

    // 経路要約情報
    /**
     * 交通手段に対する定数を表すフィールド名。
     */
    static final String PROPERTY_TRANSPORT = "Transport";

    @SerializedName("Guide")
    private NTGuideSummary mGuideSummary;
    /**
     * 交通手段を表します。
     */
    @SerializedName(PROPERTY_TRANSPORT)
    protected int mTransport = EMPTY;
    /**
     * 該当の交通手段で各交通手段に設定された条件優先度を表します。
     */
    @SerializedName("Priority")
    protected int mPriority = EMPTY;

    /**
     * 生成順番を表すインデックス
     */
    @SerializedName("Index")
    protected int mIndex = 0;

    /**
     * 所用時間を表します。
     */
    @SerializedName("Time")
    private int mTime = EMPTY;
    /**
     * 所用距離を表します。
     */
    @SerializedName("Distance")
    private int mDistance = EMPTY;
    /**
     * Priority設定違いの同一ルート
     */
    @SerializedName("SameRoute")
    private List<RouteSearchIdentifier> mSameRouteList = new ArrayList<>();
    /**
     * ルートを一意に特定する ID
     */
    @SerializedName("RouteId")
    private String mRouteID = "";

    /**
     * Holds a CreateFrom constant as its int value; getCreaterType maps it back.
     */
    @SerializedName("CreateFrom")
    private int mCreatorType;

    /**
     * The creation type stays at 0, which matches no CreateFrom constant, so getCreaterType
     * reports UNKNOWN for summaries built this way.
     */
    public NTRouteSummary() {
        mPriority = EMPTY;
    }

    protected NTRouteSummary(CreateFrom creatorType) {
        this.mCreatorType = creatorType.getValue();
    }

    /**
     * 所用時間を取得します。
     *
     * @return 所用時間
     */
    public int getTime() {
        return this.mTime;
    }

    /**
     * 所用距離を取得します。
     *
     * @return 所用距離
     */
    public int getDistance() {
        return this.mDistance;
    }

    /**
     * 各交通手段における交通手段ごとに異なる特徴的な経路要約情報を表すクラスを取得します。<br>
     *
     * @return 特徴的な経路要約情報
     */
    @Nullable
    public NTGuideSummary getGuideSummary() {
        return mGuideSummary;
    }

    public CreateFrom getCreaterType() {
        return CreateFrom.getName(mCreatorType);
    }

    /**
     * 対応する交通手段を取得します。<br>
     *
     * @return 交通手段
     */
    public int getTransport() {
        return this.mTransport;
    }

    /**
     * 該当の交通手段で各交通手段に設定された条件優先度を取得します。
     *
     * @return 条件優先度
     */
    @Deprecated
    public int getPriority() {
        return this.mPriority;
    }

    /**
     * 他のルートとインデックスが同一で優先度が異なるルートのリストを取得します。
     *
     * @return 他のルートとインデックスが同一で優先度が異なるルートのリスト
     */
    @Deprecated
    public List<Integer> getSamePriority() {
        final List<Integer> priorityList = new ArrayList<>();
        // A null list gives an empty result instead of an exception.
        if (mSameRouteList != null) {
            for (RouteSearchIdentifier identifier : mSameRouteList) {
                // Keeps only each identifier's priority, in list order; identifiers with
                // priorities 2 and 5 give [2, 5].
                priorityList.add(identifier.getPriority());
            }
        }
        return priorityList;
    }

    /**
     * 他のルートとインデックスが同一で優先度が異なるルートの情報のリストを取得します。
     *
     * @return 他のルートとインデックスが同一で優先度が異なるルートの情報のリスト
     */
    public List<RouteSearchIdentifier> getSameRouteSearchIdentifierList() {
        // Returns a new list, so adding or removing entries leaves the summary's list intact,
        // though the identifier objects themselves are shared.
        final List<RouteSearchIdentifier> identifierList = new ArrayList<>();
        if (mSameRouteList != null) {
            identifierList.addAll(mSameRouteList);
        }
        return identifierList;
    }

    /**
     * Each subclass builds its own identifier type from mPriority and mIndex.
     */
    public abstract @NonNull
    RouteSearchIdentifier getIdentifier();

    /**
     * 指定された交通手段を設定します。
     *
     * @param routeTransport 交通手段
     */
    public void setTransport(int routeTransport) {
        this.mTransport = routeTransport;
    }

    /**
     * このルートの条件優先度を設定します。
     *
     * @param priority 条件優先度
     */
    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    /**
     * 該当の交通手段の生成順番を表すインデックスを設定します。
     *
     * @param index 生成順番
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * 所要時間を設定します。
     *
     * @param time 所要時間
     */
    public void setTime(int time) {
        this.mTime = time;
    }

    /**
     * 距離を設定します。
     *
     * @param distance 距離
     */
    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    public void setCreaterType(CreateFrom type) {
        this.mCreatorType = type.getValue();
    }

    /**
     * ルートを特定する文字列を取得します。
     *
     * @return ルートID
     */
    public String getRouteId() {
        return mRouteID;
    }

    /**
     * ルートIDを設定します。
     */
    void setRouteId(String routeId) {
        // Package-private, so only code in this package can assign the id.
        this.mRouteID = routeId;
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
