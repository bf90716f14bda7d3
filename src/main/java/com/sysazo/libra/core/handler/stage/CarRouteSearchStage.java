/*
 * Runs one guided car-section route search as a single pipeline stage. onStart keeps the context
 * and the caller's token, forces guidance on, and starts the search with the second flag set to
 * true. The search handler then reports back through the listener methods. Search start and search
 * result are wrapped in TimedTask objects and posted through the context, and those tasks call the
 * subclass hooks onStart(section) and onResult. Route-check callbacks only end the stage.
 */
package com.sysazo.libra.core.handler.stage;

import android.util.Log;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.TimedTask;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler.RouteSearchResultType;

import logging.AppLog;
import util.EventPayloads;

public abstract class CarRouteSearchStage extends Stage implements
		LibraRouteSearchHandler.SearchResultListener{
	
	private static final String TAG = LibraService.GetLogTag(CarRouteSearchStage.class);
	private NavigationContext mService;
	/**
	 * Set in onStart and held until the search result arrives. It is then stored as the session's
	 * user data and cleared.
	 */
	private Object mUserToken = null;
	
	public CarRouteSearchStage(@NonNull NTCarSection section){
		this.mCarSection = section;
	}
	
	private final NTCarSection mCarSection;
	
	/**
	 * Before onStart, mService is still null, so cancelling only logs.
	 */
	public void cancel(){
		AppLog.debug(TAG, "cancel:" + mService);
		if(mService == null) {
			AppLog.e(TAG, "mService is null");
			return;
		}
		mService.cancelSearchRoute();
	}
	
	@Override
	public final void onRouteCheckError(NTRouteSection section) {
		Log.w(TAG, "onRouteCheckError:" + section);
		next();
	}

	@Override
	public final void onRouteCheckResult(RouteSearchSession session) {
		Log.w(TAG, "onRouteCheckResult");
		next();
	}

	@Override
	public final void onRouteSearchResult(final RouteSearchSession session,
			final RouteSearchResultType resultType) {
		// A null session skips tagging, but the token is still cleared and onResult still receives
		// the null session.
		if(session != null){
			session.setUserData(mUserToken);
			session.setCheckEnabled(false);
		}
		mUserToken = null;
		// mService is only set in onStart. next() below runs right after posting and does not wait
		// for the posted task.
		mService.post(new TimedTask(this) {
			@Override
			public void execute(Object target) {
				((CarRouteSearchStage) EventPayloads.cast(target)).onResult(session, resultType);
			}
		});
		next();
	}

	@Override
	public final boolean onStart(NavigationContext service, Object userToken) {
		mService = service;
		LibraRouteSearchHandler searchHandler = service.getRouteSearchHandler();
		// Guidance is always switched on here, whatever the section held before.
		mCarSection.setWithGuidance(true);
		mUserToken = userToken;
		searchHandler.startRouteSearch(mCarSection, true, this);
		return true;
	}

	protected abstract void onResult(RouteSearchSession session, RouteSearchResultType result);

	@Override
	public final void onRouteSearchStart(final NTRouteSection section) {
		mService.post(new TimedTask(this) {
			@Override
			public void execute(Object target) {
				((CarRouteSearchStage) EventPayloads.cast(target)).onStart(section);
			}
		});
	}

	protected abstract void onStart(NTRouteSection section);
}
