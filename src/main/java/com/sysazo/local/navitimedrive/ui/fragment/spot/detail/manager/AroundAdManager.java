/*
 * Fetches advertised spots around the shown coordinate and writes them into the around-ad slot of
 * the shared data. The constructor decides once whether a URL exists. start sends a request only
 * when there is a URL and the slot is still UNKNOWN. Each callback updates the slot, tells the
 * listener, then drops the request reference.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundAdData;
import com.sysazo.contents.url.builder.AdSpotListUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

public class AroundAdManager extends AbsSpotDetailManager {

    /**
     * Result limit handed to AdSpotListUrlBuilder.
     */
    private static final int LIMIT = 5;

    /**
     * In-flight request, or null when idle; the callbacks and cancel reset it so a later cancel
     * never touches a finished request.
     */
    GsonRequest<SpotInfo> mRequest;
    final StateAroundAdData mData;
    final String mUrl;

    public AroundAdManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        super(context, data, listener);
        mData = data.getAroundAd();
        if (NaviAdUtils.isEnableAroundSearch(data)) {
            mUrl = new AdSpotListUrlBuilder(context)
                    .setCoordinate(data.getLatitude(), data.getLongitude())
                    .setLimit(LIMIT)
                    .build();
        } else {
            // When NaviAdUtils.isEnableAroundSearch rejects the data, the URL stays null and start
            // returns at once, leaving the slot state untouched.
            mUrl = null;
        }
    }

    @Override
    public void start() {
        if (TextUtils.isEmpty(mUrl))
            return;

        // Any state other than UNKNOWN means the slot is already settled, SEARCH_ERROR included,
        // so calling start again does not retry a failed search.
        if (!AdditionalDataState.UNKNOWN.equals(mData.getState()))
            return;

        // Drops a request still pending from an earlier start, so only one listener can write to
        // the slot.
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
            public void onComplete(SpotInfo result) {
                mData.setAroundAdData(result);
                mListener.onUpdate();
                mRequest = null;
            }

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
