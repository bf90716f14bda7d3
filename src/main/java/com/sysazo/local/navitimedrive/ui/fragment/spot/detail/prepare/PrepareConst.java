/*
 * Describes the search requests behind the spot detail prepare screen as small parameter objects.
 * The abstract SearchParam gives default answers, and each subclass keeps its inputs in final
 * fields, turns them into a request URL with a matching URL builder, and overrides only the
 * queries where it differs. Callers ask a param for its URL, display name, detail mode, search
 * type, coordinates, map center and, for route searches, the coordinate list. Coordinates are ints
 * with -1 as the unset marker. Most builders and map centers skip coordinates unless both values
 * differ from -1.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.contents.url.builder.SpotListLineUrlBuilder;
import com.sysazo.contents.url.builder.SpotListUrlBuilder;
import com.sysazo.contents.url.builder.SpotUrlBuilder;
import com.sysazo.contents.url.builder.ParkingListUrlBuilder;
import com.sysazo.contents.url.builder.SpotEventUrlBuilder;
import com.sysazo.contents.url.builder.GasStationListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.util.HyphenPairUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

class PrepareConst {

    /**
     * Scans the spot's tags and returns true on the first non-null tag that starts with the EVENT
     * main code. A null tag list gives false. Because this is a prefix match, any longer code
     * under the event main code also counts.
     */
    private static boolean isEvent(NTMapSpotData spot) {
        if (spot.getTags() != null) {
            for (String tag : spot.getTags()) {
                if (tag != null && tag.startsWith(CategoryCode.Code.EVENT.getMainCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Values reported by getSearchType: SPOT by default, EVENT_SPOT only from a MapSpotParam whose
     * spot is an event, and ADDRESS only from LocationParam.
     */
    enum SearchType {
        SPOT,
        EVENT_SPOT,
        ADDRESS
    }

    /**
     * The defaults describe a plain spot search with the generic name, MAP mode, no marker, no
     * coordinates, no map center and no route line. Each subclass overrides only the answers that
     * differ.
     */
    static abstract class SearchParam implements Serializable {

        abstract String buildUrl(Context context);

        String getName(Context context) {
            return context.getString(R.string.spot_detail_prepare_select_spot_name);
        }

        boolean isMapMarker() {
            return false;
        }

        /**
         * Overridden to MAP_SPECIAL_CATEGORY by SpecialParkingSearchParam and to MAP_ICON by
         * LocationParam and MapSpotParam.
         */
        SpotDetailDisplayMode getDetailMode() {
            return SpotDetailDisplayMode.MAP;
        }

        // -1 means no coordinate is set
        int getLat() {
            return -1;
        }

        int getLon() {
            return -1;
        }

        SearchType getSearchType() {
            return SearchType.SPOT;
        }

        /**
         * Null means there is no route coordinate list. Only the two route-line params return
         * their stored list.
         */
        List<LocationPositionData> getCoordsList() {
            return null;
        }

        /**
         * Null means the caller gets no map center to move to.
         */
        NTGeoLocation getMapCenter() {
            return null;
        }

        /**
         * True only in CategoryRouteSpotParam and RouteSpotFreeWordParam, which also hand back
         * their coordinate list through getCoordsList.
         */
        boolean isRouteLineSearch() {
            return false;
        }
    }

    /**
     * Looks up one spot by its code and keeps every default: SPOT type, MAP mode, no coordinates.
     */
    static class SpotParam extends SearchParam {
        final String spotCode;

        SpotParam(String spotCode) {
            this.spotCode = spotCode;
        }

        @Override
        String buildUrl(Context context) {
            SpotUrlBuilder builder = new SpotUrlBuilder(context);
            builder.addCode(spotCode);
            return builder.build();
        }

    }

    static class AroundSearchFreeWordParam extends SearchParam {
        final String word;
        final int lat;
        final int lon;

        AroundSearchFreeWordParam(String word, int lat, int lon) {
            this.word = word;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        String buildUrl(Context context) {
            SpotListUrlBuilder urlBuilder = new SpotListUrlBuilder(context);
            urlBuilder.setWord(word);
            // Both values must be set for the search to be centered. For example lat=-1 with
            // lon=500 builds a word-only search with no coordinate.
            if (lat != -1 && lon != -1) {
                urlBuilder.setCoordinate(lat, lon);
            }
            return urlBuilder.build();
        }

        @Override
        int getLat() {
            return lat;
        }

        @Override
        int getLon() {
            return lon;
        }

        @Override
        String getName(Context context) {
            return context.getString(R.string.spot_detail_prepare_spot_searching);
        }
    }

    static class AroundSearchCategoryParam extends SearchParam {
        final String categoryCode;
        final String provId;
        final int lat;
        final int lon;

        AroundSearchCategoryParam(String categoryCode, String provId, int lat, int lon) {
            this.categoryCode = categoryCode;
            this.provId = provId;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        String buildUrl(Context context) {
            // Exact match on the main code. Gas station and parking searches use dedicated list
            // builders that receive only the coordinate, so categoryCode and provId are not put
            // into those URLs.
            if (CategoryCode.Code.GASSTATION.getMainCode().equals(categoryCode)) {
                GasStationListUrlBuilder gasBuilder = new GasStationListUrlBuilder(context);
                if (lat != -1 && lon != -1) {
                    gasBuilder.setCoordinate(lat, lon);
                }
                return gasBuilder.build();
            } else if (CategoryCode.Code.PARKING.getMainCode().equals(categoryCode)) {
                ParkingListUrlBuilder parkingBuilder = new ParkingListUrlBuilder(context);
                if (lat != -1 && lon != -1) {
                    parkingBuilder.setCoordinate(lat, lon);
                }
                return parkingBuilder.build();
            } else {
                SpotListUrlBuilder builder = new SpotListUrlBuilder(context);
                builder.addCategory(categoryCode);
                // TextUtils.isEmpty treats null and "" alike, so provId is added as the name
                // filter only when it has text.
                if (!TextUtils.isEmpty(provId)) {
                    builder.setName(provId);
                }
                if (lat != -1 && lon != -1) {
                    builder.setCoordinate(lat, lon);
                }
                return builder.build();
            }
        }

        @Override
        int getLat() {
            return lat;
        }

        @Override
        int getLon() {
            return lon;
        }

        @Override
        String getName(Context context) {
            return context.getString(R.string.spot_detail_prepare_spot_searching);
        }
    }

    /**
     * Parking list search around a point. It is shown as a map marker in MAP_SPECIAL_CATEGORY mode
     * and centers the map on its coordinate when one is set.
     */
    static class SpecialParkingSearchParam extends SearchParam {
        final int lat;
        final int lon;

        SpecialParkingSearchParam(int lat, int lon) {
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        String buildUrl(Context context) {
            ParkingListUrlBuilder builder = new ParkingListUrlBuilder(context);
            if (lat != -1 && lon != -1) {
                builder.setCoordinate(lat, lon);
            }
            return builder.build();
        }

        @Override
        SpotDetailDisplayMode getDetailMode() {
            return SpotDetailDisplayMode.MAP_SPECIAL_CATEGORY;
        }

        @Override
        boolean isMapMarker() {
            return true;
        }

        @Override
        int getLat() {
            return lat;
        }

        @Override
        int getLon() {
            return lon;
        }

        @Override
        String getName(Context context) {
            return context.getString(R.string.spot_detail_prepare_parking_searching);
        }

        @Override
        NTGeoLocation getMapCenter() {
            // With either value at -1 this returns null, so no map center is given even though
            // getLat and getLon still report -1.
            if (lat != -1 && lon != -1) {
                return new NTGeoLocation(getLat(), getLon());
            }
            return null;
        }
    }

    /**
     * The URL carries only the category. The route coordinates are kept apart and reach the caller
     * through getCoordsList, with isRouteLineSearch set to true.
     */
    static class CategoryRouteSpotParam extends SearchParam {
        final List<LocationPositionData> coordsList;
        final String categoryCode;

        CategoryRouteSpotParam(List<LocationPositionData> coordsList, String categoryCode) {
            this.coordsList = coordsList;
            this.categoryCode = categoryCode;
        }

        @Override
        String buildUrl(Context context) {
            SpotListLineUrlBuilder builder = new SpotListLineUrlBuilder(context);
            builder.addCategory(categoryCode);
            return builder.build();
        }

        @Override
        String getName(Context context) {
            return context.getString(R.string.spot_detail_prepare_spot_searching);
        }

        @Override
        public boolean isRouteLineSearch() {
            return true;
        }

        @Override
        public List<LocationPositionData> getCoordsList() {
            return coordsList;
        }
    }

    static class RouteSpotFreeWordParam extends SearchParam {
        final List<LocationPositionData> coordsList;
        final String word;

        RouteSpotFreeWordParam(List<LocationPositionData> coordsList, String word) {
            this.coordsList = coordsList;
            this.word = word;
        }

        @Override
        String buildUrl(Context context) {
            SpotListLineUrlBuilder builder = new SpotListLineUrlBuilder(context);
            // word must not be null, since isEmpty is called on it directly. An empty word builds
            // a line search without a word filter.
            if (!word.isEmpty()) {
                builder.setWord(word);
            }
            return builder.build();
        }

        @Override
        String getName(Context context) {
            return context.getString(R.string.spot_detail_prepare_spot_searching);
        }

        @Override
        public boolean isRouteLineSearch() {
            return true;
        }

        @Override
        public List<LocationPositionData> getCoordsList() {
            return coordsList;
        }
    }

    /**
     * Reverse lookup of the address at a coordinate. It is reported as ADDRESS type and shown as a
     * map marker in MAP_ICON mode.
     */
    static class LocationParam extends SearchParam {
        final int lat;
        final int lon;

        LocationParam(int lat, int lon) {
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        String buildUrl(Context context) {
            // Unlike the other builders, the coordinate is passed here without the -1 check, while
            // getMapCenter below still returns null when either value is -1.
            return new AddressUrlBuilder(context).setCoordinate(lat, lon).build();
        }

        @Override
        boolean isMapMarker() {
            return true;
        }

        @Override
        SpotDetailDisplayMode getDetailMode() {
            return SpotDetailDisplayMode.MAP_ICON;
        }

        @Override
        int getLat() {
            return lat;
        }

        @Override
        int getLon() {
            return lon;
        }

        @Override
        SearchType getSearchType() {
            return SearchType.ADDRESS;
        }

        @Override
        NTGeoLocation getMapCenter() {
            if (lat != -1 && lon != -1) {
                return new NTGeoLocation(lat, lon);
            }
            return null;
        }
    }

    /**
     * Copies everything it needs out of an NTMapSpotData at construction, so after that it depends
     * only on its own fields.
     */
    static class MapSpotParam extends SearchParam {
        final String spotCode;
        final String name;
        final int lat;
        final int lon;
        final boolean isEvent;
        final HashMap<String, String> detailKeys;

        MapSpotParam(NTMapSpotData spot) {
            // Combines the provider id and spot id through HyphenPairUtil into the single code
            // that SpotUrlBuilder and SpotEventUrlBuilder take.
            this.spotCode = HyphenPairUtil.joinWithHyphen(spot.getProviderId(), spot.getSpotId());
            this.name = spot.getName();
            // Latitude and longitude come from the spot's display coordinate in the same int form
            // the other params use.
            this.lat = spot.getDispCoordinate().getLatitudeMillSec();
            this.lon = spot.getDispCoordinate().getLongitudeMillSec();
            // A new HashMap holds a shallow copy, so later changes to the spot's map do not reach
            // this param. A null map stays null.
            this.detailKeys = spot.getDetailKeys() != null ? new HashMap<>(spot.getDetailKeys()) : null;
            // Computed once here. It then picks both the URL builder and the search type, so the
            // two always agree.
            this.isEvent = isEvent(spot);
        }

        @Override
        String buildUrl(Context context) {
            // Event spots go to the event URL and other spots to the spot URL. Both set the
            // from-map flag.
            if (isEvent) {
                SpotEventUrlBuilder urlBuilder = new SpotEventUrlBuilder(context);
                urlBuilder.setCode(spotCode);
                urlBuilder.setFromMap(true);
                return urlBuilder.build();
            } else {
                SpotUrlBuilder urlBuilder = new SpotUrlBuilder(context);
                urlBuilder.addCode(spotCode);
                urlBuilder.setFromMap(true);
                return urlBuilder.build();
            }
        }

        @Override
        String getName(Context context) {
            // Returns the spot's own stored name instead of a localized searching label, so
            // context is unused here.
            return name;
        }

        @Override
        boolean isMapMarker() {
            return true;
        }

        @Override
        SpotDetailDisplayMode getDetailMode() {
            return SpotDetailDisplayMode.MAP_ICON;
        }

        @Override
        int getLat() {
            return lat;
        }

        @Override
        int getLon() {
            return lon;
        }

        @Override
        SearchType getSearchType() {
            return isEvent ? SearchType.EVENT_SPOT : SearchType.SPOT;
        }

        @Override
        NTGeoLocation getMapCenter() {
            if (lat != -1 && lon != -1) {
                return new NTGeoLocation(lat, lon);
            }
            return null;
        }
    }
}
