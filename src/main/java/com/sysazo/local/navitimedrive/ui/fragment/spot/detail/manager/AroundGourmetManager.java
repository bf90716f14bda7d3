/*
 * Searches coupon-offering gourmet spots near the shown coordinate and stores them in the
 * around-gourmet slot. The constructor builds the URL unless the spot is an ad. start sends one
 * request while the slot is UNKNOWN, and each callback writes the slot, notifies the listener and
 * clears the request reference.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundGourmetData;
import com.sysazo.contents.url.builder.GourmetListUrlBuilder;
import com.sysazo.contents.url.builder.GourmetOptions;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpotDataUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

public class AroundGourmetManager extends AbsSpotDetailManager {

    /**
     * Result limit and search radius handed to GourmetListUrlBuilder.
     */
    private static final int SEARCH_LIMIT = 4;
    private static final int SEARCH_RADIUS = 2000;

    GsonRequest<SpotInfo> mRequest;
    final StateAroundGourmetData mData;
    /**
     * Code of the shown spot, set only when the data is an AdditionalSpotData; any other
     * IAdditionalData gives null, which is passed on as is to the exclusion step.
     */
    final String mExclusionSpotCode;
    final String mUrl;

    public AroundGourmetManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        super(context, data, listener);
        mData = data.getAroundGourmet();
        mExclusionSpotCode = data instanceof AdditionalSpotData ?
                AdditionalSpotData.class.cast(data).getSpotCode() : null;

        if (NaviAdUtils.isNaviAdSpot(data)) {
            // 広告の場合検索しない.
            mUrl = null;
        } else {
            GourmetListUrlBuilder urlBuilder = new GourmetListUrlBuilder(context);
            urlBuilder.addOption(GourmetOptions.COUPON.param);
            urlBuilder.setLimit(SEARCH_LIMIT);
            urlBuilder.setRadius(SEARCH_RADIUS);
            urlBuilder.setCoordinate(data.getLatitude(), data.getLongitude());
            mUrl = urlBuilder.build();
        }
    }

    @Override
    public void start() {
        if (TextUtils.isEmpty(mUrl))
            return;

        // Only an UNKNOWN slot triggers a request; after SEARCH_ERROR or any other state, start
        // does nothing, so errors are not retried here.
        if (!AdditionalDataState.UNKNOWN.equals(mData.getState()))
            return;

        // Cancels a request left from an earlier start before mRequest is replaced, so two
        // responses cannot both write the slot.
        cancel();

        mRequest = GsonRequest.get(mContext, mUrl, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {

            @Override
            public void onStartRequest() {
            }

            // Both failure callbacks clear the data and mark SEARCH_ERROR before notifying, so the
            // listener sees a settled state.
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
            public void onComplete(SpotInfo result) {
                // SpotDataUtils.exclusionSpot gets the result and mExclusionSpotCode before the
                // result is stored, so the listener sees the result only after that step.
                SpotDataUtils.exclusionSpot(result, mExclusionSpotCode);
                mData.setAroundGourmetData(result);
                mListener.onUpdate();
                mRequest = null;
            }

            // onCancel only clears the reference and leaves the slot state as it was.
            @Override
            public void onCancel() {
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
