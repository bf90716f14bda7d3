/*
 * Shows a weather screen for one coordinate that is passed in through the fragment arguments.
 * onPrepareFirstResume reads the coordinate, finds the views, sets up the toolbar, the loading
 * layout and the rainfall link, then calls searchDailyInfo. A successful daily response is stored
 * and starts the weekly request. When the weekly response arrives, the loading layout is hidden
 * and the "now" block, the hourly items and the weekly columns are filled from both stored lists,
 * or a toast is shown if either list is empty. Any failure sets an error state, cancels both
 * requests and clears both lists, and the retry button restarts the chain from the daily request.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.weather;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.AnalyticsHub;

import app.net.request.GsonRequest;

import com.sysazo.consts.WeatherConst;
import com.sysazo.contents.data.gson.weather.Weather;
import com.sysazo.contents.data.gson.weather.WeatherInfo;
import com.sysazo.contents.url.builder.WeatherUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.map.MapDataType;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * Both requests and both result lists are kept in fields so that the weekly request's completion
 * callback can combine its own items with the daily items fetched earlier.
 */
public class WeatherFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = "WeatherFragment";
    /**
     * Shared by newInstance, which writes these keys, and initArgument, which reads them back, so
     * the two must stay identical.
     */
    private static final String BUNDLE_KEY_WEATHER_LAT = "BUNDLE_KEY_WEATHER_LAT";
    private static final String BUNDLE_KEY_WEATHER_LON = "BUNDLE_KEY_WEATHER_LON";
    /**
     * These view fields are null until onPrepareFirstResume looks them up, and every callback that
     * updates the screen relies on them being set first.
     */
    private LoadingLayout mLoadingLayout;
    private LinearLayout mNowLayout;
    private LinearLayout mDailyBody;
    private LinearLayout mWeeklyBody;
    /**
     * Coordinates are kept as ints exactly as passed to newInstance and go unchanged into both
     * request URLs; if a key is absent they become Integer.MIN_VALUE.
     */
    private int mLat;
    private int mLon;
    /**
     * Each request is held only while it may still be pending; searchCancel cancels it and sets
     * the field back to null.
     */
    private GsonRequest<WeatherInfo> mWeeklyReq;
    private GsonRequest<WeatherInfo> mDailyReq;
    /**
     * mDailyInfo is assigned before the weekly request is built, so the weekly completion can
     * check and render both lists.
     */
    private ArrayList<Weather> mDailyInfo;
    private ArrayList<Weather> mWeeklyInfo;
    /**
     * Assigned in onPrepareFirstResume and used by setToolbarTitle, which runs both during setup
     * and again from reflectWeeklyInfo.
     */
    ToolbarHelper mToolbarHelper;

    /**
     * Builds the icon block for one weekly column: a state of NONE shows only the first type's
     * image, and any other state shows two images plus the state's text. For a code with no
     * WeatherConst entry, the inflated layout is returned with its default content and the second
     * image left visible. The NONE branch reads types[0], and the other branch reads types[0] and
     * types[1].
     */
    private View createWeatherIconView(Context context, Weather.Forecast forecast) {
        final View resultView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.spot_weather_icon_layout, null);
        final ImageView imageView1 = (ImageView) resultView
                .findViewById(R.id.c_comn_weather_icon_first);
        final ImageView imageView2 = (ImageView) resultView
                .findViewById(R.id.c_comn_weather_icon_second);
        final TextView textView = (TextView) resultView
                .findViewById(R.id.c_comn_weather_icon_state_text);
        // The second image is made visible here, so only the NONE branch below hides it.
        imageView2.setVisibility(View.VISIBLE);
        WeatherConst.WeatherInfo weatherInfo = WeatherConst.getWeatherInfo(forecast.getCode());
        if (weatherInfo != null) {
            WeatherConst.WeatherState state = weatherInfo.getState();
            WeatherConst.WeatherType[] types = weatherInfo.getTypes();
            if (state == WeatherConst.WeatherState.NONE) {
                imageView1.setImageResource(types[0].getResId());
                imageView2.setVisibility(View.GONE);
            } else {
                imageView1.setImageResource(types[0].getResId());
                imageView2.setImageResource(types[1].getResId());
                textView.setText(state.getStateText());
            }
        }
        return resultView;
    }

    /**
     * Relies on the arguments set by newInstance; a fragment created without them gets null from
     * getArguments and fails here.
     */
    private void initArgument() {
        Bundle args = getArguments();
        mLat = args.getInt(BUNDLE_KEY_WEATHER_LAT, Integer.MIN_VALUE);
        mLon = args.getInt(BUNDLE_KEY_WEATHER_LON, Integer.MIN_VALUE);
    }

    /**
     * Creates the fragment and stores the coordinate in its arguments, where they are read back
     * once the fragment first resumes.
     */
    public static Fragment newInstance(int lat, int lon) {
        Fragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_WEATHER_LAT, lat);
        args.putInt(BUNDLE_KEY_WEATHER_LON, lon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds one inflated item to mDailyBody for each forecast of the first Weather only, labelled
     * with the forecast's hour. An item at hour 23 swaps its thin time border for the bold border,
     * and the item whose forecast equals the list's last element hides both borders. For forecasts
     * at 21, 22, 23 and 0, the 23 item gets the bold border and the 0 item gets none.
     */
    private void reflectDailyInfo(ArrayList<Weather> dailyInfo) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Weather weather = dailyInfo.get(0);
        final List<Weather.Forecast> forecasts = weather.getForecasts();
        for (Weather.Forecast forecast : forecasts) {
            final View dailyView = inflater.inflate(R.layout.spot_weather_daily_item_parts, null);
            TextView dailyTime = (TextView) dailyView.findViewById(R.id.spot_weather_daily_time_title);
            ImageView dailyIcon = (ImageView) dailyView.findViewById(R.id.spot_weather_daily_icon);
            TextView dailyTemp = (TextView) dailyView.findViewById(R.id.spot_weather_daily_temp);
            TextView dailyRain = (TextView) dailyView.findViewById(R.id.spot_weather_daily_value);
            // The forecast date is parsed as ISO 8601, and the resulting Date also drives the hour
            // label and the day or night choice of icon.
            Date date = DateUtils.parseDate(forecast.getDate(), DateUtils.DateFormat.DATETIME_ISO8601);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            dailyTime.setText(getString(R.string.spot_weather_hour, calendar.get(Calendar.HOUR_OF_DAY)));
            setWeatherIcon(dailyIcon, forecast.getCode(), calendar);
            // The temperature is shown without its fractional part, while the precipitation amount
            // is shown as received.
            dailyTemp.setText(removeDot(forecast.getTemperature()));
            dailyRain.setText(forecast.getPrecipitationAmount());
            View dailyTimeBorder = dailyView.findViewById(R.id.spot_weather_daily_time_border);
            View dailyBorderBold = dailyView.findViewById(R.id.spot_weather_daily_border);
            if (calendar.get(Calendar.HOUR_OF_DAY) == 23) {
                dailyTimeBorder.setVisibility(View.GONE);
                dailyBorderBold.setVisibility(View.VISIBLE);
            }
            if (forecast.equals(forecasts.get(forecasts.size() - 1))) {
                dailyTimeBorder.setVisibility(View.GONE);
                dailyBorderBold.setVisibility(View.GONE);
            }
            mDailyBody.addView(dailyView);
        }
    }

    /**
     * Treats the first forecast of the first daily Weather as the current conditions and fills the
     * fixed "now" views in place, without inflating anything.
     */
    private void reflectNowInfo(ArrayList<Weather> dailyInfo) {
        TextView nowTime = (TextView) mNowLayout.findViewById(R.id.spot_weather_now_time_title);
        ImageView nowIcon = (ImageView) mNowLayout.findViewById(R.id.spot_weather_now_icon);
        TextView nowTemp = (TextView) mNowLayout.findViewById(R.id.spot_weather_now_temp);
        TextView nowRain = (TextView) mNowLayout.findViewById(R.id.spot_weather_now_value);
        final Weather weather = dailyInfo.get(0);
        final Weather.Forecast forecast = weather.getForecasts().get(0);
        Date date = DateUtils.parseDate(forecast.getDate(), DateUtils.DateFormat.DATETIME_ISO8601);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The time label is produced by android.text.format.DateFormat, using the string resource
        // as its format pattern.
        nowTime.setText(DateFormat.format(getString(R.string.spot_weather_time_now), calendar));
        setWeatherIcon(nowIcon, forecast.getCode(), calendar);
        nowTemp.setText(removeDot((forecast.getTemperature())));
        nowRain.setText(forecast.getPrecipitationAmount());
    }

    /**
     * Sets the toolbar title from the first weekly Weather, then adds one column to mWeeklyBody
     * for each of that Weather's forecasts. Each column shows the date, the weekday, an icon block
     * and the high and low temperatures plus the precipitation percentage, all without fractional
     * parts.
     */
    private void reflectWeeklyInfo(ArrayList<Weather> weeklyInfo) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setToolbarTitle(weeklyInfo.get(0));
        if (weeklyInfo.size() > 0) {
            final Weather weather = weeklyInfo.get(0);
            final Calendar nowDate = Calendar.getInstance();
            for (Weather.Forecast forecast : weather.getForecasts()) {
                final View weeklyView = inflater.inflate(R.layout.spot_weather_weekly_item_parts, null);
                TextView weeklyDay = (TextView) weeklyView.findViewById(R.id.spot_weather_weekly_day);
                TextView weeklyWeek = (TextView) weeklyView.findViewById(R.id.spot_weather_weekly_week);
                FrameLayout weeklyIcon = (FrameLayout) weeklyView.findViewById(R.id.spot_weather_weekly_icon);
                TextView weeklyHightTemp = (TextView) weeklyView.findViewById(R.id.spot_weather_weekly_hight_temp);
                TextView weeklyLowTemp = (TextView) weeklyView.findViewById(R.id.spot_weather_weekly_low_temp);
                TextView weeklyWeekRain = (TextView) weeklyView.findViewById(R.id.spot_weather_weekly_percent);
                Date date = DateUtils.parseDate(forecast.getDate(), DateUtils.DateFormat.DATETIME_ISO8601);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // "Today" is detected by comparing month and day of month only, so the year is not
                // checked.
                if (calendar.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH)
                        && calendar.get(Calendar.DATE) == nowDate.get(Calendar.DATE)) {
                    weeklyDay.setText(R.string.spot_weather_today);
                } else {
                    // Calendar.MONTH is zero-based, hence the + 1: a forecast on 5 March has MONTH
                    // 2 and DATE 5 and is shown as "3/5".
                    weeklyDay.setText(calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DATE));
                }
                weeklyWeek.setText("(" + DateUtils.getJapaneseDayOfWeek(date) + ")");
                weeklyIcon.addView(createWeatherIconView(getActivity(), forecast));
                weeklyHightTemp.setText(removeDot(forecast.getHighestTemperature()));
                weeklyLowTemp.setText(removeDot(forecast.getLowestTemperature()));
                weeklyWeekRain.setText(removeDot(forecast.getPrecipitationPercentage()));
                // Each column wraps its content in width and fills the parent in height.
                mWeeklyBody.addView(weeklyView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 通信結果から小数点以下を切り捨てた文字列として返します。
     *
     * @param pointString 数値の文字列
     * @return 小数点以下を除いた文字列（nullの場合は空文字）
     */
    private static String removeDot(String pointString) {
        // Example: "12.7" becomes "12,7" and is split on the comma, giving "12", so the value is
        // truncated rather than rounded; a string with no dot is returned unchanged.
        if (pointString == null) return "";
        if (pointString.indexOf(".") != -1) {
            return pointString.replace('.', ',').split(",")[0];
        } else {
            return pointString;
        }
    }

    /**
     * Called from onDestroyView and from every failure callback. Because each field is set to null
     * after cancelling, a second call does nothing.
     */
    private void searchCancel() {
        if (mDailyReq != null) {
            mDailyReq.cancel();
            mDailyReq = null;
        }
        if (mWeeklyReq != null) {
            mWeeklyReq.cancel();
            mWeeklyReq = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cancelled together with the view hierarchy that their callbacks
        // would otherwise update.
        searchCancel();
    }

    /**
     * Builds the daily-forecast URL for the stored coordinate and sends it. On success it only
     * stores the items and chains to searchWeeklyInfo, so nothing is drawn until both responses
     * have arrived. On failure the weekly request is never sent.
     */
    private void searchDailyInfo() {
        String url = new WeatherUrlBuilder(getActivity())
                .setCoordinate(mLat, mLon)
                .setForecast(WeatherUrlBuilder.Forecast.Daily)
                .build();
        mDailyReq = GsonRequest.get(getActivity(), url, WeatherInfo.class);
        mDailyReq.setListener(new GsonRequest.GsonListener<WeatherInfo>() {
                                  @Override
                                  public void onCancel() {

                                  }

                                  @Override
                                  public void onStartRequest() {
                                      // The loading state is set again on each start, which also
                                      // covers a retry that begins from an error state.
                                      mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                                  }

                                  @Override
                                  public void onContentsFail(ContentsErrorValue errorValue) {
                                      mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                                      // Cancelling before clearing means no request remains
                                      // pending once the lists have been emptied for the error
                                      // state.
                                      searchCancel();
                                      searchError();
                                  }

                                  @Override
                                  public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                                      mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                                      searchCancel();
                                      searchError();
                                  }

                                  @Override
                                  public void onComplete(WeatherInfo weatherInfo) {
                                      mDailyInfo = weatherInfo.getItems();
                                      searchWeeklyInfo();
                                  }
                              }
        );
        // Only the daily request is enqueued here, because the weekly one is created later, from
        // the completion callback above.
        mDailyReq.enqueue(getActivity());
    }

    /**
     * Empties the stored lists without setting them to null, so the weekly completion's emptiness
     * check still treats them as unusable.
     */
    private void searchError() {
        if (mDailyInfo != null && !mDailyInfo.isEmpty()) {
            mDailyInfo.clear();
        }
        if (mWeeklyInfo != null && !mWeeklyInfo.isEmpty()) {
            mWeeklyInfo.clear();
        }
    }

    /**
     * Same listener layout as the daily request, but with the weekly forecast; its completion is
     * the only place where the screen content gets filled.
     */
    private void searchWeeklyInfo() {
        String url = new WeatherUrlBuilder(getActivity())
                .setCoordinate(mLat, mLon)
                .setForecast(WeatherUrlBuilder.Forecast.Weekly)
                .build();
        mWeeklyReq = GsonRequest.get(getActivity(), url, WeatherInfo.class);
        mWeeklyReq.setListener(new GsonRequest.GsonListener<WeatherInfo>() {
                                   @Override
                                   public void onCancel() {

                                   }

                                   @Override
                                   public void onStartRequest() {
                                       mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                                   }

                                   @Override
                                   public void onContentsFail(ContentsErrorValue errorValue) {
                                       mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                                       searchCancel();
                                       searchError();
                                   }

                                   @Override
                                   public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                                       mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                                       searchCancel();
                                       searchError();
                                   }

                                   @Override
                                   public void onComplete(WeatherInfo weatherInfo) {
                                       // The loading layout is hidden before the lists are
                                       // checked, so an empty result shows only the toast and no
                                       // loading or error state.
                                       mLoadingLayout.changeState(LoadingLayout.State.GONE);
                                       mWeeklyInfo = weatherInfo.getItems();
                                       if (null == mDailyInfo || mDailyInfo.isEmpty() || null == mWeeklyInfo || mWeeklyInfo.isEmpty()) {
                                           Toast.makeText(getContext(), getString(R.string.spot_weather_error), Toast.LENGTH_SHORT).show();
                                       } else {
                                           // The "now" block and the hourly items both read the
                                           // daily list, and the weekly columns come last because
                                           // reflectWeeklyInfo also replaces the toolbar title.
                                           reflectNowInfo(mDailyInfo);
                                           reflectDailyInfo(mDailyInfo);
                                           reflectWeeklyInfo(mWeeklyInfo);
                                       }
                                   }
                               }
        );
        mWeeklyReq.enqueue(getActivity());
    }

    /**
     * With an observatory name, that name is formatted into the title string; otherwise, including
     * the null passed during setup, a generic weekly title is used.
     */
    private void setToolbarTitle(Weather weather) {
        if (weather != null && weather.getObservatory() != null) {
            mToolbarHelper.setTitle(getActivity().getResources().getString(R.string.spot_weather_title, weather.getObservatory().getName()));
        } else {
            mToolbarHelper.setTitle(getActivity().getResources().getString(R.string.spot_weather_weekly_title));
        }
    }

    /**
     * Uses only the first weather type of the code. A SUNNY first type outside hours 4 to 20
     * inclusive switches to the night icon: SUNNY at 20:00 stays sunny, while at 21:00 or 3:00 it
     * becomes SUNNY_NIGHT. Any other first type is shown at every hour.
     */
    private void setWeatherIcon(ImageView weatherIcon, String code, Calendar calendar) {
        final WeatherConst.WeatherInfo weatherInfo = WeatherConst.getWeatherInfo(code);
        // Unknown weather codes have no icon definition
        if (weatherInfo == null) {
            return;
        }
        final WeatherConst.WeatherType[] weatherTypes = weatherInfo.getTypes();
        if ((calendar.get(Calendar.HOUR_OF_DAY) <= 20 && calendar.get(Calendar.HOUR_OF_DAY) >= 4) || weatherTypes[0] != WeatherConst.WeatherType.SUNNY) {
            weatherIcon.setImageResource(weatherTypes[0].getResId());
        } else {
            weatherIcon.setImageResource(WeatherConst.WeatherType.SUNNY_NIGHT.getResId());
        }
    }

    /**
     * The order matters here: initArgument must run before searchDailyInfo, because the URLs use
     * mLat and mLon, and mLoadingLayout must be found before any request starts, because every
     * callback updates it.
     */
    @Override
    public void onPrepareFirstResume() {
        View view = getView();
        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();
        mToolbarHelper = setToolbar(view);
        setToolbarTitle(null);
        mLoadingLayout = view.findViewById(R.id.weather_loading_layout);
        mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        // A retry restarts the whole chain from the daily request, because the weekly request
        // needs the daily items first.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                searchDailyInfo();
            }
        });
        mNowLayout = view.findViewById(R.id.weather_now_layout);
        mDailyBody = view.findViewById(R.id.spot_weather_layout_daily_body);
        mWeeklyBody = view.findViewById(R.id.spot_weather_layout_weekly_body);
        TextView mLayoutRainFall = view.findViewById(R.id.spot_weather_layout_rainfall);
        // Tapping the rainfall link sends three analytics events, then shows the map at this
        // screen's coordinate and switches the map to rainfall mode.
        mLayoutRainFall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】天気予報")
                                .setAction("降雨・降雪レーダー")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】天気予報")
                                .setAction("降雨・降雪レーダー")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("天気情報画面")
                                .setAction("クリック")
                                .setLabel("降雨・降雪レーダーで確認する")
                                .setValue(0L)
                                .build()
                );
                getMapActivity().getActionHandler().showMap(mLat, mLon);
                MapFragmentHelper.find(getActivity()).showMap(MapDataType.MapMode.RAINFALL);
            }
        });
        searchDailyInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment framework adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.spot_weather_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return "WeatherFragment";
    }

    /**
     * Both analytics screen-name methods return the same string.
     */
    @Override
    public String getGoogleAnalyticsScreenName() {
        return "002_天気予報";
    }

    @Override
    public String getKddiGAScreenName() {
        return "002_天気予報";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() { return true;}
}
