/*
 * Builds the route section used for a reroute search. It first asks the service for one. Failing
 * that, it takes the section of the selected route in the current guidance session, reached
 * through a private helper that walks session, selected route and route result, and returns a new
 * copy of it, so edits to the result leave the stored route's section object alone.
 */
package com.sysazo.libra.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTBicycleSection;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTWalkSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.RouteSearchSession;

import java.util.Collections;

public class RerouteSectionFactory {

    @Nullable
    public static <T extends NTRouteSection> T getRerouteSection(@NonNull LibraService libra) {
        NTRouteSection section = libra.createRerouteSection();
        if (section != null) {
            // The cast is unchecked, so a caller that names the wrong subtype fails with
            // ClassCastException at its own assignment.
            return (T) section;
        }
        RouteSearchSession session = libra.getCurrentGuidanceRoute();
        if (session == null) {
            return null;
        }
        section = extractRouteSection(session);
        if (section == null) {
            return null;
        }
        // For a car section the copy's priority list is cut to the single priority the session has
        // selected, so the reroute searches with only that priority.
        if (section instanceof NTCarSection) {
            int selectIndex = session.getSelectedPriority();
            NTCarSection copiedSection = new NTCarSection(((NTCarSection) section));
            copiedSection.setPriorityList(Collections.singletonList(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(selectIndex)));
            return (T) copiedSection;
        } else if (section instanceof NTWalkSection) {
            return (T) new NTWalkSection((NTWalkSection) section);
        } else if (section instanceof NTBicycleSection) {
            return (T) new NTBicycleSection((NTBicycleSection) section);
        } else {
            // Section types other than car, walk and bicycle yield null, as does a null at any
            // step of the chain in the helper.
            return null;
        }
    }

    @Nullable
    private static NTRouteSection extractRouteSection(@NonNull RouteSearchSession session) {
        RouteResultStore store = session.getSelectedRoute();
        if (store == null) {
            return null;
        }
        NTNvRouteResult result = store.getRouteResult();
        if (result == null) {
            return null;
        }
        return result.getRouteSection();
    }
}
