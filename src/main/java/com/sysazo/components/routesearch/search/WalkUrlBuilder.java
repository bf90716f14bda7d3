/*
 * Packs a walk section's options into one rsp1 query parameter and parses such a query back into
 * an NTWalkSection. Both build methods reset the shared uriBuilder, add the common parameters
 * (walk_guidance_version included) and then rsp1; they differ only in returning the query or the
 * whole URI text. Inside rsp1 each option is a name and a value joined by COLON, and the options
 * are joined by PERIOD. Options at their standard value are left out, so on parsing those fields
 * keep the defaults of a new NTWalkSection.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.RequestConfig;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalkUrlBuilder extends NTOnlineRouteUrlBuilder {
    /**
     * Written as the trans option at the start of every rsp1 value.
     */
    private static final int transportValue = NTTransportType.WALK.getValue();
    private static final NTWalkRouteSearchParam.NTWalkRouteSearchPriority[] priorityOrder = {
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.RECOMMEND,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.ALLEY,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.SLOPE,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.FLAT};

    WalkUrlBuilder(RequestConfig requestConfig) {
        super(requestConfig);
    }

    /**
     * Returns null for any section that is not an NTWalkSection; otherwise returns only the query
     * part.
     */
    @Override
    String buildRouteUrl(@NonNull NTRouteSection section, @Nullable RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type, int transit, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        if (!(section instanceof NTWalkSection)) {
            return null;
        }
        appendWalkParams(section, req, type, transit, debug, debugOnly, startPoint, lang, datum);
        return uriBuilder.getQuery();
    }

    /**
     * Same as buildRouteUrl, but returns the whole URI text.
     */
    @Override
    String buildRouteUrlVariant(@NonNull NTRouteSection section, @Nullable RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type, int transit, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        if (!(section instanceof NTWalkSection)) {
            return null;
        }
        appendWalkParams(section, req, type, transit, debug, debugOnly, startPoint, lang, datum);
        return uriBuilder.toString();
    }

    private void appendWalkParams(@NonNull NTRouteSection section, @Nullable RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type, int transit, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        // uriBuilder is a shared field, so it is cleared first to keep parameters from an earlier
        // call out of this URL.
        uriBuilder.clearQuery();
        appendCommonParams(section, type, debug, debugOnly, startPoint, lang, datum);

        NTWalkSection walkSection = (NTWalkSection) section;

        ArrayList<String> params = new ArrayList<>();

        // trans and priority are always written, unlike the optional options that follow.
        params.add(NTUriBuilder.concatInt("trans", transportValue, NTUriBuilder.Separator.COLON));
        params.add(NTUriBuilder.concatString("priority", toValueParam(walkSection.getPriorityList(), NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE), NTUriBuilder.Separator.COLON));

        NTWalkSection.RainAvoidance rainAvoidance = walkSection.getRainAvoidance();
        // The rain, stairs, escalator and elevator options are each written only when they differ
        // from STANDARD, using the enum's numeric value.
        if (rainAvoidance != NTWalkSection.RainAvoidance.STANDARD) {
            params.add(NTUriBuilder.concatInt("rain", rainAvoidance.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.StairsAvoidance stairsAvoidance = walkSection.getStairsAvoidance();
        if (stairsAvoidance != NTWalkSection.StairsAvoidance.STANDARD) {
            params.add(NTUriBuilder.concatInt("stairs", stairsAvoidance.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.EscalatorPriority escalatorPriority = walkSection.getEscalator();
        if (escalatorPriority != NTWalkSection.EscalatorPriority.STANDARD) {
            params.add(NTUriBuilder.concatInt("escalator", escalatorPriority.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.ElevatorPriority elevatorPriority = walkSection.getElevator();
        if (elevatorPriority != NTWalkSection.ElevatorPriority.STANDARD) {
            params.add(NTUriBuilder.concatInt("elevator", elevatorPriority.getValue(), NTUriBuilder.Separator.COLON));
        }

        // speed and speedunit are always written, so parsing a built query always restores both
        // together.
        params.add(NTUriBuilder.concatInt("speed", walkSection.getSpeed(), NTUriBuilder.Separator.COLON));
        params.add(NTUriBuilder.concatInt("speedunit", walkSection.getSpeedUnit().getValue(), NTUriBuilder.Separator.COLON));

        // indoor appears only as 1. When it is absent, parsing leaves the section's default.
        if (walkSection.isIndoorEnable()) {
            params.add(NTUriBuilder.concatInt("indoor", 1, NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.PedestrianType pedestrianType = walkSection.getPedestrianType();
        if (pedestrianType != NTWalkSection.PedestrianType.NORMAL) {
            params.add(NTUriBuilder.concatInt("pedestrian", pedestrianType.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkRoundRouteParam roundRoute = walkSection.getRoundRoute();
        // Written only when a round route exists and its type is not NONE. Distance is left out
        // when it is 3000 and the seed (taken from getTime) when it is 0. Example: distance 3000
        // and time 0 produce only roundroute_type; parsing then leaves distance and seed at
        // NTWalkRoundRouteParam's own defaults.
        if (roundRoute != null && roundRoute.getRoundRouteType() != NTWalkRoundRouteParam.RoundRouteType.NONE) {
            params.add(NTUriBuilder.concatInt("roundroute_type", roundRoute.getRoundRouteType().getValue(), NTUriBuilder.Separator.COLON));

            int distance = roundRoute.getDistance();
            if (distance != 3000) {
                params.add(NTUriBuilder.concatInt("roundroute_distance", distance, NTUriBuilder.Separator.COLON));
            }

            int seed = roundRoute.getTime();
            if (seed != 0) {
                params.add(NTUriBuilder.concatInt("roundroute_seed", seed, NTUriBuilder.Separator.COLON));
            }
        }

        // The list is passed to appendRouteParams before the join, so anything that method adds
        // ends up inside rsp1 after the walk options.
        appendRouteParams(params, section, req, debug);

        // All collected options become the single rsp1 value, joined by PERIOD.
        uriBuilder.appendParam("rsp1", NTUriBuilder.joinStrings(params, NTUriBuilder.Separator.PERIOD));
    }

    @Override
    NTRouteSection parseRouteSection(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        // Returns null for an empty query or when no nested parameters are found. Each option
        // below is applied only when present, and an enum lookup that returns null keeps the
        // section's default.
        Map<String, String> queryParams = parseNestedParams(query);
        if (queryParams.isEmpty()) {
            return null;
        }

        NTWalkSection section = new NTWalkSection();

        String value;

        value = queryParams.get("priority");
        if (!TextUtils.isEmpty(value)) {
            List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> priorityList = parsePriorityList(value);
            section.setPriorityList(priorityList);
        }

        value = queryParams.get("rain");
        if (!TextUtils.isEmpty(value)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value. This applies
            // to rain, stairs, escalator, elevator, speed, speedunit, pedestrian and
            // roundroute_seed, none of which is checked for digits first.
            NTWalkSection.RainAvoidance rainAvoidance = NTWalkSection.RainAvoidance.getName(Integer.parseInt(value));
            if (rainAvoidance != null) {
                section.setRainAvoidance(rainAvoidance);
            }
        }

        value = queryParams.get("stairs");
        if (!TextUtils.isEmpty(value)) {
            NTWalkSection.StairsAvoidance stairsAvoidance = NTWalkSection.StairsAvoidance.getName(Integer.parseInt(value));
            if (stairsAvoidance != null) {
                section.setStairsAvoidance(stairsAvoidance);
            }
        }

        value = queryParams.get("escalator");
        if (!TextUtils.isEmpty(value)) {
            NTWalkSection.EscalatorPriority escalatorPriority = NTWalkSection.EscalatorPriority.getName(Integer.parseInt(value));
            if (escalatorPriority != null) {
                section.setEscalator(escalatorPriority);
            }
        }

        value = queryParams.get("elevator");
        if (!TextUtils.isEmpty(value)) {
            NTWalkSection.ElevatorPriority elevatorPriority = NTWalkSection.ElevatorPriority.getName(Integer.parseInt(value));
            if (elevatorPriority != null) {
                section.setElevator(elevatorPriority);
            }
        }

        value = queryParams.get("speed");
        if (!TextUtils.isEmpty(value)) {
            int speed = Integer.parseInt(value);

            NTWalkSection.SpeedUnit unit;
            value = queryParams.get("speedunit");
            // A missing or unrecognized speedunit falls back to KILOMETER, and speedunit has no
            // effect without speed. Example: speed=80 with no speedunit calls setSpeed(80,
            // KILOMETER).
            if (TextUtils.isEmpty(value) || (unit = NTWalkSection.SpeedUnit.getName(Integer.parseInt(value))) == null) {
                unit = NTWalkSection.SpeedUnit.KILOMETER;
            }
            section.setSpeed(speed, unit);
        }

        value = queryParams.get("indoor");
        if (!TextUtils.isEmpty(value)) {
            // Any value other than "1", such as "0", turns indoor off.
            boolean enabled = TextUtils.equals("1", value);
            section.setIndoorEnable(enabled);
        }

        value = queryParams.get("pedestrian");
        if (!TextUtils.isEmpty(value)) {
            NTWalkSection.PedestrianType pedestrianType = NTWalkSection.PedestrianType.getName(Integer.parseInt(value));
            if (pedestrianType != null) {
                section.setPedestrianType(pedestrianType);
            }
        }

        value = queryParams.get("roundroute_type");
        // Only roundroute_type and roundroute_distance are checked with isDigitsOnly before
        // parsing. The type lookup result is set even if it is null.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            NTWalkRoundRouteParam roundRoute = new NTWalkRoundRouteParam();
            NTWalkRoundRouteParam.RoundRouteType roundRouteType = NTWalkRoundRouteParam.RoundRouteType.getName(Integer.parseInt(value));
            roundRoute.setRoundRouteType(roundRouteType);

            value = queryParams.get("roundroute_distance");
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                int distance = Integer.parseInt(value);
                roundRoute.setDistance(distance);
            }

            value = queryParams.get("roundroute_seed");
            if (!TextUtils.isEmpty(value)) {
                int seed = Integer.parseInt(value);
                roundRoute.setTime(seed);
            }

            section.setRoundRoute(roundRoute);
        }

        // Runs last, after every walk-specific field has been set.
        applySectionParams(queryParams, section);

        return section;
    }

    /**
     * Splits on the UNDERSCORE separator and maps each part through getName; a non-numeric part
     * makes parseInt throw. An empty value gives a single-entry list holding DISTANCE.
     */
    private static List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> parsePriorityList(String value) {
        List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> priorityList = new ArrayList<>();

        if (TextUtils.isEmpty(value)) {
            priorityList.add(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE);
            return priorityList;
        }

        String[] split = value.split(NTUriBuilder.Separator.UNDERSCORE.getValue());
        for (String str : split) {
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority priority = NTWalkRouteSearchParam.NTWalkRouteSearchPriority.getName(Integer.parseInt(str));
            priorityList.add(priority);
        }

        return priorityList;
    }

    @Override
    protected void appendCommonParams(@NonNull NTRouteSection section, @NonNull NTRouteSearcher.SearchType type, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        // The superclass parameters come first and walk_guidance_version=1 is added after them.
        // Both precede rsp1, because appendWalkParams calls this method before appending rsp1.
        super.appendCommonParams(section, type, debug, debugOnly, startPoint, lang, datum);
        uriBuilder.appendParam("walk_guidance_version", "1");
    }
}
