/*
 * Base fragment for editing a user-data location on the map. It centers the map on the stored
 * coordinates, lets the user open address search or confirm the current map center, and turns that
 * center into an address name through a reverse-geocode request. onPrepareFirstResume wires the
 * buttons and sets up the map. The registration button calls onClickEnterButton, which passes the
 * map center to searchAddress. The request callbacks toggle the progress view and the button, then
 * report through onAddressSearchSuccess or onAddressSearchError. Subclasses supply view ids, the
 * stored position and the result hooks, and onDestroyView cancels any pending request and removes
 * the pin.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

public abstract class AbstractUserDataEditMapFragment extends BaseFragment {

    protected abstract int getRegistrationButtonId();

    protected abstract int getAddressSearchButtonId();

    protected abstract int getAddressSearchProgressBarId();

    /**
     * These event hooks default to null, and the click handlers send nothing when they get null,
     * so a subclass logs the select-address or select-position click only by overriding them.
     */
    protected ActionEvent getKddiGAParamSelectAddress() {
        return null;
    }

    protected ActionEvent getKddiGAParamSelectPos() {
        return null;
    }

    protected ActionLogEvent getGoogleAnalyticsParamSelectAddress() {
        return null;
    }

    protected ActionLogEvent getGoogleAnalyticsParamSelectPos() {
        return null;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    protected abstract boolean isRegistered();

    protected abstract Address getModifiedAddress();

    protected abstract ResultReturnData getResultReturnData();

    /**
     * Stored position. A zero in either value counts as no position in onPrepareFirstResume, and
     * every failed search puts the pin back at this position.
     */
    protected abstract int getLatitude();

    protected abstract int getLongitude();

    protected abstract String getAddressName();

    /**
     * Called with a name and its coordinates both after a successful reverse-geocode search and
     * when address search hands back a modified address.
     */
    protected abstract void onAddressSearchSuccess(String address, int latitude, int longitude);

    protected abstract void onAddressSearchError();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareFirstResume() {
        getView();

        mMapHelper = MapFragmentHelper.find(getActivity());
        mMarkerHelper = MapFragmentMarkerHelper.find(getActivity());

        // The footer button does not register anything directly: its click reverse-geocodes the
        // current map center through onClickEnterButton, and it logs the click only when the
        // subclass supplies an event.
        mRegistrationButton = getView().findViewById(getRegistrationButtonId());
        mRegistrationButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mRegistrationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onClickEnterButton();
                if (getKddiGAParamSelectPos() != null) {
                    AnalyticsHub.trackEvents(getContext(), getKddiGAParamSelectPos());
                }
            }
        });
        mAddressProgress = getView().findViewById(getAddressSearchProgressBarId());

        // The map is centered on the stored position only when both values are non-zero. For
        // example, latitude 0 with any longitude leaves the map where it is and disables the
        // button until a modified address enables it. The pin is drawn only for records that are
        // already registered.
        NTGeoLocation location = new NTGeoLocation(getLatitude(), getLongitude());
        if (getLatitude() != 0 && getLongitude() != 0) {
            mMapHelper.setMapCenterLocation(location, false);
            if (isRegistered()) {
                replacePin(location);
            }
        } else {
            mRegistrationButton.setEnabled(false);
        }

        // Opens address search with the subclass's ResultReturnData so the chosen address can come
        // back to this screen. The activity is cast to IMapActivity, so the host activity must
        // implement it.
        mAddressSearchButton = getView().findViewById(getAddressSearchButtonId());
        mAddressSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SpotSearchOptions options = new SpotSearchOptions();
                options.resultReturnSearchData = getResultReturnData();
                ((IMapActivity) getActivity()).getSpotActionHandler().showAddressSearchTop(options);
                if (getKddiGAParamSelectAddress() != null) {
                    AnalyticsHub.trackEvents(getContext(), getKddiGAParamSelectAddress());
                }
            }
        });
        mMapHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_REGIST);

        // This runs after the stored-position step, so a modified address wins. It recenters the
        // map, re-enables the button even when the stored position was zero, and reports its name
        // and coordinates right away without a network request.
        Address modifiedAddress = getModifiedAddress();
        if (modifiedAddress != null) {
            mMapHelper.setMapCenterLocation(new NTGeoLocation(modifiedAddress.getCoord().getLat(), modifiedAddress.getCoord().getLon()), false);
            mRegistrationButton.setEnabled(true);
            onAddressSearchSuccess(modifiedAddress.getName(), modifiedAddress.getCoord().getLat(), modifiedAddress.getCoord().getLon());
        }

        getMapActivity().getActionHandler()
                .setMapButtonPosition(true, -getResources().getDimensionPixelSize(R.dimen.listitem_height));
    }

    /**
     * Reads the center fresh from the activity's MapFragmentHelper instead of the cached
     * mMapHelper. If no helper is found, no search starts and the button keeps its current state.
     */
    protected void onClickEnterButton() {
        final MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        if (mapFragmentHelper != null) {
            NTGeoLocation centerLocation = mapFragmentHelper.getMapCenterLocation();
            searchAddress(centerLocation);
        }
    }

    /**
     * Keeps at most one pin: the previous marker is removed before the new one is added, so
     * repeated calls never stack pins.
     */
    protected void replacePin(NTGeoLocation location) {
        if (mPinMarker != null) {
            mMarkerHelper.removeSpotPinMarker(mPinMarker);
            mPinMarker = null;
        }
        mPinMarker = new MapSpotPinData(location, R.drawable.map_spot_pin, null);
        mMarkerHelper.addSpotPinMarker(mPinMarker, false);
    }

    /**
     * Builds the reverse-geocode URL from the millisecond coordinates and enqueues a GsonRequest
     * for AddressInfo; a null location does nothing. The request is kept in mAddressRequest so
     * onDestroyView can cancel it.
     */
    protected void searchAddress(final NTGeoLocation location) {
        if (location != null) {
            AddressUrlBuilder addressUrlBuilder = new AddressUrlBuilder(getActivity());
            addressUrlBuilder.setCoordinate(location.getLatitudeMillSec(), location.getLongitudeMillSec());
            String url = addressUrlBuilder.build();
            mAddressRequest = GsonRequest.get(getActivity(), url, AddressInfo.class);
            mAddressRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {

                // A cancel hides the progress and re-enables the button, but it leaves the pin
                // alone and reports neither success nor error.
                @Override
                public void onCancel() {
                    if (mAddressProgress != null) {
                        mAddressProgress.setVisibility(View.GONE);
                    }
                    mRegistrationButton.setEnabled(true);
                    mAddressRequest = null;
                }

                @Override
                public void onContentsFail(final ContentsErrorValue errorCode) {
                    replacePin(new NTGeoLocation(getLatitude(), getLongitude()));
                    if (mAddressProgress != null) {
                        mAddressProgress.setVisibility(View.GONE);
                    }
                    mAddressRequest = null;
                    mRegistrationButton.setEnabled(true);
                    onAddressSearchError();
                }

                @Override
                public void onHttpFail(final HttpErrorStatus status) {
                    replacePin(new NTGeoLocation(getLatitude(), getLongitude()));

                    if (mAddressProgress != null) {
                        mAddressProgress.setVisibility(View.GONE);
                    }
                    mAddressRequest = null;
                    mRegistrationButton.setEnabled(true);
                    onAddressSearchError();
                }

                @Override
                public void onStartRequest() {
                    if (mAddressProgress != null) {
                        mAddressProgress.setVisibility(View.VISIBLE);
                    }
                    mRegistrationButton.setEnabled(false);
                }

                @Override
                public void onComplete(final AddressInfo addressInfo) {
                    mAddressRequest = null;
                    if (mAddressProgress != null) {
                        mAddressProgress.setVisibility(View.GONE);
                    }

                    // A null result or an empty item list counts as a failure and takes the same
                    // path as a network error.
                    if (addressInfo == null || addressInfo.getItems() == null || addressInfo.getItems().size() < 1) {
                        replacePin(new NTGeoLocation(getLatitude(), getLongitude()));
                        onAddressSearchError();
                        mRegistrationButton.setEnabled(true);
                        return;
                    }
                    mRegistrationButton.setEnabled(true);
                    // Only the first item's name is used, and the reported coordinates are those
                    // of the searched location, not of the item.
                    Address address = addressInfo.getItems().get(0);
                    onAddressSearchSuccess(address.getName(), location.getLatitudeMillSec(), location.getLongitudeMillSec());
                }
            });
            mAddressRequest.enqueue(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending request is cancelled so its callbacks don't touch the button and progress of a
        // destroyed view. The pin is then removed from the shared map.
        if (mAddressRequest != null && mAddressRequest.isInFlight()) {
            mAddressRequest.cancel();
        }
        if (mPinMarker != null) {
            mMarkerHelper.removeSpotPinMarker(mPinMarker);
            mPinMarker = null;
        }
    }

    /**
     * The map helpers and view fields are set in onPrepareFirstResume and stay null until then.
     */
    private MapFragmentHelper mMapHelper;
    private MapFragmentMarkerHelper mMarkerHelper;
    private Button mRegistrationButton;
    private int mRecordId;
    private MapSpotPinData mPinMarker;
    private View mAddressSearchButton;
    private View mAddressProgress;
    private GsonRequest<AddressInfo> mAddressRequest;
}
