/*
 * Parsing turns the guide data into a RouteEngine.Guidance, registers it and returns its handle,
 * or 0 when the JSON can't be read; the last argument is looked up as the Route handle and linked
 * to it. Every query looks up that handle and answers 0, -1 or null when it is unknown, so a
 * destroyed or never-parsed handle yields no points. Index walks just step through the list one by
 * one, since each point counts as shown and as a target. Distances and times between points are
 * absolute differences of the totals from the start. gpInfo fills NTGpInfo fields by reflection,
 * taking an expressway category from the toll flag of the point's leg. Voice, sign and guide image
 * ID queries always return empty arrays.
 */
package routeengine;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * Stand-in for the native guidance result (GuidanceEngine/NvGuidanceEngine): the guide points of the guide data
 * of a search answer ({@link RouteEngine.Guidance}), a via or the goal each, with the distance and travel time from
 * the start. The route that the guidance belongs to comes with it as the route result pointer.
 */
@Implements(value = NTNvGuidanceResult.class, isInAndroidSdk = false)
public class ShadowNTNvGuidanceResult {

    private static final int TYPE_GOAL = 1;

    private static long parse(byte[] data, long routePointer) {
        try {
            return RouteEngine.register(new RouteEngine.Guidance(data,
                    RouteEngine.get(routePointer, RouteEngine.Route.class)));
        } catch (RuntimeException unreadable) {
            return 0;
        }
    }

    private static RouteEngine.Guidance guidance(long handle) {
        return RouteEngine.get(handle, RouteEngine.Guidance.class);
    }

    @Implementation
    protected static long ndkNvGuidanceResultParse(byte[] guidanceData, int guidanceDataSize, byte[] modelData,
            int modelDataSize, long unpackSize) {
        return parse(guidanceData, unpackSize);
    }

    @Implementation
    protected static long ndkNvGuidanceResultParseProtobuf(byte[] guidanceData, int guidanceDataSize, long unpackSize) {
        return parse(guidanceData, unpackSize);
    }

    @Implementation
    protected boolean ndkNvGuidanceResultDestroy(long handle) {
        boolean known = guidance(handle) != null;
        RouteEngine.release(handle);
        return known;
    }

    @Implementation
    protected int ndkNvGuidanceResultGetGpCount(long handle) {
        RouteEngine.Guidance guidance = guidance(handle);
        return guidance == null ? 0 : guidance.points.size();
    }

    @Implementation
    protected int ndkNvGuidanceResultGetFirstGpIndex(long handle) {
        return ndkNvGuidanceResultGetGpCount(handle) > 0 ? 0 : -1;
    }

    @Implementation
    protected int ndkNvGuidanceResultGetFirstShowGpIndex(long handle) {
        return ndkNvGuidanceResultGetFirstGpIndex(handle);
    }

    @Implementation
    protected int ndkNvGuidanceResultGetFirstTargetGpIndex(long handle) {
        return ndkNvGuidanceResultGetFirstGpIndex(handle);
    }

    @Implementation
    protected int ndkNvGuidanceResultGetNextGpIndex(long handle, int gpIndex) {
        return gpIndex + 1 < ndkNvGuidanceResultGetGpCount(handle) ? gpIndex + 1 : -1;
    }

    @Implementation
    protected int ndkNvGuidanceResultGetPrevGpIndex(long handle, int gpIndex) {
        return gpIndex > 0 && gpIndex <= ndkNvGuidanceResultGetGpCount(handle) ? gpIndex - 1 : -1;
    }

    @Implementation
    protected int ndkNvGuidanceResultGetNextShowGpIndex(long handle, int gpIndex) {
        return ndkNvGuidanceResultGetNextGpIndex(handle, gpIndex);
    }

    @Implementation
    protected int ndkNvGuidanceResultGetPrevShowGpIndex(long handle, int gpIndex) {
        return ndkNvGuidanceResultGetPrevGpIndex(handle, gpIndex);
    }

    /** Every guide point is a target (a via or the goal). */
    @Implementation
    protected int ndkNvGuidanceResultGetNextTargetGpIndex(long handle, int gpIndex) {
        return ndkNvGuidanceResultGetNextGpIndex(handle, gpIndex);
    }

    @Implementation
    protected int ndkNvGuidanceResultGetPrevTargetGpIndex(long handle, int gpIndex) {
        return ndkNvGuidanceResultGetPrevGpIndex(handle, gpIndex);
    }

    @Implementation
    protected int ndkNvGuidanceResultGetNextViaGpIndex(long handle, int gpIndex) {
        RouteEngine.Guidance guidance = guidance(handle);
        for (int i = gpIndex + 1; guidance != null && i < guidance.points.size(); i++) {
            if (guidance.points.get(i).type != TYPE_GOAL) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected int ndkNvGuidanceResultGetNextTypeGpIndex(long handle, int gpIndex, int type) {
        RouteEngine.Guidance guidance = guidance(handle);
        for (int i = gpIndex + 1; guidance != null && i < guidance.points.size(); i++) {
            if (guidance.points.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected int ndkNvGuidanceResultGetGpType(long handle, int gpIndex) {
        RouteEngine.Guidance guidance = guidance(handle);
        return guidance == null || gpIndex < 0 || gpIndex >= guidance.points.size() ? -1 : guidance.points.get(gpIndex).type;
    }

    /** Metres between two guide points; -1 stands for the start. */
    @Implementation
    protected int ndkNvGuidanceResultGetGpDistance(long handle, int nextInputIndex, int prevInputIndex) {
        RouteEngine.Guidance guidance = guidance(handle);
        return guidance == null ? -1 : Math.abs(guidance.distanceTo(prevInputIndex) - guidance.distanceTo(nextInputIndex));
    }

    /** Seconds between two guide points; -1 stands for the start. */
    @Implementation
    protected int ndkNvGuidanceResultGetGpTravelTime(long handle, int nextInputIndex, int prevInputIndex) {
        RouteEngine.Guidance guidance = guidance(handle);
        return guidance == null ? -1 : Math.abs(guidance.timeTo(prevInputIndex) - guidance.timeTo(nextInputIndex));
    }

    @Implementation
    protected NTGpInfo ndkNvGuidanceResultGetGpInfo(long handle, int gpIndex) {
        RouteEngine.Guidance guidance = guidance(handle);
        if (guidance == null || gpIndex < 0 || gpIndex >= guidance.points.size()) {
            return null;
        }
        return gpInfo(guidance, guidance.points.get(gpIndex));
    }

    /** The guide point as the engine hands it to Java: an NTGpInfo with its fields filled. */
    static NTGpInfo gpInfo(RouteEngine.Guidance guidance, RouteEngine.GuidePoint point) {
        NTGpInfo info = new NTGpInfo();
        RouteEngine.Leg leg = guidance.route != null && point.subRoute < guidance.route.legs.size()
                ? guidance.route.legs.get(point.subRoute) : null;
        boolean toll = leg != null && leg.toll;
        NTCarRoadCategory category = toll ? NTCarRoadCategory.EXPRESS : NTCarRoadCategory.ORDINARY;
        ReflectionHelpers.setField(info, "mGuidePointIndex", point.index);
        ReflectionHelpers.setField(info, "mSubRouteIndex", point.subRoute);
        ReflectionHelpers.setField(info, "mLinkIndex", leg != null ? leg.links.size() - 1 : 0);
        ReflectionHelpers.setField(info, "mLocation", point.location);
        ReflectionHelpers.setField(info, "mGuidePointType", point.type);
        ReflectionHelpers.setField(info, "mDistance", point.distance);
        ReflectionHelpers.setField(info, "mRoadCategoryIn", category);
        ReflectionHelpers.setField(info, "mRoadCategoryOut", category);
        ReflectionHelpers.setField(info, "mIsExpressWayGuide", toll);
        ReflectionHelpers.setField(info, "mHighwayUpDown", 255);
        ReflectionHelpers.setField(info, "mRoadSignboardId", -1);
        ReflectionHelpers.setField(info, "mEtcSignImageId", -1);
        ReflectionHelpers.setField(info, "mLandmarkInfo", new ArrayList<NTGpInfo.NTLandmarkInfo>());
        ReflectionHelpers.setField(info, "mStopLineList", new ArrayList<NTGpInfo.NTStopLineInfo>());
        ReflectionHelpers.setField(info, "mMaxSpeedList", new ArrayList<NTGpInfo.MaxSpeedInfo>());
        ReflectionHelpers.setField(info, "mIsTarget", true);
        return info;
    }

    @Implementation
    protected int[] ndkNvGuidanceResultGetVoiceIDs(long handle, int gpIndex, int pointIndex) {
        return new int[0];
    }

    @Implementation
    protected int[] ndkNvGuidanceResultGetEtcSignImageIDs(long handle, int gpIndex, int pointIndex) {
        return new int[0];
    }

    @Implementation
    protected int[] ndkNvGuidanceResultGetGuideImageIDs(long handle, int gpIndex, int pointIndex) {
        return new int[0];
    }

    @Implementation
    protected int[] ndkNvGuidanceResultGetRoadSignboardIDs(long handle, int gpIndex, int pointIndex) {
        return new int[0];
    }

    @Implementation
    protected String ndkNvGuidanceResultGetEngineVersion(long handle) {
        RouteEngine.Guidance guidance = guidance(handle);
        return guidance == null ? null : guidance.version;
    }

    @Implementation
    protected byte[] ndkNvGuidanceResultSerializeGuidanceData(long handle) {
        RouteEngine.Guidance guidance = guidance(handle);
        return guidance == null ? null : guidance.data.clone();
    }
}
