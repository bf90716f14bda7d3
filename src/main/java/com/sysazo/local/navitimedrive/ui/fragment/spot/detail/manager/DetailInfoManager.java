/*
 * Fetches the full record of the shown spot by its spot code and stores it in the spot slot of the
 * shared data. The URL is built only when the code is non-empty and the slot is still UNKNOWN at
 * construction. start then checks for UNKNOWN again and sends one request, and each callback
 * writes the slot, notifies the listener and clears the request reference.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.contents.url.builder.SpotUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

public class DetailInfoManager extends AbsSpotDetailManager {

    GsonRequest<SpotInfo> mRequest;
    final StateSpotData mData;
    final String mUrl;
    final String mSpotCode;

    /**
     * True only for a non-empty spot code whose spot slot is still UNKNOWN; an empty code or an
     * already settled slot gives false, so no URL is built.
     */
    private static boolean isEnableAddSearch(IAdditionalData data) {
        if (TextUtils.isEmpty(data.getSpotCode()))
            return false;

        if (AdditionalDataState.UNKNOWN.equals(data.getSpot().getState()))
            return true;

        return false;
    }

    public DetailInfoManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        super(context, data, listener);
        mSpotCode = data.getSpotCode();
        mData = data.getSpot();

        // With no URL, start returns at once and the spot slot keeps whatever state it already
        // had.
        if (!isEnableAddSearch(data)) {
            mUrl = null;
            return;
        }

        SpotUrlBuilder spotUrlBuilder
                = new SpotUrlBuilder(context);
        spotUrlBuilder.addCode(mSpotCode);
        mUrl = spotUrlBuilder.build();
    }

    @Override
    public void start() {
        if (TextUtils.isEmpty(mUrl))
            return;

        // The state is checked again in start, not only at construction, so a slot settled after
        // the manager was created is not fetched again.
        if (!AdditionalDataState.UNKNOWN.equals(mData.getState()))
            return;

        cancel();

        mRequest = GsonRequest.get(mContext, mUrl, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mData.setData(null);
                mData.setState(AdditionalDataState.SEARCH_ERROR);
                mListener.onUpdate();
                mRequest = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mData.setData(null);
                mData.setState(AdditionalDataState.SEARCH_ERROR);
                mListener.onUpdate();
                mRequest = null;
            }

            @Override
            public void onCancel() {
                mRequest = null;
            }

            @Override
            public void onComplete(SpotInfo result) {
                // Only a response with exactly one item is taken as the spot, cast to Spot. For
                // example, zero items or two items both store null.
                if (!result.isEmpty() && result.getItems().size() == 1) {
                    mData.setSpotData((Spot) result.getItems().get(0));
                } else {
                    mData.setSpotData(null);
                }
                mListener.onUpdate();
                mRequest = null;
            }
        });
        mRequest.enqueue(mContext);
    }

    @Override
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
