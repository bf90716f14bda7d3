/*
 * Builds POI search analytics events and hands them to AnalyticsHub. Each public send method turns
 * its selected item and result list into a PoiSelection, keeping at most five candidates, then
 * calls sendSearchLog. sendSearchLog fills a SelectionLog, serialises it with Gson and dispatches
 * it as a "POISearch" event. sendSearchWordLog instead sends a SearchLog of per-category counts as
 * "POISearch_search_word". Both senders catch every exception, so a failure while building or
 * dispatching drops the event without notice.
 */
package search;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;

import analytics.AnalyticsHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import analytics.event.LogEvent;

import search.model.PoiSelection;
import search.model.SearchCandidate;
import search.model.SearchLog;
import search.model.SelectionLog;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public class PoiSearchReporter {

    /**
     * Maps the first five addresses, in list order, to candidates holding code and name,
     * synchronously through blockingGet; fromIterable throws on a null list.
     */
    private static List<SearchCandidate> convertAddresses(ArrayList<Address> refCandidates) {
        return Observable.fromIterable(refCandidates)
                .take(5L)
                .map(new Function<Address, SearchCandidate>() {
                    @Override
                    public SearchCandidate apply(Address address) {
                        final SearchCandidate searchCandidate = new SearchCandidate();
                        searchCandidate.candidateId = address.getCode();
                        searchCandidate.candidateName = address.getName();
                        return searchCandidate;
                    }
                })
                .toList()
                .blockingGet();
    }

    /**
     * Same conversion as convertAddresses, applied to spot candidates: at most five entries, with
     * code and name copied.
     */
    private static List<SearchCandidate> convertSpotCandidates(ArrayList<SpotCandidate> items) {
        return Observable.fromIterable(items)
                .take(5L)
                .map(new Function<SpotCandidate, SearchCandidate>() {
                    @Override
                    public SearchCandidate apply(SpotCandidate spotCandidate) {
                        final SearchCandidate searchCandidate = new SearchCandidate();
                        searchCandidate.candidateId = spotCandidate.getCode();
                        searchCandidate.candidateName = spotCandidate.getName();
                        return searchCandidate;
                    }
                })
                .toList()
                .blockingGet();
    }

    /**
     * Integer.MIN_VALUE marks an unset coordinate. Only when both are set is "latitude,longitude"
     * returned, so latitude 1 and longitude 2 give "1,2"; otherwise the result is the empty
     * string, which sendSearchLog stores as null.
     */
    private static String buildLocationParam(SpotSearchOptions options) {
        String spot = "";
        if (options.spotLongitude != Integer.MIN_VALUE && options.spotLatitude != Integer.MIN_VALUE) {
            spot = options.spotLatitude + "," + options.spotLongitude;
        }
        return spot;
    }

    private static List<SearchCandidate> convertSpots(ArrayList<Spot> spots) {
        return Observable.fromIterable(spots)
                .take(5L)
                .map(new Function<Spot, SearchCandidate>() {
                    @Override
                    public SearchCandidate apply(Spot spot) {
                        final SearchCandidate searchCandidate = new SearchCandidate();
                        searchCandidate.candidateId = spot.getCode();
                        searchCandidate.candidateName = spot.getName();
                        return searchCandidate;
                    }
                })
                .toList()
                .blockingGet();
    }

    /**
     * Station nodes use getId rather than a code for the candidate id; at most five are kept.
     */
    private static List<SearchCandidate> convertNodes(ArrayList<Node> nodes) {
        return Observable.fromIterable(nodes)
                .take(5L)
                .map(new Function<Node, SearchCandidate>() {
                    @Override
                    public SearchCandidate apply(Node node) {
                        final SearchCandidate searchCandidate = new SearchCandidate();
                        searchCandidate.candidateId = node.getId();
                        searchCandidate.candidateName = node.getName();
                        return searchCandidate;
                    }
                })
                .toList()
                .blockingGet();
    }

    /**
     * Skips logging when there is no context or no query; otherwise sends rank 0 with an empty
     * selected candidate and kind "autocomplete".
     */
    public static void sendSpotAutocomplete(Context context, String query, ArrayList<SpotCandidate> candidates) {
        if (context == null || TextUtils.isEmpty(query)) {
            return;
        }
        PoiSelection poiSelection = new PoiSelection();
        poiSelection.selected = new SearchCandidate();
        // A null or empty list is sent as an empty candidate list instead of being passed to the
        // converter.
        if (candidates == null || candidates.isEmpty()) {
            poiSelection.candidates = new ArrayList<>();
        } else {
            poiSelection.candidates = convertSpotCandidates(candidates);
        }
        sendSearchLog(context, query, 0, "spot", poiSelection, "", "autocomplete");
    }

    public static void sendSpotCandidateSelected(Context context, String query, int rank, SpotCandidate spotCandidate, ArrayList<SpotCandidate> candidates) {
        if (context == null) {
            return;
        }
        // A selection is dropped only when the rank is not positive and the query is also empty; a
        // positive rank or a non-empty query is enough to send.
        if (rank <= 0 && TextUtils.isEmpty(query)) {
            return;
        }

        PoiSelection poiSelection = new PoiSelection();
        SearchCandidate selected = new SearchCandidate();
        selected.candidateId = spotCandidate.getCode();
        selected.candidateName = spotCandidate.getName();
        poiSelection.selected = selected;
        // candidates must not be null here; an empty list yields no candidates.
        poiSelection.candidates = convertSpotCandidates(candidates);

        // rank is passed through unchanged, whereas the address, spot and station selection
        // methods add one to theirs.
        sendSearchLog(context, query, rank, "spot", poiSelection, "", "autocomplete");
    }

    public static void sendAddressSelected(Context context, String query, int rank, Address address, ArrayList<Address> candidates) {
        PoiSelection poiSelection = new PoiSelection();
        SearchCandidate selected = new SearchCandidate();
        selected.candidateId = address.getCode();
        selected.candidateName = address.getName();
        poiSelection.selected = selected;
        poiSelection.candidates = convertAddresses(candidates);

        // Adds one to rank, so an index of 0 is logged as 1; the empty kind is stored as null.
        sendSearchLog(context, query, rank + 1, "address", poiSelection, "", "");
    }

    public static void sendAddressAutocomplete(Context context, String query, ArrayList<Address> candidates) {
        PoiSelection poiSelection = new PoiSelection();
        poiSelection.selected = new SearchCandidate();
        if (candidates == null || candidates.isEmpty()) {
            poiSelection.candidates = new ArrayList<>();
        } else {
            poiSelection.candidates = convertAddresses(candidates);
        }
        // Address, spot-result and station lists are sent with a null tab and no kind, unlike
        // sendSpotAutocomplete.
        sendSearchLog(context, query, 0, null, poiSelection, "", "");
    }

    public static void sendSpotSearchResults(Context context, String query, ArrayList<Spot> spots) {
        PoiSelection poiSelection = new PoiSelection();
        poiSelection.selected = new SearchCandidate();
        if (spots == null || spots.isEmpty()) {
            poiSelection.candidates = new ArrayList<>();
        } else {
            poiSelection.candidates = convertSpots(spots);
        }
        sendSearchLog(context, query, 0, null, poiSelection, "", "");
    }

    public static void sendSpotSelected(Context context, String query, int rank, Spot spot, ArrayList<Spot> spots, SpotSearchOptions options) {
        PoiSelection poiSelection = new PoiSelection();
        SearchCandidate selected = new SearchCandidate();
        selected.candidateId = spot.getCode();
        selected.candidateName = spot.getName();
        poiSelection.selected = selected;
        poiSelection.candidates = convertSpots(spots);
        // Adds the search coordinate from options only when both latitude and longitude are set.
        sendSearchLog(context, query, rank + 1, "spot", poiSelection, buildLocationParam(options), "");
    }

    public static void sendStationAutocomplete(Context context, String word, ArrayList<Node> candidates) {
        PoiSelection poiSelection = new PoiSelection();
        poiSelection.selected = new SearchCandidate();
        if (candidates == null || candidates.isEmpty()) {
            poiSelection.candidates = new ArrayList<>();
        } else {
            poiSelection.candidates = convertNodes(candidates);
        }
        sendSearchLog(context, word, 0, null, poiSelection, "", "");
    }

    public static void sendStationSelected(Context context, String query, int rank, Node node, ArrayList<Node> nodes, SpotSearchOptions options) {
        PoiSelection poiSelection = new PoiSelection();
        SearchCandidate selected = new SearchCandidate();
        selected.candidateId = node.getId();
        selected.candidateName = node.getName();
        poiSelection.selected = selected;
        poiSelection.candidates = convertNodes(nodes);
        // Station selections log tab "station" and the coordinate from options, with rank shifted
        // up by one.
        sendSearchLog(context, query, rank + 1, "station", poiSelection, buildLocationParam(options), "");
    }

    public static void sendSearchWordLog(Context context, String query, Map<String, Integer> searchWordCounts, boolean isAroundSearch) {
        try {
            // 検索ワードログを構築
            SearchLog log = new SearchLog();
            log.word = query;
            int countAll = 0;
            // Only count_spot, count_station and count_address are read and summed into countAll,
            // so 3, 1 and 2 give 6; other keys are ignored, and absent keys leave their field
            // unset here.
            for (Map.Entry<String, Integer> countData : searchWordCounts.entrySet()) {
                if (TextUtils.equals(countData.getKey(), "count_spot")) {
                    log.countSpot = countData.getValue();
                    // A null count throws when it is unboxed for this sum, and the catch below
                    // then drops the whole event.
                    countAll += countData.getValue();
                } else if (TextUtils.equals(countData.getKey(), "count_station")) {
                    log.countStation = countData.getValue();
                    countAll += countData.getValue();
                } else if (TextUtils.equals(countData.getKey(), "count_address")) {
                    log.countAddress = countData.getValue();
                    countAll += countData.getValue();
                }
            }
            log.countAll = countAll;
            log.searchDatetime = null;
            log.uuid = null;
            log.aroundSearch = isAroundSearch;

            // ログ送信
            Gson gson = new Gson();
            LogEvent logEvent = new LogEvent.LogEventBuilder("POISearch_search_word", gson.toJson(log)).build();
            AnalyticsHub.dispatchAll(context, logEvent);
        } catch (Exception ex) {
        }
    }

    private static void sendSearchLog(
            Context context,
            String word,
            int rank,
            String tab,
            PoiSelection poi,
            String coord,
            String kind) {
        try {
            // 選択ログを構築
            SelectionLog log = new SelectionLog();
            log.word = word;
            log.rank = rank;
            log.tab = tab;
            log.poi = poi;
            // An empty kind, like an empty coord below, is stored as null, so Gson's default
            // settings leave that field out of the JSON.
            if (TextUtils.isEmpty(kind)) {
                log.kind = null;
            } else {
                log.kind = kind;
            }

            // 空白（全角含む）で区切った検索ワード数を格納
            String[] divideWords = Pattern.compile("[\\s　]+").split(word);
            // A leading separator yields an empty first token, so " a" counts 2, and an empty word
            // counts 1; a null word throws and the event is dropped.
            log.wordCount = divideWords.length;

            log.selectDatetime = null;
            log.uuid = null;
            log.coord = TextUtils.isEmpty(coord) ? null : coord;

            // ログ送信
            Gson gson = new Gson();
            LogEvent logEvent = new LogEvent.LogEventBuilder("POISearch", gson.toJson(log)).build();
            AnalyticsHub.dispatchAll(context, logEvent);
        } catch (Exception ex) {
        }
    }
}
