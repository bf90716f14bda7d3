/*
 * Converts a car route section into the query string of an online route search request, and reads
 * such a query back into a section. appendCarParams resets the inherited uriBuilder and adds the
 * common parameters. It then gathers car options as key:value entries in a list, which becomes the
 * single rsp1 parameter, and sets a few options as top-level parameters afterwards. buildRouteUrl
 * and buildRouteUrlVariant return that builder's query or its whole text. parseRouteSection goes
 * the other way: it splits rsp1 into a map and fills a new NTCarSection field by field. Most
 * options are written only when they differ from one omitted value, and the parser leaves a field
 * alone when its key is absent, so both sides must agree on keys, encodings and offsets.
 */
package com.sysazo.components.routesearch.search;

import app.http.RequestConfig;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.search.NTRouteSearcher.SearchType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

class CarRouteUrlBuilder extends NTOnlineRouteUrlBuilder {

    /**
     * Integer code sent as the trans entry of every car request. It is read once, when the class
     * loads.
     */
    private static final int carTransportType = NTTransportType.CAR.getValue();

    private static final NTCarRouteSearchParam.NTCarRouteSearchPriority[] carPriorities = {
            NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT,
            NTCarRouteSearchParam.NTCarRouteSearchPriority.EXPRESS,
            NTCarRouteSearchParam.NTCarRouteSearchPriority.FREE,
            NTCarRouteSearchParam.NTCarRouteSearchPriority.SCENIC,
            NTCarRouteSearchParam.NTCarRouteSearchPriority.ECO,
            NTCarRouteSearchParam.NTCarRouteSearchPriority.DISTANCE,
            NTCarRouteSearchParam.NTCarRouteSearchPriority.SECOND_DEFAULT
    };

    /**
     * Hands the request configuration to the base builder. The URL itself is built in the
     * inherited uriBuilder, which this instance reuses for every build.
     */
    CarRouteUrlBuilder(RequestConfig requestConfig) {
        super(requestConfig);
    }

    /**
     * Fills uriBuilder for one car request: common parameters first, then the rsp1 entry list,
     * then the top-level extras. The section is cast to NTCarSection with no check, so callers
     * must test the type first, as both build methods do. A null request selects getTrafficTime
     * for the traffic time and leaves out the previous highway pair.
     */
    private void appendCarParams(@NonNull NTRouteSection routeSection,
                                @Nullable RouteSearchRequest request,
                                @NonNull SearchType searchType,
                                int trafficSearchInterval,
                                boolean autoDriverEnabled,
                                boolean ssl,
                                boolean useLocalSdResponse,
                                @NonNull NTGuideLanguage language,
                                @NonNull NTDatum datum) {
        // Clearing first lets one builder serve repeated builds. Without it, parameters from the
        // previous section would stay in the query.
        uriBuilder.clearQuery();
        appendCommonParams(routeSection, searchType, autoDriverEnabled, ssl, useLocalSdResponse, language, datum);

        NTCarSection carSection = (NTCarSection) routeSection;
        // Holds every rsp1 entry in the order added. The entries are joined with periods into one
        // parameter near the end, so anything added here, including what appendRouteParams adds,
        // ends up inside rsp1 and not as a separate query key.
        List<String> rspParamList = new ArrayList<>();

        // Add transport type.
        rspParamList.add(NTUriBuilder.concatInt("trans", carTransportType, NTUriBuilder.Separator.COLON));

        // Add car priorities.
        rspParamList.add(NTUriBuilder.concatString("priority",
                toValueParam(carSection.getPriorityList(), NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT),
                NTUriBuilder.Separator.COLON));

        // Detour reason and byway flags are sent only for a normal search. For any other search
        // type they are dropped, even when set on the section.
        if (searchType == SearchType.NORMAL) {
            List<NTCarRouteSearchParam.NTCarRouteSearchPriority> detourReasonPriorities = new ArrayList<>();
            List<NTCarRouteSearchParam.NTCarRouteSearchPriority> bywayPriorities = new ArrayList<>();
            for (NTCarRouteSearchParam.NTCarRouteSearchPriority priority : carSection.getPriorityList()) {
                NTCarRouteSearchPriorityAddInfo addInfo = carSection.getRouteSearchPriorityAddInfo(priority);
                // A priority with no add-info is skipped, so it can sit in the main priority list
                // without appearing in either extra list.
                if (addInfo == null) {
                    continue;
                }
                if (addInfo.isEnabledDetourReason()) {
                    detourReasonPriorities.add(priority);
                }
                if (addInfo.isEnabledBywayRoute()) {
                    bywayPriorities.add(priority);
                }
            }
            // The key is left out when no priority has the flag. The parser then builds no
            // add-info from this entry.
            if (detourReasonPriorities.size() > 0) {
                rspParamList.add(NTUriBuilder.concatString("add_detour_reason",
                        toValueParam(detourReasonPriorities, NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT),
                        NTUriBuilder.Separator.COLON));
            }
            if (bywayPriorities.size() > 0) {
                rspParamList.add(NTUriBuilder.concatString("add_byway_priority",
                        toValueParam(bywayPriorities, NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT),
                        NTUriBuilder.Separator.COLON));
            }
        }

        // Add Jam Avoidance.
        NTCarSection.JamAvoidance jamAvoidance = carSection.getJamAvoidance();
        // DEFAULT is the value not sent. When traffic is absent, the parser keeps the section's
        // own jam avoidance.
        if (jamAvoidance != NTCarSection.JamAvoidance.DEFAULT) {
            rspParamList.add(NTUriBuilder.concatInt("traffic", jamAvoidance.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Add personal road.
        NTCarSection.PersonalRoad personalRoad = carSection.getAlways();
        // UNUSED is the value left out. The parser maps the number back through
        // PersonalRoad.getName and setAlways.
        if (personalRoad != NTCarSection.PersonalRoad.UNUSED) {
            rspParamList.add(NTUriBuilder.concatInt("personal", personalRoad.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Add etc toll charge.
        if (carSection.getETC()) {
            // Sent as 1 only when ETC is on. The parser sets ETC true for the text 1, false for
            // any other value, and leaves it alone when the key is missing.
            rspParamList.add(NTUriBuilder.concatInt("etc", 1, NTUriBuilder.Separator.COLON));
        }

        // Add smart ic policy.
        if (carSection.getSmartIC()) {
            // A true flag is sent as the value 0, and the parser reverses this by treating exactly
            // 0 as true. This line and the parser must change together.
            rspParamList.add(NTUriBuilder.concatInt("smic", 0, NTUriBuilder.Separator.COLON));
        }

        // Add ferry policy.
        if (carSection.getFerry()) {
            // A true ferry flag is sent as 2, and the parser treats exactly 2 as true.
            rspParamList.add(NTUriBuilder.concatInt("ferry", 2, NTUriBuilder.Separator.COLON));
        }

        // Add fuel.
        rspParamList.add(NTUriBuilder.concatInt("fuel", carSection.getFuel(), NTUriBuilder.Separator.COLON));

        // Add car type.
        NTCarRouteSearchParam.CarType carType = carSection.getCarType();
        // UNDEF is left out. The parser passes the number to CarType.getName with no digit check,
        // so a non-numeric cartype throws NumberFormatException there.
        if (carType != NTCarRouteSearchParam.CarType.UNDEF) {
            rspParamList.add(NTUriBuilder.concatInt("cartype", carType.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Add toll segment ID.
        NTCarRouteSearchParam.TollSegment tollSegment = carSection.getTollSegment();
        if (tollSegment != NTCarRouteSearchParam.TollSegment.UNDEF) {
            rspParamList.add(NTUriBuilder.concatInt("segmenttoll", tollSegment.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Tandem.
        switch (carSection.getCarType()) {
            // Tandem is sent only for these four car types and ignored for all others here. The
            // parser, however, reads tandem whatever the car type.
            case MOTORIZED_BICYCLE:
            case SMALL_BIKE:
            case STANDARD_BIKE:
            case LARGE_BIKE:
                if (carSection.getTandem()) {
                    rspParamList.add(NTUriBuilder.concatInt("tandem", 1, NTUriBuilder.Separator.COLON));
                }
                break;
        }

        // Add Force straight access distance.
        int forceStraightDist = carSection.getForceStraight();
        // Zero or negative distances are not sent.
        if (forceStraightDist > 0) {
            rspParamList.add(NTUriBuilder.concatInt("fdist", forceStraightDist, NTUriBuilder.Separator.COLON));
        }

        // Add traffic time.
        Date trafficTime = (request == null) ? carSection.getTrafficTime() : carSection.getMainNetTime();
        // With a request present, the main net time is sent in place of the traffic time. The date
        // is written as fourteen digits, year down to second, in SimpleDateFormat's default time
        // zone. The parser reads it back with the same pattern, always into the traffic time.
        if (trafficTime != null) {
            rspParamList.add(NTUriBuilder.concatString("traffictime",
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).format(trafficTime),
                    NTUriBuilder.Separator.COLON));
        }

        // Add highway start IC.
        int startIc = carSection.getTollGateID();
        int startLine = carSection.getTollRoadID();
        // -1 marks an unset toll gate or road. The pair is sent only when both parts are set, so a
        // half-filled pair is dropped entirely.
        if (startIc != -1 && startLine != -1) {
            rspParamList.add(NTUriBuilder.concatInt("hwyic", startIc, NTUriBuilder.Separator.COLON));
            rspParamList.add(NTUriBuilder.concatInt("hwyline", startLine, NTUriBuilder.Separator.COLON));
        }

        // Add previous highway IC.
        int endIc = (request == null) ? -1 : request.getStartIndex();
        int endLine = (request == null) ? -1 : request.getEndIndex();
        // The previous highway pair comes from the request's start and end indexes and is sent
        // only when neither is -1. A null request gives -1 for both, so without a request the pair
        // is never sent.
        if (endIc != -1 && endLine != -1) {
            rspParamList.add(NTUriBuilder.concatInt("prevhwyic", endIc, NTUriBuilder.Separator.COLON));
            rspParamList.add(NTUriBuilder.concatInt("prevhwyline", endLine, NTUriBuilder.Separator.COLON));
        }

        // Add routes search interval (TrafficSearch)
        if (trafficSearchInterval != 0) {
            // Any nonzero interval is sent, negative values included; zero sends nothing.
            rspParamList.add(NTUriBuilder.concatInt("trafficsearch", trafficSearchInterval, NTUriBuilder.Separator.COLON));
        }

        // Add specification of car.
        NTCarSection.NTCarSpec carSpec = carSection.getCarSpec();
        // A null spec skips all dimension entries here and also the width and height road alert
        // entries further down. Each dimension is sent when it is 0 or more, because -1 marks
        // unset; for example, a height of 0 is still written.
        if (carSpec != null) {
            // Height
            if (-1 < carSpec.getHeight()) {
                rspParamList.add(NTUriBuilder.concatInt("carspec_height", carSpec.getHeight(), NTUriBuilder.Separator.COLON));
            }
            // Weight
            if (-1 < carSpec.getWeight()) {
                rspParamList.add(NTUriBuilder.concatInt("carspec_weight", carSpec.getWeight(), NTUriBuilder.Separator.COLON));
            }
            // Width
            if (-1 < carSpec.getWidth()) {
                rspParamList.add(NTUriBuilder.concatInt("carspec_width", carSpec.getWidth(), NTUriBuilder.Separator.COLON));
            }
            // Cargo maximum load
            if (-1 < carSpec.getMaxLoad()) {
                rspParamList.add(NTUriBuilder.concatInt("carspec_maxload", carSpec.getMaxLoad(), NTUriBuilder.Separator.COLON));
            }
            // Length
            if (-1 < carSpec.getLength()) {
                rspParamList.add(NTUriBuilder.concatInt("carspec_length", carSpec.getLength(), NTUriBuilder.Separator.COLON));
            }
            // Displacement
            if (-1 < carSpec.getDisplacement()) {
                rspParamList.add(NTUriBuilder.concatInt("carspec_displacement", carSpec.getDisplacement(), NTUriBuilder.Separator.COLON));
            }
            // Dangerous goods
            if (carSpec.hasDangerousGoods()) {
                // Sent as a bare 1. The parser checks only that the key exists, so any value there
                // reads as true, and absence reads as false.
                rspParamList.add(NTUriBuilder.concatString("has_dangerous_goods", "1", NTUriBuilder.Separator.COLON));
            }
        }

        // Road width priority
        NTCarSection.WidePriority widePriority = carSection.getWidePriority();
        // NONE is left out. The parser sets the value only when WidePriority.getName returns
        // non-null.
        if (NTCarSection.WidePriority.NONE != widePriority) {
            rspParamList.add(NTUriBuilder.concatInt("widepriority", widePriority.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Narrow roads avoidance.
        NTCarSection.UnwarrantedRoadRestriction unwarrantedRoadRestriction = carSection.getUnwarrantedRoadRestriction();
        // Here the value left out is STRONG, not a NONE. When the key is absent, the parser keeps
        // the restriction a new NTCarSection starts with.
        if (unwarrantedRoadRestriction != NTCarSection.UnwarrantedRoadRestriction.STRONG) {
            rspParamList.add(NTUriBuilder.concatInt("unwarrantedroad", unwarrantedRoadRestriction.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Add 30km zone policy.
        NTCarSection.Zone30Restriction zone30Restriction = carSection.getZone30Restriction();
        if (zone30Restriction != NTCarSection.Zone30Restriction.NONE) {
            rspParamList.add(NTUriBuilder.concatInt("zone30", zone30Restriction.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Add passing road Id set.
        Set<Integer> usedRoadIdSet = carSection.getUsedRoadIdSet();
        // Road ids are joined with underscores, in the set's iteration order; for example, ids 12
        // and 34 can become 12_34. The parser splits on the same character. An empty set sends no
        // key.
        if (usedRoadIdSet.size() > 0) {
            rspParamList.add(NTUriBuilder.concatString("useroad",
                    TextUtils.join(NTUriBuilder.Separator.UNDERSCORE.getValue(), usedRoadIdSet),
                    NTUriBuilder.Separator.COLON));
        }

        // Add unused road Id set.
        Set<Integer> unusedRoadIdSet = carSection.getUnusedRoadIdSet();
        // Uses the same underscore encoding as useroad and is read back the same way.
        if (unusedRoadIdSet.size() > 0) {
            rspParamList.add(NTUriBuilder.concatString("unuseroad",
                    TextUtils.join(NTUriBuilder.Separator.UNDERSCORE.getValue(), unusedRoadIdSet),
                    NTUriBuilder.Separator.COLON));
        }

        // Add unmask information.
        if (carSection.getEnabledRouteAdditionalInfo().size() > 0) {
            // NONE entries are dropped, so a list holding only NONE sends no unmaskroute key. The
            // parser skips NONE as well.
            List<Integer> unmaskInfoList = new ArrayList<>();
            for (NTCarRouteSearchParam.NTCarRouteAdditionalInfo info : carSection.getEnabledRouteAdditionalInfo()) {
                if (info != NTCarRouteSearchParam.NTCarRouteAdditionalInfo.NONE) {
                    unmaskInfoList.add(info.getValue());
                }
            }
            if (unmaskInfoList.size() > 0) {
                // Values are joined with underscores after the key and colon, matching the
                // underscore split the parser uses.
                rspParamList.add(NTUriBuilder.joinIntegersWithSeparator("unmaskroute", unmaskInfoList, NTUriBuilder.Separator.COLON, NTUriBuilder.Separator.UNDERSCORE));
            }
        }

        // Rest span.
        NTCarRouteSearchParam.RestSpan restSpan = carSection.getRestSpan();
        // NONE is left out. The parser passes the number to RestSpan.getName with no digit check.
        if (restSpan != NTCarRouteSearchParam.RestSpan.NONE) {
            rspParamList.add(NTUriBuilder.concatInt("restspan", restSpan.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Beginner mode.
        if (carSection.isBeginnerModeEnable()) {
            // Beginner mode is the one flag the parser sets on every parse: true only for 1, and
            // false otherwise, including when the key is absent.
            rspParamList.add(NTUriBuilder.concatString("beginner", "1", NTUriBuilder.Separator.COLON));
        }

        // Express max speed.
        int expressMaxSpeed = carSection.getExpressMaxSpeed();
        // A limit of 0 or less is not sent, and the ordinary limit below follows the same rule.
        if (expressMaxSpeed > 0) {
            rspParamList.add(NTUriBuilder.concatInt("expmaxspeed", expressMaxSpeed, NTUriBuilder.Separator.COLON));
        }
        // Ordinary max speed.
        int ordinaryMaxSpeed = carSection.getOrdinaryMaxSpeed();
        if (ordinaryMaxSpeed > 0) {
            rspParamList.add(NTUriBuilder.concatInt("ordmaxspeed", ordinaryMaxSpeed, NTUriBuilder.Separator.COLON));
        }

        // Add vehicle speed.
        int vehicleSpeed = carSection.getVehicleSpeed();
        // Unlike the max speeds, a speed of 0 is sent; only negative values are left out. The
        // parser accepts only digit strings.
        if (vehicleSpeed >= 0) {
            rspParamList.add(NTUriBuilder.concatInt("drivingspeed", vehicleSpeed, NTUriBuilder.Separator.COLON));
        }

        // Add Road alert param.
        NTCarRoadAlert roadAlert = carSection.getRoadAlert();
        // Width and height alerts are sent as absolute sizes: the threshold is added to the car's
        // own size. For example, width 170 with caution -10 sends 160, and the parser subtracts
        // the width again to get -10. A sum below 0 is not sent, and each size needs a car spec
        // with that size set.
        if (roadAlert != null) {
            if (carSpec != null) {
                // Width.
                int carSpecWidth = carSpec.getWidth();
                if (carSpecWidth != -1) {
                    NTRoadAlertThreshold widthThreshold = roadAlert.getWidthThreshold();
                    if (widthThreshold != null) {
                        Integer cautionThreshold = widthThreshold.getCaution();

                        if (cautionThreshold != null) {
                            int cautionWidth = carSpecWidth + cautionThreshold;
                            if (cautionWidth >= 0) {
                                rspParamList.add(NTUriBuilder.concatInt("carroadalert_widthcaution", cautionWidth, NTUriBuilder.Separator.COLON));
                            }
                        }

                        Integer warningThreshold = widthThreshold.getWarning();
                        if (warningThreshold != null) {
                            int warningWidth = carSpecWidth + warningThreshold;
                            if (warningWidth >= 0) {
                                rspParamList.add(NTUriBuilder.concatInt("carroadalert_widthwarning", warningWidth, NTUriBuilder.Separator.COLON));
                            }
                        }
                    }
                }

                // Height.
                int carSpecHeight = carSpec.getHeight();
                // Height uses the same rule as width: car spec height plus the height threshold,
                // sent only when it is 0 or more.
                if (carSpecHeight != -1) {
                    NTRoadAlertThreshold heightThreshold = roadAlert.getHeightThreshold();
                    if (heightThreshold != null) {
                        Integer cautionThreshold = heightThreshold.getCaution();

                        if (cautionThreshold != null) {
                            int cautionHeight = carSpecHeight + cautionThreshold;
                            if (cautionHeight >= 0) {
                                rspParamList.add(NTUriBuilder.concatInt("carroadalert_heightcaution", cautionHeight, NTUriBuilder.Separator.COLON));
                            }
                        }

                        Integer warningThreshold = heightThreshold.getWarning();
                        if (warningThreshold != null) {
                            int warningHeight = carSpecHeight + warningThreshold;
                            if (warningHeight >= 0) {
                                rspParamList.add(NTUriBuilder.concatInt("carroadalert_heightwarning", warningHeight, NTUriBuilder.Separator.COLON));
                            }
                        }
                    }
                }
            }

            // Turn angle.
            NTRoadAlertThreshold angleThreshold = roadAlert.getTurnAngleThreshold();
            // Turn angles are sent as given, with no car size added, and a null caution or warning
            // is left out on its own. The parser reads them with parseOptionalInt, which accepts
            // only digit strings.
            if (angleThreshold != null) {
                Integer cautionAngle = angleThreshold.getCaution();
                if (cautionAngle != null) {
                    rspParamList.add(NTUriBuilder.concatInt("carroadalert_anglecaution", cautionAngle, NTUriBuilder.Separator.COLON));
                }
                Integer warningAngle = angleThreshold.getWarning();
                if (warningAngle != null) {
                    rspParamList.add(NTUriBuilder.concatInt("carroadalert_anglewarning", warningAngle, NTUriBuilder.Separator.COLON));
                }
            }
        }

        // Railroad crossing
        NTCarSection.RailCrossingConsideration railCrossingConsideration = carSection.getRailCrossingConsideration();
        // NONE is left out. The parser converts the number with RailCrossingConsideration.getName.
        if (railCrossingConsideration != NTCarSection.RailCrossingConsideration.NONE) {
            rspParamList.add(NTUriBuilder.concatInt("avoid_rail_crossing", railCrossingConsideration.getValue(),
                    NTUriBuilder.Separator.COLON));
        }

        // Choose most differ route search
        if (carSection.getPriorityList().contains(NTCarRouteSearchParam.NTCarRouteSearchPriority.VARIATION_ROUTE)) {
            // The variation mode is sent only when VARIATION_ROUTE is one of the priorities.
            // Otherwise any mode set on the section is not sent.
            rspParamList.add(NTUriBuilder.concatInt("route_variation_mode", carSection.getRouteVariationMode().getValue(),
                    NTUriBuilder.Separator.COLON));
        }

        // Individual priority.
        if (!routeSection.isViaOptimalOrder()) {
            // Per-spot priorities are sent only when via order is fixed. Keys are spot positions:
            // vias use 0 to viaCount-1, and the destination uses viaCount. With two vias, a
            // priority on the second via and one on the destination give keys 1 and 2. A spot
            // whose priority is null gets no key.
            SparseArray<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList = new SparseArray<>();
            int viaCount = carSection.getViaSpotCount();
            for (int i = 0; i < viaCount; i++) {
                NTCarRouteSearchParam.NTCarRouteSearchPriority priority = carSection.getViaIndividualPriority_2(i);
                if (priority != null) {
                    priorityList.put(i, priority);
                }
            }
            NTCarRouteSearchParam.NTCarRouteSearchPriority destPriority = carSection.getDestinationIndividualPriority_2();
            if (destPriority != null) {
                priorityList.put(viaCount, destPriority);
            }
            // The entry is sent only when at least one spot has a priority. The parser splits it
            // on COMMA between entries and on AT between key and value.
            if (priorityList.size() > 0) {
                rspParamList.add(NTUriBuilder.concatString("indivpriority", toKeyedParamString(priorityList), NTUriBuilder.Separator.COLON));
            }
        }


        // On-street parking avoidance
        NTCarRouteSearchParam.StreetParkingAvoidance streetParkingAvoidance = carSection.getStreetParkingAvoidance();
        // NONE is left out. The parser accepts only digit strings.
        if (streetParkingAvoidance != NTCarRouteSearchParam.StreetParkingAvoidance.NONE) {
            rspParamList.add(NTUriBuilder.concatInt("avoid_street_parked_car", streetParkingAvoidance.getValue(),
                    NTUriBuilder.Separator.COLON));
        }

        // Electricity consumption wltc mode
        // low
        int electricityConsumptionWltcModeLow =
                carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.LOW);
        // Each consumption value is sent when it is 0 or more, so a negative return marks that
        // mode as unset. The other three modes below use the same rule, and the parser accepts
        // only digit strings for each.
        if (electricityConsumptionWltcModeLow >= 0) {
            rspParamList.add(NTUriBuilder.concatInt("electricity_consumption_wltc_mode_low", electricityConsumptionWltcModeLow,
                    NTUriBuilder.Separator.COLON));
        }
        // medium
        int electricityConsumptionWltcModeMedium =
                carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.MEDIUM);
        if (electricityConsumptionWltcModeMedium >= 0) {
            rspParamList.add(NTUriBuilder.concatInt("electricity_consumption_wltc_mode_medium", electricityConsumptionWltcModeMedium,
                    NTUriBuilder.Separator.COLON));
        }
        // high
        int electricityConsumptionWltcModeHigh =
                carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.HIGH);
        if (electricityConsumptionWltcModeHigh >= 0) {
            rspParamList.add(NTUriBuilder.concatInt("electricity_consumption_wltc_mode_high", electricityConsumptionWltcModeHigh,
                    NTUriBuilder.Separator.COLON));
        }
        // total
        int electricityConsumptionWltcModeTotal =
                carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.TOTAL);
        if (electricityConsumptionWltcModeTotal >= 0) {
            rspParamList.add(NTUriBuilder.concatInt("electricity_consumption_wltc_mode_total", electricityConsumptionWltcModeTotal,
                    NTUriBuilder.Separator.COLON));
        }

        // Only ETC avoidance for tollgate
        if (carSection.isETCOnlyTollgateAvoidance()) {
            // Sent as 1 only when set. The parser sets true for 1 and false for any other value.
            rspParamList.add(NTUriBuilder.concatInt("avoid_etc_only_tollgate", 1, NTUriBuilder.Separator.COLON));
        }

        // Add param to route search param list.
        appendRouteParams(rspParamList, routeSection, request, autoDriverEnabled);

        // Add rsp param.
        uriBuilder.appendParam("rsp1", NTUriBuilder.joinStrings(rspParamList, NTUriBuilder.Separator.PERIOD));

        // Add shape points param.
        // Direction
        NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir routeDir = carSection.getShapePointsRestoreRouteDir();
        // The restore direction is a top-level parameter outside rsp1. NONE is left out.
        if (routeDir != NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE) {
            uriBuilder.appendIntParam("restored_route_direction", routeDir.getValue());
        }

        // Add onlineReproducibility.
        int reroutePersistency = carSection.getRerouteReproducibility();
        // Reproducibility is sent only for a reroute, and only when it is not 100, so 100 needs no
        // parameter. The parser reads it from the top-level parameters, not from rsp1.
        if (searchType == SearchType.REROUTE && reroutePersistency != 100) {
            uriBuilder.appendIntParam("reproducibility_index", reroutePersistency);
        }

        // Add route trace links.
        List<String> routeLinkList = new ArrayList<>();
        // Each trace link becomes mesh:link; for example, mesh 5 and link 7 give 5:7. Links are
        // joined with periods into route_trace_links1, and an empty list sends no key.
        // Locale.JAPAN fixes how the digits are formatted.
        for (NTRouteTraceLink traceLink : carSection.getRouteTraceLinks()) {
            routeLinkList.add(String.format(Locale.JAPAN, "%d:%d", traceLink.getMeshId(), traceLink.getLinkId()));
        }
        if (routeLinkList.size() > 0) {
            uriBuilder.appendParam("route_trace_links1", NTUriBuilder.joinStrings(routeLinkList, NTUriBuilder.Separator.PERIOD));
        }

        // Top-level flag, sent as 1 only when set. The parser sets true for 1.
        if (carSection.isIncludeUnwarrantedRoadsInOriginalRoute()) {
            uriBuilder.appendIntParam("include_unwarrantedroad_in_reference", 1);
        }
    }

    /**
     * Returns null for any section that is not an NTCarSection. Otherwise it fills uriBuilder and
     * returns only its query part. Because the builder is an instance field, each build replaces
     * the last, so a caller must take the string before building again.
     */
    @Override
    String buildRouteUrl(@NonNull NTRouteSection routeSection,
                         @Nullable RouteSearchRequest request,
                         @NonNull SearchType searchType,
                         int trafficSearchInterval,
                         boolean autoDriverEnabled,
                         boolean ssl,
                         boolean useLocalSdResponse,
                         @NonNull NTGuideLanguage language,
                         @NonNull NTDatum datum) {
        if (!(routeSection instanceof NTCarSection)) {
            return null;
        }
        appendCarParams(routeSection, request, searchType, trafficSearchInterval, autoDriverEnabled, ssl,
                useLocalSdResponse, language, datum);
        return uriBuilder.getQuery();
    }

    /**
     * Adds the car guidance version after the base common parameters. appendCarParams calls this
     * right after clearing, so every car query carries the version.
     */
    @Override
    protected void appendCommonParams(@NonNull NTRouteSection routeSection,
                                      @NonNull SearchType searchType,
                                      boolean autoDriverEnabled,
                                      boolean ssl,
                                      boolean useLocalSdResponse,
                                      @NonNull NTGuideLanguage language,
                                      @NonNull NTDatum datum) {
        super.appendCommonParams(routeSection, searchType, autoDriverEnabled, ssl, useLocalSdResponse, language, datum);
        // Add car guidance version.
        uriBuilder.appendParam("car_guidance_version", "3");
    }

    /**
     * Same as buildRouteUrl, with the same null for non-car sections, but returns
     * uriBuilder.toString(), the builder's whole text, instead of only its query.
     */
    @Override
    String buildRouteUrlVariant(@NonNull NTRouteSection routeSection,
                                @Nullable RouteSearchRequest request,
                                @NonNull SearchType searchType,
                                int trafficSearchInterval,
                                boolean autoDriverEnabled,
                                boolean ssl,
                                boolean useLocalSdResponse,
                                @NonNull NTGuideLanguage language,
                                @NonNull NTDatum datum) {
        if (!(routeSection instanceof NTCarSection)) {
            return null;
        }
        appendCarParams(routeSection, request, searchType, trafficSearchInterval, autoDriverEnabled, ssl,
                useLocalSdResponse, language, datum);
        return uriBuilder.toString();
    }

    /**
     * Rebuilds an NTCarSection from a URL in this builder's format. Returns null for an empty URL,
     * a URL with no parameters, a missing or empty rsp1, or an rsp1 that yields no entries.
     * Options inside rsp1 come from rspParams; reproducibility, trace links and the unwarranted
     * road reference flag come from the top-level params. Several numeric fields go through
     * Integer.parseInt with no digit check, so a malformed value there throws
     * NumberFormatException out of this method.
     */
    @Override
    NTRouteSection parseRouteSection(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Map<String, String> params = parseQueryParams(url);
        if (params.isEmpty()) {
            return null;
        }

        String rsp = params.get("rsp1");
        if (TextUtils.isEmpty(rsp)) {
            return null;
        }

        // Splits rsp1 into key/value pairs: periods separate entries and a colon separates key
        // from value, the reverse of how appendCarParams joined them.
        Map<String, String> rspParams = splitToMap(rsp, "\\.", ":");
        if (rspParams.isEmpty()) {
            return null;
        }

        // Starts from a fresh section, so every field whose key is absent keeps NTCarSection's
        // initial value.
        NTCarSection result = new NTCarSection();

        // Priority.
        String priorityParam = rspParams.get("priority");
        // When priority is absent, the section keeps its initial priority list, and the add-info
        // loop below then runs over that list.
        if (!TextUtils.isEmpty(priorityParam)) {
            result.setPriorityList(parsePriorityList(priorityParam));
        }

        List<NTCarRouteSearchParam.NTCarRouteSearchPriority> detourReasonPriorityList = new ArrayList<>();
        String detourReasonParam = rspParams.get("add_detour_reason");
        if (!TextUtils.isEmpty(detourReasonParam)) {
            detourReasonPriorityList.addAll(parsePriorityList(detourReasonParam));
        }
        List<NTCarRouteSearchParam.NTCarRouteSearchPriority> bywayPriorityList = new ArrayList<>();
        String bywayParam = rspParams.get("add_byway_priority");
        if (!TextUtils.isEmpty(bywayParam)) {
            bywayPriorityList.addAll(parsePriorityList(bywayParam));
        }
        // Add-info is rebuilt only for priorities in the main list, and stored only when at least
        // one flag is on, just as the writer sent only enabled flags. A priority named in
        // add_detour_reason but not in priority is ignored.
        for (NTCarRouteSearchParam.NTCarRouteSearchPriority priority : result.getPriorityList()) {
            NTCarRouteSearchPriorityAddInfo addInfo = new NTCarRouteSearchPriorityAddInfo()
                    .setEnabledDetourReason(detourReasonPriorityList.contains(priority))
                    .setEnabledBywayRoute(bywayPriorityList.contains(priority));
            if (addInfo.isEnabledDetourReason() || addInfo.isEnabledBywayRoute()) {
                result.setRouteSearchPriorityAddInfo(priority, addInfo);
            }
        }

        // Jam avoidance.
        String trafficParam = rspParams.get("traffic");
        // The digit check makes an empty, signed or non-numeric value leave jam avoidance
        // unchanged. An unknown number gives null from getName and is also ignored.
        if (!TextUtils.isEmpty(trafficParam) && TextUtils.isDigitsOnly(trafficParam)) {
            NTCarSection.JamAvoidance jamAvoidance = NTCarSection.JamAvoidance.getName(Integer.parseInt(trafficParam));
            if (jamAvoidance != null) {
                result.setJamAvoidance(jamAvoidance);
            }
        }

        // Personal road.
        String personalParam = rspParams.get("personal");
        if (!TextUtils.isEmpty(personalParam) && TextUtils.isDigitsOnly(personalParam)) {
            NTCarSection.PersonalRoad personalRoad = NTCarSection.PersonalRoad.getName(Integer.parseInt(personalParam));
            if (personalRoad != null) {
                result.setAlways(personalRoad);
            }
        }

        // ETC.
        String etcParam = rspParams.get("etc");
        if (!TextUtils.isEmpty(etcParam)) {
            result.setETC(TextUtils.equals("1", etcParam));
        }

        // SmartIC.
        String smartIcParam = rspParams.get("smic");
        if (!TextUtils.isEmpty(smartIcParam)) {
            // Reverses the writer's encoding: 0 means smart IC is on.
            result.setSmartIC(TextUtils.equals("0", smartIcParam));
        }

        // Ferry.
        String ferryParam = rspParams.get("ferry");
        if (!TextUtils.isEmpty(ferryParam)) {
            // Exactly 2 means ferry on, matching the value the writer sends.
            result.setFerry(TextUtils.equals("2", ferryParam));
        }

        // Tandem.
        String tandemParam = rspParams.get("tandem");
        if (!TextUtils.isEmpty(tandemParam)) {
            result.setTandem(TextUtils.equals("1", tandemParam));
        }

        // Fuel.
        String fuelParam = rspParams.get("fuel");
        if (!TextUtils.isEmpty(fuelParam) && TextUtils.isDigitsOnly(fuelParam)) {
            result.setFuel(Integer.parseInt(fuelParam));
        }

        // Traffic time.
        String trafficTimeParam = rspParams.get("traffictime");
        // A value that fails to parse is dropped without error, leaving the traffic time as it
        // was. The parsed date always goes to the traffic time, even for a URL built with a
        // request, where the main net time was written.
        if (!TextUtils.isEmpty(trafficTimeParam)) {
            try {
                result.setTrafficTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).parse(trafficTimeParam));
            } catch (ParseException ignored) {
            }
        }

        // Car type.
        String carTypeParam = rspParams.get("cartype");
        if (!TextUtils.isEmpty(carTypeParam)) {
            // No digit check here: a non-numeric cartype throws NumberFormatException from
            // parseInt, and the result of getName is set as returned.
            result.setCarType(NTCarRouteSearchParam.CarType.getName(Integer.parseInt(carTypeParam)));
        }

        // Toll segment.
        String tollSegmentParam = rspParams.get("segmenttoll");
        if (!TextUtils.isEmpty(tollSegmentParam)) {
            result.setTollSegment(NTCarRouteSearchParam.TollSegment.getName(Integer.parseInt(tollSegmentParam)));
        }

        // Car spec.
        NTCarSection.CarSpecBuilder specBuilder = new NTCarSection.CarSpecBuilder();

        // Height.
        String heightParam = rspParams.get("carspec_height");
        // Each dimension is set only when its key is present, and each one parses with no digit
        // check.
        if (!TextUtils.isEmpty(heightParam)) {
            specBuilder.setHeight(Integer.parseInt(heightParam));
        }
        // Weight.
        String weightParam = rspParams.get("carspec_weight");
        if (!TextUtils.isEmpty(weightParam)) {
            specBuilder.setWeight(Integer.parseInt(weightParam));
        }

        // Width.
        String widthParam = rspParams.get("carspec_width");
        if (!TextUtils.isEmpty(widthParam)) {
            specBuilder.setWidth(Integer.parseInt(widthParam));
        }

        // Max load.
        String maxLoadParam = rspParams.get("carspec_maxload");
        if (!TextUtils.isEmpty(maxLoadParam)) {
            specBuilder.setMaxLoad(Integer.parseInt(maxLoadParam));
        }

        // Length.
        String lengthParam = rspParams.get("carspec_length");
        if (!TextUtils.isEmpty(lengthParam)) {
            specBuilder.setLength(Integer.parseInt(lengthParam));
        }

        // Displacement.
        String displacementParam = rspParams.get("carspec_displacement");
        if (!TextUtils.isEmpty(displacementParam)) {
            specBuilder.setDisplacement(Integer.parseInt(displacementParam));
        }

        // Has dangerous goods flag.
        boolean hasDangerousGoods = rspParams.containsKey("has_dangerous_goods");
        // Presence alone sets the flag. A missing key sets it false, not unchanged.
        specBuilder.setHasDangerousGoods(hasDangerousGoods);

        // Build car spec.
        result.setCarSpec(specBuilder.build());

        // Unknown numbers give null from getName and are skipped.
        String widePriority = rspParams.get("widepriority");
        if (!TextUtils.isEmpty(widePriority)) {
            NTCarSection.WidePriority name = NTCarSection.WidePriority.getName(Integer.parseInt(widePriority));
            if (name != null) {
                result.setWidePriority(name);
            }
        }

        // Unwarranted road.
        String unwarrantedRoadParam = rspParams.get("unwarrantedroad");
        if (!TextUtils.isEmpty(unwarrantedRoadParam)) {
            NTCarSection.UnwarrantedRoadRestriction unwarrantedRoad = NTCarSection.UnwarrantedRoadRestriction.getName(Integer.parseInt(unwarrantedRoadParam));
            if (unwarrantedRoad != null) {
                result.setUnwarrantedRoadRestriction(unwarrantedRoad);
            }
        }

        // 30km zone.
        String zone30Param = rspParams.get("zone30");
        if (!TextUtils.isEmpty(zone30Param)) {
            NTCarSection.Zone30Restriction zone30Restriction = NTCarSection.Zone30Restriction.getName(Integer.parseInt(zone30Param));
            if (zone30Restriction != null) {
                result.setZone30Restriction(zone30Restriction);
            }
        }

        // Use road.
        String usedRoadParam = rspParams.get("useroad");
        if (!TextUtils.isEmpty(usedRoadParam)) {
            // split takes a regular expression, but the underscore has no special meaning there,
            // so the split is on the literal character. Each id must be a plain integer, or
            // parseInt throws.
            for (String roadId : usedRoadParam.split(NTUriBuilder.Separator.UNDERSCORE.getValue())) {
                result.addUsedRoadIdSet(Integer.parseInt(roadId));
            }
        }

        // UnUse road.
        String unusedRoadParam = rspParams.get("unuseroad");
        if (!TextUtils.isEmpty(unusedRoadParam)) {
            for (String roadId : unusedRoadParam.split(NTUriBuilder.Separator.UNDERSCORE.getValue())) {
                result.addUnusedRoadIdSet(Integer.parseInt(roadId));
            }
        }

        // Unmask.
        String unmaskParam = rspParams.get("unmaskroute");
        if (!TextUtils.isEmpty(unmaskParam)) {
            for (String unmaskId : unmaskParam.split(NTUriBuilder.Separator.UNDERSCORE.getValue())) {
                // NONE ids are skipped, as on the writing side.
                if (Integer.parseInt(unmaskId) != NTCarRouteSearchParam.NTCarRouteAdditionalInfo.NONE.getValue()) {
                    result.addEnabledRouteAdditionalInfo(NTCarRouteSearchParam.NTCarRouteAdditionalInfo.getName(Integer.parseInt(unmaskId)));
                }
            }
        }

        // Rest span.
        String restSpanParam = rspParams.get("restspan");
        if (!TextUtils.isEmpty(restSpanParam)) {
            result.setRestSpan(NTCarRouteSearchParam.RestSpan.getName(Integer.parseInt(restSpanParam)));
        }

        // Beginner mode.
        String beginnerParam = rspParams.get("beginner");
        // An absent key gives false here, so beginner mode is never left at its initial value.
        result.setBeginnerModeEnable(TextUtils.equals("1", beginnerParam));

        // Express max speed.
        String expmaxspeedParam = rspParams.get("expmaxspeed");
        if (!TextUtils.isEmpty(expmaxspeedParam)) {
            result.setExpressMaxSpeed(Integer.parseInt(expmaxspeedParam));
        }

        // Ordinary max speed.
        String ordmaxspeedParam = rspParams.get("ordmaxspeed");
        if (!TextUtils.isEmpty(ordmaxspeedParam)) {
            result.setOrdinaryMaxSpeed(Integer.parseInt(ordmaxspeedParam));
        }

        // Vehicle speed.
        String drivingspeedParam = rspParams.get("drivingspeed");
        // The digit check means a signed value such as -1 is ignored and not set.
        if (!TextUtils.isEmpty(drivingspeedParam) && TextUtils.isDigitsOnly(drivingspeedParam)) {
            result.setVehicleSpeed(Integer.parseInt(drivingspeedParam));
        }

        // Road alert.
        NTCarRoadAlert roadAlert = new NTCarRoadAlert();

        // A road alert is always attached, even when the URL has no alert keys. Width and height
        // thresholds are added only when the parsed spec has that size, because the sent values
        // are absolute and the car size is needed to turn them back into offsets.
        NTCarSection.NTCarSpec carSpec = result.getCarSpec();
        if (carSpec != null) {
            // Width.
            int width = carSpec.getWidth();
            if (width != -1) {
                Integer cautionDiff = parseOptionalInt(rspParams.get("carroadalert_widthcaution"));
                Integer warningDiff = parseOptionalInt(rspParams.get("carroadalert_widthwarning"));
                // For example, width 170 and a sent caution of 160 give an offset of -10. A
                // missing or non-digit entry stays null, and the threshold is still set with that
                // null.
                Integer cautionWidth = (cautionDiff != null) ? cautionDiff - width : null;
                Integer warningWidth = (warningDiff != null) ? warningDiff - width : null;
                NTRoadAlertThreshold widthThreshold = new NTRoadAlertThreshold(cautionWidth, warningWidth);
                roadAlert.setWidthThreshold(widthThreshold);
            }

            // Height.
            int height = carSpec.getHeight();
            if (height != -1) {
                Integer cautionDiff = parseOptionalInt(rspParams.get("carroadalert_heightcaution"));
                Integer warningDiff = parseOptionalInt(rspParams.get("carroadalert_heightwarning"));
                Integer cautionHeight = (cautionDiff != null) ? cautionDiff - height : null;
                Integer warningHeight = (warningDiff != null) ? warningDiff - height : null;
                NTRoadAlertThreshold heightThreshold = new NTRoadAlertThreshold(cautionHeight, warningHeight);
                roadAlert.setHeightThreshold(heightThreshold);
            }
        }

        // Turn angle.
        Integer cautionAngle = parseOptionalInt(rspParams.get("carroadalert_anglecaution"));
        Integer warningAngle = parseOptionalInt(rspParams.get("carroadalert_anglewarning"));
        // The angle threshold is set on every parse, with a null caution and warning when both
        // keys are absent.
        NTRoadAlertThreshold angleThreshold = new NTRoadAlertThreshold(cautionAngle, warningAngle);
        roadAlert.setTurnAngleThreshold(angleThreshold);

        // Set road alert param.
        result.setRoadAlert(roadAlert);

        // Railroad crossing
        String railCrossingParam = rspParams.get("avoid_rail_crossing");
        if ((!TextUtils.isEmpty(railCrossingParam)) && (TextUtils.isDigitsOnly(railCrossingParam))) {
            NTCarSection.RailCrossingConsideration railCrossingConsideration = NTCarSection.RailCrossingConsideration.getName(Integer.parseInt(railCrossingParam));
            result.setRailCrossingConsideration(railCrossingConsideration);
        }

        // Choose most differ route search
        String routeVariationModeParam = rspParams.get("route_variation_mode");
        if ((!TextUtils.isEmpty(routeVariationModeParam)) && (TextUtils.isDigitsOnly(routeVariationModeParam))) {
            NTCarRouteSearchParam.RouteVariationMode routeVariationMode = NTCarRouteSearchParam.RouteVariationMode.getName(Integer.parseInt(routeVariationModeParam));
            result.setRouteVariationMode(routeVariationMode);
        }

        // On-street parking avoidance
        String streetParkingAvoidanceParam = rspParams.get("avoid_street_parked_car");
        if ((!TextUtils.isEmpty(streetParkingAvoidanceParam)) && (TextUtils.isDigitsOnly(streetParkingAvoidanceParam))) {
            NTCarRouteSearchParam.StreetParkingAvoidance streetParkingAvoidance =
                    NTCarRouteSearchParam.StreetParkingAvoidance.getName(Integer.parseInt(streetParkingAvoidanceParam));
            result.setStreetParkingAvoidance(streetParkingAvoidance);
        }

        // Electricity consumption wltc mode
        // low
        String electricityConsumptionWltcModeLowParam = rspParams.get("electricity_consumption_wltc_mode_low");
        if ((!TextUtils.isEmpty(electricityConsumptionWltcModeLowParam)) && (TextUtils.isDigitsOnly(electricityConsumptionWltcModeLowParam))) {
            result.setElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.LOW,
                    Integer.parseInt(electricityConsumptionWltcModeLowParam));
        }
        // medium
        String electricityConsumptionWltcModeMediumParam = rspParams.get("electricity_consumption_wltc_mode_medium");
        if ((!TextUtils.isEmpty(electricityConsumptionWltcModeMediumParam)) && (TextUtils.isDigitsOnly(electricityConsumptionWltcModeMediumParam))) {
            result.setElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.MEDIUM,
                    Integer.parseInt(electricityConsumptionWltcModeMediumParam));
        }
        // high
        String electricityConsumptionWltcModeHighParam = rspParams.get("electricity_consumption_wltc_mode_high");
        if ((!TextUtils.isEmpty(electricityConsumptionWltcModeHighParam)) && (TextUtils.isDigitsOnly(electricityConsumptionWltcModeHighParam))) {
            result.setElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.HIGH,
                    Integer.parseInt(electricityConsumptionWltcModeHighParam));
        }
        // total
        String electricityConsumptionWltcModeTotalParam = rspParams.get("electricity_consumption_wltc_mode_total");
        if ((!TextUtils.isEmpty(electricityConsumptionWltcModeTotalParam)) && (TextUtils.isDigitsOnly(electricityConsumptionWltcModeTotalParam))) {
            result.setElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.TOTAL,
                    Integer.parseInt(electricityConsumptionWltcModeTotalParam));
        }

        // Only ETC avoidance for tollgate
        String avoidEtcOnlyTollgateParam = rspParams.get("avoid_etc_only_tollgate");
        if (!TextUtils.isEmpty(avoidEtcOnlyTollgateParam)) {
            result.setETCOnlyTollgateAvoidance(TextUtils.equals("1", avoidEtcOnlyTollgateParam));
        }

        // Runs after the car-specific fields and before the individual priorities, which depend on
        // getViaSpotCount. It reads from the same rsp1 map.
        applySectionParams(rspParams, result);

        // Applying individual priority.
        String indivPriorityParam = rspParams.get("indivpriority");
        if (!TextUtils.isEmpty(indivPriorityParam)) {
            // Entries are split on COMMA, and each entry on AT into a spot key and a priority
            // number.
            Map<String, String> priorityParamMap = splitToMap(indivPriorityParam, NTUriBuilder.Separator.COMMA.getValue(), NTUriBuilder.Separator.AT.getValue());

            if (priorityParamMap.size() > 0) {
                // Keys 0 to viaCount-1 set via spots and key viaCount sets the destination, the
                // numbering the writer used. Keys beyond that are ignored, and each value must be
                // an unsigned digit string.
                int viaCount = result.getViaSpotCount();
                for (int i = 0; i < viaCount; i++) {
                    String priorityKey = String.valueOf(i);
                    String priority = priorityParamMap.get(priorityKey);
                    if (TextUtils.isEmpty(priority) || !TextUtils.isDigitsOnly(priority)) {
                        continue;
                    }
                    result.setViaIndividualPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(Integer.parseInt(priority)), i);
                }

                String priorityKey = String.valueOf(viaCount);
                String priority = priorityParamMap.get(priorityKey);
                if (!TextUtils.isEmpty(priority) && TextUtils.isDigitsOnly(priority)) {
                    result.setDestinationIndividualPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(Integer.parseInt(priority)));
                }
            }
        }

        // Add onlineReproducibility.
        String reproducibilityIndexParam = params.get("reproducibility_index");
        // Read from the top-level params, not rsp1. A signed or non-digit value is ignored.
        if (!TextUtils.isEmpty(reproducibilityIndexParam) && TextUtils.isDigitsOnly(reproducibilityIndexParam)) {
            result.setRerouteReproducibility(Integer.parseInt(reproducibilityIndexParam));
        }

        // Add route trace links.
        String routeTraceLinksParam = params.get("route_trace_links1");
        if (!TextUtils.isEmpty(routeTraceLinksParam)) {
            // Pattern.quote makes the period separator literal for the regex-based split.
            String[] routeLinks = routeTraceLinksParam.split(Pattern.quote(NTUriBuilder.Separator.PERIOD.getValue()));
            for (String routeLink : routeLinks) {
                String[] routeLinkChunks = routeLink.split(NTUriBuilder.Separator.COLON.getValue());
                // Entries with fewer than two parts, or with a non-digit mesh or link, are
                // skipped. Parts after the second are ignored.
                if (routeLinkChunks.length >= 2) {
                    if (!TextUtils.isEmpty(routeLinkChunks[0])
                            && TextUtils.isDigitsOnly(routeLinkChunks[0])
                            && !TextUtils.isEmpty(routeLinkChunks[1])
                            && TextUtils.isDigitsOnly(routeLinkChunks[1])) {
                        result.addRouteTraceLink(new NTRouteTraceLink(
                                Integer.parseInt(routeLinkChunks[0]),
                                Integer.parseInt(routeLinkChunks[1])
                        ));
                    }
                }
            }
        }

        // Include unwarrantedroad in reference
        String includeUnwarrantedRoadsInReferenceParam = params.get("include_unwarrantedroad_in_reference");
        if (!TextUtils.isEmpty(includeUnwarrantedRoadsInReferenceParam)) {
            // Any value other than 1 sets false. An absent key leaves the flag unchanged.
            result.setIncludeUnwarrantedRoadsInOriginalRoute(TextUtils.equals("1", includeUnwarrantedRoadsInReferenceParam));
        }

        return result;
    }

    /**
     * Turns underscore-joined priority numbers into priorities in order; for example, 0_3 gives
     * the priorities that getName returns for 0 and 3. Tokens with anything but digits are
     * skipped. Null or empty input gives a list holding only DEFAULT. A digit token too large for
     * int throws from parseInt.
     */
    private static List<NTCarRouteSearchParam.NTCarRouteSearchPriority> parsePriorityList(String param) {
        List<NTCarRouteSearchParam.NTCarRouteSearchPriority> result = new ArrayList<>();
        if (TextUtils.isEmpty(param)) {
            result.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT);
        } else {
            for (String priority : param.split(NTUriBuilder.Separator.UNDERSCORE.getValue())) {
                if (TextUtils.isDigitsOnly(priority)) {
                    result.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(Integer.parseInt(priority)));
                }
            }
        }
        return result;
    }

    /**
     * Rejects null and empty strings before the digit check, since TextUtils.isDigitsOnly on its
     * own returns true for an empty string.
     */
    private static boolean isDigitsOnly(@Nullable String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * Returns null for null, empty, signed or otherwise non-digit text, so a negative value in the
     * URL reads as absent. A digit string too large for int still throws NumberFormatException
     * from Integer.valueOf.
     */
    @Nullable
    private static Integer parseOptionalInt(@Nullable String str) {
        return isDigitsOnly(str) ? Integer.valueOf(str) : null;
    }
}
