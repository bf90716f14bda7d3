/*
 * Holds how a position relates to one matched road link in final fields: coordinates, direction,
 * altitude, mesh and link ids, classifications, the current shape segment with its distances, and
 * the lane count. Classification codes are stored as raw integers and translated into the nested
 * enums only when a getter is called. Each enum's from falls back to a default constant for
 * unknown codes. The public constructor copies a fresh Builder, so such an instance carries only
 * the default markers.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;

/**
 * 道路リンクとの位置関係を格納する構造体
 *
 */
public class NTRoadLinkPositionData {
	/**
	 * Marks an unset classification code. Because -1 matches no enum VALUE, the classification
	 * getters return their fallback constant for it: RAW_UNUSE1 or UNUSE1.
	 */
	public static final int INVAlID_ROAD_LINK_DATA = -1;
	/**
	 * Marks unset coordinates, direction, altitude, ids, shape fields and distances. For the long
	 * fields it widens to the same numeric value, Integer.MAX_VALUE.
	 */
	public static final int INVAlID_DATA = Integer.MAX_VALUE;



	/**
	 * Measurements default to INVAlID_DATA and classification codes to INVAlID_ROAD_LINK_DATA.
	 * Toll type, lane count and car-only default to 0, 0 and false, which read as real values:
	 * ORDINARY, no lanes and not car-only.
	 */
	public static class Builder {
		private int latitude = INVAlID_DATA;
        private int longitude = INVAlID_DATA;

        private int direction = INVAlID_DATA;
        private int altitude = INVAlID_DATA;

        /**
         * The long ids default to Integer.MAX_VALUE widened, not Long.MAX_VALUE. An invalidity
         * check must therefore compare with INVAlID_DATA.
         */
        private long matchingMeshId = INVAlID_DATA;
        private long matchingLinkId = INVAlID_DATA;
        private long matchingPairLinkId = INVAlID_DATA;

        private int roadType = INVAlID_ROAD_LINK_DATA;
        private int rawRoadType = INVAlID_ROAD_LINK_DATA;
        private int linkType = INVAlID_ROAD_LINK_DATA;
        private int linkType2 = INVAlID_ROAD_LINK_DATA;
        /**
         * Zero is ORDINARY's code, so an unset toll type cannot be told apart from an ordinary
         * road.
         */
        private int linkTollType = 0;
        private boolean linkCarOnly = false;
        private long shapeIndex = INVAlID_DATA;
        private int shapeStartLatitude = INVAlID_DATA;
        private int shapeStartLongitude = INVAlID_DATA;
        private int shapeEndLatitude = INVAlID_DATA;
        private int shapeEndLongitude = INVAlID_DATA;

        private int distFromShapeStartNode = INVAlID_DATA;
        private int distToShapeEndNode = INVAlID_DATA;
        private int distFromRoadLinkStartNode = INVAlID_DATA;
        private int distToRoadLinkEndNode = INVAlID_DATA;

        /**
         * Zero lanes is also the value NTPositioningResult.getLaneNum reports when there is no map
         * match.
         */
        private int laneNum = 0;
    }



    				/**
    				 * All fields are final and assigned only in the private constructor. The codes
    				 * stay raw, so an unknown code is preserved until a getter maps it to its
    				 * fallback.
    				 */
    				private final int mLatitude;
					private final int mLongitude;
					private final int mDirection;
					private final int mAltitude;
					private final long mMatchingMeshId;
					private final long mMatchingLinkId;
					private final long mMatchingPairLinkId;
					private final int mRoadType;
					private final int mRawRoadType;
					private final int mLinkType;
					private final int mLinkType2;
					private final int mLinkTollType;
					private final boolean mLinkCarOnly;
					private final long mShapeIndex;
					private final int mShapeStartLatitude;
					private final int mShapeStartLongitude;
					private final int mShapeEndLatitude;
					private final int mShapeEndLongitude;
					private final int mDistFromShapeStartNode;
					private final int mDistToShapeEndNode;
					private final int mDistFromRoadLinkStartNode;
					private final int mDistToRoadLinkEndNode;
					private final int mLaneNum;
					/**
                     * 緯度座標の取得. 単位は msec
                     *
                     * @return 緯度座標
                     */
                    public int getLatitudeMs() {
                        return mLatitude;
                    }

					/**
                     * 経度座標の取得. 単位は msec
                     *
                     * @return 経度座標
                     */
                    public int getLongitudeMs() {
                        return mLongitude;
                    }

					/**
                     * 方角の取得
                     *
                     * @return 方角<br>
                     *          INVAlID_DATA は無効
                     */
                    public int getDirection() {
                        return mDirection;
                    }

					/**
                     * 高度の取得
                     *
                     * @return 高度<br>
                     *          INVAlID_DATA は無効
                     */
                    public int getAltitude() {
                        return mAltitude;
                    }

					/**
                     * マッチングしたメッシュ ID の取得
                     *
                     * @return マッチングしたメッシュ ID<br>
                     *          INVAlID_DATA は無効
                     */
                    public long getMeshId() {
                        return mMatchingMeshId;
                    }

					/**
                     * マッチングしたリンク ID の取得
                     *
                     * @return マッチングしたリンク ID<br>
                     *          INVAlID_DATA は無効
                     */
                    public long getLinkId() {
                        return mMatchingLinkId;
                    }

					/**
                     * マッチングしたペアリンク ID の取得
                     *
                     * @return マッチングしたペアリンク ID<br>
                     *          INVAlID_DATA は無効
                     */
                    public long getPairLinkId() {
                        return mMatchingPairLinkId;
                    }

					/**
                     * getRawRoadType のコードの列挙
                     *
                     */
					public static enum RAW_ROAD_TYPE {
							/**
							 * Uses codes 0 to 9 and has no FERRY or UPGRADE entries. The same
							 * number can therefore differ between this enum and ROAD_TYPE; for
							 * example, 8 is RAW_UNUSE2 here but FERRY there, and 7 is
							 * RAW_GENERAL_MAIN here but UPGRADE there.
							 */
							RAW_UNUSE1(0)
                            ,RAW_NATIONAL_EXPRESSWAY(1)
							,RAW_URBAN_EXPRESSWAY(2)
							,RAW_NATIONAL(3)
							,RAW_LOCAL_MAIN(4)
							,RAW_UPGRADE_OVER_NWLV3(5)
							,RAW_PREFECTURE(6)
							,RAW_GENERAL_MAIN(7)
							,RAW_UNUSE2(8)
							,RAW_UNSUPPORT(9)
							;

						public final int VALUE;
						RAW_ROAD_TYPE(int value) {
							VALUE = value;
						}

						/**
						 * Linear search over values(). Any code outside 0 to 9, including the
						 * default -1, yields RAW_UNUSE1, the same constant as a genuine 0.
						 */
						static private RAW_ROAD_TYPE from(int value) {
							for (RAW_ROAD_TYPE roadLinkType : values()) {
								if (value == roadLinkType.VALUE) {
									return roadLinkType;
								}
							}
							return RAW_UNUSE1;
						}
					}

                    /**列挙型 RAW_ROAD_TYPE の値を取得します.
                     *
            		 * @return 列挙型 RAW_ROAD_TYPE の値<br>
            		 *          該当しない場合は RAW_UNUSE1
                     */
                   public RAW_ROAD_TYPE getRawRoadType() {
                   		// Reads mRawRoadType, a field separate from mRoadType, and decodes it with
                   		// a different table. The two road-type getters can therefore disagree.
                   		return RAW_ROAD_TYPE.from(mRawRoadType);
					}
                   

					/**
                     * getRoadType のコードの列挙
                     *
                     */
					public static enum ROAD_TYPE {
							/**
							 * Uses codes 0 to 15. These are the values NTPositioningRoadType sorts
							 * into GENERAL, EXPRESS and OTHER.
							 */
							UNUSE1(0)
                            ,NATIONAL_EXPRESSWAY(1)
							,URBAN_EXPRESSWAY(2)
							,NATIONAL(3)
							,LOCAL_MAIN(4)
							,UPGRADE_OVER_NWLV3(5)
							,PREFECTURE(6)
							,UPGRADE(7)
							,FERRY(8)
							,UPGRADE_VICS(9)
							,GENERAL_MAIN(10)
							,GENERAL(11)
							,DETAIL(12)
							,UNUSE2(13)
							,UNSUPPORT(14)
							,UNUSE3(15)
							;

						public final int VALUE;
						ROAD_TYPE(int value) {
							VALUE = value;
						}

						/**
						 * Unknown codes, including -1, become UNUSE1, which
						 * NTPositioningRoadType.convert then reports as OTHER.
						 */
						static private ROAD_TYPE from(int value) {
							for (ROAD_TYPE roadLinkType : values()) {
								if (value == roadLinkType.VALUE) {
									return roadLinkType;
								}
							}
							return UNUSE1;
						}
					}
					
					/**
					 * マッチングした道路の道路種別を取得します. 
					 * 該当する値が無い場合は UNUSE1 が戻ります
					 * 
					 * @return マッチングした道路の道路種別
					 */
					public ROAD_TYPE getRoadType() {
                        return ROAD_TYPE.from(mRoadType);
                    }

					/**
                     * getLinkType のコードの列挙
                     *
                     */
					public static enum LINK_TYPE {
							/**
							 * Uses codes 0 to 15 in declaration order. Gaps in the numbering are
							 * filled with UNUSE placeholders, so every code in that range has a
							 * constant.
							 */
							UNUSE1(0)
                            ,MAIN_ROAD_UNDIVIDED(1)
							,MAIN_ROAD_DIVIDED(2)
							,CONNECT_MAIN_TO_MAIN(3)
							,INTERSECTION(4)
							,CONNECT_RAMP(5)
							,SIDE_ROAD_MAIN(6)
							,SIDE_ROAD_SAPA(7)
							,ROTARY(8)
							,UNUSE2(9)
							,OTHER(10)
                            ,SMART_IC(11)
							,UNUSE3(12)
							,UNUSE4(13)
							,UNUSE5(14)
							,UNUSE6(15)
							;

						public final int VALUE;
						LINK_TYPE(int value) {
							VALUE = value;
						}

						/**
						 * Any code outside 0 to 15, including the default -1, returns UNUSE1, the
						 * same constant as a genuine 0.
						 */
						static private LINK_TYPE from(int value) {
							for (LINK_TYPE roadLinkType : values()) {
								if (value == roadLinkType.VALUE) {
									return roadLinkType;
								}
							}
							return UNUSE1;
						}
					}

					/**
					 * マッチングした道路の種別(大分類)を取得します.
					 * 該当する値が無い場合は UNUSE1 が戻ります
					 * 
					 * @return マッチングした道路の種別(大分類)
					 */
					public LINK_TYPE getLinkType() {
                        return LINK_TYPE.from(mLinkType);
                    }

					/**
                     * getLinkType2 のコードの列挙
                     *
                     */
					public static enum LINK_TYPE2 {
							/**
							 * Uses codes 0 to 7. from(8) or the default -1 falls back to UNUSE1.
							 */
							UNUSE1(0)
                            ,MAIN(1)
							,OVERPASS(2)
							,UNUSE2(3)
							,TUNNEL(4)
							,UNUSE3(5)
							,UNUSE4(6)
							,UNUSE5(7)
							;

						public final int VALUE;
						LINK_TYPE2(int value) {
							VALUE = value;
						}

						static private LINK_TYPE2 from(int value) {
							for (LINK_TYPE2 roadLinkType : values()) {
								if (value == roadLinkType.VALUE) {
									return roadLinkType;
								}
							}
							return UNUSE1;
						}
					}

					/**
					 * マッチングした道路の種別(小分類)を取得します.
					 * 該当する値が無い場合は UNUSE1 が戻ります
					 * 
					 * @return マッチングした道路の種別(小分類)
					 */
					public LINK_TYPE2 getLinkType2() {
                        return LINK_TYPE2.from(mLinkType2);
                    }

					/**
                     * getLinkTollType のコードの列挙
                     *
                     */
					public static enum TOLL_ROAD_SECTION {
							/**
							 * Uses codes 0 to 3. Code 0 is also the Builder default for toll type.
							 */
							ORDINARY(0)
                            ,EXPRESSWAY(1)
							,ORDINARY_TOLL(2)
							,UNUSE(3)
							;

						public final int VALUE;
						TOLL_ROAD_SECTION(int value) {
							VALUE = value;
						}

						/**
						 * Falls back to ORDINARY rather than UNUSE, so an unknown code such as 5
						 * reads as an ordinary road.
						 */
						static private TOLL_ROAD_SECTION from(int value) {
							for (TOLL_ROAD_SECTION roadLinkType : values()) {
								if (value == roadLinkType.VALUE) {
									return roadLinkType;
								}
							}
							return ORDINARY;
						}
					}

					/**
					 * マッチングした道路の有料区間情報を取得します.
					 * 該当する値が無い場合は ORDINARY が戻ります
					 * 
					 * @return マッチングした道路の有料区間情報
					 */
					public TOLL_ROAD_SECTION getLinkTollType() {
                        return TOLL_ROAD_SECTION.from(mLinkTollType);
                    }

					/**
					 * マッチングした道路の自動車専用フラグ
					 * 正常に取得できる場合は bool 値が、
					 * 取得できない場合 false が戻ります
					 * 
					 * @return true は自動車専用であることを示す
					 */
					public boolean isLinkCarOnly() {
                        return mLinkCarOnly;
                    }

					/**
                     * 道路 Arc の Index 番号の取得<br>
					 * ShapeStartLatitude～ShapeEndLongitude と対になっている<br>
					 * マッチングした道路以外の場合は無効値が戻る
                     *
                     * @return 道路 Arc の Index 番号
                     */
                    public long getShapeIndex() {
                        // Returned as a long, while the four shape coordinates that pair with it
                        // are ints. All five default to INVAlID_DATA.
                        return mShapeIndex;
                    }

                   /**
                    * 道路 Arc の始点緯度の取得<br>
     				* ShapeIndex～ShapeEndLongitude と対になっている<br>
     				* 単位は msec<br>
     				* マッチングした道路以外の場合は無効値が戻る
                    *
                    * @return 道路 Arc の始点緯度
                    */
                    public int getShapeStartLatitude() {
                        return mShapeStartLatitude;
                    }

					/**
                     * 道路 Arc の始点経度の取得<br>
                     * 単位は msec<br>
     				* マッチングした道路以外の場合は無効値が戻る
                     *
                     * @return 道路 Arc の始点経度
                     */
                    public int getShapeStartLongitude() {
                        return mShapeStartLongitude;
                    }

					/**
                     * 道路 Arc の終点緯度の取得<br>
     				* ShapeIndex～ShapeEndLongitude と対になっている<br>
     				* 単位は msec<br>
     				* マッチングした道路以外の場合は無効値が戻る
                     *
                     * @return 道路 Arc の終点緯度
                     */
                    public int getShapeEndLatitude() {
                        return mShapeEndLatitude;
                    }

					/**
                     * 道路 Arc の終点経度の取得<br>
                     * 単位は msec<br>
     				* マッチングした道路以外の場合は無効値が戻る
                     *
                     * @return 道路 Arc の終点経度
                     */
                    public int getShapeEndLongitude() {
                        return mShapeEndLongitude;
                    }

					/**
                     * 自位置と始点の最短距離の取得
                     *
                     * @return 自位置と始点の最短距離<br>
     				* マッチングした道路以外の場合は無効値が戻る
                     */
                    public int getDistFromShapeStartNode() {
                        return mDistFromShapeStartNode;
                    }

					/**
                     * 自位置と終点の最短距離の取得
                     *
                     * @return 自位置と終点の最短距離<br>
     				* マッチングした道路以外の場合は無効値が戻る
                     */
                    public int getDistToShapeEndNode() {
                        return mDistToShapeEndNode;
                    }

					/**
                     * 自位置とリンクの始点間の距離の取得
                     *
                     * @return 自位置とリンクの始点間の距離
                     */
                    public int getDistFromRoadLinkStartNode() {
                        return mDistFromRoadLinkStartNode;
                    }

					/**
                     * 自位置とリンクの終点間の距離の取得
                     *
                     * @return 自位置とリンクの終点間の距離
                     */
                    public int getDistToRoadLinkEndNode() {
                        return mDistToRoadLinkEndNode;
                    }


					/**
                     * マッチングした道路の車線数の取得
                     *
                     * @return 車線数
                     */
				    public int getLaneNum() {
                        return mLaneNum;
                    }





    /**
     * Builds from a fresh Builder, so every getter returns a default: INVAlID_DATA values,
     * RAW_UNUSE1 or UNUSE1 classifications, ORDINARY toll, zero lanes and not car-only.
     */
    public NTRoadLinkPositionData() {
        this(new Builder());
    }

    /**
    * コンストラクタ.<br>
    * @param builder {@link NTRoadLinkPositionData.Builder}
    */
    private NTRoadLinkPositionData(@NonNull Builder builder) {
        // Copies each Builder field once. A new field must be added to the Builder, to the final
        // fields and here; otherwise the compiler rejects the unassigned final field.
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mDirection = builder.direction;
        mAltitude = builder.altitude;
        mMatchingMeshId = builder.matchingMeshId;
        mMatchingLinkId = builder.matchingLinkId;
        mMatchingPairLinkId = builder.matchingPairLinkId;
        mRoadType = builder.roadType;
        mRawRoadType = builder.rawRoadType;
        mLinkType = builder.linkType;
        mLinkType2 = builder.linkType2;
        mLinkTollType = builder.linkTollType;
        mLinkCarOnly = builder.linkCarOnly;
        mShapeIndex = builder.shapeIndex;
        mShapeStartLatitude = builder.shapeStartLatitude;
        mShapeStartLongitude = builder.shapeStartLongitude;
        mShapeEndLatitude = builder.shapeEndLatitude;
        mShapeEndLongitude = builder.shapeEndLongitude;
        mDistFromShapeStartNode = builder.distFromShapeStartNode;
        mDistToShapeEndNode = builder.distToShapeEndNode;
        mDistFromRoadLinkStartNode = builder.distFromRoadLinkStartNode;
        mDistToRoadLinkEndNode = builder.distToRoadLinkEndNode;
        mLaneNum = builder.laneNum;
    }
}
