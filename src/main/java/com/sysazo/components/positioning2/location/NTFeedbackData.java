/*
 * Immutable feedback record whose fields are copied from a FeedbackDataBuilder in the private
 * constructor. The situation is stored as the NTSituationType constant's VALUE int and turned back
 * into a constant by NTSituationType.getSituationType on each read. The public constructor uses a
 * fresh builder, so it yields zero coordinates and distances, situation NONE and no forced
 * selection.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;

/**
 * フィードバックデータ
 */

class NTFeedbackData {

    /**
	 * 既定値のフィードバックデータ作成.
     */
    public NTFeedbackData() {
        // The class itself is package-private, so this public constructor is reachable only from
        // within this package.
        this(new FeedbackDataBuilder());
    }

    /** 緯度. */
    private final int mLatitude;
    /** 経度. */
    private final int mLongitude;
    /** 高度. */
    private final int mAltitude;
    /** 方向. */
    private final int mDirection;
    /** 距離(形状始点から現在地まで). */
    private final int mDistFromShapeStartNode;
    /** 距離(現在地から形状終点まで). */
    private final int mDistToShapeEndNode;
	/** 距離(道路リンク始点から現在地まで). */
	private final int mDistFromRoadLinkStartNode;
	/** 距離(現在地から道路リンク終点まで). */
	private final int mDistToRoadLinkEndNode;
	/** 状況(NTSituationType の値). */
	private final int mSituationType;
	/** 強制フラグ. */
	private final boolean mIsForceSelect;

    /**
     * 緯度
     */
    public int getLatitude() {
        return mLatitude;
    }

    /**
     * 経度
     */
    public int getLongitude() {
        return mLongitude;
    }

    /**
     * 高度
     */
    public int getAltitude() {
        return mAltitude;
    }

    /**
     * 方向
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 距離(形状始点から現在地まで)
     */
    public int getDistFromShapeStartNode() {
        return mDistFromShapeStartNode;
    }

    /**
     * 距離(現在地から形状終点まで)
     */
    public int getDistToShapeEndNode() {
        return mDistToShapeEndNode;
    }

	/**
	 * 距離(道路リンク始点から現在地まで)
	 */
	public int getDistFromRoadLinkStartNode() {
		return mDistFromRoadLinkStartNode;
	}

	/**
	 * 距離(現在地から道路リンク終点まで)
	 */
	public int getDistToRoadLinkEndNode() {
		return mDistToRoadLinkEndNode;
	}

	/**
	 * 状況タイプ
	 */
	public NTSituationType getSituationType() {
		// Builds the constant from the stored int on each call, so the result depends on how
		// getSituationType maps that value.
		return NTSituationType.getSituationType(mSituationType);
	}

	/**
	 * 強制フラグ
	 */
	public boolean isForceSelect() {
		return mIsForceSelect;
	}

    /**
     * フィードバック情報構造体
     */
    public static class FeedbackDataBuilder {
        private int latitude;
        private int longitude;
        private int altitude;
        private int direction;
        private int distFromShapeStartNode;
        private int distToShapeEndNode;
        private int distFromRoadLinkStartNode;
        private int distToRoadLinkEndNode;
        private NTSituationType situationType;
        private boolean isForceSelect;

        /**
		 * 既定値で初期化.
         */
        public FeedbackDataBuilder() {
            // All coordinates and distances start at 0, so a default record places the position at
            // 0,0 with zero distances.
            latitude = 0;
            longitude = 0;
            altitude = 0;
            direction = 0;
            distFromShapeStartNode = 0;
            distToShapeEndNode = 0;
            distFromRoadLinkStartNode = 0;
            distToRoadLinkEndNode = 0;
            // Starts at NONE rather than null because the constructor reads situationType.VALUE,
            // which would throw NullPointerException on null.
            situationType = NTSituationType.NONE;
            isForceSelect = false;
        }
    }

    /**
     * Copies each builder field into the final fields; the builder is left unchanged and can serve
     * further instances.
     */
    private NTFeedbackData(@NonNull FeedbackDataBuilder builder) {
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mAltitude = builder.altitude;
        mDirection = builder.direction;
        mDistFromShapeStartNode = builder.distFromShapeStartNode;
        mDistToShapeEndNode = builder.distToShapeEndNode;
        mDistFromRoadLinkStartNode = builder.distFromRoadLinkStartNode;
        mDistToRoadLinkEndNode = builder.distToRoadLinkEndNode;
        // Keeps only the int code, not the enum constant.
        mSituationType = builder.situationType.VALUE;
        mIsForceSelect = builder.isForceSelect;
    }

}
