/*
 * Shows a loading header while it fetches spot, event-spot or address data for one search
 * parameter, then passes the result to the map activity's spot action handler and marks itself
 * removed. Each factory packs a PrepareConst.SearchParam and the search options into the fragment
 * arguments. onPrepareFirstResume reads them back, sets up the header and the map, and starts one
 * request chosen by the parameter's search type. A response that arrives while the fragment is not
 * resumed is held in mResumeResult and shown from onResume. Errors and empty results put text in
 * the header instead of leaving the screen.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.event.EventSpot;
import com.sysazo.contents.data.gson.spot.event.EventSpotInfo;
import com.sysazo.contents.data.gson.spot.item.Coordinate;
import com.sysazo.contents.data.internal.spot.LocationAddressData;
import com.sysazo.contents.data.internal.spot.LocationExSpotData;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.data.internal.spot.LocationSpotData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.HyphenPairUtil;

import app.net.request.GsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Long presses and clicks on other map spots mark this fragment removed and return true, through
 * the IShowMapEventActivation callbacks. A click on the spot it is already preparing returns
 * false.
 */
public class SpotDetailPrepareFragment extends BaseFragment
        implements IMapEvent.IShowMapEventActivation {

    public static final String TAG = "SpotDetailPrepareFragment";

    /**
     * Key under which every factory stores its SearchParam subtype in the arguments bundle.
     */
    private static final String BUNDLE_SEARCH_PARAM = "BUNDLE_SEARCH_PARAM";

    /**
     * Assigned in initArgument. Supplies the URL, search type, coordinates, display name, detail
     * mode and map center for the whole flow.
     */
    private PrepareConst.SearchParam mSearchParam;
    private MapFragmentHelper mMapFragmentHelper;
    private MapFragmentMarkerHelper mMapMarkerHelper;
    /**
     * Set only when the parameter asks for a map marker. onDestroyView clears it and posts the
     * pin's removal.
     */
    private MapSpotPinData mMapPin;

    private View mLoadingView;
    private TextView mSpotNameView;
    private TextView mMessageView;

    /**
     * The one request this fragment tracks. Each search method returns early while it is in
     * flight, so repeated starts send nothing new, and onDestroyView cancels it.
     */
    private GsonRequest mRequest;

    /**
     * Response that arrived while the fragment was not resumed. onResume consumes it once and then
     * clears it.
     */
    private ResumeResult mResumeResult = null;

    /**
     * Relies on the arguments written by one of the factories. Clearing mResumeResult here drops
     * any response held from an earlier run before a new search starts.
     */
    private void initArgument() {
        Bundle bundle = getArguments();
        mSearchParam = (PrepareConst.SearchParam) bundle.getSerializable(BUNDLE_SEARCH_PARAM);
        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapMarkerHelper = MapFragmentMarkerHelper.find(getActivity());
        mResumeResult = null;
    }

    /**
     * Factory for a search by spot code. Like every factory, it stores its parameter type, copies
     * the options into the arguments, and sets the ad count source to spot on the options read
     * back from those arguments.
     */
    public static SpotDetailPrepareFragment newInstance(String spotCode, SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.SpotParam(spotCode));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a lookup at integer latitude/longitude, wrapped in a LocationParam.
     */
    public static SpotDetailPrepareFragment newInstance(int lat, int lon,
                                                        SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.LocationParam(lat, lon));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a category search over a list of route positions, with a name shown in the
     * header.
     */
    public static SpotDetailPrepareFragment newInstanceForCategorySearch(List<LocationPositionData> spotList,
                                                                         String spotName,
                                                                         SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.CategoryRouteSpotParam(spotList, spotName));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a free-word search over a list of route positions.
     */
    public static SpotDetailPrepareFragment newInstanceForFreewordSearch(String keyword,
                                                                         List<LocationPositionData> spotList,
                                                                         SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.RouteSpotFreeWordParam(spotList, keyword));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a spot tapped on the map. The resulting MapSpotParam also drives the special
     * cases in showResultSpotList and isActiveClickMapSpot.
     */
    public static SpotDetailPrepareFragment newInstance(NTMapSpotData mapSpotData, SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.MapSpotParam(mapSpotData));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a category search around a point, taking a category code and keyword.
     */
    public static SpotDetailPrepareFragment newInstanceForCategorySearch(String categoryCode, String keyword,
                                                                         int latitude, int longitude,
                                                                         SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.AroundSearchCategoryParam(categoryCode, keyword, latitude, longitude));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a free-word search around a point.
     */
    public static SpotDetailPrepareFragment newInstanceForFreewordSearch(String keyword,
                                                                         int latitude, int longitude,
                                                                         SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.AroundSearchFreeWordParam(keyword, latitude, longitude));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }

    /**
     * Factory for a parking search from a start point. Its results go through the start-and-goal
     * overload of showDetailSpotList.
     */
    public static SpotDetailPrepareFragment newInstanceForSpecialParkingSearch(int latitude,
                                                                               int longitude,
                                                                               SpotSearchOptions spotSearchOptions) {
        SpotDetailPrepareFragment instance = new SpotDetailPrepareFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SEARCH_PARAM, new PrepareConst.SpecialParkingSearchParam(latitude, longitude));

        SpotSearchOptionsUtils.set(args, spotSearchOptions);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(args);
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        instance.setArguments(args);
        return instance;
    }


    @Override
    protected String getScreenName() {
        return TAG;
    }


    /**
     * Sends a GET for AddressInfo to the URL built by the parameter. Success, failure and
     * cancellation all arrive through the listener below.
     */
    private void searchAddress() {
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final String url = mSearchParam.buildUrl(activity);
        final GsonRequest request = GsonRequest.get(activity, url, AddressInfo.class);
        request.setListener(new GsonRequest.GsonListener<AddressInfo>() {

            @Override
            public void onStartRequest() {
                // Nothing.
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                // Once the fragment is being removed or detached, the header views must not be
                // touched, so the callback does nothing.
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onCancel() {
                // Nothing.
            }

            @Override
            public void onComplete(AddressInfo data) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                // A response that arrives while paused is not shown now. It is kept so that
                // onResume can show it, and showing it then hands off to the detail screen.
                if (!isResumed()) {
                    mResumeResult = new ResumeResult(data);
                    return;
                }
                showResultAddress(data);
            }

        });
        mRequest = request;
        request.enqueue(activity);
    }

    /**
     * Cancels the tracked request if one exists. Its listener's onCancel does nothing, so no
     * header text changes.
     */
    private void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Same flow as searchAddress, but it parses EventSpotInfo and finishes in showResultEventSpot.
     */
    private void searchEventSpotList() {
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final String url = mSearchParam.buildUrl(activity);
        final GsonRequest request = GsonRequest.get(activity, url, EventSpotInfo.class);
        request.setListener(new GsonRequest.GsonListener<EventSpotInfo>() {

            @Override
            public void onStartRequest() {
                // Nothing.
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onCancel() {
                // Nothing.
            }

            @Override
            public void onComplete(EventSpotInfo data) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                if (!isResumed()) {
                    mResumeResult = new ResumeResult(data);
                    return;
                }
                showResultEventSpot(data);
            }

        });

        mRequest = request;
        request.enqueue(activity);
    }

    /**
     * Route-line searches POST the coordinate list as a "coords" form field. All other searches
     * use a GET with everything in the URL.
     */
    private void searchSpotList() {
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final String url = mSearchParam.buildUrl(activity);
        final GsonRequest request;
        if (mSearchParam.isRouteLineSearch()) {
            request = GsonRequest.post(activity, url, SpotInfo.class);
            final Map<String, String> params = new HashMap<>();
            final String coords = SpotSearchUtils.changeCoordsToString(mSearchParam.getCoordsList());
            // With no coordinate string, the method returns before setting a listener or
            // enqueuing. mRequest keeps its old value and the header keeps its loading state.
            if (coords == null || coords.isEmpty()) {
                return;
            }
            params.put("coords", coords);
            request.setParams(params);
        } else {
            request = GsonRequest.get(activity, url, SpotInfo.class);
        }
        request.setListener(new GsonRequest.GsonListener<SpotInfo>() {

            @Override
            public void onStartRequest() {
                // Nothing.
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                showErrorView();
            }

            @Override
            public void onCancel() {
                // Nothing.
            }

            @Override
            public void onComplete(SpotInfo data) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                if (!isResumed()) {
                    mResumeResult = new ResumeResult(data);
                    return;
                }
                showResultSpotList(data);
            }

        });

        mRequest = request;
        request.enqueue(activity);
    }

    /**
     * Picks the request by search type. A type other than the three listed starts nothing.
     */
    private void searchStart() {
        switch (mSearchParam.getSearchType()) {

            case SPOT:
                searchSpotList();
                break;

            case EVENT_SPOT:
                searchEventSpotList();
                break;

            case ADDRESS:
                searchAddress();
                break;
        }
    }

    /**
     * Used for network and contents failures, and for empty results in the single-item branches.
     * It replaces the spot name with a "no data" title and hides the progress view.
     */
    private void showErrorView() {
        mSpotNameView.setText(R.string.spot_search_none_data);
        mMessageView.setText(R.string.common_connection_error);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Same as showErrorView, but with a no-data message. It is used when a list search simply
     * finds nothing.
     */
    private void showNoneView() {
        mSpotNameView.setText(R.string.spot_search_none_data);
        mMessageView.setText(R.string.common_no_data);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Builds a LocationAddressData from the first address item and the search coordinates, then
     * opens its detail.
     */
    private void showResultAddress(AddressInfo info) {
        final String postalCodeFormat = "%s ";
        final Address address;

        if (info == null || info.isEmpty()) {
            showErrorView();
            return;
        }

        address = info.getItems().get(0);

        LocationAddressData data = new LocationAddressData();
        data.setLat(mSearchParam.getLat());
        data.setLon(mSearchParam.getLon());
        data.setName(getString(R.string.spot_detail_prepare_select_spot_name));
        data.setAddress(address);
        StringBuilder description = new StringBuilder();
        // The description is the formatted postal code plus a space, followed by the address name.
        // For a formatted code P and name N, that gives "P N". When the formatted code is empty,
        // the description is just N.
        String fmtPost = SpotResourceUtils.fmtPostalCode(address.getPostalCode());
        if (!TextUtils.isEmpty(fmtPost)) {
            description.append(String.format(postalCodeFormat, fmtPost));
        }
        description.append(address.getName());
        data.setDescription(description.toString());

        // Marked removed before handing off. If the back stack brings this fragment back,
        // onCreateView returns a bare view and onPrepareFirstResume goes back a page instead of
        // searching again.
        setFragmentRemoved(true);
        getMapActivity().getSpotActionHandler().showDetail(data,
                mSearchParam.getDetailMode(),
                SpotSearchOptionsUtils.get(getArguments()));
    }

    /**
     * Wraps the first event-spot item with the search coordinates and display name, then opens its
     * detail.
     */
    private void showResultEventSpot(EventSpotInfo info) {
        final EventSpot eventSpot;

        if (info == null || info.isEmpty()) {
            showErrorView();
            return;
        }

        eventSpot = info.getItems().get(0);

        LocationExSpotData data = new LocationExSpotData();
        data.setLat(mSearchParam.getLat());
        data.setLon(mSearchParam.getLon());
        data.setName(mSearchParam.getName(getActivity()));
        data.setEventSpot(eventSpot);

        setFragmentRemoved(true);
        getMapActivity().getSpotActionHandler().showDetail(data,
                mSearchParam.getDetailMode(),
                SpotSearchOptionsUtils.get(getArguments()));
    }

    /**
     * Three outcomes. A tapped map spot opens the first item's detail. A parking search opens a
     * start-to-goal list. Any other search opens a plain list, or shows the no-data header when
     * empty.
     */
    private void showResultSpotList(SpotInfo info) {
        if (mSearchParam instanceof PrepareConst.MapSpotParam) {
            if (info == null || info.isEmpty()) {
                showErrorView();
                return;
            }
            Spot spot = info.getItems().get(0);
            LocationSpotData data = new LocationSpotData();
            data.setLat(mSearchParam.getLat());
            data.setLon(mSearchParam.getLon());
            data.setCode(spot.getCode());
            data.setName(mSearchParam.getName(getActivity()));
            data.setSpot(spot);

            setFragmentRemoved(true);
            getMapActivity().getSpotActionHandler().showDetail(data,
                    mSearchParam.getDetailMode(),
                    SpotSearchOptionsUtils.get(getArguments()));
        } else if (mSearchParam instanceof PrepareConst.SpecialParkingSearchParam) {
            if (info == null || info.isEmpty()) {
                showErrorView();
                return;
            }
            // The start is the search point and the goal is the first result's coordinate, so the
            // list is shown relative to the first parking item.
            int latStart = mSearchParam.getLat();
            int lonStart = mSearchParam.getLon();
            Coordinate coordinate = info.getItems().get(0).getCoord();
            int latGoal = coordinate.getLat();
            int lonGoal = coordinate.getLon();

            setFragmentRemoved(true);
            getMapActivity().getSpotActionHandler().showDetailSpotList(latStart, lonStart,
                    latGoal, lonGoal, info.getItems(), mSearchParam.getDetailMode(),
                    SpotSearchOptionsUtils.get(getArguments()));
        } else {
            if (info == null || info.isEmpty()) {
                showNoneView();
                if (mSearchParam.isRouteLineSearch()) {
                    // A route-line search that finds nothing turns map tracking back on, with the
                    // arguments (true, false).
                    mMapFragmentHelper.setTrackingMode(true, false);
                }
                return;
            }

            setFragmentRemoved(true);
            int latStart = mSearchParam.getLat();
            int lonStart = mSearchParam.getLon();
            // When the parameter reports -1 for either coordinate, the list is anchored at the
            // first result instead. For example, lat -1 with a first item at (a, b) gives a start
            // of (a, b).
            if (latStart == -1 || lonStart == -1) {
                Coordinate coordinate = info.getItems().get(0).getCoord();
                latStart = coordinate.getLat();
                lonStart = coordinate.getLon();
            }

            getMapActivity().getSpotActionHandler().showDetailSpotList(latStart, lonStart, info.getItems(),
                    mSearchParam.getDetailMode(),
                    SpotSearchOptionsUtils.get(getArguments()));
        }
    }

    /**
     * Any long press on the map ends this screen by marking it removed and reports the event as
     * handled.
     */
    @Override
    public boolean isActiveLongPress(NTGeoLocation location) {
        setFragmentRemoved(true);
        return true;
    }

    /**
     * Compares the spot being prepared with the clicked one, using the provider id and spot id
     * joined by a hyphen. A match returns false, so the click is not treated as leaving this
     * screen.
     */
    @Override
    public boolean isActiveClickMapSpot(final NTMapSpotData mapSpotData) {
        if (mSearchParam instanceof PrepareConst.MapSpotParam) {
            final PrepareConst.MapSpotParam param = (PrepareConst.MapSpotParam) mSearchParam;
            if (TextUtils.equals(param.spotCode, HyphenPairUtil.joinWithHyphen(mapSpotData.getProviderId(), mapSpotData.getSpotId()))) {
                return false;
            }
        }

        setFragmentRemoved(true);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A removed fragment that is recreated gets an empty placeholder view.
        // onPrepareFirstResume then navigates back instead of using the missing header views.
        if (isFragmentRemoved()) {
            return new View(getActivity());
        }
        return inflater.inflate(R.layout.spot_detail_prepare_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request, so a late response does not arrive for a view that no
        // longer exists.
        searchCancel();
        if (mMapPin != null && mMapMarkerHelper != null) {
            // The field is cleared before posting, so the pin is removed only once. The posted
            // runnable keeps its own reference to the pin.
            final MapSpotPinData removePin = mMapPin;
            mMapPin = null;
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    mMapMarkerHelper.removeSpotPinMarker(removePin);
                }
            });
        }
    }

    /**
     * Setup order matters here. Arguments and helpers are read first, then the header views are
     * found, then the map is set up, and the search starts last. This way, callbacks that update
     * the header always find the views assigned.
     */
    @Override
    public void onPrepareFirstResume() {
        final View rootView = getView();
        if (isFragmentRemoved()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }

        initArgument();

        // Moves the map buttons up by the footer margin, given as a negative offset, so the footer
        // does not cover them.
        float footerMerginBottom = (float) getResources().getDimensionPixelSize(R.dimen.spot_detail_footer_margin_bottom);
        getMapActivity().getActionHandler().setMapButtonPosition(true, -footerMerginBottom);
        setToolbar(rootView, true);

        mSpotNameView = (TextView) rootView.findViewById(R.id.spot_detail_prepare_header_spot_name);
        mSpotNameView.setText(mSearchParam.getName(getActivity()));
        mLoadingView = rootView.findViewById(R.id.spot_detail_prepare_header_loading);
        mMessageView = (TextView) rootView.findViewById(R.id.spot_detail_prepare_header_message);

        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_MAP);
        // When the parameter has a map center, the map moves there, and a pin is dropped only if
        // the parameter asks for a marker.
        final NTGeoLocation point = mSearchParam.getMapCenter();
        if (point != null) {
            if (mSearchParam.isMapMarker()) {
                final MapSpotPinData pinData = new MapSpotPinData(point, R.drawable.map_spot_pin, null);
                mMapPin = pinData;
                mMapMarkerHelper.addSpotPinMarker(pinData, false);
            }
            mMapFragmentHelper.setMapCenterLocation(point, true);
        }

        searchStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows a response that arrived while paused, casting it by the same search type that
        // chose the request.
        if (mResumeResult != null) {
            switch (mSearchParam.getSearchType()) {

                case SPOT:
                    showResultSpotList((SpotInfo) mResumeResult.value);
                    break;

                case EVENT_SPOT:
                    showResultEventSpot((EventSpotInfo) mResumeResult.value);
                    break;

                case ADDRESS:
                    showResultAddress((AddressInfo) mResumeResult.value);
                    break;
            }
            // Cleared after use, so a later resume does not show the same result again.
            mResumeResult = null;
        }
    }

    /**
     * Holder for an untyped response that is waiting for onResume. Its value is cast back
     * according to the parameter's search type.
     */
    private class ResumeResult {

        final Object value;

        ResumeResult(Object value) {
            this.value = value;
        }
    }
}
