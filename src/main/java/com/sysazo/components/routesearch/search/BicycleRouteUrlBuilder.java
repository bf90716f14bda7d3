/*
 * Turns a bicycle route section into the query parameters of a bicycle route search request and,
 * in the other direction, rebuilds a bicycle section from a stored route-parameter string. Both
 * build entry points reject non-bicycle sections and then share buildBicycleParams. That method
 * clears and refills the instance's uriBuilder: common parameters first, then a single rsp1 value
 * made of name/value entries. Because uriBuilder is instance state reused by every call, each
 * build overwrites the last, so the result must be read right after building. parseRouteSection
 * reads the same entry names back from a nested-parameter map.
 */
package com.sysazo.components.routesearch.search;

import static com.sysazo.components.common.internal.util.NTUriBuilder.Separator.COLON;
import static com.sysazo.components.common.internal.util.NTUriBuilder.Separator.PERIOD;
import static com.sysazo.components.common.internal.util.NTUriBuilder.concatInt;
import static com.sysazo.components.common.internal.util.NTUriBuilder.concatString;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.RequestConfig;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.internal.util.NTUriBuilder.Separator;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.search.NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority;
import com.sysazo.components.routesearch.search.NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir;
import com.sysazo.components.routesearch.search.NTBicycleRouteSearchParam.NTCyclingSpaceType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自転車経路検索のエンドポイントのリクエストパラメータを構築します。
 *
 */
class BicycleRouteUrlBuilder extends NTOnlineRouteUrlBuilder {

    /**
     * 交通手段
     */
    private static final int bicycleTransportType = NTTransportType.BICYCLE.getValue();

    /**
     * 自転車の優先条件
     */
    private static final NTBicycleRouteSearchPriority[] bicyclePriorities = {
            NTBicycleRouteSearchPriority.FLAT,
            NTBicycleRouteSearchPriority.DISTANCE,
            NTBicycleRouteSearchPriority.AVENUE,
            NTBicycleRouteSearchPriority.ALLEY,
            NTBicycleRouteSearchPriority.SLOPE,
            NTBicycleRouteSearchPriority.CYCLING,
            NTBicycleRouteSearchPriority.DEFAULT
    };

    /**
     * URL形式のルート条件文字列を生成
     *
     * @param section 経路条件
     * @return ルート検索API用のURL形式のパラメータ
     */
    @Override
    String buildRouteUrl(@NonNull NTRouteSection section, @Nullable RouteSearchRequest request,
                         @NonNull NTRouteSearcher.SearchType searchType, int guideLimit,
                         boolean isShapePoints, boolean isLocationPoints, boolean isVersion2,
                         @NonNull NTGuideLanguage guideLanguage, @NonNull NTDatum datum) {
        // 自転車セクション以外はnullを返却
        if (!(section instanceof NTBicycleSection)) {
            // Returns before buildBicycleParams runs, so uriBuilder keeps whatever an earlier call
            // left in it.
            return null;
        }

        buildBicycleParams(section, request, searchType, guideLimit,
                isShapePoints, isLocationPoints, isVersion2,
                guideLanguage, datum);

        // Returns only the query part the builder assembled; buildRouteUrlVariant builds the same
        // parameters but returns uriBuilder.toString() instead.
        return uriBuilder.getQuery();
    }

    /**
     * Same check and same parameters as buildRouteUrl; the only difference is that it returns the
     * whole builder string rather than its query.
     */
    @Override
    String buildRouteUrlVariant(@NonNull NTRouteSection section, @Nullable RouteSearchRequest request, @NonNull NTRouteSearcher.SearchType searchType, int guideLimit, boolean isShapePoints, boolean isLocationPoints, boolean isVersion2, @NonNull NTGuideLanguage guideLanguage, @NonNull NTDatum datum) {
        // 自転車セクション以外はnullを返却
        if (!(section instanceof NTBicycleSection)) {
            return null;
        }

        buildBicycleParams(section, request, searchType, guideLimit,
                isShapePoints, isLocationPoints, isVersion2,
                guideLanguage, datum);
        return uriBuilder.toString();
    }

    /**
     * Reverses buildBicycleParams for a stored route string. Returns null for an empty string or
     * one that parses to no parameters; otherwise returns a new NTBicycleSection with only the
     * recognised entries applied, so missing or non-numeric entries leave the section's own
     * defaults.
     */
    @Override
    NTRouteSection parseRouteSection(String routeParams) {
        if (TextUtils.isEmpty(routeParams)) {
            return null;
        }

        Map<String, String> paramMap = parseNestedParams(routeParams);
        if (paramMap.isEmpty()) {
            return null;
        }

        NTBicycleSection bicycleSection = new NTBicycleSection();

        final String priorityParam = paramMap.get("priority");
        if (!TextUtils.isEmpty(priorityParam)) {
            // A non-numeric segment makes parsePriorityList throw NumberFormatException, which
            // propagates out of this method.
            bicycleSection.setPriorityList(parsePriorityList(priorityParam));
        }

        final String speedParam = paramMap.get("speed");
        // isDigitsOnly rejects signs and decimals, so a value such as -3 or 12.5 is skipped rather
        // than parsed.
        if (!TextUtils.isEmpty(speedParam) && TextUtils.isDigitsOnly(speedParam)) {
            bicycleSection.setSpeed(Integer.parseInt(speedParam));
        }

        final String exceptCyclingSpaceParam = paramMap.get("except_cycling_space");
        if (!TextUtils.isEmpty(exceptCyclingSpaceParam) && TextUtils.isDigitsOnly(exceptCyclingSpaceParam)) {
            int exceptCyclingSpaceParamValue = Integer.parseInt(exceptCyclingSpaceParam);
            final EnumSet<NTCyclingSpaceType> enumSet = EnumSet.noneOf(NTCyclingSpaceType.class);
            for (NTCyclingSpaceType type : NTCyclingSpaceType.values()) {
                // The number is treated as a bit mask: a type is included when its value shares
                // any bit with it, so a type with value 2 is picked for 6 but not for 5. The
                // builder writes the sum of the chosen values, which matches this mask when each
                // value is a distinct bit.
                if ((type.getValue() & exceptCyclingSpaceParamValue) != 0) {
                    enumSet.add(type);
                }
            }
            bicycleSection.setUnrecognizedCyclingSpaceTypes(enumSet);
        }

        // The level stays 0 unless a plain digit string is given, and a level of 0 keeps avoidance
        // off below.
        int avoidanceLevel = 0;
        String avoidanceLevelString = paramMap.get("car_traffic_avoidance");
        if(!TextUtils.isEmpty(avoidanceLevelString) && TextUtils.isDigitsOnly(avoidanceLevelString)) {
            avoidanceLevel = Integer.parseInt(avoidanceLevelString);
        }

        List<NTBicycleRouteSearchPriority> carPriorities = null;
        String avoidancePriorityStr = paramMap.get("car_traffic_avoidance_priority");
        if (!TextUtils.isEmpty(avoidancePriorityStr)) {
            carPriorities = parsePriorityList(avoidancePriorityStr);

            // 設定された優先度のうち、セクションで有効なものだけ残す
            Iterator<NTBicycleRouteSearchPriority> iterator = carPriorities.listIterator();
            // parsePriorityList returns an ArrayList, so removal through the iterator works. The
            // check runs after setPriorityList above, so it sees the section as set up by the
            // priority entry.
            while(iterator.hasNext()) {
                NTBicycleRouteSearchPriority value = iterator.next();
                if (!bicycleSection.isEnabledPriority(value)) {
                    iterator.remove();
                }
            }
        }
        // Avoidance is applied only when both parts are present: at least one kept priority and a
        // positive level. Otherwise the section keeps its own avoidance defaults.
        if (carPriorities != null && carPriorities.size() > 0 && avoidanceLevel > 0) {
            bicycleSection.setCarTrafficAvoidance(carPriorities, avoidanceLevel);
        }

        // Shared section entries are applied last, after the bicycle-specific ones.
        applySectionParams(paramMap, bicycleSection);
        return bicycleSection;
    }

    /**
     * 自転車固有のルート検索パラメータを構築
     */
    private void buildBicycleParams(@NonNull NTRouteSection section,
                                    @Nullable RouteSearchRequest request,
                                    @NonNull NTRouteSearcher.SearchType searchType,
                                    int guideLimit,
                                    boolean isShapePoints,
                                    boolean isLocationPoints,
                                    boolean isVersion2,
                                    @NonNull NTGuideLanguage guideLanguage,
                                    @NonNull NTDatum datum) {
        // uriBuilder belongs to the instance and is reused, so clearing it first keeps parameters
        // from an earlier build out of this one.
        uriBuilder.clearQuery();
        appendCommonParams(section, searchType, isShapePoints, isLocationPoints, isVersion2, guideLanguage, datum);
        // Both callers have already checked instanceof NTBicycleSection, so this cast cannot fail
        // when reached from them.
        NTBicycleSection bicycleSection = (NTBicycleSection) section;
        // 経路検索
        final List<String> routeParamValues = new ArrayList<String>();
        routeParamValues.add(concatInt("trans", bicycleTransportType, COLON));
        // The priority list is encoded by toValueParam, with DEFAULT passed as its fallback value.
        routeParamValues.add(concatString("priority", toValueParam(bicycleSection.getPriorityList(), NTBicycleRouteSearchPriority.DEFAULT), COLON));
        routeParamValues.add(concatInt("speed", bicycleSection.getSpeed(), COLON));
        EnumSet<NTCyclingSpaceType> unrecognizedCyclingSpaceTypes = bicycleSection.getUnrecognizedCyclingSpaceTypes();
        // Written only when at least one type is set. The value is the sum of the types' codes,
        // which parseRouteSection reads back as a bit mask.
        if (unrecognizedCyclingSpaceTypes.size() > 0) {
            int intValueAll = 0;
            for (NTCyclingSpaceType type : unrecognizedCyclingSpaceTypes) {
                intValueAll += type.getValue();
            }
            routeParamValues.add(concatInt("except_cycling_space", intValueAll, COLON));
        }
        appendRouteParams(routeParamValues, section, request, isShapePoints);
        NTBicycleShapePointsRestoreRouteDir restoreRouteDir = bicycleSection.getShapePointsRestoreRouteDir();
        // restored_route_direction is a separate query parameter, not part of rsp1, and is left
        // out for NONE.
        if (restoreRouteDir != NTBicycleShapePointsRestoreRouteDir.NONE) {
            uriBuilder.appendIntParam("restored_route_direction", restoreRouteDir.getValue());
        }

        List<NTBicycleRouteSearchPriority> carPriorities = new ArrayList<>();
        int avoidanceLevel = bicycleSection.getCarTrafficAvoidanceLevel();
        if(avoidanceLevel > 0) {
            // Only avoidance priorities that are also enabled in the section are kept. If none are
            // kept, both avoidance entries are left out even when the level is positive.
            for(NTBicycleRouteSearchPriority value: bicycleSection.getCarTrafficAvoidancePriorities()) {
                if (bicycleSection.isEnabledPriority(value)) {
                    carPriorities.add(value);
                }
            }
            if (carPriorities.size() > 0) {
                routeParamValues.add(concatString("car_traffic_avoidance_priority", toValueParam(carPriorities, NTBicycleRouteSearchPriority.DEFAULT), COLON));
                // Level and priorities are written together or not at all, matching
                // parseRouteSection, which needs both to apply avoidance.
                routeParamValues.add(concatInt("car_traffic_avoidance", avoidanceLevel, COLON));
            }
        }

        // The avoidance entries were added after appendRouteParams ran, but they still land in
        // rsp1 because the list is only joined here.
        uriBuilder.appendParam("rsp1", NTUriBuilder.joinStrings(routeParamValues, PERIOD));
    }

    /**
     * Returns the one-element list [DEFAULT] for an empty string. Otherwise it splits on the
     * UNDERSCORE separator and maps each numeric code through getName, keeping order and
     * duplicates, so two codes joined by that separator give a two-element list.
     */
    private static List<NTBicycleRouteSearchPriority> parsePriorityList(String paramStr) {
        List<NTBicycleRouteSearchPriority> priorityList = new ArrayList<>();
        if (TextUtils.isEmpty(paramStr)) {
            priorityList.add(NTBicycleRouteSearchPriority.DEFAULT);
        } else {
            String[] strValues = paramStr.split(Separator.UNDERSCORE.getValue());
            for (String strValue : strValues) {
                int intValue = Integer.parseInt(strValue);
                NTBicycleRouteSearchPriority priority = NTBicycleRouteSearchPriority.getName(intValue);
                priorityList.add(priority);
            }
        }
        return priorityList;
    }

    @Override
    protected void appendCommonParams(@NonNull NTRouteSection section,
                                      @NonNull NTRouteSearcher.SearchType searchType,
                                      boolean isShapePoints,
                                      boolean isLocationPoints,
                                      boolean isVersion2,
                                      @NonNull NTGuideLanguage guideLanguage,
                                      @NonNull NTDatum datum) {
        super.appendCommonParams(section, searchType, isShapePoints, isLocationPoints, isVersion2, guideLanguage, datum);
        // Added after the inherited common parameters, so every request built by this class
        // carries bicycle_guidance_version=1.
        uriBuilder.appendParam("bicycle_guidance_version", "1");
    }

    BicycleRouteUrlBuilder(RequestConfig requestConfig) {
        // Only forwards the request configuration to the base builder.
        super(requestConfig);
    }

}
