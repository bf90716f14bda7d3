/*
 * Maps route sections to their search sessions. A section must first be registered with
 * addSection, which stores no session, before putSession will accept one. putSession copies the
 * registry's checkEnabled flag onto each session it stores, and destroy destroys every stored
 * session while keeping all sections registered with no session.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.search.NTRouteSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RouteSessionRegistry {

    private static final String logTag = LibraService.GetLogTag(RouteSessionRegistry.class);

    private HashMap<NTRouteSection, RouteSearchSession> sessions = new HashMap<NTRouteSection, RouteSearchSession>();
    private boolean checkEnabled = false;

    public void destroy() {
        logging.AppLog.debug(logTag, "destroy:" + this);
        for (NTRouteSection section : this.sessions.keySet()) {
            if (this.sessions.get(section) != null) {
                this.sessions.get(section).destroy();
            }
            this.sessions.put(section, null);
        }
    }

    public RouteSearchSession getSession(NTRouteSection section) {
        // Returns null both for an unknown section and for a registered section that holds no
        // session yet.
        if (!this.sessions.containsKey(section)) {
            return null;
        }
        return this.sessions.get(section);
    }

    public List<NTRouteSection> getSections() {
        ArrayList<NTRouteSection> result = new ArrayList<NTRouteSection>();
        result.addAll(this.sessions.keySet());
        return Collections.unmodifiableList(result);
    }

    public boolean putSession(NTRouteSection section, RouteSearchSession info) {
        if (!this.sessions.containsKey(section)) {
            return false;
        }
        info.setCheckEnabled(isCheckEnabled());
        this.sessions.put(section, info);
        return true;
    }

    public RouteSessionRegistry addSection(NTRouteSection section) {
        // Registering a section that is already present replaces its session with null without
        // destroying it.
        this.sessions.put(section, null);
        return this;
    }

    public boolean isCheckEnabled() {
        return this.checkEnabled;
    }

}
