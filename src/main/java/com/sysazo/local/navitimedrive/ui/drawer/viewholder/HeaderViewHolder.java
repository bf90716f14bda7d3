/*
 * Drawer header row showing current-location weather and address, member login state, and home,
 * office, my-spot and news shortcut buttons. Each onUpdate starts a weather search unless one is
 * running, and the searcher reports back through the WeatherSearchListener callbacks, which fill
 * or hide the weather and address views. Clicks on the weather area, the four buttons and the
 * member layout all go to the shared DrawerViewHolderActionListener. mIsSearching and
 * mOnceCompleted are the state shared between onUpdate and those callbacks.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.consts.WeatherConst;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.gson.weather.Weather;
import com.sysazo.contents.data.gson.weather.WeatherInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.HeaderItemData;
import com.sysazo.local.navitimedrive.ui.drawer.widget.HeaderMemberStateLayout;
import com.sysazo.util.DateUtils;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.notice.NoticePrefs;
import weather.WeatherSearchListener;
import weather.WeatherSearcher;

/**
 * ドロワーのヘッダー部分（天気予報）の ViewHolder
 */
public class HeaderViewHolder extends DrawerViewHolder implements WeatherSearchListener, View.OnClickListener {

    /**
     * Night window for the weather icon: hours after 20 or before 4 count as night, while hours 20
     * and 4 themselves still count as day.
     */
    private static final int WEATHER_ICON_NIGHT_TIME_START = 20;
    private static final int WEATHER_ICON_NIGHT_TIME_END = 4;

    /**
     * マイ情報表示用のコンポーネント.
     */
    private HeaderMemberStateLayout mMemberStateLayout;

    private WeatherSearcher mWeatherSearcher;
    private ImageView mWeatherIcon;
    private TextView mTempText;
    private TextView mAddressText;
    private View mWeatherItem;

    /**
     * True between onSearchStart and any of complete, failure or cancel; onUpdate starts no new
     * search while it is set.
     */
    private boolean mIsSearching = false;
    /**
     * Turns true after the first completed search and stays true; it is passed to
     * WeatherSearcher.search on every later update.
     */
    private boolean mOnceCompleted;

    private ImageView mHomeImage;
    private ImageView mOfficeImage;
    private ImageView mNewsImage;

    public HeaderViewHolder(View itemView) {
        super(itemView);

        mWeatherItem = itemView.findViewById(R.id.drawer_item_around_weather);
        mWeatherItem.setOnClickListener(this);
        mAddressText = (TextView) itemView.findViewById(R.id.drawer_item_address);

        mTempText = (TextView) itemView.findViewById(R.id.drawer_item_temperature);
        mWeatherIcon = (ImageView) itemView.findViewById(R.id.drawer_item_weather_icon);

        // One searcher per holder with this holder as listener, so results land in this row's
        // views.
        mWeatherSearcher = new WeatherSearcher(itemView.getContext());
        mWeatherSearcher.setListener(this);
        mOnceCompleted = false;

        // マイ情報表示用のコンポーネント.
        mMemberStateLayout = (HeaderMemberStateLayout) itemView.findViewById(R.id.drawer_item_member_state);
        // Member-layout clicks go to the same listener as the buttons; the null check covers
        // clicks that arrive before a listener is set.
        mMemberStateLayout.setOnOnClickMemberStateLayoutListener(new HeaderMemberStateLayout.OnOnClickMemberStateLayoutListener() {

            @Override
            public void onClickLayout(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });

        mHomeImage = (ImageView) itemView.findViewById(R.id.drawer_item_header_button_home_image);
        mOfficeImage = (ImageView) itemView.findViewById(R.id.drawer_item_header_button_office_image);
        mNewsImage = (ImageView) itemView.findViewById(R.id.drawer_item_header_button_news_image);

        itemView.findViewById(R.id.drawer_item_header_button_home).setOnClickListener(this);
        itemView.findViewById(R.id.drawer_item_header_button_office).setOnClickListener(this);
        itemView.findViewById(R.id.drawer_item_header_button_myspot).setOnClickListener(this);
        itemView.findViewById(R.id.drawer_item_header_button_news).setOnClickListener(this);
    }

    /**
     * Only the first weather type for the code is used, and a sunny one at night becomes the
     * sunny-night icon. Example: 22:00 with SUNNY gives SUNNY_NIGHT; 20:00 or 04:00 keeps plain
     * SUNNY; a non-sunny type keeps its icon at every hour.
     */
    private void setWeatherIcon(String code, Calendar time) {
        WeatherConst.WeatherType[] types = WeatherConst.getWeatherInfo(code).getTypes();
        if (!(time.get(Calendar.HOUR_OF_DAY) <= WEATHER_ICON_NIGHT_TIME_START) || !(time.get(Calendar.HOUR_OF_DAY) >= WEATHER_ICON_NIGHT_TIME_END)) {
            if (types[0] == WeatherConst.WeatherType.SUNNY) {
                mWeatherIcon.setImageResource(WeatherConst.WeatherType.SUNNY_NIGHT.getResId());
                return;
            }
        }
        mWeatherIcon.setImageResource(types[0].getResId());
    }

    /**
     * Returns at once for anything but HeaderItemData. Home and office icons switch between go-to
     * and register images by whether each existed when the data was built; the news icon follows
     * NoticePrefs.isNoticeRead.
     */
    private void updateButtons(DrawerItemData itemData) {
        if (!(itemData instanceof HeaderItemData)) {
            return;
        }

        HeaderItemData data = (HeaderItemData) itemData;

        if (data.hasHome()) {
            mHomeImage.setImageResource(R.drawable.drawer_ic_header_button_go_home);
        } else {
            mHomeImage.setImageResource(R.drawable.drawer_ic_header_button_register_home);
        }

        if (data.hasOffice()) {
            mOfficeImage.setImageResource(R.drawable.drawer_ic_header_button_go_office);
        } else {
            mOfficeImage.setImageResource(R.drawable.drawer_ic_header_button_register_office);
        }

        if (NoticePrefs.isNoticeRead(itemView.getContext())) {
            mNewsImage.setImageResource(R.drawable.drawer_ic_header_button_info_new);
        } else {
            mNewsImage.setImageResource(R.drawable.drawer_ic_header_button_info);
        }
    }

    /**
     * Uses only the first address; null or empty info, an empty list or a null first item hides
     * both weather and address through updateFailure.
     */
    private void updateCurrentAddress(AddressInfo info) {
        if (info == null || info.isEmpty()) {
            updateFailure();
            return;
        }

        ArrayList<Address> items = info.getItems();
        if (items == null || items.isEmpty()) {
            updateFailure();
        } else {
            Address item = items.get(0);
            if (item == null) {
                updateFailure();
            } else {
                mAddressText.setText(AddressUtils.getAddressNameVillageSection(item.getAddress()));
            }
        }
    }

    /**
     * Hides the weather area and the address together, so a failure in either part blanks the
     * whole line until onSearchComplete makes them visible again.
     */
    private void updateFailure() {
        mWeatherItem.setVisibility(View.GONE);
        mAddressText.setVisibility(View.GONE);
    }

    /**
     * Uses the first forecast of the first weather item: its ISO-8601 date picks the day or night
     * icon, and the first part of its split temperature becomes the shown value; if that part is
     * missing or empty, the previous temperature text stays.
     */
    private void updateNowWeatherInfo(WeatherInfo info) {
        if (info == null || info.isEmpty()) {
            updateFailure();
            return;
        }
        ArrayList<Weather> items = info.getItems();
        if (items == null || items.isEmpty()) {
            updateFailure();
        } else {
            Weather item = items.get(0);
            if (item == null) {
                updateFailure();
            } else {
                final Weather.Forecast forecast = item.getForecasts().get(0);
                // The forecast's own time, not the current clock, decides the night icon.
                Calendar instance = Calendar.getInstance();
                String dateString = forecast.getDate();
                DateUtils.DateFormat format = DateUtils.DateFormat.DATETIME_ISO8601;
                Date date = DateUtils.parseDate(dateString, format);
                instance.setTime(date);
                setWeatherIcon(forecast.getCode(), instance);

                final String temperature = forecast.getTemperature();
                String[] temps = StringUtils.splitTemperature(temperature);
                if (temps != null && !TextUtils.isEmpty(temps[0])) {
                    // The first part is parsed to an Integer and formatted into the
                    // drawer_item_temperature string.
                    final String tempStr = itemView.getContext().getString(R.string.drawer_item_temperature, Integer.valueOf(temps[0]));
                    mTempText.setText(tempStr);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    @Override
    public void onSearchStart() {
        mIsSearching = true;
    }

    /**
     * Visibility is reset to VISIBLE before filling, which undoes an earlier updateFailure;
     * weather is filled before address, and either step can hide both again.
     */
    @Override
    public void onSearchComplete(WeatherInfo weatherInfo, AddressInfo addressInfo) {
        mIsSearching = false;
        mOnceCompleted = true;

        if (itemView != null) {
            mWeatherItem.setVisibility(View.VISIBLE);
            mAddressText.setVisibility(View.VISIBLE);
            updateNowWeatherInfo(weatherInfo);
            updateCurrentAddress(addressInfo);
        }
    }

    /**
     * Failure and cancel only clear the searching flag; the views keep the last result and
     * mOnceCompleted is unchanged.
     */
    @Override
    public void onSearchFailure() {
        mIsSearching = false;
    }

    @Override
    public void onSearchCancel() {
        mIsSearching = false;
    }

    /**
     * Runs on every bind: starts a search only when none is in flight, then refreshes login state
     * and buttons whatever the search outcome.
     */
    @Override
    public void onUpdate(DrawerItemData itemData) {
        // 現在の位置情報等を利用して天気を取得する.
        // すでに検索をしている場合は処理を行わない
        if (!mIsSearching) {
            mWeatherSearcher.search(mOnceCompleted);
        }

        // ログイン状態確認
        mMemberStateLayout.updateState();

        // Button 更新
        updateButtons(itemData);
    }

}
