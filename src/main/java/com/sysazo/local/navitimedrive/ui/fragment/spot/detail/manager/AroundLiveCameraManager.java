/*
 * Looks up live cameras near the shown coordinate and stores them in the around-live-camera slot.
 * Whether a URL is built depends on TutorialConfig.memberOnlyFlag and, for MEMBER_ONLY, on the
 * user's member state. With no URL, start marks the slot SEARCH_NONE. Otherwise start sends one
 * request while the slot is UNKNOWN, and each callback writes the slot, notifies the listener and
 * clears the request reference.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundLiveCameraData;
import com.sysazo.contents.url.builder.LiveCameraSpotListUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.member.MemberStateManager;

import app.net.request.GsonRequest;

import app.launch.TutorialConfig;

public class AroundLiveCameraManager extends AbsSpotDetailManager {
    /**
     * Search radius, result count and term handed to LiveCameraSpotListUrlBuilder.
     */
    private static final int AROUND_SEARCH_RADIUS = 5000;
    private static final int SEARCH_LIMIT = 5;
    private static final int SEARCH_TERM = 60;

    GsonRequest<LiveCameraAreaDataList> mRequest;
    final StateAroundLiveCameraData mData;
    final String mUrl;

    public AroundLiveCameraManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        super(context, data, listener);
        mData = data.getAroundLiveCamera();

        // Each early return leaves mUrl null, which is legal for a final field because every path
        // assigns it exactly once. DISABLE never searches, MEMBER_ONLY searches only for members,
        // and any other flag value falls through to build the URL.
        switch (TutorialConfig.memberOnlyFlag) {
            case DISABLE:
                mUrl = null;
                return;

            case MEMBER_ONLY:
                if (!MemberStateManager.isMember(context)) {
                    mUrl = null;
                    return;
                }
                break;

            default:
                break;
        }

        LiveCameraSpotListUrlBuilder urlBuilder = new LiveCameraSpotListUrlBuilder(context);
        urlBuilder.setCoordinate(data.getLatitude(), data.getLongitude());
        urlBuilder.setLimit(SEARCH_LIMIT);
        // Offset 0 together with the limit asks for the first page of results, sorted by road
        // name.
        urlBuilder.setOffset(0);
        urlBuilder.setRadius(AROUND_SEARCH_RADIUS);
        urlBuilder.setSort(LiveCameraSpotListUrlBuilder.SortType.ROAD_NAME);
        urlBuilder.setTerm(SEARCH_TERM);

        mUrl = urlBuilder.build();
    }

    @Override
    public void start() {
        // Unlike the other managers, an empty URL settles the slot as SEARCH_NONE here instead of
        // leaving it UNKNOWN; the listener is not called for this change.
        if (TextUtils.isEmpty(mUrl)) {
            mData.setState(AdditionalDataState.SEARCH_NONE);
            return;
        }

        if (!AdditionalDataState.UNKNOWN.equals(mData.getState()))
            return;

        // Cancels a leftover request before a new one starts, so only one listener writes the
        // slot.
        cancel();

        mRequest = GsonRequest.get(mContext, mUrl, LiveCameraAreaDataList.class);
        mRequest.setListener(new GsonRequest.GsonListener<LiveCameraAreaDataList>() {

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
            public void onComplete(LiveCameraAreaDataList result) {
                mData.setAroundLiveCameraData(result);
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
