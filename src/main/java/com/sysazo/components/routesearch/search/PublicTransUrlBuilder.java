/*
 * Turns a public transport section's link segments into link, direction and sections query
 * parameters, and parses such a query back into a section. Both build methods fill the shared
 * uriBuilder through appendLinkParams and differ only in returning getQuery() or toString(). Each
 * call clears the query first, so the builder holds only the latest section. parseRouteSection
 * reverses the encoding: a segment is rebuilt for each name and direction pair, and its start and
 * end pairs are attached by position.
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

class PublicTransUrlBuilder extends NTOnlineRouteUrlBuilder {
    private static final int transportValue = NTTransportType.PUBLIC_TRANSPORT.getValue();
    private static final int[] defaultIndices = {-1};

    /**
     * A non-empty apiPath replaces uriBuilder with a new builder rooted at that path. Otherwise
     * uriBuilder stays as the superclass constructor left it.
     */
    PublicTransUrlBuilder(RequestConfig requestConfig, String apiPath) {
        super(requestConfig);
        if (!TextUtils.isEmpty(apiPath)) {
            uriBuilder = new NTUriBuilder(apiPath);
        }
    }

    /**
     * Returns null for any section that is not an NTPublicTransSection; otherwise returns only the
     * query part.
     */
    @Override
    String buildRouteUrl(@NonNull NTRouteSection section, @Nullable RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type, int transit, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        if (!(section instanceof NTPublicTransSection)) {
            return null;
        }
        appendLinkParams(section, req, type, transit, debug, debugOnly, startPoint, lang, datum);
        return uriBuilder.getQuery();
    }

    /**
     * Same as buildRouteUrl, but returns the whole URI text instead of only the query.
     */
    @Override
    String buildRouteUrlVariant(@NonNull NTRouteSection section, @Nullable RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type, int transit, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        if (!(section instanceof NTPublicTransSection)) {
            return null;
        }
        appendLinkParams(section, req, type, transit, debug, debugOnly, startPoint, lang, datum);
        return uriBuilder.toString();
    }

    /**
     * Fills three lists. names and directions get one entry per segment. sections gets one joined
     * entry per segment that has sections, and a COLON placeholder for an empty segment when there
     * are two or more segments, so that positions line up with names. Example: segments n1 with
     * pairs (A,B),(C,D) and n2 with none give names [n1,n2] and sections ["A COLON B SEMI_COLON C
     * COLON D", COLON]. A lone segment with no sections adds nothing to sections.
     */
    private void appendLinkParams(@NonNull NTRouteSection section, @Nullable RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type, int transit, boolean debug, boolean debugOnly, boolean startPoint, @NonNull NTGuideLanguage lang, @NonNull NTDatum datum) {
        uriBuilder.clearQuery();
        NTPublicTransSection transSection = (NTPublicTransSection) section;

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> directions = new ArrayList<>();
        ArrayList<String> sections = new ArrayList<>();
        ArrayList<String> concatStr = new ArrayList<>();

        List<NTPublicTransSection.LinkSegment> list = transSection.getLinkSegments();
        int listSize = list.size();

        for (int i = 0; i < listSize; i++) {
            NTPublicTransSection.LinkSegment seg = list.get(i);
            names.add(seg.getName());
            // Any direction other than UP is written as "down".
            directions.add(seg.getDirection() == NTPublicTransSection.PublicTransDirection.UP ? "up" : "down");

            int segSectionNum = seg.getSectionCount();
            if (listSize > 1 && segSectionNum == 0) {
                String parameter = NTUriBuilder.Separator.COLON.getValue();
                sections.add(parameter);
            }

            // The list is reused for every segment, so it is cleared here to keep an earlier
            // segment's pairs out.
            concatStr.clear();
            for (int j = 0; j < segSectionNum; j++) {
                NTPublicTransSectionsId sectionsId = seg.getSection(j);

                String start = sectionsId.getStart();
                // A null start or end is written as an empty string, so each pair still carries
                // its separator.
                start = start == null ? "" : sectionsId.getStart();

                String end = sectionsId.getEnd() == null ? "" : sectionsId.getEnd();
                String concatString = NTUriBuilder.concatString(start, end, NTUriBuilder.Separator.COLON);
                concatStr.add(concatString);
            }

            if (concatStr.size() > 0) {
                String parameter = NTUriBuilder.joinStrings(concatStr, NTUriBuilder.Separator.SEMI_COLON);
                sections.add(parameter);
            }
        }

        // Parameters are appended in a fixed order. comp and datum are always present, and datum
        // is written as wgs84 whatever datum argument was passed.
        uriBuilder.clearQuery();
        uriBuilder.appendParam("comp", "compress");
        uriBuilder.appendParam("datum", "wgs84");
        // With no segments, the link, direction and sections parameters are all left out.
        if (names.size() > 0) {
            uriBuilder.appendParam("link", NTUriBuilder.joinStrings(names, NTUriBuilder.Separator.PERIOD));
        }
        if (directions.size() > 0) {
            uriBuilder.appendParam("direction", NTUriBuilder.joinStrings(directions, NTUriBuilder.Separator.PERIOD));
        }
        if (sections.size() > 0) {
            uriBuilder.appendParam("sections", NTUriBuilder.joinStrings(sections, NTUriBuilder.Separator.PERIOD));
        }
    }

    @Override
    NTRouteSection parseRouteSection(String query) {
        // Returns null for an empty query, for a query with no parameters, and when link or
        // direction is missing or their counts differ. Example: link=a.b&direction=up.x gives
        // names [a,b] and directions [UP,DOWN], because anything other than "up" is read as DOWN.
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        String queryValue = NTOnlineRouteUrlBuilder.extractQuery(query);
        Map<String, String> queryParams = NTOnlineRouteUrlBuilder.splitToMap(queryValue, "&", "=");
        if (queryParams.isEmpty()) {
            return null;
        }

        ArrayList<String> names = new ArrayList<>();
        String value;

        value = queryParams.get("link");
        if (!TextUtils.isEmpty(value)) {
            // Names are split on a literal period; the dot is escaped because split takes a
            // regular expression.
            Collections.addAll(names, value.split("\\."));
        }

        ArrayList<NTPublicTransSection.PublicTransDirection> directions = new ArrayList<>();
        value = queryParams.get("direction");
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split("\\.");
            for (String string : split) {
                NTPublicTransSection.PublicTransDirection direction =
                        TextUtils.equals("up", string) ? NTPublicTransSection.PublicTransDirection.UP :
                                NTPublicTransSection.PublicTransDirection.DOWN;
                directions.add(direction);
            }
        }

        if (names.isEmpty() || directions.isEmpty() || names.size() != directions.size()) {
            return null;
        }

        ArrayList<NTPublicTransSection.LinkSegment> segments = new ArrayList<>();
        for (int i = 0, size = names.size(); i < size; i++) {
            NTPublicTransSection.LinkSegment linkSegment = new NTPublicTransSection.LinkSegment(names.get(i), directions.get(i));
            segments.add(linkSegment);
        }

        // The i-th period-separated group belongs to the i-th segment. Groups beyond the number of
        // segments end the loop instead of failing.
        value = queryParams.get("sections");
        if (!TextUtils.isEmpty(value)) {
            String[] sectionsEachSegment = value.split("\\.");
            for (int i = 0; i < sectionsEachSegment.length; i++) {
                NTPublicTransSection.LinkSegment segment = segments.size() > i ? segments.get(i) : null;
                if (segment == null) {
                    break;
                }

                String sectionValue = sectionsEachSegment[i];
                // Each group is split by SEMI_COLON into pairs and by COLON into start and end,
                // then each entry is turned into a section id on that segment.
                Map<String, String> sectionParams = NTOnlineRouteUrlBuilder.splitToMap(
                        sectionValue,
                        NTUriBuilder.Separator.SEMI_COLON.getValue(),
                        NTUriBuilder.Separator.COLON.getValue());
                for (Map.Entry<String, String> entry : sectionParams.entrySet()) {
                    NTPublicTransSectionsId section = NTPublicTransSectionsId.crateSections(entry.getKey(), entry.getValue());
                    segment.addSection(section);
                }
            }
        }

        // The query carries no transit type, so the section is always rebuilt as
        // PUBLIC_TRANS_TRAIN with a null third argument.
        NTPublicTransSection section = new NTPublicTransSection(
                NTPublicTransSection.PublicTransType.PUBLIC_TRANS_TRAIN,
                segments,
                null);

        return section;
    }
}
