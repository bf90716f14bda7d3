/*
 * Searches, one at a time, every section of a RouteSessionRegistry that has no session yet.
 * onStart queues those sections and calls searchNext. searchNext polls one section, wraps it in an
 * anonymous SectionRouteSearchStage, and runs it on a new staging handler, passing the registry to
 * startWithArgument. Each Completed result reads the registry back from the session's user data,
 * stores the session under its section, and recurses. An empty queue reports onCompleted and ends
 * this stage. A failed result or a LibraServiceException calls abort. setListener must run before
 * onStart, because both outcomes call the listener.
 */
package com.sysazo.libra.core.handler.stage;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.RouteSessionRegistry;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler.RouteSearchResultType;
import com.sysazo.libra.exception.LibraServiceException;

import logging.AppLog;
import util.EventPayloads;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * セッションを持たない区間を一つずつ順に経路探索する
 *
 */
public class SectionsRouteSearchStage extends Stage{

	private static final String TAG = LibraService.GetLogTag(SectionsRouteSearchStage.class);
	private ConcurrentLinkedQueue<NTRouteSection> pendingSections = new ConcurrentLinkedQueue<>();
	private NavigationContext service;
	private RouteSessionRegistry request;
	private Callback listener;
	
	public interface Callback{
		void onCompleted(RouteSessionRegistry response);
		void onFailed(RouteSessionRegistry response, RouteSearchResultType result);
	}
	
	public SectionsRouteSearchStage(RouteSessionRegistry request){
		this.request = request;
	}

	protected static void searchNext(final SectionsRouteSearchStage stage, final RouteSessionRegistry request, final ConcurrentLinkedQueue<NTRouteSection> sections){
		// Example: three sections, one already holding a session, queue two. After two Completed
		// results the size reaches 0 and the search completes. If every section already has a
		// session, this branch runs directly from onStart.
		if(sections.size() == 0){
			AppLog.debug(TAG, "search completed");
			stage.listener.onCompleted(request);
			stage.next();
			return;
		}
		AppLog.debug(TAG, "section route search start");
		final NTRouteSection section = sections.poll();
		try {
			SectionRouteSearchStage searchStage = new SectionRouteSearchStage(section) {

				@Override
				protected void onResult(RouteSearchSession session, RouteSearchResultType result) {
					AppLog.debug(TAG, "section route search ended:" + result);
					if(result == RouteSearchResultType.Completed){
						final RouteSessionRegistry request = (RouteSessionRegistry) EventPayloads.cast(session.getUserData());
						request.putSession(section, session);
						SectionsRouteSearchStage.searchNext(stage, request, sections);
					}else{
						stage.abort(result);
					}
				}

				@Override
				protected void onStart(NTRouteSection section) {
				}
			};
			// Each section gets its own handler, so the inner stage's next() does not end this
			// outer stage.
			stage.service.createStagingHandler().addStage(searchStage).startWithArgument(request);
		} catch (LibraServiceException e) {
			// A handler that cannot be created ends the whole run as Terminate.
			stage.abort(RouteSearchResultType.Terminate);
		}
	}
	
	/**
	 * Clears the pending queue so no further sections are searched. It destroys the registry
	 * before passing it to onFailed.
	 */
	protected void abort(RouteSearchResultType result){
		AppLog.debug(TAG, "abort");
		AppLog.debug(TAG, "search failed:" + result);
		pendingSections.clear();
		request.destroy();
		listener.onFailed(request, result);
		next();
	}
	
	public void cancel(){
		AppLog.debug(TAG, "cancel");
		service.cancelSearchRoute();
	}

	@Override
	public boolean onStart(NavigationContext service, Object args) {
		// A null registry makes the stage count as already finished.
		if(request == null){
			return false;
		}
		this.service = service;
		for(NTRouteSection section : request.getSections()){
			if(request.getSession(section) != null){
				continue;
			}
			pendingSections.add(section);
		}
		AppLog.debug(TAG, "search started:" + request);
		searchNext(this, request, pendingSections);
		return true;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}
	
}
