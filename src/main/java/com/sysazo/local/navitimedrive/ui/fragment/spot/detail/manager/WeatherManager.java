/*
 * Fetches weather for the shown coordinate and stores it in the weather slot. The constructor
 * builds the URL unconditionally, with a term of one hour. start sends one request while the slot
 * is UNKNOWN, and each callback writes the slot, notifies the listener and clears the request
 * reference.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.Context;

import com.sysazo.contents.data.gson.weather.WeatherInfo;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData;
import com.sysazo.contents.url.builder.WeatherUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

public class WeatherManager extends AbsSpotDetailManager {

    GsonRequest<WeatherInfo> mRequest;
    final StateWeatherData mData;
    final String mUrl;

    public WeatherManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        super(context, data, listener);
        mData = data.getWeather();

        mUrl = new WeatherUrlBuilder(context)
                .setCoordinate(data.getLatitude(), data.getLongitude())
                .setTermHour(1)
                .build();
    }

    @Override
    public void start() {
        // Unlike the sibling managers, there is no URL check because mUrl is always built; the
        // UNKNOWN check alone stops repeated requests once the slot is settled.
        if (!AdditionalDataState.UNKNOWN.equals(mData.getState()))
            return;

        // Cancels a request left from an earlier start, so only one response can write the slot.
        cancel();

        mRequest = GsonRequest.get(mContext, mUrl, WeatherInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<WeatherInfo>() {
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
            public void onComplete(WeatherInfo result) {
                mData.setData(result);
                // This manager sets the state itself: an empty result becomes SEARCH_NONE and
                // anything else SUCCESS, while the data is stored either way.
                mData.setState(result.isEmpty() ? AdditionalDataState.SEARCH_NONE : AdditionalDataState.SUCCESS);
                mListener.onUpdate();
                mRequest = null;
            }

            // onCancel only clears the reference; the slot state is left as it was.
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
