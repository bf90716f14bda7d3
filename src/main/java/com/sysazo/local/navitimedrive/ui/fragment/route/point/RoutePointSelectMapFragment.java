/*
 * Lets the user choose a route point by moving the shared map, which it finds through
 * MapFragmentHelper rather than owning a map itself. On first resume it centres the map on the
 * last chosen centre or on the helper's last location, and switches it to the route spot select
 * display mode. It also wires a footer button. The button reads the map centre in millisecond
 * units and opens spot detail preparation there; tapping a map spot opens the same preparation for
 * that spot. Options and the last chosen centre are kept across recreation through the saved state
 * bundle.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;

public class RoutePointSelectMapFragment extends BaseFragment implements IMapEvent.ISimpleEvent {

    public static final String TAG = "RoutePointSelectMapFragment";
    private static final String KEY_OPTIONS = "key_options";
    private static final String KEY_LAT = "key_lat";
    private static final String KEY_LON = "key_lon";
    private MapFragmentHelper mMapHelper;
    private Button mRegistrationButton;
    private SpotSearchOptions mOptions;
    /**
     * Map centre in millisecond units from the last button tap, or from saved state; 0 means no
     * centre has been chosen yet.
     */
    private int mLat = 0;
    private int mLon = 0;

    public static RoutePointSelectMapFragment newInstance(final SpotSearchOptions options) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_OPTIONS, options);

        final RoutePointSelectMapFragment fragment = new RoutePointSelectMapFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Does nothing when no map helper is found. The centre is kept in the fields so that
     * onSaveInstanceState can return the map to this spot after recreation.
     */
    protected void onClickEnterButton() {
        final MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
        if (mapHelper != null) {
            mLat = mapHelper.getMapCenterLocation().getLatitudeMillSec();
            mLon = mapHelper.getMapCenterLocation().getLongitudeMillSec();
            getMapActivity().getSpotActionHandler().showDetailPreparation(mLat, mLon, mOptions);
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated fragment keeps the options
        // and centre it last had; on a fresh start the centre stays 0,0.
        if (savedInstanceState != null) {
            mOptions = (SpotSearchOptions) savedInstanceState.getSerializable(KEY_OPTIONS);
            mLat = savedInstanceState.getInt(KEY_LAT);
            mLon = savedInstanceState.getInt(KEY_LON);
        } else {
            mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_OPTIONS);
        }
    }

    @Override
    public void onPrepareFirstResume() {
        View rootView = getView();
        mMapHelper = MapFragmentHelper.find(getActivity());
        mRegistrationButton = (Button) getView().findViewById(R.id.route_point_select_map_address_registration_button);
        mRegistrationButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mRegistrationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onClickEnterButton();
                    }
                }
        );

        NTGeoLocation location;
        // Zero in either coordinate counts as unset. A fresh start with 0,0 therefore centres the
        // map on the helper's last location instead.
        if (mLat != 0 && mLon != 0) {
            location = new NTGeoLocation(mLat, mLon);
        } else {
            location = mMapHelper.getLastLocation();
        }
        mMapHelper.setMapCenterLocation(location, false);
        mMapHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_SPOT_SELECT);

        // Shifts the map buttons by minus one list item height while this screen is shown.
        getMapActivity().getActionHandler().setMapButtonPosition(true, -getResources().getDimensionPixelSize(R.dimen.listitem_height));

        setToolbar(rootView).setTitle(R.string.route_point_map_title);
    }

    @Override
    public void onClickMapSpot(NTMapSpotData mapSpotData) {
        getMapActivity().getSpotActionHandler().showDetailPreparation(mapSpotData, mOptions);
    }

    @Override
    public void onLongPress(final NTGeoLocation position) {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same three keys that onCreate reads back.
        if (outState != null) {
            outState.putSerializable(KEY_OPTIONS, mOptions);
            outState.putInt(KEY_LAT, mLat);
            outState.putInt(KEY_LON, mLon);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_point_select_map_fragment, container, false);
    }
}
