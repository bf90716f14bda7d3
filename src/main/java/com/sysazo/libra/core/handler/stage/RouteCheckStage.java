/*
 * Checks whether the route under navigation still matches a freshly searched one. onStart asks the
 * search handler to start a check with the stored request, and the stage stays in progress only if
 * that returns true. On a check result, the selected route is compared with the navigation.
 * CHANGED is handed to onRouteChanged, while UNCHANGED, INVALID or a null comparison release the
 * route store. Check errors and check results always end the stage with next(); a search result
 * ends it only when the result is not Completed.
 */
package com.sysazo.libra.core.handler.stage;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler.RouteSearchResultType;

import logging.AppLog;

public abstract class RouteCheckStage extends Stage implements LibraRouteSearchHandler.SearchResultListener{

	private static final String TAG = LibraService.GetLogTag(RouteCheckStage.class);
	private RouteSearchRequest routeChecker;
	private NTNavigation navigation;
	
	public RouteCheckStage(NTNavigation navi, RouteSearchRequest routeChecker){
		navigation = navi;
		this.routeChecker = routeChecker;
	}
	
	@Override
	public void onRouteCheckError(final NTRouteSection section) {
		onSectionCheckError(section);
		next();
	}

	@Override
	public void onRouteCheckResult(RouteSearchSession session) {
		final RouteResultStore result = session.getSelectedRoute();
		final NTRouteCompareResult compareResult = navigation.compareRoute(result);
		try {
			// The return still passes through finally, so next() runs here too.
			if(compareResult == null) {
				result.release();
				return;
			}
			AppLog.debug(TAG, "onRouteCheckResult:" + compareResult.getRouteValidity());
			switch(compareResult.getRouteValidity()){
			case CHANGED:
				// The route store is not released on this path; it stays reachable through the
				// session passed to the subclass.
				onRouteChanged(session, compareResult);
				break;
			case UNCHANGED:
			case INVALID:
				result.release();
				break;
			}
		} finally {
			next();
		}

	}

	@Override
	public void onRouteSearchResult(RouteSearchSession info,
									RouteSearchResultType result) {
		// A Completed search leaves the stage running, so it then finishes only through
		// onRouteCheckResult or onRouteCheckError.
		if(result != RouteSearchResultType.Completed){
			AppLog.e(TAG, "route check data search error");
			next();
		}
	}

	@Override
	public void onRouteSearchStart(NTRouteSection section) {
		AppLog.debug(TAG, "search route check");
	}

	@Override
	public boolean onStart(NavigationContext service, Object userToken) {
		LibraRouteSearchHandler routeSearchHandler = service.getRouteSearchHandler();
		// Returning false marks the stage as finished at once, following the Stage.onStart
		// contract.
		return routeSearchHandler.startRouteCheck(routeChecker, this);
	}

	/**
	 * 経路チェックに失敗した場合リトライせずにこの段階を終了し、次の処理に移行する
	 */
	public abstract void onSectionCheckError(final NTRouteSection section);

	public abstract void onRouteChanged(final RouteSearchSession session,
								NTRouteCompareResult result);

}
