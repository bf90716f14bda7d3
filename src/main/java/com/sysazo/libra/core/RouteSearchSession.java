/*
 * Holds the outcome of one route search for a section: route summaries, route result stores, the
 * chosen priority, and a cache of guidance point lists built from each route's guidance result.
 * Each summary owns a primary priority plus the priorities that led to the same route, and every
 * lookup by priority maps any of these to the store with the summary's primary priority. Summaries
 * are needed before selection, because selectPriority accepts only priorities the summaries list.
 * guidanceLock serialises the cache between callers and the loader thread, and destroy releases
 * all stores.
 */
package com.sysazo.libra.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RouteSearchSession {

    private static final String logTag = LibraService.GetLogTag(RouteSearchSession.class);

    /**
     * Shared by all sessions; createInstanceId pre-increments it, so the first session gets id 1.
     */
    private static int instanceCounter = 0;

    /**
     * False unless true is passed to the three-argument constructor; clearUsable and commit set it
     * back to false.
     */
    private boolean usable = false;
    private boolean flagged = false;
    private ArrayList<NTRouteSummary> summaries = new ArrayList<NTRouteSummary>();
    private ArrayList<RouteResultStore> routes = new ArrayList<RouteResultStore>();
    private LibraRouteSearchHandler.RouteSearchResultType resultType = LibraRouteSearchHandler.RouteSearchResultType.NoRoute;
    private Object userData;
    /**
     * -1 means no priority is selected; getSelectedGuidance and getGuidanceForPriority then return
     * null.
     */
    private int selectedPriority = -1;
    private Thread loaderThread = null;
    private int instanceId = 0;
    /**
     * Guards guidanceCache and the teardown in destroy, so destroy waits for a running
     * loadAllGuidance pass.
     */
    private Object guidanceLock = new Object();
    private HashMap<NTNvGuidanceResult, ArrayList<NTGpInfo>> guidanceCache = new HashMap<NTNvGuidanceResult, ArrayList<NTGpInfo>>();

    private NTRouteSection section;
    /**
     * Defaults to true here, but RouteSessionRegistry.putSession overwrites it with the registry's
     * own flag.
     */
    private boolean checkEnabled = true;
    private boolean pending = false;

    public RouteSearchSession(NTRouteSection section, boolean flagged) {
        this(section, false, flagged);
    }

    @Nullable
    private static NTRouteSummary.RouteSearchIdentifier findIdentifier(@NonNull NTRouteSummary summary, int priority) {
        NTRouteSummary.RouteSearchIdentifier identifer = summary.getIdentifier();
        if (identifer.getPriority() == priority) {
            return identifer;
        }
        List<NTRouteSummary.RouteSearchIdentifier> simliers = summary.getSameRouteSearchIdentifierList();
        for (NTRouteSummary.RouteSearchIdentifier rsi : simliers) {
            if (rsi.getPriority() == priority) {
                return rsi;
            }
        }
        return null;
    }

    public boolean selectPriority(int priority) {
        // Accepts only a priority that some summary lists. For example, 5 is accepted if a summary
        // has priority 2 and same priority 5. Before addSummaries every priority is refused and
        // the selection stays unchanged.
        if (!hasPriority(priority)) {
            return false;
        }

        this.selectedPriority = priority;
        logging.AppLog.debug(logTag, "select route priority:" + this.selectedPriority);
        return true;
    }

    public void addRoute(RouteResultStore route) {
        // The first route added sets the selection only if no priority is chosen yet and the
        // summaries already list its priority; the route is stored either way.
        if (getSelectedPriority() == -1) {
            selectPriority(route.getPriority());
        }
        this.routes.add(route);
    }

    public boolean loadAllGuidance() {
        // The whole pass holds the lock; getGuidanceList takes the same monitor again, which Java
        // allows for the owning thread. Priorities with no route or no guidance result are skipped
        // through null returns, and the method still returns true.
        synchronized (this.guidanceLock) {
            List<Integer> priorities = getPriorities();
            if (priorities == null) {
                return false;
            }
            for (int p : priorities) {
                getGuidanceForPriority(p);
            }
            return true;
        }
    }

    public void startLoading() {
        // Only one loader thread is allowed per session; a second call logs an error and starts
        // nothing, even after the first thread has finished.
        if (this.loaderThread != null) {
            logging.AppLog.error(logTag, "already create list");
            return;
        }
        // The thread is not joined; getters under guidanceLock build any list it has not reached
        // yet.
        this.loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RouteSearchSession.this.loadAllGuidance();
            }
        });
        this.loaderThread.start();
    }

    public void destroy() {
        logging.AppLog.debug(logTag, "destroyed:" + this);
        synchronized (this.guidanceLock) {
            // Cached lists are cleared before the map, so lists already handed out as unmodifiable
            // views also appear empty.
            for (NTNvGuidanceResult key : guidanceCache.keySet()) {
                if (this.guidanceCache.get(key) != null) {
                    this.guidanceCache.get(key).clear();
                }
            }
            this.guidanceCache.clear();
            // Each store is released before the list is emptied; finalize relies on an empty
            // routes list to tell that this ran.
            for (RouteResultStore route : this.routes) {
                route.release();
            }
            this.routes.clear();
            this.summaries.clear();
        }
    }

    @Override
    protected void finalize() {
        // Logs an error when the session is collected with stores still held, which means destroy
        // was not called.
        if (this.routes != null && this.routes.size() != 0) {
            logging.AppLog.error(logTag, "There is a memory leak");
        }
    }

    public List<NTGpInfo> getGuidanceForPriority(int priority) {
        if (priority == -1) {
            return null;
        }
        RouteResultStore route = getRouteByPriority(priority);
        if (route == null) {
            return null;
        }
        return getGuidanceList(route.getGuidanceResult());
    }

    public List<NTGpInfo> getGuidanceList(NTNvGuidanceResult result) {
        if (result == null) {
            return null;
        }
        synchronized (this.guidanceLock) {
            // The cache is keyed by the guidance result object, so each result is read once and
            // later calls return a read-only view of the same list.
            if (this.guidanceCache.containsKey(result)) {
                return Collections.unmodifiableList(this.guidanceCache.get(result));
            }
            ArrayList<NTGpInfo> target;
            // If reading any point throws, null is returned and nothing is cached, so the next
            // call tries again; a count of 0 caches an empty list.
            try {
                target = new ArrayList<NTGpInfo>();
                int count = result.getGpCount();
                for (int i = 0; i < count; i++) {
                    target.add(result.getGpInfo(i));
                }
            } catch (Exception ex) {
                return null;
            }
            this.guidanceCache.put(result, target);
            return Collections.unmodifiableList(target);
        }
    }

    public List<Integer> getPriorities() {
        if (this.summaries == null) {
            return null;
        }
        ArrayList<Integer> results = new ArrayList<Integer>();
        // Each summary's own priority comes first, followed by its same priorities, and duplicates
        // are kept. For example, summaries 1 with same priority [3] and 2 with none give [1, 3,
        // 2].
        for (NTRouteSummary summary : this.summaries) {
            results.add(summary.getPriority());
            for (int same : summary.getSamePriority()) {
                results.add(same);
            }
        }
        return Collections.unmodifiableList(results);
    }

    public NTRouteSummary findSummaryByPriority(int priority) {
        for (NTRouteSummary summary : this.summaries) {
            if (summary.getPriority() == priority) {
                return summary;
            }
            for (int same : summary.getSamePriority()) {
                if (same == priority) {
                    return summary;
                }
            }
        }
        return null;
    }

    protected RouteResultStore findRouteByPriority(int priority) {
        try {
            for (RouteResultStore route : this.routes) {
                // Scanning stops at the first store without a route result and returns null, even
                // if a later store has the priority; a NullPointerException during the scan also
                // yields null.
                if (route.getRouteResult() == null) {
                    return null;
                }
                if (route.getPriority() == priority) {
                    return route;
                }
            }
        } catch (NullPointerException ignore) {
        }
        return null;
    }

    public RouteResultStore getRouteByPriority(int priority) {
        if (this.routes == null || this.summaries == null) {
            logging.AppLog.error(logTag, "already destroyed");
            return null;
        }
        // A same priority resolves to its summary's primary priority: asking for 5 under a summary
        // with priority 2 and same priority 5 looks up the store with priority 2. A matched
        // summary whose store is missing gives null without trying the fallback below.
        for (NTRouteSummary summary : this.summaries) {
            if (summary.getPriority() == priority) {
                return findRouteByPriority(summary.getPriority());
            }
            for (int same : summary.getSamePriority()) {
                if (same == priority) {
                    return findRouteByPriority(summary.getPriority());
                }
            }
        }
        // When no summary lists the priority, the first stored route whose own priority is -1 is
        // returned, so such a route answers any unknown priority.
        for (RouteResultStore route : getRoutes()) {

            if (route.getPriority() == -1) {
                return route;
            }
        }
        return null;
    }

    public List<RouteResultStore> getRoutes() {
        if (this.routes == null) {
            logging.AppLog.error(logTag, "already destroyed");
            return null;
        }
        return Collections.unmodifiableList(this.routes);
    }

    @Nullable
    public NTRouteSummary.RouteSearchIdentifier getSelectedIdentifier() {
        // Returns null at the first route whose search result or summary is null, even if a later
        // route has the identifier.
        for (RouteResultStore route : this.routes) {
            if (route.getRouteResult() == null) {
                return null;
            }
            NTRouteSummary summary = route.getRouteResult().getSummary();
            if (summary == null) {
                return null;
            }
            NTRouteSummary.RouteSearchIdentifier identifier = findIdentifier(summary, selectedPriority);
            if (identifier != null) {
                return identifier;
            }
        }
        return null;
    }

    public boolean hasPriority(int priority) {
        List<Integer> priorities = getPriorities();
        if (priorities == null) {
            return false;
        }
        for (Integer prio : priorities) {
            // prio is unboxed before the comparison, so values are compared, not Integer
            // references.
            if (prio == priority) {
                return true;
            }
        }
        return false;
    }

    private static int createInstanceId() {
        return ++instanceCounter;
    }


    public void clearUsable() {
        this.usable = false;
    }

    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setResultType(LibraRouteSearchHandler.RouteSearchResultType type) {
        this.resultType = type;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void addSummaries(List<NTRouteSummary> summaries) {
        this.summaries.addAll(summaries);
    }

    public boolean isPending() {
        return this.pending;
    }

    public LibraRouteSearchHandler.RouteSearchResultType getResultType() {
        return this.resultType;
    }

    public NTRouteSection getSection() {
        return this.section;
    }

    public List<NTGpInfo> getSelectedGuidance() {
        // Resolves through getRouteByPriority, so a same priority returns the primary route's
        // guidance.
        return getGuidanceForPriority(getSelectedPriority());
    }

    public int getSelectedPriority() {
        return this.selectedPriority;
    }

    public RouteResultStore getSelectedRoute() {
        return getRouteByPriority(this.selectedPriority);
    }

    /** The map screens' names for the selected route and priority (getSelectedRoute, getSelectedPriority). */
    @Nullable
    public RouteResultStore getRouteResult() {
        return getSelectedRoute();
    }

    @Nullable
    public RouteResultStore getRouteData() {
        return getSelectedRoute();
    }

    public int getSearchPriority() {
        return getSelectedPriority();
    }

    /** A route section of a multi-route search is addressed by its search priority. */
    public RouteResultStore getRouteSection(int priority) {
        return getRouteByPriority(priority);
    }

    public NTRouteSummary getRouteSummary(int priority) {
        return findSummaryByPriority(priority);
    }

    /**
     * Takes the session into use for guidance: it is no longer a route-check candidate, so
     * replacing the route-check stock no longer destroys it (as RerouteState does with clearUsable).
     */
    public void commit() {
        clearUsable();
    }

    public Object getUserData() {
        return this.userData;
    }

    public boolean isCheckEnabled() {
        return this.checkEnabled;
    }

    public boolean isUsable() {
        return this.usable;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public RouteSearchSession(NTRouteSection section, boolean usable, boolean flagged) {
        this.instanceId = createInstanceId();
        this.section = section;
        this.usable = usable;
        this.flagged = flagged;
    }

}
