/*
 * Turns routing and positioning state into a GpsLogRecord. buildLogData is the entry point: it
 * copies coordinates, time, accuracy and map format data from the positioning data. It also calls
 * getRouteMatchType, getRerouteCauseType and getRouteSearchDeviceType to turn route-matching state
 * and the route search result into log codes. toLogType separately maps a transport mode, plus
 * whether a route exists, to a log type. Every method is static and none keeps state.
 */
package com.sysazo.components.navilog;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.sensor.gps.NTGPSData;
import app.mformat.MFormatVersion;

/**
 * GPSログに入れる情報を構築するクラスです。
 *
 */
public class NTGPSLogInformationUtils {

	/**
	 * Transport mode that buildLogData stores in the record's transportation field and that
	 * toLogType maps to a log type.
	 */
	public enum Transportation {
		CAR, WALK, BYCYCLE, BIKE
	}

	/**
	 * NTRouteSearcherが算出するルート検索種別をログ上の検索種別に変換します。
	 *
	 * @param onRouteState
	 *            ルート上の座標かを表す型
	 * @param routeSearchResult
	 *            ルート検索結果
	 * @return ログ上の検索種別
	 */
	static NTGPSLogDefinition.RerouteCauseType getRerouteCauseType(
            NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteState,
            RouteResultStore routeSearchResult) {
        // A missing state and the error state both give UNKNOWN before the search result is
        // examined.
        if (onRouteState == null) {
            return NTGPSLogDefinition.RerouteCauseType.UNKNOWN;
        }
        switch (onRouteState) {
            case ONROUTE_STATUS_ERROR:
                return NTGPSLogDefinition.RerouteCauseType.UNKNOWN;

            default:
                if (routeSearchResult == null) {
                    return NTGPSLogDefinition.RerouteCauseType.UNKNOWN;
                }
                // Normal searches map to NEW_SEARCH, reroutes and byway routes to USER_DRIVING,
                // and route checks to TRAFFIC_JAM. Every other search type, FOLLOW_ROAD included,
                // maps to UNKNOWN.
                switch (routeSearchResult.getSearchType()) {
                    case NORMAL:
                        return NTGPSLogDefinition.RerouteCauseType.NEW_SEARCH;

                    case REROUTE:
                    case BYWAY_ROUTE:
                        return NTGPSLogDefinition.RerouteCauseType.USER_DRIVING;

                    case ROUTECHECK:
                    case BYWAY_ROUTE_CHECK:
                        return NTGPSLogDefinition.RerouteCauseType.TRAFFIC_JAM;

                    default:
                        return NTGPSLogDefinition.RerouteCauseType.UNKNOWN;
                }
        }
    }

	/**
	 * 基底クラスが算出するルートマッチング情報をログ上のルートマッチング情報に変換します。
	 *
	 * @param onRouteState
	 *            ルート上の座標かを表す型
	 * @return ログ上のルートマッチング情報
	 */
	static NTGPSLogDefinition.RouteMatchType getRouteMatchType(
            NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteState) {
        if (onRouteState == null) {
            return NTGPSLogDefinition.RouteMatchType.OFF;
        }
        // Map-matched states map to MAP_MATCH_ codes, with the temporary on-route state becoming
        // MAP_MATCH_UNTRUST. Unmatched states map to LINK_OUT, ROUTE_LOST or ON_ROUTE, and here
        // temporary on-route also counts as ON_ROUTE. ONROUTE_STATUS_ERROR and any other state
        // fall to OFF, as null does.
        switch (onRouteState) {
            case ONROUTE_STATUS_MMINVALID_NEARROUTE:
                return NTGPSLogDefinition.RouteMatchType.LINK_OUT;

            case ONROUTE_STATUS_MMINVALID_OFFROUTE:
                return NTGPSLogDefinition.RouteMatchType.ROUTE_LOST;

            case ONROUTE_STATUS_MMINVALID_ONROUTE:
                return NTGPSLogDefinition.RouteMatchType.ON_ROUTE;

            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                return NTGPSLogDefinition.RouteMatchType.ON_ROUTE;

            case ONROUTE_STATUS_MMVALID_NEARROUTE:
                return NTGPSLogDefinition.RouteMatchType.MAP_MATCH_NEAR_ROUTE;

            case ONROUTE_STATUS_MMVALID_OFFROUTE:
                return NTGPSLogDefinition.RouteMatchType.MAP_MATCH_OFF_ROUTE;

            case ONROUTE_STATUS_MMVALID_ONROUTE:
                return NTGPSLogDefinition.RouteMatchType.MAP_MATCH_ON_ROUTE;

            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
                return NTGPSLogDefinition.RouteMatchType.MAP_MATCH_UNTRUST;

            default:
                return NTGPSLogDefinition.RouteMatchType.OFF;
        }
    }

	/**
	 * NTRouteSearcherが算出するルート検索履歴をログ上のルート検索履歴に変換します。
	 *
	 * @param routeSearchResult
	 *            ルート検索結果
	 * @return ログ上のルート検索結果
	 */
	static NTGPSLogDefinition.RouteSearchDeviceType getRouteSearchDeviceType(
            NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteState,
            RouteResultStore routeSearchResult) {
        // Unlike getRerouteCauseType, a missing state gives NONE while a missing search result
        // gives UNKNOWN, so the log can tell the two cases apart.
        if (onRouteState == null) {
            return NTGPSLogDefinition.RouteSearchDeviceType.NONE;
        }
        switch (onRouteState) {
            case ONROUTE_STATUS_ERROR:
                return NTGPSLogDefinition.RouteSearchDeviceType.NONE;
            default:
                if (routeSearchResult == null) {
                    return NTGPSLogDefinition.RouteSearchDeviceType.UNKNOWN;
                }
                switch (routeSearchResult.getCreatorType()) {
                    case ONLINE:
                        return NTGPSLogDefinition.RouteSearchDeviceType.SERVER;
                    case OFFLINE:
                        return NTGPSLogDefinition.RouteSearchDeviceType.DEVICE;
                    default:
                        return NTGPSLogDefinition.RouteSearchDeviceType.UNKNOWN;
                }
        }
    }

	/**
	 * Picks the route-guided log type when hasRoute is true and the MAP_ variant otherwise; for
	 * example, WALK with no route gives MAP_WALK. A null mode gives null, so callers must check
	 * the result.
	 */
	static NTGPSLogDefinition.LogType toLogType(Transportation type, boolean hasRoute) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case CAR:
                return hasRoute ? NTGPSLogDefinition.LogType.CAR : NTGPSLogDefinition.LogType.MAP_CAR;
            case WALK:
                return hasRoute ? NTGPSLogDefinition.LogType.WALK : NTGPSLogDefinition.LogType.MAP_WALK;
            case BYCYCLE:
                return hasRoute ? NTGPSLogDefinition.LogType.BICYCLE : NTGPSLogDefinition.LogType.MAP_BICYCLE;
            case BIKE:
                return hasRoute ? NTGPSLogDefinition.LogType.BIKE : NTGPSLogDefinition.LogType.MAP_BIKE;
            default:
                return null;
        }
    }

	/**
	 * ログ情報を構築します。
	 *
	 * @param altitude
	 *            高度
	 * @param isSimulation
	 *            シミュレーション中である場合はtrue
	 * @return ログ情報
	 */
	public static GpsLogRecord buildLogData(RouteResultStore searchResult, byte[] routeUniqId,
                                                  NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteState, NTPositioningData positioningData, int altitude,
                                                  boolean isSimulation) {
        // A null positioning object is treated as a caller error and throws. A null route state or
        // a missing raw GPS fix quietly yields null, so callers must handle a null record.
        if (positioningData == null) {
            throw new IllegalArgumentException("NTPositioningData must not be null.");
        }
        if (onRouteState == null) {
            return null;
        }
        final NTGPSData rowGpsData = positioningData.getOrgGpsData();
        if (rowGpsData == null) {
            return null;
        }
        MFormatVersion mFormatVersion = positioningData.getMFVersion();

        GpsLogRecord logData = new GpsLogRecord();

        // 経路の有効性.
        logData.valid = false;
        // 地図マッチングがOFF、またはエラーの場合は経路に関する情報は入れない。
        if (searchResult != null && searchResult.getSearchType() != NTRouteSearcher.SearchType.FOLLOW_ROAD && onRouteState != NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR) {

            logData.valid = true;
            // A car search is narrowed to BIKE when its route section names a motorized bicycle or
            // motorcycle type; the cast assumes a car search always carries an NTCarSection. A
            // transport value that matches none of the three branches leaves transportation unset
            // even though valid is true.
            if (searchResult.getTransport() == NTTransportType.CAR.getValue()) {
                logData.transportation = Transportation.CAR;
                if (searchResult.getRouteSection() != null) {
                    NTCarSection nTCarSection = (NTCarSection) searchResult.getRouteSection();
                    switch (nTCarSection.getCarType()) {
                        case MOTORIZED_BICYCLE:
                        case SMALL_BIKE:
                        case STANDARD_BIKE:
                        case LARGE_BIKE:
                            logData.transportation = Transportation.BIKE;
                            break;

                        default:
                            break;
                    }
                }
            } else if (searchResult.getTransport() == NTTransportType.WALK.getValue()) {
                logData.transportation = Transportation.WALK;
            } else if (searchResult.getTransport() == NTTransportType.BICYCLE.getValue()) {
                logData.transportation = Transportation.BYCYCLE;
            }
        }
        // 経度.
        logData.lon = positioningData.getLongitudePosition();
        // 緯度.
        logData.lat = positioningData.getLatitudePosition();
        // 経路マッチングフラグ.
        logData.routeMatchType = getRouteMatchType(onRouteState);
        //ログ開始時間
        logData.startTimeStamp = rowGpsData.getTime();
        // 時間.
        logData.time = (int) rowGpsData.getTime();
        // 測位方式.
        logData.accuracyType = NTGPSLogDefinition.AccuracyType.UNKNOWN;
        // RSSI.
        logData.rssi = NTGPSLogDefinition.RSSI.UNKNOWN;
        // 生座標緯度経度.
        if (rowGpsData.getGeoLocation() != null) {
            // Without a raw location, the sensor coordinates keep the record's initial values.
            logData.sensorLon = rowGpsData.getGeoLocation().getLongitudeMillSec();
            logData.sensorLat = rowGpsData.getGeoLocation().getLatitudeMillSec();
        }
        // 測位状態フラグ.
        logData.positionType = (short) positioningData.getRoadAttribute();
        // 高度.
        if(logData.valid && altitude >= 0) {
            // ログの設定条件を満たした場合のみ、高度を設定する
            logData.altitude = altitude;
        } else {
            // 設定条件を満たさない場合、「取れなかった場合の値」を設定する
            logData.altitude = -1;
        }
        // 方向(0-359).
        logData.roadType = (short) (positioningData.getDirection() % 360);
        // 測位精度.
        logData.positionError = (int) rowGpsData.getAccuracy();
        // MRPプロバイダ.
        if (mFormatVersion != null && mFormatVersion.isValid()) {
            NavilogUtil.copy(logData.mfProvider, mFormatVersion.getMapCode());
            logData.distance = mFormatVersion.getMajor();
            // MRPバージョン番号
            logData.mfReleaseNumber = mFormatVersion.getMinor();
            // MRP変換ナンバー
            logData.mfConvertNumber = mFormatVersion.getRevision();
        } else {
            NavilogUtil.fill(logData.mfProvider, (byte) 0xFF);
            logData.distance = -1;
            // MRPバージョン番号
            logData.mfReleaseNumber = -1;
            // MRP変換ナンバー
            logData.mfConvertNumber = -1;
        }
        // メッシュコード.
        logData.meshCode = (int) positioningData.getMatchingMesh();
        // リンクID.
        logData.linkId = (int) positioningData.getMatchingLink();
        // ユニークID.
        if (routeUniqId == null) {
            NavilogUtil.fill(logData.routeUniqId, (byte) 0xFF);
        } else {
            NavilogUtil.copy(logData.routeUniqId, routeUniqId);
        }
        // 経路検索種別.
        logData.rerouteCauseType = getRerouteCauseType(onRouteState, searchResult);
        // 経路検索履歴.
        logData.routeSearchDeviceType = getRouteSearchDeviceType(onRouteState, searchResult);
        // シミュレーションの有無
        logData.enabled = isSimulation;
        return logData;
    }
}
