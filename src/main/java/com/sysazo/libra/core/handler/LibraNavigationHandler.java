/*
 * Adapts navigation-engine callbacks into the events of the nested NavigationListener that is
 * handed to the constructor. Each NTNavigationListener or NTGuidanceListener callback logs, then
 * forwards to that single listener, sometimes changing what the event means: status changes become
 * RouteMatchStatus values, engine errors become EndNavigationReason values, and the prepared and
 * resumed callbacks are reported as navigation endings. The last raw navigation status and the
 * last route match status are kept in fields, so callers can poll them through the getters after
 * the callbacks have run.
 */
package com.sysazo.libra.core.handler;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.LibraService;

import logging.AppLog;

import java.util.ArrayList;

/**
 * LibraのnavigatorListenerClass.
 */
public class LibraNavigationHandler implements NTNavigationListener, NTGuidanceListener {
	/**
	 * Tag for every AppLog call in this class, derived from the class by LibraService.
	 */
	private static final String logTag = LibraService.GetLogTag(LibraNavigationHandler.class);

	/**
	 * Last value passed to updateRouteMatchStatus; stays Non until the first status change or
	 * resume callback arrives.
	 */
	private RouteMatchStatus routeMatchStatus = RouteMatchStatus.Non;
	/**
	 * Written only by onNavigationStatusChanged, so it holds the engine's most recent raw status;
	 * no other callback resets it.
	 */
	private NTNavigationStatus navigationStatus = NTNavigationStatus.NAVIGATION_STATUS_NONE;

	/**
	 * Receiver of every forwarded event; assigned once in the constructor and never replaced.
	 */
	private NavigationListener listener;

	/**
	 * 現在地とルートの接合状態
	 */
	public static enum RouteMatchStatus {

		/**
		 * 接合状態不明
		 */
		Non,

		/**
		 * 現在地とルートが接合中
		 */
		OnRoute,

		/**
		 * 現在地がルートの付近にある
		 */
		NearRoute,

		/**
		 * 現在地とルート間の距離が離れた
		 */
		OffRoute,
	}

	/**
	 * ナビゲーション終了理由
	 */
	public static enum EndNavigationReason {

		/**
		 * その他。
		 */
		Non,

		/**
		 * ユーザーの操作による中断
		 */
		UserStop,

		/**
		 * ルート検索エラーによる中断
		 */
		RouteSearchError,

		/**
		 * リルートエラーによる中断
		 */
		RerouteError,

		/**
		 * 経路からはずれた
		 */
		OutOfRoute,

		/**
		 * 目的地に到着
		 */
		ArriveAtDestination

	}

	/**
	 * LibraServiceのイベント通知インターフェース
	 */
	public interface NavigationListener {

		/**
		 * ナビゲーション準備完了時に通知されます。
		 *
		 * @param isPrepare ナビゲーション開始準備完了フラグ
		 */
		public void onPrepareStartNavigationCompleted(boolean isPrepare);

		/**
		 * ナビゲーションの終了通知
		 *
		 * @param reason ナビゲーション終了理由
		 * @param isHold ナビゲーション再開用のデータを保持しているかのFlag<br>
		 * 　　　　　　[true/ナビゲーション再開用のデータを保持, false/ナビ再開用データを破棄]
		 */
		public void onEndNavigation(EndNavigationReason reason, boolean isHold);

		/**
		 * 現在地とルートの接合状態の変化を通知。
		 *
		 * @param matchStatus 現在地とルートの接合状態
		 */
		public void onRouteMatchStatusChanged(RouteMatchStatus matchStatus);



		/**
		 * ナビゲーション案内情報の更新。
		 *
		 * @param snapshot 取得先スナップショット
		 * @param guideStatus ナビゲーションガイド状態
		 */
		public void onUpdate(GuidanceSnapshot snapshot, NTGuideStatus guideStatus);

		/**
		 * 目的地周辺への接近案内.
		 *
		 * @param toId 対象ノードId
		 * @param toName 対象ノード名
		 */
		public void onApproachTargetGuide(int toId, String toName);

		/**
		 * ガイドの更新が開始された通知.
		 */
		public void onUpdateGuidanceInformation();

		/**
		 * 出音させたい案内を通知
		 *
		 * @param mediaList 音声案内のリスト
		 */
		public void onPlayMediaList(ArrayList<NTPlayMedia> mediaList);


		/**
		 * リルート、オンライン復帰実行時、現在の道路種別と同じ検索を行うかの確認.
		 *
		 * @param request 検索リクエスト
		 */
		public void onRequestRouteCheck(RouteSearchRequest request);

		/**
		 * リルート完了時、追従探索の実行要求を通知. </br>
		 *
		 * @param section 探索経路
		 */
		public void onRequestFollowRoad(NTRouteSection section);

		/**
		 * オンライン復帰完了時、現在の道路種別以外で探索された経路への変更要求を通知. </br>
		 *
		 * @param result オンライン復帰結果
		 */
		public void onRequestChangeRoadType(NTRouteSection result);

		/**
		 * 出発誘導処理中での進行方向計算.
		 *
		 * @param updatedHead 進行方向が更新されたかどうか
		 * @param uTurn Uターンしているかどうか
		 */
		public void onUpdateDepartureGuidance(boolean updatedHead, boolean uTurn);

		/**
		 * ナビゲーション案内ランドマーク情報の更新
		 *
		 * @param infoList ナビゲーション案内ランドマーク情報の一覧。
		 */
		public void onUpdateLandmarkInformation(ArrayList<NTGuideLandmarkInfo> infoList);

		/**
		 * 目的地周辺の天候アラートの情報を通知します.
		 *
		 * @param alertInfo 天候アラートの情報
		 */
		void updatedWeatherAlertInfo(NTWeatherAlertInfo alertInfo);

		/**
		 * 目的地周辺の降水量の情報を通知します.
		 *
		 * @param rainInfo 降水量の情報
		 */
		void updatedSuddenRainWeatherInfo(NTWeatherSuddenRainInfo rainInfo);

		/**
		 * 目的地周辺の天候の情報を通知します.
		 *
		 * @param info 天候情報
		 */
		void updatedDestinationWeatherGuidanceInfo(NTWeatherForecastInfo info);

		/**
		 * ナビゲーションの一時停止を通知.
		 */
		public abstract void  onPauseNavigation(int floorIndex, NTNavigationPauseReason reason);

		/**
		 * ナビゲーションの再開を通知.
		 */
		public abstract void onResumeNavigation(int floorIndex);
	}

	/**
	 * The listener is stored as given; every callback except onRequestRouteCheck calls it without
	 * a null check, so a non-null listener is expected.
	 */
	public LibraNavigationHandler(NavigationListener listener){
		this.listener = listener;
	}

	@Override
	public void onNavigationStarted(){
		AppLog.log(logTag, "onStartFollowRoadNavigation");
		// Preparation is reported as finished (true) as soon as the engine says navigation has
		// started.
		listener.onPrepareStartNavigationCompleted(true);
	}

	@Override
	public void onNavigationPrepared() {
		AppLog.log(logTag,"onEndFollowRoadNavigation");
		// The prepared callback reaches the listener as an end of navigation with reason Non and
		// isHold true, meaning resume data is kept.
		listener.onEndNavigation(LibraNavigationHandler.EndNavigationReason.Non, true);

	}

	@Override
	public void onNavigationResumed() {
		AppLog.log(logTag,"onEndNavigation");
		// A resume from the engine is reported as arrival at the destination with resume data
		// discarded, and the match state is then reset to Non, so the next session starts from an
		// unknown state.
		listener.onEndNavigation(LibraNavigationHandler.EndNavigationReason.ArriveAtDestination, false);
		updateRouteMatchStatus(LibraNavigationHandler.RouteMatchStatus.Non);
	}

	@Override
	public void onNavigationStatusChanged(NTNavigationStatus status) {
		AppLog.log(logTag, "onUpdateNavigationStatus:" + status);
		LibraNavigationHandler.RouteMatchStatus routeMatchResult = LibraNavigationHandler.RouteMatchStatus.Non;
		// Stored before any listener call, so a listener that polls getNavigationStatus during the
		// callback already sees the new value.
		this.navigationStatus = status;

		// PREPARE tells the listener that preparation is not yet complete (false); it sets no
		// match state, so routeMatchResult stays Non.
		if (NTNavigationStatus.NAVIGATION_STATUS_PREPARE == status) {
			listener.onPrepareStartNavigationCompleted(false);
		}
		// Only the three route statuses map to a match state, and every other status, PREPARE and
		// NONE included, yields Non; for example, NAVIGATION_STATUS_NEAR_ROUTE gives NearRoute.
		if (NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE == status) {
			routeMatchResult = LibraNavigationHandler.RouteMatchStatus.OnRoute;
		} else if (NTNavigationStatus.NAVIGATION_STATUS_NEAR_ROUTE == status) {
			routeMatchResult = LibraNavigationHandler.RouteMatchStatus.NearRoute;
		} else if (NTNavigationStatus.NAVIGATION_STATUS_OFF_ROUTE == status) {
			routeMatchResult = LibraNavigationHandler.RouteMatchStatus.OffRoute;
		}
		// The listener is notified on every status callback, even when the mapped value equals the
		// current one.
		updateRouteMatchStatus(routeMatchResult);
	}

	@Override
	public void onNavigationError(NTNavigationErrType type) {
		AppLog.log(logTag, "onStopNavigation:" + type);
		// Error types not listed in the switch leave the reason as Non.
		LibraNavigationHandler.EndNavigationReason reason = LibraNavigationHandler.EndNavigationReason.Non;
		switch (type) {
			case ERROR_USERSTOP:
				// ユーザーストップ
				reason = LibraNavigationHandler.EndNavigationReason.UserStop;
				break;
			case ERROR_OUTOFROUTE:
				// 経路外に出る
				reason = LibraNavigationHandler.EndNavigationReason.OutOfRoute;
				break;
			case ERROR_ROUTEERROR:
			// Heap memory and unknown errors are reported with the same reason as a route error.
			case ERROR_HEAPMEMORY:
			case ERROR_UNKNOWN:
				// ルート異常/メモリエラー/不明エラー
				reason = LibraNavigationHandler.EndNavigationReason.RouteSearchError;
				break;
		}
		// Engine errors always end with isHold false, so resume data is not kept.
		listener.onEndNavigation(reason, false);
	}

	/**
	 * ナビゲーション中は経路とのマッチング状態が変更された通知。
	 */
	protected void updateRouteMatchStatus(LibraNavigationHandler.RouteMatchStatus routeMatchStatus) {
		// Logs the old value before it is overwritten, for example "from OnRoute to OffRoute".
		AppLog.log(logTag, "notifyRouteMatchStatus from " + this.routeMatchStatus + " to " + routeMatchStatus);
		this.routeMatchStatus = routeMatchStatus;
		// Notifies without comparing to the previous value, so repeated identical states still
		// reach the listener.
		listener.onRouteMatchStatusChanged(routeMatchStatus);
	}

	@Override
	public void onApproachTargetGuide(int toId, String toName) {
		AppLog.log(logTag, "onApproachTargetGuide:" + toId + ":" + toName);
		// Forwarded unchanged; the id and name come straight from the engine.
		listener.onApproachTargetGuide(toId, toName);
	}

	@Override
	public void onPauseNavigation(int floorIndex, NTNavigationPauseReason reason){
		AppLog.log(logTag,"onPauseNavigation"+" floorIndex:"+floorIndex+" reason:"+reason);
		// Floor index and reason pass through unmodified; this class keeps no paused state.
		listener.onPauseNavigation(floorIndex, reason);
	}

	@Override
	public void onRequestChangeRoadType(NTRouteSection section) {
		AppLog.log(logTag, "onRequestChangeRoadType");
		listener.onRequestChangeRoadType(section);
	}

	@Override
	public void onRequestFollowRoad(NTRouteSection section) {
		AppLog.log(logTag,"onRequestFollowRoad");
		listener.onRequestFollowRoad(section);
	}

	@Override
	public void onNavigationFinished() {
		// Only logged; the finished callback is not forwarded and changes no state.
		AppLog.log(logTag,"onStartNavigation");
	}

	@Override
	public void onRouteSectionChanged(NTRouteSection section) {
		// Only logged; the new section is neither stored nor forwarded.
		AppLog.log(logTag,"onRequestOnlineRoute");

	}

	@Override
	public void onRequestRouteCheck(RouteSearchRequest request) {
		AppLog.log(logTag,"onRequestRouteCheck");
		// The one forwarding method that skips the call when no listener is set.
		if (listener != null) {
			listener.onRequestRouteCheck(request);
		}
	}

	@Override
	public void onResumeNavigation(int floorIndex){
		AppLog.log(logTag,"onResumeNavigation"+" floorIndex:" +floorIndex);
		// Counterpart of onPauseNavigation; only the floor index is passed on.
		listener.onResumeNavigation(floorIndex);
	}

	@Override
	public void onUpdateDepartureGuidance(boolean updatedHead, boolean uTurn) {
		AppLog.log(logTag,"onUpdateDepatureGuidance");
		listener.onUpdateDepartureGuidance(updatedHead, uTurn);
	}

	@Override
	public void onUpdateGuidanceInformation() {
		AppLog.log(logTag,"onUpdateGuidanceInformation");
		listener.onUpdateGuidanceInformation();
	}

	@Override
	public void onUpdateLandmarkInformation(ArrayList<NTGuideLandmarkInfo> infoList) {
		AppLog.log(logTag,"onUpdateLandmarkInfomation");
		listener.onUpdateLandmarkInformation(infoList);
	}

	@Override
	public void updatedWeatherAlertInfo(NTWeatherAlertInfo alertInfo) {
		AppLog.log(logTag,"updatedWeatherAlertInfo");
		listener.updatedWeatherAlertInfo(alertInfo);
	}

	@Override
	public void updatedSuddenRainWeatherInfo(NTWeatherSuddenRainInfo rainInfo) {
		AppLog.log(logTag,"updatedSuddenRainWeatherInfo");
		listener.updatedSuddenRainWeatherInfo(rainInfo);
	}

	@Override
	public void updatedDestinationWeatherGuidanceInfo(NTWeatherForecastInfo info) {
		AppLog.log(logTag,"updatedDestinationWeatherGuidanceInfo");
		listener.updatedDestinationWeatherGuidanceInfo(info);
	}

	/**
	 * Does nothing; the listener and both stored statuses remain as they were.
	 */
	public void release(){
	}

	public LibraNavigationHandler.RouteMatchStatus getRouteMatchStatus(){
		// Returns the value last stored by updateRouteMatchStatus, not a fresh query of the
		// engine.
		return routeMatchStatus;
	}

	public NTNavigationStatus getNavigationStatus(){
		return navigationStatus;
	}

	@Override
	public void onPlayMediaList(ArrayList<NTPlayMedia> mediaList) {
		// Forwarded without logging, as is onUpdate below.
		listener.onPlayMediaList(mediaList);
	}

	@Override
	public void onUpdate(GuidanceSnapshot guidanceSnapshot, NTGuideStatus guideStatus) {
		listener.onUpdate(guidanceSnapshot, guideStatus);
	}
}
