/*
 * Builds a query for a weather service from an NTWeatherRequestParam, sends it through a
 * SearchRequestQueue, and turns the JSON reply into an NTRouteWeatherInformation for the
 * registered listener. load works only after setRequestURL and setWebRequestConfig. It builds the
 * URI with createUri, queues a StringSearchRequest, and records the request's creation time in
 * mReqestingIds. The success and error listeners act only while their id is still in that map, so
 * any id removed first, as cancel does, has its reply ignored. parse reads the JSON into the
 * private nested classes, and four builders match the returned items back to the requested points
 * (within 1000 milliseconds of arc) and times.
 */
package com.sysazo.components.routesearch.guidance;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTAlertInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTDailyWeatherInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTDestinationWeatherInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTRouteAlertInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTRouteAreaAlertInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTRouteRainInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTWayBackWeatherInformation;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation.NTWeeklyWeatherInformation;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam.NTAlertRequestParam;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam.NTDailyWeatherRequestParam;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam.NTRainRequestParam;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam.NTRequestDataIndex;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam.NTWeeklyWeatherRequestParam;
import com.sysazo.components.routesearch.search.SearchRequestQueue;
import com.sysazo.components.routesearch.search.SearchResponse;
import com.sysazo.components.routesearch.search.StringSearchRequest;
import com.sysazo.components.routesearch.search.TrackedRouteRequest;

import app.util.NTLog;
import app.util.LogDirectory;

import app.http.HeaderProvider;
import app.http.RequestConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class NTOnlineWeatherLoader {

    private static final String TAG = NTOnlineWeatherLoader.class.getSimpleName();
    /**
     * Handed to setRetryCount for every request that load builds.
     */
    private static final int TIMEOUT_DEFAULT = 20000;

    /**
     * Each prefix names one query flag set to ON or OFF and is also the stem of that group's other
     * keys, e.g. "weather-daily" gives "weather-daily-coords" and "weather-daily-start-time".
     */
    private static final String PREFIX_ALERT = "alert";
    private static final String PREFIX_RAINFALL = "rainfall";
    private static final String PREFIX_WEATHER_DAILY = "weather-daily";
    private static final String PREFIX_WEATHER_WEEKLY = "weather-weekly";
    private static final String VALUE_ON = "ON";
    private static final String VALUE_OFF = "OFF";

    /**
     * The percent-encoded comma joins latitude and longitude and separates pairs inside the coords
     * values, so the commas reach the server as "%2C" while the brackets are appended unencoded.
     */
    private static final String ENCODED_COMMA = Uri.encode(",");
    /**
     * Start times go out to minute precision with no seconds or zone text;
     * addDailyWeatherParameters and addRainfallParameters share this one instance.
     */
    private final SimpleDateFormat mStartTimeSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.JAPAN);
    /**
     * mUrl and mRequestConfig must both be non-null, or load returns without sending anything.
     */
    private String mUrl = null;
    private RequestConfig mRequestConfig;
    /**
     * Development logging is on until setDebugLogEnable(false) is called.
     */
    private boolean mOutputLog = true;
    /**
     * Maps a request id (the request's creation time) to the URI that was sent; a reply is handled
     * only if its id is still a key here, and handling it removes the key.
     */
    private final ConcurrentSkipListMap<Long, String> mReqestingIds = new ConcurrentSkipListMap<>();

    /**
     * Called once for each reply that parse turns into a non-null result; error replies never
     * reach it.
     */
    public interface NTWeatherInformationListener {
        void onRouteWeatherInformationReceived(NTRouteWeatherInformation weatherInformation);
    }

    private NTWeatherInformationListener mListener;

    /**
     * Created in the constructor with the given Context and released in onDestroy.
     */
    private final SearchRequestQueue<SearchResponse<String>> mRequestQueue;

    public NTOnlineWeatherLoader(@NonNull Context context) {
        mRequestQueue = new SearchRequestQueue<>(context);
    }

    /**
     * A null alert param sends only "alert=OFF"; otherwise "alert=ON" plus the list of alert
     * points under "alert-coords".
     */
    private static void addAlertParameters(@NonNull NTUriBuilder builder, @Nullable NTAlertRequestParam alert) {
        if (alert == null) {
            builder.appendParam(PREFIX_ALERT, VALUE_OFF);
        } else {
            builder.appendParam(PREFIX_ALERT, VALUE_ON);
            addQueryCoords(builder, PREFIX_ALERT, alert.mPoints);
        }
    }

    /**
     * Besides the flag and the point list, an enabled daily group sends its start time and its
     * term in hours under "weather-daily-term-hour".
     */
    private void addDailyWeatherParameters(@NonNull NTUriBuilder builder,
            @Nullable NTDailyWeatherRequestParam dailyWeather) {
        if (dailyWeather == null) {
            builder.appendParam(PREFIX_WEATHER_DAILY, VALUE_OFF);
        } else {
            builder.appendParam(PREFIX_WEATHER_DAILY, VALUE_ON);
            addQueryCoords(builder, PREFIX_WEATHER_DAILY, dailyWeather.mPoints);
            String startTime = mStartTimeSdf.format(dailyWeather.mStartTime);
            builder.appendParam(PREFIX_WEATHER_DAILY + "-start-time", startTime);
            builder.appendIntParam(PREFIX_WEATHER_DAILY + "-term-hour", dailyWeather.mTermHour);
        }
    }

    /**
     * Sends one point as "lat%2Clon" in milliseconds of arc under "<baseKey>-coord"; for example
     * latitude 35.0 degrees is 126000000, since getLatitudeMillSec is written out as a plain
     * integer.
     */
    private static void addQueryCoord(@NonNull NTUriBuilder builder, @NonNull String baseKey, @NonNull NTGeoLocation loc) {
        String coords = Integer.toString(loc.getLatitudeMillSec()) + ENCODED_COMMA
                + Integer.toString(loc.getLongitudeMillSec());
        builder.appendParam(baseKey + "-coord", coords);
    }

    /**
     * Writes all points as one bracketed list under "<baseKey>-coords", e.g. two points give
     * "[[a%2Cb]%2C[c%2Cd]]"; an empty array gives "[]".
     */
    private static void addQueryCoords(@NonNull NTUriBuilder builder, @NonNull String baseKey, @NonNull NTGeoLocation[] locs) {
        boolean isFirstLoop = true;
        StringBuffer buf = new StringBuffer(512);
        buf.append('[');
        for (NTGeoLocation loc : locs) {
            // isFirstLoop keeps a separator from appearing before the first pair.
            if (!isFirstLoop) {
                buf.append(NTOnlineWeatherLoader.ENCODED_COMMA);
            }
            buf.append('[');
            buf.append(Integer.toString(loc.getLatitudeMillSec()));
            buf.append(NTOnlineWeatherLoader.ENCODED_COMMA);
            buf.append(Integer.toString(loc.getLongitudeMillSec()));
            buf.append(']');
            isFirstLoop = false;
        }
        buf.append(']');
        builder.appendParam(baseKey + "-coords", new String(buf));
    }

    /**
     * The rainfall group sends its term in minutes under "rainfall-term", unlike the daily group,
     * which uses an hour count and a "-term-hour" key.
     */
    private void addRainfallParameters(@NonNull NTUriBuilder builder, @Nullable NTRainRequestParam rainfall) {
        if (rainfall == null) {
            builder.appendParam(PREFIX_RAINFALL, VALUE_OFF);
        } else {
            builder.appendParam(PREFIX_RAINFALL, VALUE_ON);
            addQueryCoords(builder, PREFIX_RAINFALL, rainfall.mPoints);
            String startTime = mStartTimeSdf.format(rainfall.mStartTime);
            builder.appendParam(PREFIX_RAINFALL + "-start-time", startTime);
            builder.appendIntParam(PREFIX_RAINFALL + "-term", rainfall.mTermMin);
        }
    }

    /**
     * The weekly group takes one point and uses the singular "-coord" key through addQueryCoord.
     */
    private static void addWeeklyWeatherParameters(@NonNull NTUriBuilder builder,
            @Nullable NTWeeklyWeatherRequestParam weeklyWeather) {
        if (weeklyWeather == null) {
            builder.appendParam(PREFIX_WEATHER_WEEKLY, VALUE_OFF);
        } else {
            builder.appendParam(PREFIX_WEATHER_WEEKLY, VALUE_ON);
            addQueryCoord(builder, PREFIX_WEATHER_WEEKLY, weeklyWeather.mPoint);
        }
    }

    /**
     * Each of the four groups always writes its ON/OFF flag, so the query names every group
     * whether or not it was requested; the order is daily, weekly, alert, rainfall.
     */
    @NonNull
    private String createUri(@NonNull NTWeatherRequestParam request, @NonNull String baseUrl) {
        NTUriBuilder builder = new NTUriBuilder(baseUrl);
        addDailyWeatherParameters(builder, request.mDailyWeather);
        addWeeklyWeatherParameters(builder, request.mWeeklyWeather);
        addAlertParameters(builder, request.mAlert);
        addRainfallParameters(builder, request.mRain);
        return builder.toString();
    }

    /**
     * Finds the returned item for loc, then takes the first forecast whose date is at or after
     * reqTime; if none qualifies, the loop leaves the last forecast selected, so a non-empty list
     * always yields a result. Returns null for no matching item, a null list or an empty list.
     */
    @Nullable
    private static NTDailyWeatherInformation getDailyWeatherInformation(
            @NonNull WeatherForecast forecastObj, @NonNull NTGeoLocation loc, @NonNull Date reqTime) {
        // Find forecast.
        WeatherForecast.Weather weatherObj = getWeatherObject(loc, forecastObj.items);
        if (weatherObj == null || weatherObj.forecasts == null) {
            return null;
        }

        // check unit.
        if (!"degree".equals(forecastObj.unit.coord)) {
            NTLog.warn(TAG, "[getDailyWeatherInformation] Weather request must be \"coord-unit=degree\".");
        }

        // get forecast by requested time.
        WeatherForecast.Weather.Forecast targetForecast = null;
        // Example: forecasts at 09:00, 12:00, 15:00 and reqTime 10:30 stop at 12:00; reqTime 16:00
        // runs to the end and keeps 15:00. A forecast with a null date never stops the loop but is
        // returned if it is last.
        for (WeatherForecast.Weather.Forecast forecast : weatherObj.forecasts) {
            targetForecast = forecast;
            if (forecast.date != null && reqTime.compareTo(forecast.date) <= 0) break;
        }
        if (targetForecast == null) {
            return null;
        }

        // set values.
        NTDailyWeatherInformation info = new NTDailyWeatherInformation();
        info.mWeatherCode = targetForecast.code;
        info.mWeatherName = targetForecast.name;
        info.mPrecipitationAmount = targetForecast.precipitation_amount;
        info.mPrecipitationPercentage = targetForecast.precipitation_percentage;
        info.mWindSpeed = targetForecast.wind_speed;
        info.mTemperature = targetForecast.temperature;
        return info;
    }

    /**
     * Needs both the weekly result and the daily destination indexes with their results, or
     * returns null. Each entry of mDailyInfos is null on its own when its point or forecast is not
     * found. The rain level is filled only when a rain destination index and rainfall items exist;
     * otherwise mRainLevel keeps its default.
     */
    @Nullable
    private static NTDestinationWeatherInformation getDestinationWeatherInformation(
            @NonNull NTWeatherRequestParam param, @NonNull WeatherRequestResult result) {
        if (param.mWeeklyWeather == null || result.weather_weekly == null
                || result.weather_weekly.items == null
                || (param.mDailyWeather == null || param.mDailyWeather.mDestinationIndexes == null)
                || (result.weather_daily == null || result.weather_daily.items == null))
            return null;

        // set values.
        NTDestinationWeatherInformation info = new NTDestinationWeatherInformation();
        info.mWeeklyInfo = getWeeklyWeatherInformation(result.weather_weekly);
        info.mDailyInfos = new NTDailyWeatherInformation[param.mDailyWeather.mDestinationIndexes.length];
        for (int i = 0; i < param.mDailyWeather.mDestinationIndexes.length; ++i) {
            // Each index picks a point from mDailyWeather.mPoints by mPointIndex and carries the
            // time to look up for that point.
            NTRequestDataIndex index = param.mDailyWeather.mDestinationIndexes[i];
            info.mDailyInfos[i] = getDailyWeatherInformation(result.weather_daily,
                    param.mDailyWeather.mPoints[index.mPointIndex], index.mRequiredTime);
        }
        if (param.mRain != null && param.mRain.mDestinationIndex != null
                && result.weather_rainfall != null && result.weather_rainfall.items != null) {
            info.mRainLevel = getRainLevel(result.weather_rainfall,
                    param.mRain.mPoints[param.mRain.mDestinationIndex.mPointIndex],
                    param.mRain.mDestinationIndex.mRequiredTime);
        }

        return info;
    }

    /**
     * Returns 0 when no item matches loc or it has no precipitation list; otherwise picks an entry
     * by the same rule as getDailyWeatherInformation (first time at or after reqTime, else the
     * last) and converts its intensity with toRainLevel.
     */
    private static int getRainLevel(@NonNull WeatherRainfall rainfallObj, @NonNull NTGeoLocation loc, @NonNull Date reqTime) {
        // Find precipitations.
        WeatherRainfall.Rainfall rainfallObjForLoc = getRainfallObject(loc, rainfallObj.items);
        List<WeatherRainfall.Rainfall.Precipitation> precipitations = null;
        if (rainfallObjForLoc != null) {
            precipitations = rainfallObjForLoc.precipitations;
        }
        if (precipitations == null) {
            return 0;
        }

        // get precipitation by requested time.
        WeatherRainfall.Rainfall.Precipitation target = null;
        for (WeatherRainfall.Rainfall.Precipitation precipitation : precipitations) {
            target = precipitation;
            if (precipitation.time != null && reqTime.compareTo(precipitation.time) <= 0) break;
        }
        if (target == null) {
            return 0;
        }

        // set value.
        return toRainLevel(target.intensity);
    }

    /**
     * Returns the first item whose coordinates, converted from degrees to milliseconds of arc, lie
     * within 1000 (one arc second) of loc on both axes. Example: 35.0002 degrees gives 126000720
     * and a requested 126000000 differs by 720, so it matches. The cast truncates toward zero
     * before comparing.
     */
    @Nullable
    private static WeatherRainfall.Rainfall getRainfallObject(
            @NonNull NTGeoLocation loc, @NonNull List<WeatherRainfall.Rainfall> rainfalls) {
        for (WeatherRainfall.Rainfall each : rainfalls) {
            if (each.coord != null) {
                if (Math.abs((int)(each.coord.lat * 3600d * 1000d) - loc.getLatitudeMillSec()) < 1000
                        && Math.abs((int)(each.coord.lon * 3600d * 1000d) - loc.getLongitudeMillSec()) < 1000) {
                    return each;
                }
            }
        }
        return null;
    }

    /**
     * Turns each returned alert item into one area, in the reply's order, with its warnings
     * flattened into one array. Returns null when alerts were not requested, the reply has no
     * alert items, or the list is empty.
     */
    @Nullable
    private static NTRouteAlertInformation getRouteAlertInformation(
            @NonNull NTWeatherRequestParam param, @NonNull WeatherRequestResult result) {
        if (param.mAlert == null || result.weather_alert == null
                || result.weather_alert.items == null)
            return null;
        // A reply with more areas than requested alert points is rejected as a whole.
        if (result.weather_alert.items.size() > param.mAlert.mPoints.length)
            return null;

        List<NTRouteAreaAlertInformation> alertAreas = new ArrayList<>();
        for (WeatherAlert.Alert item : result.weather_alert.items) {
            NTRouteAreaAlertInformation area = new NTRouteAreaAlertInformation();
            area.mAreaCode = item.address_code;
            area.mAreaName = item.address_name;
            area.mTime = item.time;

            // Fixed order of the flattened array: emergency warnings first, then warnings, then
            // advisories; a null category is skipped.
            List<List<WeatherAlert.Alert.Issue>> alertIssues = new ArrayList<>(3);
            alertIssues.add(item.emergency_warning);
            alertIssues.add(item.warning);
            alertIssues.add(item.advisory);
            List<NTAlertInformation> alerts = new ArrayList<>();
            for (List<WeatherAlert.Alert.Issue> alertIssue : alertIssues) {
                if (alertIssue == null) continue;
                for (WeatherAlert.Alert.Issue issue : alertIssue) {
                    NTAlertInformation alert = new NTAlertInformation();
                    alert.mAlertCode = issue.code;
                    alert.mAlertName = issue.name;
                    alerts.add(alert);
                }
            }
            area.mAlerts = alerts.toArray(new NTAlertInformation[alerts.size()]);

            alertAreas.add(area);
        }

        // An empty item list from the server gives null rather than an empty area array.
        if (alertAreas.isEmpty()) return null;
        NTRouteAlertInformation info = new NTRouteAlertInformation();
        info.mAlertAreas = alertAreas.toArray(new NTRouteAreaAlertInformation[alertAreas.size()]);
        return info;
    }

    /**
     * Needs the daily current index and the rain route indexes together with both results, or
     * returns null. mDailyInfo is the forecast at the current point; mRainLevels holds one level
     * per route index in the same order, 0 where nothing matched.
     */
    @Nullable
    private static NTRouteRainInformation getRouteRainInformation(
            @NonNull NTWeatherRequestParam param, @NonNull WeatherRequestResult result) {
        if (param.mDailyWeather == null || param.mDailyWeather.mCurrentIndex == null
                || result.weather_daily == null || result.weather_daily.items == null
                || (param.mRain == null || param.mRain.mRouteIndexes == null)
                || (result.weather_rainfall == null || result.weather_rainfall.items == null))
            return null;

        // set values.
        NTRouteRainInformation info = new NTRouteRainInformation();
        NTRequestDataIndex index = param.mDailyWeather.mCurrentIndex;
        info.mDailyInfo = getDailyWeatherInformation(
                result.weather_daily,
                param.mDailyWeather.mPoints[index.mPointIndex],
                index.mRequiredTime);
        info.mRainLevels = new int[param.mRain.mRouteIndexes.length];
        for (int i = 0; i < param.mRain.mRouteIndexes.length; ++i) {
            // index is reused here; the daily lookup above has already finished with it.
            index = param.mRain.mRouteIndexes[i];
            info.mRainLevels[i] = getRainLevel(result.weather_rainfall,
                    param.mRain.mPoints[index.mPointIndex],
                    index.mRequiredTime);
        }

        return info;
    }

    /**
     * Copies mWaybackTimeNum as is and builds one daily forecast per wayback index, in order;
     * entries are null where a point or forecast is not found.
     */
    @Nullable
    private static NTWayBackWeatherInformation getWayBackWeatherInformation(
            @NonNull NTWeatherRequestParam param, @NonNull WeatherRequestResult result) {
        // Check response weather wayback date existence.
        if (param.mDailyWeather == null || param.mDailyWeather.mWaybackIndexes == null
                || result.weather_daily == null || result.weather_daily.items == null) {
            return null;
        }

        NTWayBackWeatherInformation info = new NTWayBackWeatherInformation();
        info.mTimeNum = param.mDailyWeather.mWaybackTimeNum;
        info.mDailyInfos = new NTDailyWeatherInformation[param.mDailyWeather.mWaybackIndexes.length];
        for (int i = 0; i < param.mDailyWeather.mWaybackIndexes.length; ++i) {
            NTRequestDataIndex index = param.mDailyWeather.mWaybackIndexes[i];
            info.mDailyInfos[i] = getDailyWeatherInformation(
                    result.weather_daily,
                    param.mDailyWeather.mPoints[index.mPointIndex],
                    index.mRequiredTime);
        }

        return info;
    }

    /**
     * Same matching rule as getRainfallObject, applied to forecast items: the first item within
     * 1000 milliseconds of arc on both axes wins.
     */
    @Nullable
    private static WeatherForecast.Weather getWeatherObject(
            @NonNull NTGeoLocation loc, @NonNull List<WeatherForecast.Weather> forecasts) {
        for (WeatherForecast.Weather each : forecasts) {
            if (each.coord != null) {
                if (Math.abs((int) (each.coord.lat * 3600d * 1000d) - loc.getLatitudeMillSec()) < 1000
                        && Math.abs((int) (each.coord.lon * 3600d * 1000d) - loc.getLongitudeMillSec()) < 1000) {
                    return each;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the daily lookup, no coordinate matching is done: the first item's first forecast is
     * taken. Returns null for an empty item list or a null or empty forecast list.
     */
    @Nullable
    private static NTWeeklyWeatherInformation getWeeklyWeatherInformation(
            @NonNull WeatherForecast weatherForecast) {
        // Check forecast data.
        if (weatherForecast.items.isEmpty()) {
            return null;
        }

        // check unit.
        if (!"degree".equals(weatherForecast.unit.coord)) {
            NTLog.warn(TAG, "[getWeeklyWeatherInformation] Weather request must be \"coord-unit=degree\".");
        }

        // get current forecast.
        WeatherForecast.Weather weather = weatherForecast.items.get(0);
        if (weather.forecasts == null || weather.forecasts.isEmpty()) {
            return null;
        }
        WeatherForecast.Weather.Forecast forecast = weather.forecasts.get(0);

        // set values.
        NTWeeklyWeatherInformation info = new NTWeeklyWeatherInformation();
        info.mWeatherCode = forecast.code;
        info.mWeatherName = forecast.name;
        info.mPrecipitationAmount = forecast.precipitation_amount;
        info.mPrecipitationPercentage = forecast.precipitation_percentage;
        info.mWindSpeed = forecast.wind_speed;
        info.mHighestTemperature = forecast.highest_temperature;
        info.mLowestTemperature = forecast.lowest_temperature;
        return info;
    }

    /**
     * Removes the id as it reports it, so for any id only the first caller gets true and a second
     * reply for the same id is dropped.
     */
    private boolean isRequestWating(long requestId) {
        if (mReqestingIds.containsKey(requestId)) {
            mReqestingIds.remove(requestId);
            return true;
        }
        return false;
    }

    /**
     * Writes the URL, a CRLF, then the body (or the word "error" when output is null) to a new
     * file in the daily log directory, named by the current time to the millisecond. Does nothing
     * when logging is off or the directory is null; an IOException is logged and not rethrown.
     */
    private void outputDevelopLog(@NonNull String url, @Nullable String output) {
        if (!mOutputLog) {
            return;
        }
        String dailyDirPath = LogDirectory.getDailyDir();
        if (dailyDirPath == null) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN);
        String logPath = dailyDirPath + "/weather_" + sdf.format(new Date()) + ".log";

        File out = new File(logPath);
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(out))) {
            writer.write(url);
            writer.write("\r\n");
            if (output != null) writer.write(output);
            else writer.write("error");
            writer.close();
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
        }
    }

    /**
     * Returns null when the JSON does not parse, the root is null, or it has no results object.
     */
    @Nullable
    private static NTRouteWeatherInformation parse(
            @NonNull NTWeatherRequestParam param, @NonNull String response) {
        WeatherRequestResult result = null;
        try {
            // In this pattern "+09:00" is literal text that must be present; with SimpleDateFormat
            // the clock time itself is read in the default time zone.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss+09:00").create();
            WeatherRoot weatherRoot = gson.fromJson(response, WeatherRoot.class);
            if (weatherRoot != null) {
                result = weatherRoot.results;
            }
        } catch (JsonParseException e) {
            NTLog.warnException(TAG, e);
        }
        if (result == null) {
            return null;
        }

        // The four sections are built independently from the same param and result; any of them
        // can be null while the others are filled.
        NTRouteWeatherInformation info = new NTRouteWeatherInformation();
        info.mRouteRain = getRouteRainInformation(param, result);
        info.mRouteAlert = getRouteAlertInformation(param, result);
        info.mDestinationWeather = getDestinationWeatherInformation(param, result);
        info.mWaybackWeather = getWayBackWeatherInformation(param, result);
        return info;
    }

    /**
     * Accepts exactly "lv" followed by one digit: "lv3" gives 3, while "lv10", "LV3", "lvx" and
     * null give 0.
     */
    private static int toRainLevel(@Nullable String intensity) {
        if (intensity == null || intensity.length() != 3) return 0;
        if (!intensity.startsWith("lv")) return 0;
        char level = intensity.charAt(2);
        if (level < '0' || level > '9') return 0;
        return level - '0';
    }

    /**
     * Takes the id the queue reports from getWaitTime; when it is -1 or not tracked nothing
     * happens, otherwise removing it makes both listeners ignore that reply.
     */
    public void cancel() {
        long waitRequestId = mRequestQueue.getWaitTime();
        if (waitRequestId == -1L
                || !mReqestingIds.containsKey(waitRequestId)) {
            return;
        }

        mReqestingIds.remove(waitRequestId);
    }

    /**
     * 天気情報を要求します。
     *
     * @param param 要求する情報を設定したパラメータクラス
     */
    public void load(@NonNull NTWeatherRequestParam param) {
        // Without a URL and a config the call returns quietly, and the listener is never called.
        if (mUrl == null || mRequestConfig == null) {
            //url, requestConfig必須
            return;
        }

        // Any reply to the request that was pending before this one is ignored once this runs.
        cancel();

        String uri = createUri(param, mUrl);

        HeaderProvider headerProvider = createWebHeader();
        BaseWebRequest.SuccessListener<SearchResponse<String>> listener = createSuccessListener(uri, param);
        TrackedRouteRequest errorListener = createErrorListener();
        StringSearchRequest request = new StringSearchRequest(uri, headerProvider, listener, errorListener);
        request.setRetryCount(TIMEOUT_DEFAULT);
        // The id is tracked only when the queue accepted the request. The error listener receives
        // it afterwards because the id comes from the request, while the success listener looks up
        // data.getRequestTime() in the same map.
        boolean isSuccessAdd = mRequestQueue.add(request);
        if (isSuccessAdd) {
            final long requestId = request.getCreatedAt();
            mReqestingIds.put(requestId, uri);
            errorListener.setRequestId(requestId);
        }
    }

    /**
     * Errors are never passed on to the listener. For a tracked id only a ParseError writes a
     * development log, with "error" as its body; other errors just drop tracking.
     */
    private TrackedRouteRequest createErrorListener() {
        return new TrackedRouteRequest() {
            @Override
            public void onError(VolleyError error) {
                // getRequestId returns what load set with setRequestId; that happens only when the
                // queue accepted the request.
                final long requestId = getRequestId();
                // isRequestWating removes the entry, so read the uri first.
                String uri = mReqestingIds.get(requestId);
                if (!isRequestWating(requestId)) {
                    return;
                }

                mReqestingIds.remove(requestId);
                if (error instanceof ParseError) {
                    outputDevelopLog(uri, null);
                }
            }
        };
    }

    /**
     * For a tracked reply the raw body is logged first, so it is kept even when parse fails; the
     * listener is called only when parse returns non-null and a listener is set.
     */
    private BaseWebRequest.SuccessListener<SearchResponse<String>> createSuccessListener(@NonNull final String uri, @NonNull final NTWeatherRequestParam param) {
        return new BaseWebRequest.SuccessListener<SearchResponse<String>>() {

            @Override
            public void onSuccess(SearchResponse<String> data) {
                long requestId = data.getRequestTime();
                if (!isRequestWating(requestId)) {
                    return;
                }

                mReqestingIds.remove(requestId);
                outputDevelopLog(uri, data.getData());

                NTRouteWeatherInformation weatherInfo = parse(param, data.getData());
                if (weatherInfo == null) {
                    return;
                }

                if (mListener != null) {
                    mListener.onRouteWeatherInformationReceived(weatherInfo);
                }
            }
        };
    }

    /**
     * mRequestConfig is read each time headers are asked for, so the config current at that moment
     * is used rather than the one set when load ran.
     */
    private HeaderProvider createWebHeader() {
        return new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                return mRequestConfig.getHeaders();
            }
        };
    }

    /**
     * Releases the queue created in the constructor.
     */
    public void onDestroy() {
        mRequestQueue.release();
    }

    /**
     * ログの出力指定
     *
     * @param isOutput ログを出力するかどうか
     */
    public void setDebugLogEnable(boolean isOutput) {
        mOutputLog = isOutput;
    }

    /**
     * オンライン天気リスナーの設定。
     *
     * @param listener オンライン天気リスナー
     */
    public void setOnlineWeatherListener(@NonNull NTWeatherInformationListener listener) {
        mListener = listener;
    }

    /**
     * 設定URLの設定。
     *
     * @param url 設定URL
     */
    public void setRequestURL(@Nullable String url) {
        mUrl = url;
    }

    /**
     * リクエスト時のヘッダ等の設定
     *
     * @param config リクエスト時のヘッダカスタマイズ用設定クラス
     */
    public void setWebRequestConfig(@NonNull RequestConfig config) {
        mRequestConfig = config;
    }

    // --------------------
    // JSON classes.
    // --------------------
    private class WeatherRoot {
        WeatherRequestResult results;
    }

    /**
     * Each section is null when its key is missing, which the builders check before use.
     */
    private class WeatherRequestResult {
        WeatherForecast weather_daily;
        WeatherForecast weather_weekly;
        WeatherAlert weather_alert;
        WeatherRainfall weather_rainfall;
    }

    /**
     * Used for both daily and weekly replies: the daily path reads temperature, the weekly path
     * reads highest_temperature and lowest_temperature.
     */
    private class WeatherForecast {
        public Unit unit;

        private class Unit {
            /**
             * Expected to be "degree"; any other value only logs a warning.
             */
            String coord;
        }

        public List<Weather> items;

        private class Weather {
            public Coord coord;

            private class Coord {
                /**
                 * Degrees, converted to milliseconds of arc by multiplying by 3600000 before
                 * matching.
                 */
                public double lat;
                public double lon;
            }

            public List<Forecast> forecasts;

            private class Forecast {
                /**
                 * Parsed with the date format set in parse; a forecast whose date is missing keeps
                 * null here.
                 */
                public Date date;
                public int code;
                public String name;
                public int precipitation_amount;
                public int precipitation_percentage;
                public int temperature;
                public int wind_speed;
                public int highest_temperature;
                public int lowest_temperature;
            }
        }
    }

    private class WeatherRainfall {
        public List<Rainfall> items;

        private class Rainfall {
            public Coord coord;

            private class Coord {
                public double lat;
                public double lon;
            }

            public List<Precipitation> precipitations;

            private class Precipitation {
                public Date time;
                /**
                 * Expected as "lv" plus one digit; toRainLevel maps anything else to 0.
                 */
                public String intensity;
            }
        }
    }

    private class WeatherAlert {
        public List<Alert> items;

        private class Alert {
            /**
             * Copied unchanged into mAreaCode, together with the name and time, for each area.
             */
            public int address_code;
            public String address_name;
            public Date time;
            public List<Issue> emergency_warning;
            public List<Issue> warning;
            public List<Issue> advisory;

            private class Issue {
                public int code;
                public String name;
            }
        }
    }
    // --------------------
}
