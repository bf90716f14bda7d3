/*
 * Builds the map and view settings page of the settings top fragment: it inflates a layout, fills
 * each row's sub-text or check box from MapSettingsHelper, and writes the user's changes back to
 * that helper. Multi-choice rows open a list dialog through the fragment, and the result comes
 * back to onClickDialogFragment, keyed by request code. There the checked index is turned into a
 * display string and then into a MapDataType value by one of the private nested enums. Each enum
 * pairs a string resource with a MapDataType value and looks up in both directions, with a
 * fallback entry when nothing matches. Toggle rows flip their check box and save at once, and
 * onCreateView must run before updateSettingView or any dialog result, because it assigns the view
 * fields those use.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sysazo.contents.url.builder.MyLocationIconUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.SettingTopFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.map.MapDataType;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.util.MapUtils;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 地図・視界設定のページ
 */

public class SettingMapPage extends Page implements View.OnClickListener, SettingTopFragment.SettingPageDialogCallback {

    /**
     * Display strings for each list dialog, filled once in the constructor in enum declaration
     * order. A list position therefore equals the ordinal of the matching enum entry, and
     * onClickDialogFragment relies on that when it indexes values() with the checked position.
     */
    private final ArrayList<String> mMapModeList = new ArrayList<>();
    private final ArrayList<String> mMapColorList = new ArrayList<>();
    private final ArrayList<String> mFontSizeList = new ArrayList<>();
    private final ArrayList<String> mTrafficInfoList = new ArrayList<>();
    private final ArrayList<String> mGasPriceList = new ArrayList<>();
    private final ArrayList<String> mIconSizeList = new ArrayList<>();
    /**
     * Sub-text views that show the current choice of each list setting, assigned in onCreateView.
     * onClick reads their text back to find the preselected position, so the text must stay equal
     * to one of the strings in the matching list.
     */
    private TextView mMapMode;
    private TextView mMapColor;
    private TextView mFontSize;
    private TextView mTrafficInfo;
    private TextView mGasPrice;
    private TextView mIconSize;
    /**
     * Check boxes that mirror boolean settings. onClick flips each one and saves the new state, so
     * the box and the stored value change together.
     */
    private BaseCheckBox mSpotSearchCheck;
    private BaseCheckBox mSweptCheck;
    private BaseCheckBox mHeddingupCheck;
    private BaseCheckBox mInitialDirectionCompass;
    private BaseCheckBox mSkyViewCheck;
    private BaseCheckBox mLandmarkCheck;

    /**
     * Settings helper found through the activity. Every read that fills the page and every write
     * from a dialog or toggle goes through it.
     */
    private final MapSettingsHelper mMapSettingHelper;
    private SettingTopFragment mFragment;

    /**
     * Request codes passed along with each dialog and switched on in onClickDialogFragment. The
     * satellite confirmation has its own code so that its OK or cancel result is kept apart from
     * the map mode list result.
     */
    private static final int DIALOG_MAP_MODE_SELECT = 100;
    private static final int DIALOG_MAP_MODE_SATELLITE_ALERT = 110;
    private static final int DIALOG_MAP_COLOR_SELECT = 200;
    private static final int DIALOG_FONT_SIZE_SELECT = 300;
    private static final int DIALOG_GAS_PRICE_SELECT = 400;
    private static final int DIALOG_ICON_SIZE_SELECT = 500;
    //地図・視界設定、渋滞情報
    private static final int DIALOG_TRAFFIC_INFO_LINE_SELECT = 600;

    /**
     * Needs a fragment already attached to an activity, because the page context, the title and
     * the settings helper all come from fragment.getActivity(). The page key passed to Page is
     * "map".
     */
    public SettingMapPage(SettingTopFragment fragment) {
        super(fragment.getActivity(), "map", fragment.getResources().getString(R.string.setting_page_title_map));
        mFragment = fragment;
        mMapSettingHelper = MapSettingsHelper.find(fragment.getActivity());
        // Each list is built from its enum's values(), so adding or reordering enum entries
        // changes the dialog rows and the index mapping with them.
        for (MapMode type : MapMode.values()) {
            mMapModeList.add(mFragment.getString(type.mShowNameResId));
        }

        for (FontSize fontSize : FontSize.values()) {
            mFontSizeList.add(mFragment.getString(fontSize.mShowNameResId));
        }

        for (TrafficInfoLine trafficInfoLine : TrafficInfoLine.values()) {
            mTrafficInfoList.add(mFragment.getString(trafficInfoLine.mShowNameResId));
        }

        for (MapColor mapColor : MapColor.values()) {
            mMapColorList.add(mFragment.getString(mapColor.mShowNameResId));
        }

        for (MapIconGasPriceType gasPriceType : MapIconGasPriceType.values()) {
            mGasPriceList.add(mFragment.getString(gasPriceType.mShowNameResId));
        }

        // Icon size entries expose their string resource through a getter instead of the field
        // used by the other enums.
        for (MyLocationIconSize size : MyLocationIconSize.values()) {
            mIconSizeList.add(mFragment.getString(size.getNameResId()));
        }
    }

    /**
     * Shows an alert with a message and OK and Cancel buttons but no title. Because this page is
     * passed as the callback, the button result returns to onClickDialogFragment under
     * requestCode. Tapping outside the dialog dismisses it.
     */
    private void showNoTitleDialog(int requestCode, int messageResId) {
        DialogFragmentBuilder builder = AlertDialogFragment.createBuilder();
        Resources res = getContext().getResources();
        builder.setMessage(res.getString(messageResId));
        builder.setPositive(res.getString(R.string.common_text_ok));
        builder.setNegative(res.getString(R.string.common_text_cancel));
        builder.setCanceledOnTouchOutside(true);
        mFragment.showDialog(builder.create(), requestCode, this);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int requestCode, int resultCode) {
        // The list cases cast the dialog to ListDialogFragment and read its checked position, so
        // each list request code must only ever be used with a list dialog. The satellite alert is
        // an AlertDialogFragment, and only its resultCode is read.
        switch (requestCode) {
            // Only the positive button applies satellite mode. On cancel, the shown text and the
            // saved mode stay as they were and the shown-alert flag stays unset, so choosing
            // satellite again shows the alert again. Once the flag is set, later satellite choices
            // are saved directly in the map mode case.
            case DIALOG_MAP_MODE_SATELLITE_ALERT:
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    mMapMode.setText(mFragment.getString(MapMode.SATELLITE.mShowNameResId));
                    mMapSettingHelper.setMapMode(MapDataType.MapMode.SATELLITE);
                    MapUtils.setIsShownSatelliteAlert(getContext(), true);
                }
                break;
            case DIALOG_FONT_SIZE_SELECT: {
                int selectedItem = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                String selectedItemString = mFontSizeList.get(selectedItem);
                // The value is found by matching the display string, not by position, and MEDIUM
                // is used if no entry matches. For example, checked position 2 gives the LARGE
                // label, which getSavedValue maps to MapFontSize.LARGE.
                final MapDataType.MapFontSize fontSize = FontSize.getSavedValue(getContext(), selectedItemString, MapDataType.MapFontSize.MEDIUM);
                mFontSize.setText(selectedItemString);
                mMapSettingHelper.setMapFontSize(fontSize);
                break;
            }
            case DIALOG_TRAFFIC_INFO_LINE_SELECT: {
                int selectedItem = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                String selectedItemString = mTrafficInfoList.get(selectedItem);
                mTrafficInfo.setText(selectedItemString);
                // Choosing the hide entry only turns traffic info off and leaves the saved line
                // type untouched. Any other choice turns it on and saves the type taken from
                // values() at the same position. For example, position 1 is HIGHWAY, which saves
                // TrafficInfoLineMode.EXPRESS.
                if (TextUtils.equals(selectedItemString, getContext().getString(TrafficInfoLine.NONE.mShowNameResId))) {
                    mMapSettingHelper.setMapTrafficInfoEnabled(false);
                } else {
                    MapDataType.TrafficInfoLineMode lineMode = TrafficInfoLine.values()[selectedItem].mRoadType;
                    mMapSettingHelper.setMapTrafficInfoEnabled(true);
                    mMapSettingHelper.setMapTrafficInfoType(lineMode);
                }
                break;
            }
            case DIALOG_MAP_COLOR_SELECT: {
                int selectedItem = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                String selectedItemString = mMapColorList.get(selectedItem);
                // Matched by display string like font size, with AUTO used when no entry matches.
                final MapDataType.MapPaletteMode mapColor = MapColor.getSavedValue(getContext(), selectedItemString, MapDataType.MapPaletteMode.AUTO);
                mMapColor.setText(selectedItemString);
                mMapSettingHelper.setMapPaletteMode(mapColor);
                break;
            }
            case DIALOG_GAS_PRICE_SELECT: {
                int selectedItem = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                String selectedItemString = mGasPriceList.get(selectedItem);
                // Despite the local variable's name, this holds the gas price type. It is matched
                // by display string, with REGULAR used when no entry matches.
                final MapDataType.MapGasPriceType fontSize = MapIconGasPriceType.getSavedValue(getContext(), selectedItemString, MapDataType.MapGasPriceType.REGULAR);
                mGasPrice.setText(selectedItemString);
                mMapSettingHelper.setMapIconGasPriceType(fontSize);
                break;
            }
            case DIALOG_ICON_SIZE_SELECT: {
                int selectedItem = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                String selectedItemString = mIconSizeList.get(selectedItem);
                mIconSize.setText(selectedItemString);
                // The icon size enum has no string lookup, so the saved size comes straight from
                // values() at the checked position.
                mMapSettingHelper.setMyLocationIconSize(MyLocationIconSize.values()[selectedItem].getSize());
                break;
            }
            case DIALOG_MAP_MODE_SELECT: {
                int selectedItem = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                String selectedItemString = mMapModeList.get(selectedItem);
                // The first satellite choice shows a confirmation instead of applying. Neither the
                // text nor the saved mode changes until OK is tapped there, and the satellite
                // alert case then applies both and sets the shown-alert flag.
                if (!MapUtils.isShownSatelliteAlert(getContext())
                        && TextUtils.equals(selectedItemString, mFragment.getString(MapMode.SATELLITE.mShowNameResId))) {
                    showNoTitleDialog(DIALOG_MAP_MODE_SATELLITE_ALERT, R.string.map_menu_navigation_map_mode_satellite_alert_message);
                } else {
                    mMapMode.setText(selectedItemString);
                    // Every other choice shows the label and saves the matching mode, with NORMAL
                    // used when no entry matches.
                    final MapDataType.MapMode mapMode = MapMode.getSavedValue(getContext(), selectedItemString, MapDataType.MapMode.NORMAL);
                    mMapSettingHelper.setMapMode(mapMode);
                }
                break;
            }
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The returned view is not attached to viewGroup here. Each row below gets this page as
        // its click listener, has its sub-text or check box found inside it, and is filled from
        // the helper.
        View pageView = inflater.inflate(R.layout.setting_page_map_layout, viewGroup, false);

        // 自車位置アイコン
        pageView.findViewById(R.id.setting_map_display_switch_car_icon).setOnClickListener(this);

        // 自車位置アイコンサイズ
        final View changeMyLocationSizeView = pageView.findViewById(R.id.setting_map_display_change_my_location_size);
        changeMyLocationSizeView.setOnClickListener(this);
        mIconSize = (TextView) changeMyLocationSizeView.findViewById(R.id.setting_map_display_change_my_location_size_subtext);
        // A stored size with no matching entry shows the DEFAULT label.
        mIconSize.setText(mFragment.getString(MyLocationIconSize.getSizeFromMapDataType(mMapSettingHelper.getMyLocationIconSize()).getNameResId()));

        //地図モード
        final View mapModeView = pageView.findViewById(R.id.setting_map_display_map_mode);
        mapModeView.setOnClickListener(this);
        mMapMode = (TextView) mapModeView.findViewById(R.id.setting_map_display_map_mode_sub_text);
        // A stored mode with no matching entry shows the NORMAL label.
        mMapMode.setText(mFragment.getString(MapMode.getShowNameResId(mMapSettingHelper.getMapMode())));

        //マップカラー
        final View mapColorView = pageView.findViewById(R.id.setting_map_display_switch_map_color);
        mapColorView.setOnClickListener(this);
        mMapColor = (TextView) mapColorView.findViewById(R.id.setting_map_display_switch_map_color_sub_text);
        // A stored palette mode with no matching entry shows the AUTO label.
        mMapColor.setText(mFragment.getString(MapColor.getShowNameResId(mMapSettingHelper.getMapPaletteMode())));

        //文字サイズ設定
        //地図・視界設定-文字サイズ
        final View fontSizeView = pageView.findViewById(R.id.setting_map_display_map_font_size);
        fontSizeView.setOnClickListener(this);
        mFontSize = (TextView) fontSizeView.findViewById(R.id.setting_map_display_map_font_size_sub_text);
        // A stored font size with no matching entry shows the MEDIUM label.
        mFontSize.setText(mFragment.getString(FontSize.getShowNameResId(mMapSettingHelper.getMapFontSize())));

        //渋滞情報
        //非会員は選択不可として表示
        final View trafficInfoView = pageView.findViewById(R.id.setting_map_display_traffic_info);
        mTrafficInfo = (TextView) trafficInfoView.findViewById(R.id.setting_map_display_traffic_info_sub_text);
        // For non-members the row gets no click listener, so its dialog cannot be opened. Its
        // title and sub-text are drawn in the disabled color, and the sub-text keeps whatever the
        // layout supplies.
        if (!MemberStateManager.isMember(getContext())) {
            ((TextView) trafficInfoView.findViewById(R.id.setting_map_display_traffic_info_title)).setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_disable));
            mTrafficInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_disable));
        } else {
            trafficInfoView.setOnClickListener(this);
            // When traffic info is off, the hide label is shown whatever line type is stored. A
            // type with no matching entry also falls back to that label.
            if (!mMapSettingHelper.isMapTrafficInfoEnabled()) {
                mTrafficInfo.setText(mFragment.getString(TrafficInfoLine.NONE.mShowNameResId));
            } else {
                mTrafficInfo.setText(mFragment.getString(TrafficInfoLine.getShowNameResId(mMapSettingHelper.getMapTrafficInfoType())));
            }
        }

        //ガソリンアイコン変更
        final View gasPriceView = pageView.findViewById(R.id.setting_map_display_map_icon_gas_price_type);
        gasPriceView.setOnClickListener(this);
        mGasPrice = (TextView) gasPriceView.findViewById(R.id.setting_map_display_map_icon_gas_price_type_sub_text);
        // A stored gas price type with no matching entry shows the REGULAR label.
        mGasPrice.setText(mFragment.getString(MapIconGasPriceType.getShowNameResId(mMapSettingHelper.getMapIconGasPriceType())));

        //アイコン登録
        final View spotIconView = pageView.findViewById(R.id.setting_map_display_spot_icon);
        // This row has no stored value on this page. A tap opens another settings screen through
        // the activity's handler.
        spotIconView.setOnClickListener(this);
        //カスタムスポット検索
        final View spotSearchView = pageView.findViewById(R.id.setting_map_display_spot_search);
        spotSearchView.setOnClickListener(this);
        mSpotSearchCheck = (BaseCheckBox) spotSearchView.findViewById(R.id.setting_map_display_spot_search_cb);
        mSpotSearchCheck.setChecked(mMapSettingHelper.isShowMapSpotSearchEnabled());

        //航跡表示ON/OFF
        final View sweptView = pageView.findViewById(R.id.setting_map_display_switch_swept);
        sweptView.setOnClickListener(this);
        mSweptCheck = (BaseCheckBox) sweptView.findViewById(R.id.setting_map_display_switch_swept_cb);
        mSweptCheck.setChecked(mMapSettingHelper.isMapSweptPathEnabled());

        // 北方向固定
        final View nortUpView = pageView.findViewById(R.id.setting_map_display_hedding_up);
        nortUpView.setOnClickListener(this);
        mHeddingupCheck = (BaseCheckBox) nortUpView.findViewById(R.id.setting_map_display_hedding_up_cb);
        // The check box is inverted: checked means the map is not fixed north-up. onClick
        // compensates by saving the old checked state as the north-up flag.
        mHeddingupCheck.setChecked(!mMapSettingHelper.isMapNorthUp());

        // 方位センサーON/OFF
        final View initialDirectionCompassView = pageView.findViewById(R.id.setting_map_display_initial_direction_compass);
        initialDirectionCompassView.setOnClickListener(this);
        mInitialDirectionCompass = (BaseCheckBox) initialDirectionCompassView
                .findViewById(R.id.setting_map_display_initial_direction_compass_cb);
        // The row is set up like the other toggles but then hidden together with its divider, so
        // it takes no taps on this page.
        mInitialDirectionCompass.setChecked(mMapSettingHelper.isEnableInitialDirectionSensor());
        // 方位センサー設定は非表示
        initialDirectionCompassView.setVisibility(View.GONE);
        pageView.findViewById(R.id.setting_map_display_initial_direction_compass_divider).setVisibility(View.GONE);

        //空表示
        final View skyView = pageView.findViewById(R.id.setting_map_sky_view);
        skyView.setOnClickListener(this);
        mSkyViewCheck = (BaseCheckBox) skyView.findViewById(R.id.setting_map_sky_view_cb);
        // Sky view is filled here only, because updateSettingView does not refresh it.
        mSkyViewCheck.setChecked(mMapSettingHelper.isSkyViewEnabled());

        //ランドマーク表示
        final View landmarkView = pageView.findViewById(R.id.setting_map_display_switch_landmark);
        landmarkView.setOnClickListener(this);
        mLandmarkCheck = (BaseCheckBox) landmarkView.findViewById(R.id.setting_map_display_switch_landmark_item_cb);
        mLandmarkCheck.setChecked(mMapSettingHelper.isLandmark());

        return pageView;
    }

    /**
     * Re-reads the stored values into views that already exist, so onCreateView must have run. The
     * icon size, compass and sky view rows are not refreshed here.
     */
    public void updateSettingView() {
        mMapMode.setText(mFragment.getString(MapMode.getShowNameResId(mMapSettingHelper.getMapMode())));
        mMapColor.setText(mFragment.getString(MapColor.getShowNameResId(mMapSettingHelper.getMapPaletteMode())));
        mFontSize.setText(mFragment.getString(FontSize.getShowNameResId(mMapSettingHelper.getMapFontSize())));
        // Members only, as in onCreateView. When traffic info is off, the hide label is shown. A
        // type with no matching entry falls back to the hide label.
        if (MemberStateManager.isMember(getContext())) {
            if (!mMapSettingHelper.isMapTrafficInfoEnabled()) {
                mTrafficInfo.setText(mFragment.getString(TrafficInfoLine.NONE.mShowNameResId));
            } else {
                mTrafficInfo.setText(mFragment.getString(TrafficInfoLine.getShowNameResId(mMapSettingHelper.getMapTrafficInfoType())));
            }
        }
        mGasPrice.setText(mFragment.getString(MapIconGasPriceType.getShowNameResId(mMapSettingHelper.getMapIconGasPriceType())));
        mSpotSearchCheck.setChecked(mMapSettingHelper.isShowMapSpotSearchEnabled());
        mSweptCheck.setChecked(mMapSettingHelper.isMapSweptPathEnabled());
        mHeddingupCheck.setChecked(!mMapSettingHelper.isMapNorthUp());
        mLandmarkCheck.setChecked(mMapSettingHelper.isLandmark());
    }

    @Override
    public void onClick(View view) {
        // List rows work out the preselected position and open a list dialog whose result returns
        // to onClickDialogFragment. Toggle rows read the old state, set the box to its opposite
        // and save, and the old state has to be read before setChecked runs.
        switch (view.getId()) {
            case R.id.setting_map_display_change_my_location_size: {
                // 自車位置アイコンのサイズ
                int currentIndex = MyLocationIconSize.getSizeFromMapDataType(mMapSettingHelper.getMyLocationIconSize()).ordinal();
                mFragment.showListDialog(R.string.setting_map_display_my_change_location_size_title, mIconSizeList, currentIndex, DIALOG_ICON_SIZE_SELECT, this);
                break;
            }
            case R.id.setting_map_display_map_mode: {
                // 地図モード
                int currentIndex = MapMode.getIndex(getContext(), mMapMode.getText().toString());
                mFragment.showListDialog(R.string.setting_map_display_map_mode_title, mMapModeList, currentIndex, DIALOG_MAP_MODE_SELECT, this);
                break;
            }
            case R.id.setting_map_display_switch_map_color: {
                // 地図カラー設定
                int currentIndex = MapColor.getIndex(getContext(), mMapColor.getText().toString());
                mFragment.showListDialog(R.string.setting_map_display_switch_map_color_title, mMapColorList, currentIndex, DIALOG_MAP_COLOR_SELECT, this);
                break;
            }
            case R.id.setting_map_display_map_font_size: {
                // 文字サイズ設定
                int currentIndex = FontSize.getIndex(getContext(), mFontSize.getText().toString());
                mFragment.showListDialog(R.string.setting_map_display_map_font_size_title, mFontSizeList, currentIndex, DIALOG_FONT_SIZE_SELECT, this);
                break;
            }
            case R.id.setting_map_display_traffic_info: {
                // 渋滞情報設定
                int currentIndex = TrafficInfoLine.getIndex(getContext(), mTrafficInfo.getText().toString());
                mFragment.showListDialog(R.string.setting_map_display_traffic_info_title, mTrafficInfoList, currentIndex, DIALOG_TRAFFIC_INFO_LINE_SELECT, this);
                break;
            }
            case R.id.setting_map_display_map_icon_gas_price_type: {
                // ガソリン表示設定
                int currentIndex = MapIconGasPriceType.getIndex(getContext(), mGasPrice.getText().toString());
                mFragment.showListDialog(R.string.setting_map_display_map_icon_gas_price_type_title, mGasPriceList, currentIndex, DIALOG_GAS_PRICE_SELECT, this);
                break;
            }
            case R.id.setting_map_display_spot_icon:
                // アイコン登録
                mFragment.getMapActivity().getSettingActionHandler().showSettingSpotIcon();
                break;
            case R.id.setting_map_display_spot_search: {
                // カスタムスポット検索
                boolean isChecked = mSpotSearchCheck.isChecked();
                mSpotSearchCheck.setChecked(!isChecked);
                mMapSettingHelper.setShowMapSpotSearchEnabled(!isChecked);
                break;
            }
            case R.id.setting_map_display_switch_swept: {
                // 航跡表示ON/OFF
                boolean isChecked = mSweptCheck.isChecked();
                mSweptCheck.setChecked(!isChecked);
                mMapSettingHelper.setMapSweptPathEnabled(!isChecked);
                break;
            }
            case R.id.setting_map_display_hedding_up: {
                // 北方向固定
                boolean isChecked = mHeddingupCheck.isChecked();
                mHeddingupCheck.setChecked(!isChecked);
                // Because the box is inverted, the old checked state becomes the new north-up
                // value. For example, a checked box (heading up) becomes unchecked and saves
                // north-up as true.
                mMapSettingHelper.setMapNorthUp(isChecked);
                break;
            }
            case R.id.setting_map_display_initial_direction_compass: {
                // 方位センサーON/OFF
                boolean isChecked = mInitialDirectionCompass.isChecked();
                mInitialDirectionCompass.setChecked(!isChecked);
                mMapSettingHelper.setEnableInitialDirectionSensor(!isChecked);
                break;
            }
            case R.id.setting_map_sky_view: {
                // 空表示
                boolean isChecked = mSkyViewCheck.isChecked();
                mSkyViewCheck.setChecked(!isChecked);
                mMapSettingHelper.setSkyViewEnabled(!isChecked);
                break;
            }
            case R.id.setting_map_display_switch_landmark: {
                // ランドマーク表示
                boolean isChecked = mLandmarkCheck.isChecked();
                mLandmarkCheck.setChecked(!isChecked);
                mMapSettingHelper.setLandmark(!isChecked);
                break;
            }
            case R.id.setting_map_display_switch_car_icon: {
                // Builds a URL for this context and opens it in the map activity's web view page,
                // then logs a click event with value 0 to analytics. No setting is stored.
                String url = new MyLocationIconUrlBuilder().getMyLocationIconUrl(mFragment.getContext());
                mFragment.getMapActivity().getActionHandler().showWebViewPage(url);
                AnalyticsHub.trackEvents(mFragment.getActivity(), new ActionLogEvent.ActionLogEventBuilder("設定画面")
                        .setAction("クリック").setLabel("自車位置アイコン設定").setValue(0L).build());
                break;
            }
        }
    }

    /**
     * Map mode entries in dialog order, each pairing a label resource with the MapDataType mode it
     * stands for. The declaration order fixes the list positions used by the page.
     */
    private enum MapMode {
        NORMAL(R.string.setting_map_display_map_mode_dialog_normal, MapDataType.MapMode.NORMAL),
        SATELLITE(R.string.setting_map_display_map_mode_dialog_satllite, MapDataType.MapMode.SATELLITE),
        RAINFALL(R.string.setting_map_display_map_mode_dialog_rainfall, MapDataType.MapMode.RAINFALL),
        SNOW_COVER(R.string.setting_map_display_map_mode_dialog_snow_cover, MapDataType.MapMode.SNOW_COVER),
        TYPHOON(R.string.setting_map_display_map_mode_dialog_typhoon, MapDataType.MapMode.TYPHOON);

        private int mShowNameResId;
        private MapDataType.MapMode mMode;

        MapMode(int showNameResId, MapDataType.MapMode mode) {
            mShowNameResId = showNameResId;
            mMode = mode;
        }

        /**
         * Linear scan that resolves each entry's string from the context and compares it with
         * text. It returns the first matching position, or 0 when none matches, including a null
         * text.
         */
        static int getIndex(Context context, String text) {
            for (int i = 0; i < MapMode.values().length; i++) {
                if (TextUtils.equals(context.getString(MapMode.values()[i].mShowNameResId), text)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Maps a display string back to its mode, returning the caller's default when no entry's
         * string equals text.
         */
        static MapDataType.MapMode getSavedValue(Context context, String text, MapDataType.MapMode defultMode) {
            for (MapMode mapMode : MapMode.values()) {
                if (TextUtils.equals(context.getString(mapMode.mShowNameResId), text)) {
                    return mapMode.mMode;
                }
            }
            return defultMode;
        }

        /**
         * Reverse lookup from a stored mode to its label resource. A mode with no entry, or null,
         * gives the NORMAL label, because equals is called on the entry's own mode.
         */
        static int getShowNameResId(MapDataType.MapMode mode) {
            for (MapMode mapMode : MapMode.values()) {
                if (mapMode.mMode.equals(mode)) {
                    return mapMode.mShowNameResId;
                }
            }
            return MapMode.NORMAL.mShowNameResId;
        }
    }

    /**
     * Icon size entries in dialog order. The page turns positions into sizes through values() and
     * sizes into entries through getSizeFromMapDataType, so this enum has no string-based lookups.
     */
    private enum MyLocationIconSize {
        DEFAULT(R.string.setting_map_display_my_change_location_size_default, MapDataType.MyLocationIconSize.DEFAULT),
        SMALL(R.string.setting_map_display_my_change_location_size_small, MapDataType.MyLocationIconSize.SMALL),
        XSMALL(R.string.setting_map_display_my_change_location_size_xsmall, MapDataType.MyLocationIconSize.XSMALL),

        ;

        @StringRes
        private final int mNameResId;
        private final MapDataType.MyLocationIconSize mSize;

        MyLocationIconSize(int nameResId, MapDataType.MyLocationIconSize size) {
            mNameResId = nameResId;
            mSize = size;
        }

        /**
         * Returns the first entry whose size equals target. A target with no entry, or null, gives
         * DEFAULT.
         */
        public static MyLocationIconSize getSizeFromMapDataType(MapDataType.MyLocationIconSize target) {
            for (MyLocationIconSize size : MyLocationIconSize.values()) {
                if(size.getSize().equals(target)) {
                    return size;
                }
            }
            return DEFAULT;
        }

        @StringRes
        public int getNameResId() {
            return mNameResId;
        }

        public MapDataType.MyLocationIconSize getSize() {
            return mSize;
        }
    }

    /**
     * Font size entries in dialog order, with the same three lookups as the map mode enum. MEDIUM
     * is the fallback label.
     */
    private enum FontSize {
        SMALL(R.string.setting_map_display_map_size_small, MapDataType.MapFontSize.SMALL),
        MEDIUM(R.string.setting_map_display_map_size_medium, MapDataType.MapFontSize.MEDIUM),
        LARGE(R.string.setting_map_display_map_size_large, MapDataType.MapFontSize.LARGE),
        KING_LARGE(R.string.setting_map_display_map_size_xlarge, MapDataType.MapFontSize.KING_LARGE);

        private int mShowNameResId;
        private MapDataType.MapFontSize mFontSize;

        FontSize(int showNameResId, MapDataType.MapFontSize fontSize) {
            mShowNameResId = showNameResId;
            mFontSize = fontSize;
        }

        /**
         * Returns the position whose label equals text, or 0 (SMALL) when none matches.
         */
        static int getIndex(Context context, String text) {
            for (int i = 0; i < FontSize.values().length; i++) {
                if (TextUtils.equals(context.getString(FontSize.values()[i].mShowNameResId), text)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Returns the caller's default when no label equals text.
         */
        static MapDataType.MapFontSize getSavedValue(Context context, String text, MapDataType.MapFontSize defultFontSize) {
            for (FontSize fontSize : FontSize.values()) {
                if (TextUtils.equals(context.getString(fontSize.mShowNameResId), text)) {
                    return fontSize.mFontSize;
                }
            }
            return defultFontSize;
        }

        /**
         * A font size with no entry, or null, gives the MEDIUM label.
         */
        static int getShowNameResId(MapDataType.MapFontSize mapFontSize) {
            for (FontSize fontSize : FontSize.values()) {
                if (fontSize.mFontSize.equals(mapFontSize)) {
                    return fontSize.mShowNameResId;
                }
            }
            return FontSize.MEDIUM.mShowNameResId;
        }
    }

    /**
     * Traffic line entries in dialog order, with NONE last at position 3. There is no
     * string-to-value lookup: the page takes the line type from values() by position and tests the
     * hide label separately to switch traffic info off.
     */
    private enum TrafficInfoLine {
        ALL(R.string.setting_map_display_traffic_info_all, MapDataType.TrafficInfoLineMode.ALL),
        HIGHWAY(R.string.setting_map_display_traffic_info_highway, MapDataType.TrafficInfoLineMode.EXPRESS),
        LOCAL(R.string.setting_map_display_traffic_info_local, MapDataType.TrafficInfoLineMode.ORDINARY),
        NONE(R.string.setting_map_display_traffic_info_hide, MapDataType.TrafficInfoLineMode.NONE);

        private int mShowNameResId;
        private MapDataType.TrafficInfoLineMode mRoadType;

        TrafficInfoLine(int showNameResId, MapDataType.TrafficInfoLineMode roadType) {
            mShowNameResId = showNameResId;
            mRoadType = roadType;
        }

        /**
         * Returns the position whose label equals text, or 0 (ALL) when none matches.
         */
        static int getIndex(Context context, String text) {
            for (int i = 0; i < TrafficInfoLine.values().length; i++) {
                if (TextUtils.equals(context.getString(TrafficInfoLine.values()[i].mShowNameResId), text)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * A line type with no entry, or null, gives the hide label, the same label the page shows
         * when traffic info is turned off.
         */
        static int getShowNameResId(MapDataType.TrafficInfoLineMode trafficInfoLine) {
            for (TrafficInfoLine infoLine : TrafficInfoLine.values()) {
                if (infoLine.mRoadType.equals(trafficInfoLine)) {
                    return infoLine.mShowNameResId;
                }
            }
            return TrafficInfoLine.NONE.mShowNameResId;
        }
    }

    /**
     * Map color entries in dialog order, with AUTO both first and used as the fallback in every
     * lookup.
     */
    private enum MapColor {
        AUTO(R.string.setting_map_display_switch_map_color_auto, MapDataType.MapPaletteMode.AUTO),
        DAY(R.string.setting_map_display_switch_map_color_day, MapDataType.MapPaletteMode.DAY),
        NIGHT(R.string.setting_map_display_switch_map_color_night, MapDataType.MapPaletteMode.NIGHT);

        private int mShowNameResId;
        private MapDataType.MapPaletteMode mMode;

        MapColor(int showNameResId, MapDataType.MapPaletteMode mode) {
            mShowNameResId = showNameResId;
            mMode = mode;
        }

        /**
         * Returns the position whose label equals text, or 0 (AUTO) when none matches.
         */
        static int getIndex(Context context, String text) {
            for (int i = 0; i < MapColor.values().length; i++) {
                if (TextUtils.equals(context.getString(MapColor.values()[i].mShowNameResId), text)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Returns the caller's default when no label equals text.
         */
        static MapDataType.MapPaletteMode getSavedValue(Context context, String text, MapDataType.MapPaletteMode defultMapPaletteMode) {
            for (MapColor mapColor : MapColor.values()) {
                if (TextUtils.equals(context.getString(mapColor.mShowNameResId), text)) {
                    return mapColor.mMode;
                }
            }
            return defultMapPaletteMode;
        }

        /**
         * A palette mode with no entry, or null, gives the AUTO label.
         */
        static int getShowNameResId(MapDataType.MapPaletteMode savedMode) {
            for (MapColor color : MapColor.values()) {
                if (color.mMode.equals(savedMode)) {
                    return color.mShowNameResId;
                }
            }
            return MapColor.AUTO.mShowNameResId;
        }
    }

    /**
     * Gas price entries in dialog order. NONE is an ordinary choice here and is saved like the
     * other types, while REGULAR is the fallback label.
     */
    private enum MapIconGasPriceType {
        REGULAR(R.string.setting_map_display_map_icon_gas_price_type_regular, MapDataType.MapGasPriceType.REGULAR),
        PREMIUM(R.string.setting_map_display_map_icon_gas_price_type_premium, MapDataType.MapGasPriceType.PREMIUM),
        DIESEL(R.string.setting_map_display_map_icon_gas_price_type_diesel, MapDataType.MapGasPriceType.DIESEL),
        NONE(R.string.setting_map_display_map_icon_gas_price_type_none, MapDataType.MapGasPriceType.NONE);

        private int mShowNameResId;
        private MapDataType.MapGasPriceType mGasPriceType;

        MapIconGasPriceType(int showNameResId, MapDataType.MapGasPriceType mapGasPriceType) {
            mShowNameResId = showNameResId;
            mGasPriceType = mapGasPriceType;
        }

        /**
         * Returns the position whose label equals text, or 0 (REGULAR) when none matches.
         */
        static int getIndex(Context context, String text) {
            for (int i = 0; i < MapIconGasPriceType.values().length; i++) {
                if (TextUtils.equals(context.getString(MapIconGasPriceType.values()[i].mShowNameResId), text)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Returns the caller's default when no label equals text.
         */
        static MapDataType.MapGasPriceType getSavedValue(Context context, String text, MapDataType.MapGasPriceType defultType) {
            for (MapIconGasPriceType gasPriceType : MapIconGasPriceType.values()) {
                if (TextUtils.equals(context.getString(gasPriceType.mShowNameResId), text)) {
                    return gasPriceType.mGasPriceType;
                }
            }
            return defultType;
        }

        /**
         * A gas price type with no entry, or null, gives the REGULAR label.
         */
        static int getShowNameResId(MapDataType.MapGasPriceType type) {
            for (MapIconGasPriceType gasPriceType : MapIconGasPriceType.values()) {
                if (gasPriceType.mGasPriceType.equals(type)) {
                    return gasPriceType.mShowNameResId;
                }
            }
            return MapIconGasPriceType.REGULAR.mShowNameResId;
        }
    }
}
