/*
 * Fetches a spot's opening-hours data for each route priority and judges whether it warrants a
 * warning. A search cancels pending requests, clears earlier results and enqueues one spot request
 * per route at that route's goal time. Each successful response stores the first spot's opening
 * hours under the route's priority, where getOpeningHoursSpecifiedPriority reads them. Results
 * arrive asynchronously, so a priority reads null until its response arrives.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.request.GsonRequest;

import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.spot.item.SpotOpeningHours;
import com.sysazo.contents.url.builder.SpotUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * スポットの営業状態をチェックするための補助機能.<br>
 */
public class OpeningHoursHelper {

    /**
	 * 営業状態.<br>
	 */
	public enum OpeningHoursStatus {

        /**
         * 開店前.<br>
         */
        BEFORE_OPENING("before_opening", R.string.route_result_spot_before_opening),
        /**
         * まもなく開店.<br>
         */
        OPENING_SOON("opening_soon", R.string.route_result_spot_before_opening),
        /**
         * まもなく閉店.<br>
         */
        CLOSING_SOON("closing_soon", R.string.route_result_spot_closing_soon),
        /**
         * 閉店済.<br>
         */
        CLOSED("closed", R.string.route_result_spot_closed);

        /**
         * Status is compared with the server's status string. OPENING_SOON shows the same message
         * as BEFORE_OPENING.
         */
        String status;
        int messageId;

		OpeningHoursStatus(String status, int messageId) {
			this.status = status;
			this.messageId = messageId;
		}

        @Nullable
        public static OpeningHoursStatus getOpeningHoursStatus(String status) {
            // Case-sensitive exact match. No constant has a null status, so null or unknown input
            // returns null.
            for (OpeningHoursStatus value : values()) {
                if (TextUtils.equals(value.getStatus(), status)) {
                    return value;
                }
            }
            return null;
        }

        public int getMessageId() {
            return messageId;
        }

        public String getStatus() {
            return status;
        }
    }

	/**
	 * スポットの営業状態が警告対象かをチェックする.<br>
     *
     * @param openingHours 営業ステータスをチェックするデータ
	 */
	public static boolean isAlertSpotOpeningHours(SpotOpeningHours openingHours) {
		// An open spot alerts only on closing_soon. A spot that is not open alerts on any
		// non-empty status, even one missing from OpeningHoursStatus: opening_soon while open
		// gives false, before_opening while closed gives true.
		if (openingHours == null) {
			return false;
		}
		if (openingHours.isOpen()) {
			if (TextUtils.equals(openingHours.getStatus(), OpeningHoursStatus.CLOSING_SOON.getStatus())) {
				return true;
			}
		} else {
			if (!TextUtils.isEmpty(openingHours.getStatus())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Written from network callbacks; a later response for the same priority replaces the earlier
	 * one.
	 */
	private Map<RouteSearchPriority, SpotOpeningHours> mSpotOpeningHoursMap = new HashMap<>();

	private List<GsonRequest<SpotInfo>> mRequestList = new ArrayList<>();

    private void searchSpotOpeningHours(final Context context, final String nodeCode, final Date date,
                                        final RouteSearchPriority priority){
		SpotUrlBuilder builder = new SpotUrlBuilder(context);
		builder.addCode(nodeCode);
		builder.setTime(date);
		GsonRequest<SpotInfo> request = GsonRequest.get(context, builder.build(), SpotInfo.class);
		request.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {

            }

            @Override
			public void onComplete(SpotInfo gsonDataClass) {
				// Empty responses and the failure callbacks below add no entry, so that priority
				// keeps reading null.
				if (gsonDataClass == null || gsonDataClass.isEmpty()){
					return;
				}

				ArrayList<Spot> spotList = gsonDataClass.getItems();
				if (spotList == null || spotList.isEmpty() || spotList.get(0) == null){
					return;
				}
				Spot spot = spotList.get(0);
				// Only the first spot of the response is used, and the opening hours stored may
				// themselves be null.
				mSpotOpeningHoursMap.put(priority, spot.getOpeningHours());
			}

			@Override
			public void onContentsFail(ContentsErrorValue errorValue) {
			}

			@Override
			public void onHttpFail(HttpErrorStatus httpErrorStatus) {
			}
		});
		mRequestList.add(request);
		request.enqueue(context);
	}

	public SpotOpeningHours getOpeningHoursSpecifiedPriority(RouteSearchPriority priority) {
		if (priority == null || mSpotOpeningHoursMap == null || mSpotOpeningHoursMap.isEmpty()) {
			return null;
		}
		return mSpotOpeningHoursMap.get(priority);
	}

	public void searchCancel() {
		if (mRequestList == null || mRequestList.isEmpty()) {
			return;
		}
		for (GsonRequest<SpotInfo> request : mRequestList) {
			// Only requests still in flight are cancelled, but the list is cleared either way.
			if (request.isInFlight()) {
				request.cancel();
			}
		}
		mRequestList.clear();
	}

    public void searchStartSpotOpeningHours(Context context, String nodeCode,
                                            Map<RouteSearchPriority, RouteResultData> routeResultDataMap){
		// Cancelling and clearing first drops an earlier search's requests and results before new
		// ones start.
		searchCancel();
		mSpotOpeningHoursMap.clear();
		// One request per route, all for the same nodeCode and differing only in goal time and
		// priority.
		for (RouteResultData routeResultData : routeResultDataMap.values()) {
			searchSpotOpeningHours(context, nodeCode, routeResultData.goalTime, routeResultData.priority);
		}
	}

    public void searchStartSpotOpeningHours(Context context, String nodeCode, Date goalTime,
                                            RouteSearchPriority priority){
		searchCancel();
		mSpotOpeningHoursMap.clear();
		searchSpotOpeningHours(context, nodeCode, goalTime, priority);
	}

}
