/*
 * Tracks route searches and update checks run by an NTRouteSearcher and reports each one's outcome
 * to the SearchResultListener given when it was started. Each start registers a SearchRequest,
 * pairing a RouteSearchSession with its listener, in a map keyed by route section. Searcher
 * callbacks look the request up by section and accumulate summaries, routes and a result type into
 * the session, and onSearchDidDone removes the entry and delivers the final report. Map access is
 * synchronized on the map itself, while listener calls happen outside that lock. Guidance data
 * updates bypass the map and go to an optional GuidanceDataListener.
 */
package com.sysazo.libra.core.handler;

import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSearchErrorType;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.RouteSearchSession;

import logging.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * LibraServiceの経路探索ハンドラクラス
 */
public class LibraRouteSearchHandler implements NTRouteSearcher.SearchListener {
	private static final String logTag = LibraService.GetLogTag(LibraRouteSearchHandler.class);

	/**
	 * One pending request per section; putting a section that is already present replaces the
	 * earlier request, whose listener then receives no further events.
	 */
	private HashMap<NTRouteSection, SearchRequest> searchRequests = new HashMap<NTRouteSection, SearchRequest>();
	private NTRouteSearcher routeSearcher;

	/**
	 * Optional; while null, guidance data updates are dropped.
	 */
	private GuidanceDataListener guidanceDataListener;

	/**
	 * 経路探索結果のイベント通知インターフェース
	 */
	public interface SearchResultListener {

		/**
		 * 経路探索が開始されたことを通知.
		 *
		 * @param section 経路Id
		 */
		public void onRouteSearchStart(NTRouteSection section);

		/**
		 * 経路探索が終了し、結果判定終了時に通知.
		 */
		public void onRouteSearchResult(RouteSearchSession result, RouteSearchResultType resultType);

		/**
		 * CheckUpdate完了通知.
		 */
		public void onRouteCheckResult(RouteSearchSession result);

		/**
		 * CheckUpdateエラー通知.
		 */
		public void onRouteCheckError(NTRouteSection section);
	}

	/**
	 * 経路探索結果
	 */
	public enum RouteSearchResultType {
		/**
		 * 経路探索完了
		 */
		Completed,

		/**
		 * すでにリルートエラーの場合
		 */
		AlreadyRerouteError,

		/**
		 * 経路なし
		 */
		NoRoute,

		/**
		 * 不明エラー
		 */
		UnknownError,

		/**
		 * 一般エラー
		 */
		Error,

		/**
		 * タイムアウト(オンライン)
		 */
		Timeout,

		/**
		 * 接続エラー(オンライン)
		 */
		ConnectionError,

		/**
		 * 強制中断
		 */
		Terminate,

		/**
		 * キャンセル
		 */
		Cancel
	}

	/**
	 * SearcherListener用ハンドラ
	 *
	 * @param routeSearcher Libraから渡されたNTRouteSearcher
	 */
	public LibraRouteSearchHandler(NTRouteSearcher routeSearcher) {
		this.routeSearcher = routeSearcher;
		// Registers this handler as the searcher's listener, so every search callback below comes
		// back here; routeSearcher must be non-null.
		this.routeSearcher.setListener(this);
	}

	/**
	 * 経路探索を中断する.
	 */
	public void abortRouteSearch() {
		AppLog.log(logTag, "abort route search");
		if (routeSearcher != null) {
			// Does nothing once the searcher has been destroyed.
			routeSearcher.abort();
		}
	}

	/**
	 * ハンドラの終了処理
	 */
	public void destroySearcher() {
		if (routeSearcher != null) {
			routeSearcher.destroy();
		}
		// After this, abortRouteSearch becomes a no-op, but the start methods call routeSearcher
		// directly and so must not be used.
		routeSearcher = null;
	}

	/**
	 * 経路探索中の経路セクションIDの一覧を取得します.
	 *
	 * @return 経路セクションIDのリスト
	 */
	public List<NTRouteSection> getSearchingSections() {
		ArrayList<NTRouteSection> array = new ArrayList<>();
		synchronized (searchRequests) {
			// Keys are copied under the lock; the returned list is a snapshot that does not follow
			// later starts or completions.
			array.addAll(searchRequests.keySet());
		}
		return Collections.unmodifiableList(array);
	}

	/**
	 * 指定した経路に対する経路探索が実行中かどうかを取得します.
	 *
	 * @param sectionId 経路セクションID
	 * @return 経路探索が実行中の場合はtrue
	 */
	public boolean isSearching(NTRouteSection sectionId) {
		synchronized (searchRequests) {
			return searchRequests.containsKey(sectionId);
		}
	}

	/**
	 * ルート検索開始
	 *
	 * @param route  探索経路Object
	 * @param follow 追従探索か否か[true/追従探索実行, false/通常探索実行]
	 */
	public void startRouteSearch(NTRouteSection route, boolean follow, SearchResultListener listener) {
		if (follow) {
			AppLog.log(logTag, "start search follow road route");
		}

		final SearchRequest request;
		// The request is registered before the searcher starts, so the callbacks triggered by the
		// start can find it by section.
		synchronized (searchRequests) {
			request = new SearchRequest(new RouteSearchSession(route, follow), listener);
			searchRequests.put(route, request);
		}

		boolean success;
		if (follow) {
			success = routeSearcher.startFollowRoadSearch(route);
		} else {
			success = routeSearcher.startSearch(route);
		}
		// When the searcher refuses to start, the normal callback sequence is replayed by hand:
		// start notice, Terminate as result type, then onSearchDidDone, which removes the entry
		// and reports to the listener.
		if (!success) {
			// 開始通知を飛ばす.
			onSearchWillStart(route);
			request.getResult().setResultType(RouteSearchResultType.Terminate);
			onSearchDidDone(route);
		}
	}

	/**
	 * 現在の道路種別に対する経路探索の結果を取得します.
	 * 結果はリスナーへ通知されます.
	 *
	 * @param request 探索リクエスト
	 * @param listener 探索結果を受け取るリスナー
	 * @return 経路探索が開始された場合はtrue
	 */
	public boolean startRouteCheck(RouteSearchRequest request, SearchResultListener listener) {
		NTRouteSection section = request.getSection();
		synchronized (searchRequests) {

			// Registered with a session from the three-argument constructor; onSearchDidDone
			// chooses its report branch by the session's isUsable().
			searchRequests.put(section, new SearchRequest(new RouteSearchSession(section, true, false), listener));
		}

		boolean success = routeSearcher.startCheckUpdate(request);
		// On refusal the entry is removed and false is returned; no listener callback is made in
		// this case.
		if (!success) {
			synchronized (searchRequests) {
				searchRequests.remove(section);
			}
		}
		return success;
	}

	@Override
	public void onSearchComplete(NTRouteSection sectionId, RouteResultStore routeResponse){
		AppLog.log(logTag,"onSearchComplete:"+ routeResponse.getPriority());
		final RouteSearchSession result;
		synchronized (searchRequests) {
			// Expects the section to still be registered; the lookup result is dereferenced
			// without a null check.
			result = searchRequests.get(sectionId).getResult();
		}
		result.addRoute(routeResponse);
		// Success is only recorded here; the listener is not told until onSearchDidDone.
		result.setResultType(RouteSearchResultType.Completed);
	}

	@Override
	public void onSearchCompleteForUpdateGuidanceData(NTNvGuidanceResult guidanceResult){
		AppLog.log(logTag,"onSearchCompleteForUpdateGuidanceData");
		if(guidanceDataListener != null){
			guidanceDataListener.onUpdateGuidanceData(guidanceResult);
		}
	}

	@Override
	public void onSearchDidDone(NTRouteSection section) {
		AppLog.log(logTag, "onSearchDidDone");
		SearchRequest request;
		synchronized (searchRequests) {
			request = searchRequests.get(section);
			// Removed on every done callback, so a second done for the same section finds nothing
			// and reports nothing.
			searchRequests.remove(section);
		}
		if (request != null) {
			RouteSearchSession result = request.getResult();
			// Sessions where isUsable() is true take the check path and get onRouteCheckResult or
			// onRouteCheckError; all others take the search path.
			if (result.isUsable()) {
				if (result.getResultType() == RouteSearchResultType.Completed) {
					//CheckUpdate経路を採用
					request.getListener().onRouteCheckResult(result);
				} else {
					//checkUpdate経路は捨てる
					request.getListener().onRouteCheckError(section);
				}
			} else {
				RouteSearchResultType type = result.getResultType();
				// Search sessions that did not complete are destroyed before the listener sees
				// them, and the type is passed separately; for example, a refused start arrives
				// here as Terminate, is destroyed, and is reported as onRouteSearchResult(result,
				// Terminate).
				if(type != RouteSearchResultType.Completed){
					result.destroy();
				}
				request.getListener().onRouteSearchResult(result, type);
			}
		}
	}


	@Override
	public void onSearchError(NTRouteSection section, NTRouteSearchErrorType errType) {
		AppLog.log(logTag, "onSearchError:" + errType);
		// Error types not matched by the switch are reported as UnknownError.
		RouteSearchResultType returnErrType = RouteSearchResultType.UnknownError;
		switch (errType) {
			case ONLINE_ERROR:
			case OFFLINE_ERROR:
				returnErrType = RouteSearchResultType.Error;
				break;
			case ONLINE_TIMEOUT:
				returnErrType = RouteSearchResultType.Timeout;
				break;
			case ONLINE_CANNOTCONNECT:
				returnErrType = RouteSearchResultType.ConnectionError;
				break;
			case ONLINE_ABORT:
			case OFFLINE_ABORT:
				returnErrType = RouteSearchResultType.Cancel;
				break;
			case ONLINE_TERMINATE:
			case OFFLINE_TERMINATE: {
				returnErrType = RouteSearchResultType.Terminate;
			}
			break;
		}
		final SearchRequest session;
		synchronized (searchRequests) {
			session = searchRequests.get(section);
		}
		// Only the result type is recorded, and the listener hears of the error when
		// onSearchDidDone follows; errors for unregistered sections are ignored.
		if (session != null) {
			session.getResult().setResultType(returnErrType);
		}
	}

	@Override
	public void onSearchSummary(NTRouteSection section, List<NTRouteSummary> summaries) {
		// Logs each summary's priority; an empty list logs nothing but is still added.
		for (NTRouteSummary summary : summaries) {
			AppLog.log(logTag,"onSearchSummary:"+summary.getPriority());
		}
		final RouteSearchSession result;
		synchronized (searchRequests) {
			// As in onSearchComplete, the section must still be registered.
			result = searchRequests.get(section).result;
		}
		result.addSummaries(summaries);
	}

	@Override
	public void onSearchWillStart(NTRouteSection sectionId) {
		AppLog.log(logTag, "onSearchWillStart");
		final SearchRequest session;
		synchronized (searchRequests) {
			session = searchRequests.get(sectionId);
		}
		// A start notice for an unregistered section is ignored.
		if (session != null) {
			session.getListener().onRouteSearchStart(sectionId);
		}
	}

	/**
	 * このハンドラに割り当てられたルート探索を行うRouteSearcherを返します.
	 *
	 * @return route searcher
	 */
	public NTRouteSearcher getRouteSearcher() {
		return routeSearcher;
	}


	private class SearchRequest {
		/**
		 * Collects routes, summaries and the result type until onSearchDidDone hands it to the
		 * listener.
		 */
		private RouteSearchSession result;
		private SearchResultListener listener;

		public SearchRequest(RouteSearchSession result, SearchResultListener listener) {
			this.result = result;
			this.listener = listener;
		}

		public SearchResultListener getListener() {
			return listener;
		}

		public RouteSearchSession getResult() {
			return result;
		}
	}

	/**
	 * GuidanceResultを受け取るリスナー
	 */
	public interface GuidanceDataListener {

		/**
		 * ガイドデータの更新を受け取る
		 *
		 * @param guidanceResult 更新されたガイドデータ
		 */
		public void onUpdateGuidanceData(NTNvGuidanceResult guidanceResult);

	}

	/**
	 * guidanceDataListenerのセット
	 *
	 * @param guidanceDataListener ガイドデータの更新を受け取るリスナー
	 */
	public void setGuidanceDataListener(GuidanceDataListener guidanceDataListener) {
		// Replaces any earlier listener; null stops guidance data from being delivered.
		this.guidanceDataListener = guidanceDataListener;
	}
}
