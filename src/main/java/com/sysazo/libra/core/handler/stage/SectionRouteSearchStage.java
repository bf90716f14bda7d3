/*
 * Runs one route search for an arbitrary section as a pipeline stage, with guidance chosen by the
 * caller. onStart keeps the context and token, applies the guidance flag, and starts the search
 * with the second flag false. When the result arrives, the session is tagged with the token and
 * has checking disabled. The result is then posted through the context as a TimedTask that calls
 * onResult, and the stage ends with next() without waiting for that task. Search start is
 * forwarded the same way to onStart(section).
 */
package com.sysazo.libra.core.handler.stage;

import android.util.Log;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.TimedTask;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler.RouteSearchResultType;

import logging.AppLog;
import util.EventPayloads;

public abstract class SectionRouteSearchStage extends Stage  implements LibraRouteSearchHandler.SearchResultListener{

	private static final String Tag = LibraService.GetLogTag(SectionRouteSearchStage.class);
	private boolean mWithGuide;
	private NTRouteSection mSection;
	private NavigationContext mService;
	private Object mUserToken = null;

	public SectionRouteSearchStage(NTRouteSection section){
		// Guidance defaults to on.
		this(section, true);
	}

	public SectionRouteSearchStage(NTRouteSection section, boolean withGuide){
		this.mSection = section;
		this.mWithGuide = withGuide;
	}


	public void cancel(){
		AppLog.debug(Tag, "cancel:" + mService);
		if(mService == null) {
			AppLog.e(Tag, "mService is null");
			return;
		}
		mService.cancelSearchRoute();
	}

	/**
	 * Unlike the other callbacks, this one is not final, so subclasses may replace how a check
	 * error ends the stage.
	 */
	@Override
	public void onRouteCheckError(NTRouteSection section) {
		Log.w(Tag, "onRouteCheckError:" + section);
		next();
	}

	@Override
	public final void onRouteCheckResult(RouteSearchSession session) {
		Log.w(Tag, "onRouteCheckResult");
		next();
	}

	@Override
	public final void onRouteSearchResult(final RouteSearchSession session,
			final RouteSearchResultType resultType) {
		if(session != null){
			session.setUserData(mUserToken);
			session.setCheckEnabled(false);
		}
		// The token is cleared even when the session is null, so it is never attached to a later
		// session.
		mUserToken = null;
		// Relies on onStart having set mService.
		mService.post(new TimedTask(this) {
			@Override
			public void execute(Object target) {
				((SectionRouteSearchStage) EventPayloads.cast(target)).onResult(session, resultType);
			}
		});
		next();
	}

	@Override
	public final boolean onStart(NavigationContext service, Object userToken) {
		mService = service;
		LibraRouteSearchHandler searchHandler = service.getRouteSearchHandler();
		// Overwrites the section's own guidance setting with the constructor flag.
		mSection.setWithGuidance(mWithGuide);
		mUserToken = userToken;
		searchHandler.startRouteSearch(mSection, false, this);
		return true;
	}

	protected abstract void onResult(RouteSearchSession session, RouteSearchResultType result);

	@Override
	public final void onRouteSearchStart(final NTRouteSection section) {
		mService.post(new TimedTask(this) {
			@Override
			public void execute(Object target) {
				((SectionRouteSearchStage) EventPayloads.cast(target)).onStart(section);
			}
		});
	}

	protected abstract void onStart(NTRouteSection section);
}
