/*
 * Fetches daily weather for the map's last known location, then the address for the same
 * coordinates, and reports both to one listener. With caching requested, search skips the network
 * when the last success was at most 30 minutes ago and under 300 m from the current location. The
 * two requests run in sequence, and the weather reply waits in a field until the address reply
 * arrives. Only a non-empty address reply stamps the cache time, records the location and calls
 * onSearchComplete. The context must be a FragmentActivity because location lookups cast it, and
 * setListener must be called before searching.
 */
package weather;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.net.request.GsonRequest;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.weather.WeatherInfo;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.contents.url.builder.WeatherUrlBuilder;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.DateUtils;
import com.sysazo.util.SharedPrefsHelper;

public class WeatherSearcher {

    private final Context context;

    /**
     * The listener must be set before search, because every request callback calls it without a
     * null check.
     */
    private WeatherSearchListener listener;

    /**
     * This holds the latest weather reply between the weather and address requests. It is
     * overwritten by each weather reply and never cleared.
     */
    private WeatherInfo weather;

    /**
     * This is the location at the last complete result. It is null until then, which makes
     * hasLocationMoved report movement.
     */
    private NTGeoLocation lastLocation;

    public WeatherSearcher(Context context) {
        this.context = context;
    }

    private boolean hasLocationMoved() {
        if (lastLocation == null) {
            return true;
        }

        NTGeoLocation currentLocation = findLastLocation();
        // When the map cannot supply a position now, the result counts as not moved, so a fresh
        // cache can still be used.
        if (currentLocation == null) {
            return false;
        }

        long thresholdMeter = 300;
        // For example, 299 m returns false and keeps the cache, while 300 m returns true.
        return NTLocationUtil.getDistance(lastLocation, currentLocation) >= thresholdMeter;
    }

    private boolean isWeatherCacheExpired() {
        String date = SharedPrefsHelper.getStringPreference(context, "app_info", "DRAWER_WEATHER_KEY", null);
        long minutes = DateUtils.getMinutesBetween(date, DateUtils.getCurrentDateString(DateUtils.DateFormat.DATETIME_UNIT_MINUTE));
        // A missing timestamp always counts as expired. Otherwise only a gap above 30 minutes
        // expires it, so exactly 30 minutes still uses the cache.
        return date == null || minutes > 30;
    }

    @Nullable
    private NTGeoLocation findLastLocation() {
        // The cast throws ClassCastException for a context that is not a FragmentActivity. A null
        // result means no map helper is attached.
        MapFragmentHelper helper = MapFragmentHelper.find((FragmentActivity) context);
        if (helper == null) {
            return null;
        }

        return helper.getLastLocation();
    }

    private void searchAddress(final FragmentActivity activity, int lat, int lon) {
        AddressUrlBuilder addressBuilder = new AddressUrlBuilder(activity);
        addressBuilder.setCoordinate(lat, lon);

        String addressUrl = addressBuilder.build();
        final GsonRequest addressRequest = GsonRequest.get(context, addressUrl, AddressInfo.class);
        addressRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onComplete(AddressInfo addressInfo) {
                if (addressInfo == null) {
                    return;
                }

                // A null or itemless address reply returns without notifying the listener. The
                // caller then sees onSearchStart but no completion, and the cache timestamp is not
                // updated.
                if (addressInfo.getItems() == null || addressInfo.getItems().isEmpty()) {
                    return;
                }

                final String currentDate = DateUtils.getCurrentDateString(DateUtils.DateFormat.DATETIME_UNIT_MINUTE);
                // The cache timestamp is written only after both requests have succeeded.
                SharedPrefsHelper.setStringPreference(context, "app_info", "DRAWER_WEATHER_KEY", currentDate);

                // The location is read again now rather than taken from the coordinates that were
                // sent, so it can differ if the map moved during the requests.
                NTGeoLocation currentLocation = findLastLocation();
                if (currentLocation != null) {
                    lastLocation = currentLocation;
                }

                listener.onSearchComplete(weather, addressInfo);
            }

            @Override
            public void onCancel() {
                listener.onSearchCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                listener.onSearchFailure();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                listener.onSearchFailure();
            }
        });
        addressRequest.enqueue(context);
    }

    private void searchWeather() {
        final FragmentActivity activity = (FragmentActivity) context;
        MapFragmentHelper helper = MapFragmentHelper.find(activity);
        // With no helper or no location the search ends silently, without even calling
        // onSearchStart.
        if (helper == null) {
            return;
        }
        final NTGeoLocation location = helper.getLastLocation();
        if (location == null) {
            return;
        }
        // The coordinates are int milliseconds of arc, and the same pair is passed on to the
        // address request.
        final int lat = location.getLatitudeMillSec();
        final int lon = location.getLongitudeMillSec();

        final WeatherUrlBuilder urlBuilder = new WeatherUrlBuilder(activity).setCoordinate(lat, lon).setForecast(WeatherUrlBuilder.Forecast.Daily);
        String weatherUrl = urlBuilder.build();
        final GsonRequest weatherRequest = GsonRequest.get(context, weatherUrl, WeatherInfo.class);
        weatherRequest.setListener(new GsonRequest.GsonListener<WeatherInfo>() {

            @Override
            public void onStartRequest() {
                // onSearchStart fires only from the weather request, because the address request's
                // start callback is empty.
                listener.onSearchStart();
            }

            @Override
            public void onComplete(WeatherInfo weatherInfo) {
                weather = weatherInfo;
                // The address lookup is chained here. If it fails or is cancelled after the
                // weather succeeded, the listener gets failure or cancel, and the stored weather
                // is not delivered.
                searchAddress(activity, lat, lon);
            }

            @Override
            public void onCancel() {
                listener.onSearchCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                listener.onSearchFailure();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                listener.onSearchFailure();
            }
        });
        weatherRequest.enqueue(context);
    }

    public void search(boolean weatherCache) {
        // キャッシュ利用時、前回取得時間から30分以内かつ取得位置から300m以内であれば取得しない
        if (weatherCache && !isWeatherCacheExpired() && !hasLocationMoved()) {
            return;
        }

        searchWeather();
    }

    public void setListener(WeatherSearchListener listener) {
        // A later call replaces the listener, and any request already in flight reports to the new
        // one because callbacks read this field.
        this.listener = listener;
    }

}
