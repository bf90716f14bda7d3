/*
 * Converts route-search sections to and from request URL parameters. Subclasses build URLs with
 * buildRouteUrl and its variant, and rebuild sections from URLs with parseRouteSection. To build,
 * the static helpers turn the origin, destination and via spots, their locations and the time or
 * reroute options into key/value strings, and appendCommonParams writes the general options onto
 * the shared uriBuilder. To parse, parseQueryParams or parseNestedParams turn the query into an
 * ordered map, and applySectionParams reads it back into a section using the same numbered
 * prefixes (opos1, dpos1, via1, vpos1). The builder is created only when a config is given, so
 * appendCommonParams needs a non-null config.
 */
package com.sysazo.components.routesearch.search;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.RequestConfig;
import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTHighwayPointData;
import com.sysazo.components.routesearch.route.NTIntersectionPointData;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class NTOnlineRouteUrlBuilder {

    /**
     * Stays null when the constructor gets a null config; every appendCommonParams call writes
     * through this field.
     */
    NTUriBuilder uriBuilder;

    NTOnlineRouteUrlBuilder(final RequestConfig requestConfig) {
        if (null != requestConfig) {
            this.uriBuilder = new NTUriBuilder(requestConfig.getBaseUrl());
        }
    }

    abstract String buildRouteUrl(@NonNull NTRouteSection navSec,
                         @Nullable RouteSearchRequest netional, @NonNull NTRouteSearcher.SearchType searchType, int retryCount,
                         boolean useCache, boolean isHighWayLane, boolean isRoadAltitude,
                         @NonNull NTGuideLanguage language, @NonNull NTDatum datum);


    abstract String buildRouteUrlVariant(@NonNull NTRouteSection navSec,
                         @Nullable RouteSearchRequest netional, @NonNull NTRouteSearcher.SearchType searchType, int retryCount,
                         boolean useCache, boolean isHighWayLane, boolean isRoadAltitude,
                         @NonNull NTGuideLanguage language, @NonNull NTDatum datum);

    /**
     * Reverse of URL building: takes a full URL and returns the section it describes;
     * parseQueryParams, parseNestedParams and applySectionParams provide the parsing steps.
     */
    abstract NTRouteSection parseRouteSection(String url);


    /**
     * Writes each entry as key, AT separator, enum value, and joins the entries with COMMA.
     * SparseArray keeps its keys in ascending order, so {7: value 1, 2: value 5} gives "2" AT "5"
     * COMMA "7" AT "1". A null or empty array gives "", never null.
     */
    static <E extends Enum<E> & NTRouteSection.HasValue>
    String toKeyedParamString(@Nullable final SparseArray<E> values) {
        final int length = values == null ? 0 : values.size();
        if (length == 0) {
            return "";
        }
        final List<String> strValues = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int key = values.keyAt(i);
            E value = values.valueAt(i);

            strValues.add(NTUriBuilder.concatInt(String.valueOf(key), value.getValue(),
                    NTUriBuilder.Separator.AT));

        }
        return NTUriBuilder.joinStrings(strValues, NTUriBuilder.Separator.COMMA);

    }

    /**
     * Joins the enum values with UNDERSCORE, so values 1 and 4 give "1" UNDERSCORE "4". A null or
     * empty list falls back to the default's value alone, so the result is never empty.
     */
    static <E extends Enum<E> & NTRouteSection.HasValue>
    String toValueParam(@Nullable final List<E> possibleValues, @NonNull final E defaultValue) {
        if (possibleValues == null || possibleValues.isEmpty()) {
            return Integer.toString(defaultValue.getValue());
        }
        final List<String> strValues = new ArrayList<>();
        for (E option : possibleValues) {
            strValues.add(Integer.toString(option.getValue()));
        }
        return NTUriBuilder.joinStrings(strValues, NTUriBuilder.Separator.UNDERSCORE);
    }

    /**
     * Appends in a fixed order: origin spot, origin locations opos1..n, destination spot,
     * dpos1..n, then each via as viaN and vpos N. After that come either the section's time
     * options (request null) or the reroute options (request given), and last the UTC offset.
     */
    static void appendRouteParams(List<String> params, NTRouteSection navSec, RouteSearchRequest request, boolean disableDept) {
        NTRouteSpot originSpot = navSec.getOriginSpot();
        appendSpotParams(params, originSpot, "org");
        appendLocationListParams(params, originSpot.getLocationList(), "opos");

        NTRouteSpot destinationSpot = navSec.getDestinationSpot();
        appendSpotParams(params, destinationSpot, "dest");
        appendLocationListParams(params, destinationSpot.getLocationList(), "dpos");

        // Starts at 1 because applySectionParams looks for via1/vpos1 first and stops at the first
        // missing number.
        int counter = 1;
        // Written only for vias that have no id, node id or name. The parser sets the section's
        // optimal-order flag when it reads the value 3.
        final int methodNumeric = navSec.isViaOptimalOrder() ? 3 : 2;
        List<NTRouteSpot> viaSpotList = navSec.getViaSpotList();
        for (NTRouteSpot ntRouteSpot : viaSpotList) {
            boolean hasId = appendSpotParams(params, ntRouteSpot, "via" + counter);
            if (!hasId) {
                params.add(NTUriBuilder.concatInt("via" + counter + "_method", methodNumeric,
                        NTUriBuilder.Separator.COLON));
            }
            // A via carries one location, unlike origin and destination, which can carry a list.
            NTRouteSpotLocation location = ntRouteSpot.getSpotLocation();
            if (location != null) {
                appendLocationParams(params, location, "vpos" + counter);
            }
            counter++;
        }

        // With no request, basis is written only when a time type is set, and assigntime only when
        // a date is also set.
        if (request == null) {
            NTRouteSection.SpecifyType specifyType = navSec.getSpecifyTimeType();
            if (navSec.getSpecifyTimeType() != NTRouteSection.SpecifyType.UNUSED) {
                params.add(NTUriBuilder.concatInt("basis", specifyType.getValue(),
                        NTUriBuilder.Separator.COLON));
                Date date = navSec.getSpecifyTimeDate();
                if (date != null) {
                    // The 14-digit form is what the parser accepts through isDigitsOnly. A new
                    // formatter per call avoids sharing SimpleDateFormat, which is not
                    // thread-safe.
                    String formatedDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).format(date);
                    params.add(NTUriBuilder.concatString("assigntime",
                            formatedDate, NTUriBuilder.Separator.COLON));

                }
            }
        } else {
            // Reroute branch: section and route index, the current position, the rtres mode, and
            // optionally a departure time.
            params.add(NTUriBuilder.concatInt("subrouteidx", request.getSectionIndex(),
                    NTUriBuilder.Separator.COLON));
            params.add(NTUriBuilder.concatInt("linkidx", request.getRouteIndex(),
                    NTUriBuilder.Separator.COLON));
            NTGeoLocation location = request.getLocation();
            if (location != null) {
                // Longitude comes first, then latitude, both in millisecond units, matching the
                // order of the _coord values.
                String curPos = NTUriBuilder.concatString(Integer.toString(location.getLongitudeMillSec()),
                        Integer.toString(location.getLatitudeMillSec()),
                        NTUriBuilder.Separator.COMMA);
                params.add(NTUriBuilder.concatString(
                        "curpos_coord",
                        curPos, NTUriBuilder.Separator.COLON));
            }
            // Gives 3 only when the request is enabled and not cached; cached, disabled or both
            // gives 1.
            int method = 1;
            if (!request.isCached() && request.isEnabled()) {
                method = 3;
            }
            params.add(NTUriBuilder.concatInt("rtres",
                    method, NTUriBuilder.Separator.COLON));

            Date date = request.getDepartureTime();
            // disableDept drops the departure time even when one is set. When it is written, basis
            // is always the departure type, whatever the section holds.
            if (!disableDept && date != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
                params.add(NTUriBuilder.concatInt("basis",
                        NTRouteSection.SpecifyType.DEPATURE.getValue(), NTUriBuilder.Separator.COLON));
                params.add(NTUriBuilder.concatString("assigntime",
                        format.format(date), NTUriBuilder.Separator.COLON));
            }
        }

        // Runs in both branches; a null offset writes nothing.
        Integer utcOffset = navSec.getTimeUTCOffset();
        if (utcOffset != null) {
            params.add(NTUriBuilder.concatInt("utc_offset_min",
                    utcOffset, NTUriBuilder.Separator.COLON));
        }
    }
    /**
     * Writes the spot's fields under the prefix and returns whether the spot was identified. Only
     * spotid, nodeid or name set the result; side, address code and labels do not, so a via with
     * only those still gets a _method entry.
     */
    static boolean appendSpotParams(final List<String> params, NTRouteSpot spot, String prefix) {
        String spotID = spot.getSpotID();
        String provID = spot.getProvID();

        boolean hasId = false;
        if (!TextUtils.isEmpty(spotID) && !TextUtils.isEmpty(provID)) {
            // Both ids must be non-empty. applySectionParams restores the pair only when splitting
            // on "-" gives exactly two parts, so ids that contain "-" are not read back.
            String strSpotID = provID + "-" + spotID;
            params.add(NTUriBuilder.concatString(prefix + "_spotid",
                    strSpotID, NTUriBuilder.Separator.COLON));
            hasId = true;
        }

        final String nodeID = spot.getNodeID();
        if (!TextUtils.isEmpty(nodeID)) {
            params.add(NTUriBuilder.concatString(prefix + "_nodeid",
                    nodeID, NTUriBuilder.Separator.COLON));
            hasId = true;
        }

        String name = spot.getSpotName();
        if (!TextUtils.isEmpty(name)) {
            // Encodes twice. The first pass turns spaces into '+'; then the characters URLEncoder
            // leaves as they are (. - * _) become percent codes and '+' becomes %20; the second
            // pass turns each '%' into %25. For example "a b.c" goes to "a+b.c", then "a%20b%2ec",
            // then "a%2520b%252ec". With no raw '.' left, the name cannot break the '.'-split used
            // by parseNestedParams, and the parser's double Uri.decode restores "a b.c".
            try {
                name = URLEncoder.encode(name, "UTF-8");
                name = name.replace(".", "%2e");
                name = name.replace("-", "%2d");
                name = name.replace("*", "%2a");
                name = name.replace("_", "%5f");
                name = name.replace("+", "%20"); // fix to be considered as space
                // UTF-8 is a charset every Java platform must support, so the catch is not reached
                // in practice.
                name = URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // nothing to do
            }
            params.add(NTUriBuilder.concatString(prefix + "_name", name,
                    NTUriBuilder.Separator.COLON));
            hasId = true;
        }

        NTRouteSpot.AlongsideOption alongsideOption = spot.getAlongsideOption();
        // NONE writes nothing. The parser uses the number as an index into
        // AlongsideOption.values().
        if (alongsideOption != NTRouteSpot.AlongsideOption.NONE) {
            params.add(NTUriBuilder.concatInt(prefix + "_side",
                    alongsideOption.getValue(), NTUriBuilder.Separator.COLON));
        }

        String addCode = spot.getAddressCode();
        if (!TextUtils.isEmpty(addCode)) {
            params.add(NTUriBuilder.concatString(prefix + "_addresscode",
                    addCode, NTUriBuilder.Separator.COLON));
        }

        // Double-brace initialiser: an anonymous ArrayList subclass that fills itself and captures
        // spot. Only non-default flags are added (voice guide off, rest spot on).
        List<String> labels = new ArrayList<String>() {{
            if (!spot.hasVoiceGuide()) {
                add(NTUriBuilder.concatString("voiceguide", "false", NTUriBuilder.Separator.AT));
            }
            if (spot.isRestSpot()) {
                add(NTUriBuilder.concatString("restflag", "true", NTUriBuilder.Separator.AT));
            }
        }};

        // When neither flag differs from its default, no _labels key is written.
        if (!labels.isEmpty()) {
            String strLabels = NTUriBuilder.joinStrings(labels, NTUriBuilder.Separator.COMMA);
            params.add(NTUriBuilder.concatString(prefix + "_labels",
                    strLabels, NTUriBuilder.Separator.COLON));
        }

        return hasId;
    }

    /**
     * Writes one location's attributes under the prefix. -1 marks an unset coordinate or
     * direction, and those are skipped.
     */
    static void appendLocationParams(final List<String> params, NTRouteSpotLocation location,
                              String prefix) {
        final int lat = location.getLatitudeMillSec();
        final int lng = location.getLongitudeMillSec();
        // Both values must be set. The coordinate is longitude then latitude, which
        // parseLocationParams reverses when it builds the NTGeoLocation.
        if (lat != -1 && lng != -1) {
            String coord = lng + NTUriBuilder.Separator.COMMA.getValue() + lat;
            params.add(NTUriBuilder.concatString(prefix + "_coord",
                    coord, NTUriBuilder.Separator.COLON));
        }
        final int dir = location.getDirection();
        if (dir != -1) {
            params.add(NTUriBuilder.concatInt(prefix + "_dir",
                    dir, NTUriBuilder.Separator.COLON));
        }
        NTCarRoadCategory catEnumValues = location.getRoadCategory();
        // Stores the bitwise complement of the category value, and the parser applies ~ again:
        // value 2 is written as -3, and ~(-3) gives 2. EMPTY and NONE write nothing.
        if (catEnumValues != NTCarRoadCategory.EMPTY && catEnumValues != NTCarRoadCategory.NONE) {
            int value = catEnumValues.getValue();
            params.add(NTUriBuilder.concatInt(prefix + "_rcategory",
                    ~value, NTUriBuilder.Separator.COLON));
        }

        // Written only when true; the parser treats only "1" as true.
        if (location.getBothDirection()) {
            params.add(NTUriBuilder.concatInt(prefix + "_both",
                    1, NTUriBuilder.Separator.COLON));
        }

        final int staytime = location.getStayTime();
        // Only values from 1 to 86400 inclusive are written; zero, negative or larger values are
        // dropped.
        if (staytime > 0 && staytime <= 86400) {
            params.add(NTUriBuilder.concatInt(prefix + "_staytime",
                    staytime, NTUriBuilder.Separator.COLON));
        }

        // Possible maps to "0" and Illegal to "1"; any other policy writes nothing, and the parser
        // reads that as Default.
        switch (location.getUTurnPolicy()) {
            case Possible:
                params.add(NTUriBuilder.concatString(prefix + "_uturn", "0",
                        NTUriBuilder.Separator.COLON));
                break;
            case Illegal:
                params.add(NTUriBuilder.concatString(prefix + "_uturn", "1",
                        NTUriBuilder.Separator.COLON));
                break;
            default:
                break;
        }

        // Written only for a valid floor with a non-zero floor id. parseLocationParams does not
        // read these three keys.
        if (location.getFloor().isValid() && location.getFloor().getFloorID() != 0) {
            params.add(NTUriBuilder.concatInt(prefix + "_areaid",
                    location.getFloor().getAreaID(), NTUriBuilder.Separator.COLON));
            params.add(NTUriBuilder.concatInt(prefix + "_buildingid",
                    location.getFloor().getBuildingID(), NTUriBuilder.Separator.COLON));
            params.add(NTUriBuilder.concatInt(prefix + "_floor",
                    location.getFloor().getFloorID(), NTUriBuilder.Separator.COLON));
        }

        NTHighwayPointData highwayPointData = location.getHighwayPointData();
        NTIntersectionPointData intersectionPointData = location.getIntersectionPointData();
        // A highway point takes precedence, so at most one of _ic and _intersectionid is written.
        // _ic holds the location id and type separated by COMMA, which is the order the parser
        // reads.
        if (highwayPointData != null) {
            params.add(NTUriBuilder.joinIntegersWithSeparator(prefix + "_ic",
                    Arrays.asList(highwayPointData.getLocationId(), highwayPointData.getType().getValue()),
                    NTUriBuilder.Separator.COLON, NTUriBuilder.Separator.COMMA));
        } else if (intersectionPointData != null) {
            params.add(NTUriBuilder.concatInt(prefix + "_intersectionid",
                    intersectionPointData.getIntersectionId(), NTUriBuilder.Separator.COLON));
        }
    }
    private static void appendLocationListParams(
            @NonNull final List<String> params,
            @NonNull final List<NTRouteSpotLocation> locationList,
            @NonNull final String basePrefix) {
        // Offsets the 0-based list index so the first location gets suffix 1 (opos1), matching the
        // parser's loop.
        final int INVALID_NUM_PART_INDEX = 1;
        int num = locationList.size();
        if (num == 0) {
            return;
        }
        for (int i = 0; i < num; i++) {
            NTRouteSpotLocation location = locationList.get(i);
            appendLocationParams(params, location, basePrefix + (i + INVALID_NUM_PART_INDEX));
        }
    }
    /**
     * Takes the text after the first '?', splits it on '&' and keeps pairs that have '=', a
     * non-empty key and a non-empty value. The value starts after the first '=', so it can contain
     * more '='. Values are not URL-decoded. A repeated key keeps its first position, but the later
     * value wins.
     */
    static Map<String, String> parseQueryParams(String url) {
        Map<String, String> queryParams = new LinkedHashMap<>();
        String pathQueryString = extractQuery(url);
        String pairs[] = pathQueryString.split("&");
        for (String pair : pairs) {
            int eqIdx = pair.indexOf("=");
            if (eqIdx != -1) {
                String key = pair.substring(0, eqIdx);
                if (!key.isEmpty()) {
                    String value = pair.substring(eqIdx + 1);
                    if (!value.isEmpty()) {
                        queryParams.put(key, value);
					}
                }
            }
        }
        return queryParams;
    }

    /**
     * Ignores each outer key and splits its value into '.'-separated items of key:value, merging
     * them all into one map. "p=a:1.b:2&q=c:3" gives {a=1, b=2, c=3}; a later duplicate key
     * overwrites an earlier one.
     */
    static Map<String, String> parseNestedParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        String pathQueryString = extractQuery(url);
		String paramPairs[] = pathQueryString.split("&");
		for(String nestedPair : paramPairs) {
            int i = nestedPair.indexOf("=");
            if(i != -1) {
                String nestedParamString = nestedPair.substring(i+1);
                final String  ITEM_DELIM_RE = "\\.";
                final String  KV_DELIM_RE = ":";
                Map<String, String> nestedParams = splitToMap(nestedParamString, ITEM_DELIM_RE, KV_DELIM_RE);
				params.putAll(nestedParams);
			}
		}
        return params;
    }

    /**
     * Both separators are regular expressions, passed to String.split. Entries that do not split
     * into exactly two parts are dropped: "a:1:2" and "a" are ignored, and "a:" is ignored too
     * because split drops the trailing empty string.
     */
    static Map<String, String> splitToMap(String source, String entriesSeparator, String keyValueSeparator) {
        Map<String, String> map = new LinkedHashMap<>();
        String[] entries = source.split(entriesSeparator);
        for (String entry : entries) {
            String[] keyValue = entry.split(keyValueSeparator);
            if (keyValue.length == 2) {
                String key = keyValue[0];
                String value = keyValue[1];
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * submit, comp, rstype, routecache and guidance_format are always written. The others appear
     * only when they differ from the defaults: outputdata when guidance is off, locale for
     * languages other than JA_JP, datum for datums other than TOKYO.
     */
    protected void appendCommonParams(@NonNull final NTRouteSection navSec,
                                    @NonNull final NTRouteSearcher.SearchType searchType,
                                    final boolean useCache,
                                    final boolean isHighWayLane,
                                    final boolean isRoadAltitude,
                                    @NonNull final NTGuideLanguage language,
                                    @NonNull final NTDatum datum) {
        uriBuilder.appendParam("submit", "dsr");
        uriBuilder.appendParam("comp", "compress");
        uriBuilder.appendIntParam("rstype", searchType.getValue());
        uriBuilder.appendIntParam("routecache", useCache ? 1 : 0);
        uriBuilder.appendParam("guidance_format", "message");

        if (!navSec.getWithGuidance()) {
            uriBuilder.appendIntParam("outputdata", 1);
        }
        if (isHighWayLane) {
            uriBuilder.appendIntParam("highwaylane", 1);
        }
        if (isRoadAltitude) {
            uriBuilder.appendParam("road-altitude", "true");
        }
        if (language != NTGuideLanguage.JA_JP) {
            uriBuilder.appendParam("locale", languageName(language));
        }
        if (datum != NTDatum.TOKYO) {
            uriBuilder.appendParam("datum", datumName(datum));
        }
    }

    /**
     * Every value except WGS84 maps to "tokyo". appendCommonParams skips TOKYO, so only the WGS84
     * branch gives a written value.
     */
    private static @NonNull
    String datumName(@NonNull final NTDatum datum) {
        switch (datum) {
            case WGS84:
                return "wgs84";
            case TOKYO:
            default:
                return "tokyo";
        }
    }

    /**
     * Every language except EN_US falls to the default branch; appendCommonParams never calls this
     * for JA_JP.
     */
    private static @NonNull
    String languageName(@NonNull final NTGuideLanguage language) {
        switch (language) {
            case EN_US:
                return "EN_US.UTF8";
            case JA_JP:
            default:
                return "JA.SJIS";
        }
    }

    /**
     * Rebuilds the section from the flat map. Numbered locations are read from 1 upward until the
     * first number with no location, so a gap ends the list: opos1 and opos3 give one origin
     * location.
     */
    static void applySectionParams(Map<String, String> params, NTRouteSection navSec) {
        int originNum = 1;
        while (true) {
            NTRouteSpotLocation location = parseLocationParams(params, "opos" + originNum);
            if (location == null) {
                break;
            }
            navSec.addOriginSpot(location);
            originNum++;
        }
        {
            String spotid = params.get("org_spotid");
            if (!TextUtils.isEmpty(spotid)) {
                // Restores the provider and spot id only when splitting on "-" gives exactly two
                // parts.
                String[] split = spotid.split("-");
                if (split.length == 2) {
                    navSec.getOriginSpot().setProvID(split[0]);
                    navSec.getOriginSpot().setSpotID(split[1]);
                }
            }
        }
        {
            String nodeid = params.get("org_nodeid");
            if (!TextUtils.isEmpty(nodeid)) {
                navSec.getOriginSpot().setNodeID(nodeid);
            }
        }
        {
            String name = params.get("org_name");
            if (!TextUtils.isEmpty(name)) {
                // Two decodes reverse the two encodes in appendSpotParams.
                navSec.getOriginSpot().setSpotName(Uri.decode(Uri.decode(name)));
            }
        }
        {
            String val = params.get("org_side");
            // isDigitsOnly rejects negatives, and numbers outside the range of values() are
            // ignored, so the option keeps its previous value.
            if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                int n = Integer.parseInt(val);
                NTRouteSpot.AlongsideOption[] values = NTRouteSpot.AlongsideOption.values();
                if (values.length > n) {
                    navSec.getOriginSpot().setAlongsideOption(values[n]);
                }
            }
        }
        {
            String addressCode = params.get("org_addresscode");
            if (!TextUtils.isEmpty(addressCode)) {
                navSec.getOriginSpot().setAddressCode(addressCode);
            }
        }
        {
            String labels = params.get("org_labels");
            if (!TextUtils.isEmpty(labels)) {
                applySpotLabels(labels, navSec.getOriginSpot());
            }
        }

        int destNum = 1;
        while (true) {
            NTRouteSpotLocation location = parseLocationParams(params, "dpos" + destNum);
            if (location == null) {
                break;
            }
            navSec.addDestinationSpot(location);
            destNum++;
        }
        {
            String spotid = params.get("dest_spotid");
            if (!TextUtils.isEmpty(spotid)) {
                String[] split = spotid.split("-");
                if (split.length == 2) {
                    navSec.getDestinationSpot().setProvID(split[0]);
                    navSec.getDestinationSpot().setSpotID(split[1]);
                }
            }
        }
        {
            String nodeid = params.get("dest_nodeid");
            if (!TextUtils.isEmpty(nodeid)) {
                navSec.getDestinationSpot().setNodeID(nodeid);
            }
        }
        {
            String name = params.get("dest_name");
            if (!TextUtils.isEmpty(name)) {
                navSec.getDestinationSpot().setSpotName(Uri.decode(Uri.decode(name)));
            }
        }
        {
            String val = params.get("dest_side");
            if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                int n = Integer.parseInt(val);
                NTRouteSpot.AlongsideOption[] values = NTRouteSpot.AlongsideOption.values();
                if (values.length > n) {
                    navSec.getDestinationSpot().setAlongsideOption(values[n]);
                }
            }
        }
        {
            String addressCode = params.get("dest_addresscode");
            if (!TextUtils.isEmpty(addressCode)) {
                navSec.getDestinationSpot().setAddressCode(addressCode);
            }
        }
        {
            String labels = params.get("dest_labels");
            if (!TextUtils.isEmpty(labels)) {
                applySpotLabels(labels, navSec.getDestinationSpot());
            }
        }

        // Each pass builds via N. The loop ends at the first number whose via has no location,
        // spot id, provider id or node id, and the time keys are read only at that point.
        int viaNum = 1;
        while (true) {
            NTRouteSpot spot = new NTRouteSpot();
            {
                NTRouteSpotLocation location = parseLocationParams(params, "vpos" + viaNum);
                if (location != null) {
                    spot.setLocation(location);
                }
            }
            {
                String spotid = params.get("via" + viaNum + "_spotid");
                if (!TextUtils.isEmpty(spotid)) {
                    String[] split = spotid.split("-");
                    if (split.length == 2) {
                        spot.setProvID(split[0]);
                        spot.setSpotID(split[1]);
                    }
                }
            }
            {
                String nodeid = params.get("via" + viaNum + "_nodeid");
                if (!TextUtils.isEmpty(nodeid)) {
                    spot.setNodeID(nodeid);
                }
            }
            // This test runs before the name is read, so a via written with only a name ends the
            // loop here and is not added.
            if (spot.getSpotLocation() == null && spot.getSpotID() == null && spot.getProvID() == null && spot.getNodeID() == null) {
                String basis = params.get("basis");
                if (!TextUtils.isEmpty(basis)) {
                    // A type code that getName does not map to (null) leaves the section's time
                    // type unchanged.
                    NTRouteSection.SpecifyType specifyType = NTRouteSection.SpecifyType.getName(Integer.parseInt(basis));
                    if (specifyType != null) {
                        navSec.setSpecifyTimeType(specifyType);
                    }
                }
                String date = params.get("assigntime");
                // The date must be digits only. A parse failure is ignored and leaves the date
                // unset.
                if (!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
                        navSec.setSpecifyTimeDate(format.parse(date));
                    } catch (ParseException e) {
                        // nothing to do
                    }
                }
                String utcOffset = params.get("utc_offset_min");
                // The pattern allows one leading minus, so negative offsets are accepted.
                if (!TextUtils.isEmpty(utcOffset) && utcOffset.matches("-?\\d+")) {
                    navSec.setTimeUTCOffset(Integer.parseInt(utcOffset));
                }
                break;
            }
            {
                String name = params.get("via" + viaNum + "_name");
                if (!TextUtils.isEmpty(name)) {
                    spot.setSpotName(Uri.decode(Uri.decode(name)));
                }
            }
            {
                String val = params.get("via" + viaNum + "_side");
                if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                    int n = Integer.parseInt(val);
                    NTRouteSpot.AlongsideOption[] values = NTRouteSpot.AlongsideOption.values();
                    if (values.length > n) {
                        spot.setAlongsideOption(values[n]);
                    }
                }
            }
            {
                String addressCode = params.get("via" + viaNum + "_addresscode");
                if (!TextUtils.isEmpty(addressCode)) {
                    spot.setAddressCode(addressCode);
                }
            }
            {
                String labels = params.get("via" + viaNum + "_labels");
                if (!TextUtils.isEmpty(labels)) {
                    // Same token matching as applySpotLabels: only the two exact non-default
                    // tokens have an effect.
                    String[] split = labels.split(NTUriBuilder.Separator.COMMA.getValue());
                    for (String element : split) {
                        if (TextUtils.equals(element, NTUriBuilder.concatString("voiceguide", "false", NTUriBuilder.Separator.AT))) {
                            spot.setVoiceGuide(false);
                        }
                        if (TextUtils.equals(element, NTUriBuilder.concatString("restflag", "true", NTUriBuilder.Separator.AT))) {
                            spot.setRestSpot(true);
                        }
                    }
                }
            }
            {
                String method = params.get("via" + viaNum + "_method");
                if (!TextUtils.isEmpty(method)) {
                    // Any via marked 3 switches optimal order on for the whole section; nothing
                    // here switches it off.
                    int val = Integer.parseInt(method);
                    if (val == 3) {
                        navSec.setViaOptimalOrder(true);
                    }
                }
            }
            navSec.addViaSpot(spot);
            viaNum++;
        }
    }

    /**
     * Splits on COMMA and applies only the exact tokens appendSpotParams writes. Other tokens are
     * ignored, and flags not mentioned keep their current values.
     */
    private static void applySpotLabels(String labels, NTRouteSpot spot) {
        String[] split = labels.split(NTUriBuilder.Separator.COMMA.getValue());
        for (String element : split) {
            if (TextUtils.equals(element, NTUriBuilder.concatString("voiceguide", "false", NTUriBuilder.Separator.AT))) {
                spot.setVoiceGuide(false);
            }
            if (TextUtils.equals(element, NTUriBuilder.concatString("restflag", "true", NTUriBuilder.Separator.AT))) {
                spot.setRestSpot(true);
            }
        }
    }
    /**
     * Returns null when the prefix has no coordinate, highway point or intersection.
     * applySectionParams uses that null to end each numbered list. The other attributes are read
     * only for a recognised location.
     */
    private static @Nullable
    NTRouteSpotLocation parseLocationParams(Map<String, String> params, String prefix) {
        NTRouteSpotLocation location = new NTRouteSpotLocation();
        {
            String val = params.get(prefix + "_coord");
            if (!TextUtils.isEmpty(val)) {
                String[] split = val.split(NTUriBuilder.Separator.COMMA.getValue());
                if (split.length == 2) {
                    // The second part is the latitude, because the builder writes longitude first,
                    // so it is passed first here.
                    location.set(new NTGeoLocation(Integer.parseInt(split[1]), Integer.parseInt(split[0])));
                }
            }
        }
        {
            String val = params.get(prefix + "_ic");
            if (!TextUtils.isEmpty(val)) {
                // A malformed _ic (missing part or non-numeric) or an unknown type code leaves the
                // highway point unset.
                try {
                    String[] split = val.split(NTUriBuilder.Separator.COMMA.getValue());
                    int locationId = Integer.parseInt(split[0]);
                    NTHighwayPointData.HighwayPointType pointType = NTHighwayPointData.HighwayPointType.valueOf(Integer.parseInt(split[1]));
                    if (pointType != null) {
                        location.setHighwayPointData(new NTHighwayPointData(locationId, pointType));
                    }
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    // nothing to do
                }
            }
        }
        {
            String val = params.get(prefix + "_intersectionid");
            if (!TextUtils.isEmpty(val)) {
                try {
                    int intersectionId = Integer.parseInt(val);
                    location.setIntersectionPointData(new NTIntersectionPointData(intersectionId));
                } catch (NumberFormatException e) {
                    // nothing to do
                }
            }
        }
        // The test treats -1 latitude and longitude as an absent coordinate.
        if (location.getLatitudeMillSec() == -1 && location.getLongitudeMillSec() == -1 && location.getHighwayPointData() == null
                && location.getIntersectionPointData() == null) {
            return null;
        } else {
            {
                String val = params.get(prefix + "_dir");
                if (!TextUtils.isEmpty(val)) {
                    location.setDirection(Integer.parseInt(val));
                }
            }
            {
                String val = params.get(prefix + "_rcategory");
                if (!TextUtils.isEmpty(val)) {
                    // Applies ~ again to undo the complement written by appendLocationParams.
                    location.setRoadCategory(NTCarRoadCategory.getName(~Integer.parseInt(val)));
                }
            }
            {
                String val = params.get(prefix + "_both");
                if (!TextUtils.isEmpty(val)) {
                    location.setBothDirection(val.equals("1"));
                }
            }
            {
                // Runs for every recognised location, so a missing or unknown value resets the
                // policy to Default.
                String val = params.get(prefix + "_uturn");
                if (TextUtils.equals(val, "0")) {
                    location.setUTurnPolicy(NTRouteSpotLocation.UTurnPolicy.Possible);
                } else if (TextUtils.equals(val, "1")) {
                    location.setUTurnPolicy(NTRouteSpotLocation.UTurnPolicy.Illegal);
                } else {
                    location.setUTurnPolicy(NTRouteSpotLocation.UTurnPolicy.Default);
                }
            }
            {
                String val = params.get(prefix + "_staytime");
                // isDigitsOnly keeps negatives out; the builder's 1 to 86400 range is not checked
                // here.
                if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                    location.setStayTime(Integer.parseInt(val));
                }
            }

            return location;
        }
    }
    /**
     * Returns everything after the first '?'. With no '?', indexOf gives -1 and the whole string
     * is returned. Any fragment is kept.
     */
    static String extractQuery(String url) {
        return url.substring(url.indexOf("?") + 1);
    }
}
