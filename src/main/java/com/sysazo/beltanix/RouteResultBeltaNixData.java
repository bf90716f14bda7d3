/*
 * Wraps one route search, holding the parameters that started it and the parsed result, and turns
 * the first car or train route item into display strings. The constructor stores both values and
 * at once derives the station point from the car route's goal, so getStationPoint needs no further
 * call. getCarRouteInfo and getTrainRouteInfo each read the first item's move summary and join
 * distance, duration and fare with spaces. Each returns null when any level of the result is
 * missing. Start, goal and via points come from the search parameters, not from the result.
 */
package com.sysazo.beltanix;

import com.sysazo.contents.data.gson.beltanix.BeltaNixRouteData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RouteResultBeltaNixData implements Serializable {

	private static final long serialVersionUID = -1L;

	private RouteSearchParameter mSearchParam;

	private BeltaNixRouteData mSearchResult;

	/**
	 * Stays null unless the car route has at least one item with a goal; see createStationInfo.
	 */
	private IRoutePoint mStationPoint = null;

	public RouteResultBeltaNixData(RouteSearchParameter searchParam,
			BeltaNixRouteData searchResult) {
		mSearchParam = searchParam;
		mSearchResult = searchResult;
		this.createStationInfo(searchResult);
	}

	private void createStationInfo(BeltaNixRouteData contents) {
		BeltaNixRouteData.RouteCarBean routeCar = contents.getCarRoute();
		if (routeCar == null) {
			return;
		}
		List<BeltaNixRouteData.RouteCarBean.ItemsBean> items = routeCar.getItems();
		if (items == null || items.size() < 1) {
			return;
		}
		// Only the first item is read, and its summary's goal becomes the station point.
		BeltaNixRouteData.RouteCarBean.ItemsBean.SummaryBean.GoalBean goal = items.get(0).getSummary().getGoal();
		if (goal == null) {
			return;
		}
		mStationPoint = RoutePointCreator.create(goal.getName(),
				goal.getCoord().getLat(), goal.getCoord().getLon());
	}

	/**
	 * Formats seconds as hours and whole minutes, dropping leftover seconds. For example, 7500
	 * gives hour 2 and (7500 % 3600) / 60 = 5, so "2時間 5分", while 2700 gives hour 0 and "45 分".
	 */
	private String displayHour(int sec){
		String strHour = "";
		int hour = sec / 3600;
		BigDecimal decimalValue = new BigDecimal((sec % 3600) / 60);
		int roundDown = BigDecimal.ROUND_DOWN;
		int intValueRoundDown = decimalValue.setScale(0,roundDown).intValue();
		if (hour == 0){
			strHour=intValueRoundDown+" 分";
		} else {
			strHour =hour + "時間 "+ intValueRoundDown + "分";
		}
		return strHour;
	}

    private String getDistanceToGoalString(int distanceToStation) {
        String distance = "---";
        if (distanceToStation < 0) {
            return distance;
        }
        try {
            // Rounds half-up to the nearest 10 m. For example, 1234 becomes 1239 / 10 * 10 = 1230,
            // so the split below sees 1 km and 230 m.
            distanceToStation = (distanceToStation + 5) / 10 * 10;
            int distanceInt = distanceToStation / 1000;
            int distancefloat = distanceToStation % 1000;
            if (distanceInt == 0) {
                distance = (distancefloat) + "m";
            } else if (distanceInt < 10) {
                // Keeps one decimal by flooring the hundreds of metres. With 230 * 0.01 = 2.3 cut
                // to 2, 1230 m shows as "1.2㎞". By contrast, 994 m rounds to 990 and shows as
                // "990m".
                double distancefloatInt = distancefloat * 0.01;
                distance = distanceInt + "." + new BigDecimal(distancefloatInt).setScale(0, BigDecimal.ROUND_DOWN) + "㎞";
            } else if (distanceInt < 1000) {
                distance = distanceInt + "㎞";
            } else if (distanceInt < 10000) {
                distance = distanceInt + "㎞";
            } else {
                distance = "9999㎞";
            }
        } catch (Exception e) {
            distance = "---";
        }
        return distance;
    }

	/**
	 * 経路関連の情報の取得。
	 */
	public String getCarRouteInfo() {
		BeltaNixRouteData.RouteCarBean carRoute = mSearchResult.getCarRoute();
		if (carRoute == null){
			return null;
		}
		List<BeltaNixRouteData.RouteCarBean.ItemsBean> items = carRoute.getItems();
		if (items == null || items.size() < 1){
			return null;
		}
		BeltaNixRouteData.RouteCarBean.ItemsBean.SummaryBean.MoveBean moveBean = items.get(0).getSummary().getMove();
		if (moveBean == null){
			return null;
		}

		StringBuilder carRouteInfo = new StringBuilder();
		carRouteInfo.append(getDistanceToGoalString(moveBean.getDistance()));
		carRouteInfo.append(" ");
		// The move time is multiplied by 60 here because displayHour takes seconds.
		carRouteInfo.append(displayHour(moveBean.getTime() * 60));
		if (moveBean.getFare() != null){
			int etcFee = moveBean.getFare().getUnit10252();
			// A negative fee is left out, so the string then holds only distance and time.
			if (etcFee >= 0) {
				carRouteInfo.append(" ");
				carRouteInfo.append(etcFee + "円");
			}
		}

		return carRouteInfo.toString();
	}

	/**
	 * 電車経路の所要時間と運賃の情報の取得。
	 */
	public String getTrainRouteInfo() {
		BeltaNixRouteData.RouteTotalnaviBean contents = mSearchResult.geTotalnavitRoute();
		if (contents == null){
			return null;
		}
		List<BeltaNixRouteData.RouteTotalnaviBean.ItemsBean> items = contents.getItems();
		if (items == null || items.size() < 1){
			return null;
		}
		BeltaNixRouteData.RouteTotalnaviBean.ItemsBean.SummaryBean.MoveBean moveBean = items.get(0).getSummary().getMove();
		if (moveBean == null){
			return null;
		}

		StringBuilder routeInfo = new StringBuilder();
		routeInfo.append(displayHour(moveBean.getTime() * 60));
        // Any exception here, such as from a null fare, is swallowed and the string keeps only the
        // time. A fare of zero is also left out.
        try {
            if (moveBean.getFare().getUnit0() > 0) {
                routeInfo.append(" ");
                routeInfo.append(moveBean.getFare().getUnit0() + "円 / 1人");
            }
        }catch (Exception e){
        }
        return routeInfo.toString();
	}

	/**
	 * 目的地情報を取得
	 */
	public IRoutePoint getGoalPoint() {
		return mSearchParam.getGoalRoutePoint();
	}

	public BeltaNixRouteData getSearchResult() {
		return mSearchResult;
	}

	/**
	 * スタート地点情報を取得
	 */
	public IRoutePoint getStartPoint() {
		return mSearchParam.getStartRoutePoint();
	}

	/**
	 * 駅地点情報を取得
	 */
	public IRoutePoint getStationPoint() {
		return mStationPoint;
	}

	/**
	 * 経由地情報を取得
	 */
	public List<IRoutePoint> getViaPoints() {
		return mSearchParam.getViaRoutePoints();
	}

}
