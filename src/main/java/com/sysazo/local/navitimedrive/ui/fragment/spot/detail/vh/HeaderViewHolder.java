/*
 * Binds the header of a spot detail page, for whichever kind of spot data the page holds: the
 * title, category, address, phone, an ad icon, option badges and a row of action buttons (parking,
 * nearby search, My spot, phone, weather). The page calls onUpdate() each time its data changes.
 * onUpdate() first rebuilds the title colours and the actions that work on any kind of data. It
 * then uses AdditionalDataConverter to reach the one private onUpdate overload matching the
 * concrete data class. Registering a My spot may go through a folder-choice dialog, whose result
 * comes back through onClickDialogFragment() and is handed to the nested ActionMyManager. The
 * nested IconLoader fetches the ad icon through Volley at most once per holder.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.WeatherConst;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.event.EventSpot;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.weather.Weather;
import com.sysazo.contents.data.gson.weather.WeatherInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.AdditionalExSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalMySpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SpotDetailDialogCode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.AdditionalDataConverter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SapaUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotOptionViewManager;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.util.HyphenPairUtil;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

import analytics.AnalyticsHub;
import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ReportEvent;
import spotdetail.SpotDetailUtils;

/**
 * Holder for the top card of the spot detail list. It keeps one reference to every view it
 * touches, so each update only changes properties and never looks views up again.
 */
public class HeaderViewHolder extends SpotDetailViewHolder {

    private final View mTitleContainer;

    private final TextView mName;

    private final TextView mCategory;

    private final ImageView mIcon;

    /**
     * Starts the ad icon request at most once and writes the result into mIcon.
     */
    private final IconLoader mIconLoader;

    private final TextView mAddress;

    private final TextView mTel;

    /**
     * Builds the option badges from a Spot. It is cleared before each refill.
     */
    private final SpotOptionViewManager mOptionManager;

    /**
     * フォルダ選択ダイアログを表示するフォルダ数.
     */
    private final int SELECTABLE_FOLDER_SIZE = 2;

    /**
     * Holds the My spot button state: which MySpot is bound and whether the button has been set up
     * yet.
     */
    private final ActionMyManager mActionMyManager = new ActionMyManager();

    private final View mActionParking;

    private final View mActionAroundSearch;

    private final View mActionTel;

    private final ImageView mActionTelIcon;

    private final TextView mActionTelText;

    /**
     * Spacer under the phone row. It is shown or hidden depending on whether content follows the
     * header and whether the weather block is visible.
     */
    private final View mActionTelBottomSpace;

    private final View mActionMy;

    private final ImageView mActionMyIcon;

    private final TextView mActionMyText;

    private final View mWeather;

    private final TextView mWeatherAddress;

    private final View mWeatherItem;

    private final ImageView mWeatherIcon;

    private final TextView mTemperatureTextView;

    /**
     * Spinner shown while the weather state is UNKNOWN. It is made visible in the constructor, so
     * the block starts in its loading look.
     */
    private final View mWeatherLoading;

    /**
     * Shadow under the weather block. It is turned on only for full spots with main content and
     * turned off when weather has no result.
     */
    private final View mWeatherBottomShadow;

    /**
     * Shadow at the bottom of the whole header. Full spots and closed spots hide it; event, My
     * spot and point data show it.
     */
    private final View mBottomShadow;

    /**
     * Read once at construction, so a membership change while this holder lives does not switch
     * the My spot button between its two modes.
     */
    private boolean mIsMember;

    /**
     * Inflates the header layout without attaching it, because the RecyclerView attaches the item
     * view itself, and then wraps it in a new holder.
     */
    public static HeaderViewHolder create(SpotDetailBasePage basePage, LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.spot_detail_vh_header, parent, false);
        return new HeaderViewHolder(basePage, itemView);
    }

    /**
     * Looks up every child view once and registers itself as a listener on the page, so the page
     * can call onUpdate() and forward dialog clicks here.
     */
    public HeaderViewHolder(SpotDetailBasePage basePage, View itemView) {
        super(basePage, itemView);
        mTitleContainer = itemView.findViewById(R.id.spot_detail_header_title_container);
        mName = (TextView) itemView.findViewById(R.id.spot_detail_header_spot_name);
        mCategory = (TextView) itemView.findViewById(R.id.spot_detail_header_spot_category);
        mIcon = (ImageView) itemView.findViewById(R.id.spot_detail_header_spot_icon);
        mIconLoader = new IconLoader(basePage.getSpotDetailContext().getImageLoader(), mIcon);
        mAddress = (TextView) itemView.findViewById(R.id.spot_detail_header_address);
        mTel = (TextView) itemView.findViewById(R.id.spot_detail_header_tel);
        LinearLayout optionLayout = (LinearLayout) itemView.findViewById(R.id.spot_detail_header_spot_option_container);
        mOptionManager = new SpotOptionViewManager(optionLayout);

        mActionParking = itemView.findViewById(R.id.spot_detail_header_action_parking);
        mActionAroundSearch = itemView.findViewById(R.id.spot_detail_header_action_around_search);
        mActionTel = itemView.findViewById(R.id.spot_detail_header_action_tel);
        mActionTelIcon = (ImageView) itemView.findViewById(R.id.spot_detail_header_action_tel_icon);
        mActionTelText = (TextView) itemView.findViewById(R.id.spot_detail_header_action_tel_text);
        mActionTelBottomSpace = itemView.findViewById(R.id.spot_detail_header_tel_bottom_space);
        mActionMy = itemView.findViewById(R.id.spot_detail_header_action_my);
        // The My spot button stays inert until updateActionMy() gives it a listener. On Android,
        // setOnClickListener also makes the view clickable again.
        mActionMy.setClickable(false);
        mActionMyIcon = (ImageView) itemView.findViewById(R.id.spot_detail_header_action_my_icon);
        mActionMyText = (TextView) itemView.findViewById(R.id.spot_detail_header_action_my_text);
        mWeather = itemView.findViewById(R.id.spot_detail_header_weather);
        // Installs this holder as a provisional listener. updateActionWeather() replaces it on the
        // first update with a listener that checks the weather state.
        mWeather.setOnClickListener(this);
        mWeatherAddress = (TextView) itemView.findViewById(R.id.spot_detail_header_weather_spot_address);
        mWeatherItem = itemView.findViewById(R.id.spot_detail_header_weather_item);
        mWeatherIcon = (ImageView) itemView.findViewById(R.id.spot_detail_header_weather_icon);
        mTemperatureTextView = (TextView) itemView.findViewById(R.id.spot_detail_header_weather_temperature);
        mWeatherLoading = itemView.findViewById(R.id.spot_detail_header_action_weather_loading);
        mWeatherLoading.setVisibility(View.VISIBLE);
        mWeatherBottomShadow = itemView.findViewById(R.id.spot_detail_header_weather_bottom_shadow);
        mBottomShadow = itemView.findViewById(R.id.spot_detail_header_bottom_shadow);

        // Reads membership here so that later updates can choose between the register/edit flow
        // and the induction page without querying again.
        mIsMember = MemberStateManager.isMember(getContext());
        // From here on the page can drive this holder through onUpdate() and
        // onClickDialogFragment().
        basePage.addListener(this);
    }

    /**
     * Loads the ad icon image.
     */
    private class IconLoader implements ImageLoader.ImageListener {
        /**
         * Set only once a real request has been sent. After that, later start() calls do nothing,
         * so repeated updates never fetch the icon twice.
         */
        boolean loaded;
        final ImageLoader loader;
        final ImageView iconView;

        IconLoader(ImageLoader loader, ImageView view){
            this.loader = loader;
            this.iconView = view;
        }

        /**
         * Volley callback for the icon. The flag argument is not used, so a cached bitmap and a
         * network bitmap are handled the same way.
         */
        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            // Drops the response if the screen has finished or the page view no longer exists,
            // because writing into a detached ImageView would have no visible effect.
            if(mPage.getSpotDetailContext().isFinished()){
                return;
            }
            if(!mPage.isViewCreated()){
                return;
            }
            // A response without a bitmap clears the icon instead of keeping an older image.
            Bitmap bitmap = imageContainer.getBitmap();
            if(bitmap != null){
                iconView.setImageBitmap(bitmap);
            } else {
                iconView.setImageDrawable(null);
            }
        }

        /**
         * Load errors are ignored. The icon keeps whatever drawable it had, and loaded stays true,
         * so no retry happens.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        /**
         * Sends the request only on the first call with a non-empty URL. For example, a first call
         * with "" leaves loaded false, so a later call with a real path still loads it.
         */
        void start(String url){
            if(loaded){
                return;
            }
            if(TextUtils.isEmpty(url)){
                return;
            }
            // The flag is set before the request so that a second update arriving during the load
            // cannot start a duplicate request.
            loaded = true;
            loader.get(url, this);
        }
    }

    /**
     * My地点の動作を管理するクラス.
     */
    private class ActionMyManager {

        /**
         * Becomes true on the first setAction() call. Later calls, even with a different MySpot,
         * are ignored; only registerMySpot() can change the mode afterwards.
         */
        boolean isActionSet;

        /**
         * The My spot already saved for this location, or null while it is not registered. A null
         * value selects register mode and a non-null value selects edit mode.
         */
        MySpot mySpot;

        /**
         * アイコン、テキスト、アクションを設定する(編集).
         */
        private void setEditAction() {
            // Edit mode needs an existing MySpot, because the click listener opens the modify
            // screen for exactly that object.
            if (mySpot == null) {
                return;
            }
            mActionMyIcon.setImageResource(R.drawable.spot_detail_ic_my_on);
            mActionMyText.setText(R.string.spot_detail_action_my_on);
            // Replaces any earlier listener on the button, such as the register listener after a
            // successful registration.
            mActionMy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPage.getSpotDetailContext().getFragment().getMapActivity()
                            .getUserDataActionHandler().showMySpotModify(mySpot);
                }
            });
        }

        /**
         * アイコン、テキスト、アクションを設定する(新規登録).
         */
        private void setRegisterAction() {
            // Register mode applies only while nothing is saved. Once mySpot is set, the edit
            // action must stay in place.
            if (mySpot != null) {
                return;
            }
            mActionMyIcon.setImageResource(R.drawable.spot_detail_ic_my_off);
            mActionMyText.setText(R.string.spot_detail_action_my_off);
            // When tapped, the listener reads the folder list without the true flag. With two or
            // more folders the user picks one; otherwise the spot is stored directly under the
            // fixed folder id below.
            mActionMy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // フォルダ選択ダイアログの表示
                    ArrayList<MyFolder> myFolders = UserDataDBAccessor.getInstance(getContext()).getFolders(false);
                    // SELECTABLE_FOLDER_SIZE is 2, so two folders open the dialog while one
                    // folder, or none, goes straight to registration.
                    if (myFolders.size() >= SELECTABLE_FOLDER_SIZE) {
                        showFolderSelectDialog(myFolders);
                    } else {
                        // Direct save path used when there is no choice to offer.
                        registerMySpot("01");
                    }
                }
            });
        }

        /**
         * フォルダ選択ダイアログを表示.
         */
        private void showFolderSelectDialog(ArrayList<MyFolder> myFolders) {
            // Copies the folder names in list order. The selected row index is later mapped back
            // to a folder by its position.
            ArrayList<String> folderNames = new ArrayList<>(myFolders.size());
            for (MyFolder folder : myFolders) {
                folderNames.add(folder.folderName);
            }

            // The -1 starts the dialog with no row preselected. The dialog answer arrives through
            // onClickDialogFragment() under SELECT_MY_FOLDER.
            ListDialogFragment.SingleChoiceBuilder builder = new ListDialogFragment.SingleChoiceBuilder(folderNames, -1, true);
            builder.setTitleResId(R.string.user_data_my_folder_register_title);
            builder.setCanceledOnTouchOutside(true);

            // The page fragment shows the dialog, so the choice is delivered to the page's
            // listeners, this holder among them.
            mPage.getSpotDetailContext().getFragment().showDialog(builder.create(), SpotDetailDialogCode.SELECT_MY_FOLDER);
        }

        /**
         * MySpotの登録を行う.
         *
         * @param folderId 登録するフォルダID
         */
        public void registerMySpot(String folderId) {
            // 初期化
            final IAdditionalData data = mPage.getData();
            // Builds a new MySpot from the page's current data. It is assigned to mySpot only if
            // the database accepts it.
            final MySpot insert = new MySpot();

            // 共通項目
            insert.name = data.getName();
            insert.lat = data.getLatitude();
            insert.lon = data.getLongitude();
            // Splits the spot code with HyphenPairUtil: the second part becomes spotId and the
            // first part becomes provId.
            insert.spotId = HyphenPairUtil.getSecondPart(data.getSpotCode());
            insert.provId = HyphenPairUtil.getFirstPart(data.getSpotCode());
            insert.cateCode = data.getCategoryCode();

            // 個別項目
            AdditionalDataConverter.convert(data, new AdditionalDataConverter.Callback() {

                @Override
                public void onConvertClosedSpot(AdditionalClosedSpotData data) {
                    // For closed and full spots, address and phone come from the Spot payload. If
                    // the payload is null, the converter returns early and both fields stay unset.
                    Spot spot = data.getSpot().getData();
                    if (spot == null) {
                        return;
                    }
                    insert.address = spot.getAddressName();
                    insert.tel = spot.getPhone();
                }

                @Override
                public void onConvertExSpot(AdditionalExSpotData data) {
                    EventSpot eventSpot = data.getEventSpot();
                    if (eventSpot != null) {
                        insert.address = eventSpot.getAddressName();
                        insert.tel = eventSpot.getPhone();
                    }
                }

                @Override
                public void onConvertMySpot(AdditionalMySpotData data) {
                    insert.address = data.getAddressName();
                    insert.tel = data.getTel();
                }

                // Point data has no phone. It supplies a node id instead, which is saved with the
                // spot.
                @Override
                public void onConvertPoint(AdditionalPointData data) {
                    insert.address = data.getAddressName();
                    insert.nodeId = data.getNodeId();
                }

                @Override
                public void onConvertSpot(AdditionalSpotData data) {
                    Spot spot = data.getSpot().getData();
                    if (spot == null) {
                        return;
                    }
                    insert.address = spot.getAddressName();
                    insert.tel = spot.getPhone();
                }
            });

            // The folder is set last, after the kind-specific fields, and comes either from the
            // dialog or from the direct path.
            insert.folderId = folderId;

            // MySpot登録.
            UserDataDBAccessor.Result result = UserDataDBAccessor.getInstance(getContext()).saveMySpot(insert);
            // The result decides the button state. Only SUCCESS moves the button to edit mode;
            // every other result leaves register mode in place and shows a toast.
            switch (result) {
                case SUCCESS:
                    // Keeping the inserted object lets the edit action open the record just saved,
                    // without reading it back from the database.
                    mySpot = insert;
                    setEditAction();

                    final IMapActivity mapActivity = mPage.getSpotDetailContext().getFragment()
                            .getMapActivity();
                    // The map activity can be missing, for example when the fragment is detached.
                    // The favorite icon refresh is simply skipped in that case.
                    if (mapActivity != null) {
                        mapActivity.getUserDataActionHandler().reloadFavoriteIcon();
                    }
                    AnalyticsHub.trackEvents(getContext(),
                            new ReportEvent.ScreenEventBuilder("【タップ】My地点登録").build());
                    break;
                // Dedicated message when the stored count has reached its limit. Any other failure
                // falls through to the generic message.
                case FAILED_ON_COUNT_MAX:
                    Toast.makeText(getContext(), R.string.spot_detail_action_my_failure_max, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getContext(), R.string.spot_detail_action_my_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        /**
         * Called from updateActionMy() once the My spot lookup has succeeded. Only the first call
         * takes effect, so a later update cannot undo a registration made here.
         */
        void setAction(MySpot spot) {
            if (isActionSet) {
                return;
            }
            mySpot = spot;
            isActionSet = true;
            if (mySpot != null) {
                setEditAction();
            } else {
                setRegisterAction();
            }
        }
    }

    /**
     * Maps the first forecast of the first weather item to an icon type. Null, empty or unmapped
     * input gives NONE, so the caller always gets a drawable id.
     */
    private WeatherConst.WeatherType findWeatherType(WeatherInfo weatherInfo) {
        if (weatherInfo == null || weatherInfo.isEmpty()) {
            return WeatherConst.WeatherType.NONE;
        }

        // Only the first item is read. isEmpty() was checked above, so this index exists.
        Weather weather = weatherInfo.getItems().get(0);
        ArrayList<Weather.Forecast> forecasts = weather.getForecasts();
        if (forecasts == null || forecasts.isEmpty()) {
            return WeatherConst.WeatherType.NONE;
        }

        // The forecast code is looked up in WeatherConst. A code it does not know yields null,
        // which is handled as NONE.
        WeatherConst.WeatherInfo weatherInfo2 = WeatherConst.getWeatherInfo(forecasts.get(0).getCode());
        if (weatherInfo2 == null) {
            return WeatherConst.WeatherType.NONE;
        }
        // A code may map to several types, and the first one decides the icon.
        return weatherInfo2.getTypes()[0];
    }

    /**
     * Returns the first forecast's temperature string, or null when any level is missing. The
     * caller must handle null.
     */
    private String getTemperture(WeatherInfo weatherInfo) {
        if (weatherInfo == null || weatherInfo.isEmpty()) {
            return null;
        }

        Weather weather = weatherInfo.getItems().get(0);
        ArrayList<Weather.Forecast> forecasts = weather.getForecasts();
        if (forecasts == null || forecasts.isEmpty()) {
            return null;
        }
        // The value is the raw string. updateActionWeather() splits it and reads only the first
        // part as an integer.
        return forecasts.get(0).getTemperature();
    }

    /**
     * Name of the observatory for the first item, or null. A null or empty result makes the header
     * show the weather failure text instead.
     */
    private String getWeatherAddress(WeatherInfo weatherInfo) {
        if (weatherInfo == null || weatherInfo.isEmpty()) {
            return null;
        }
        Weather weather = weatherInfo.getItems().get(0);
        // A weather item without observatory data gives null here rather than an exception.
        Weather.Observatory observatory = weather.getObservatory();
        if (observatory == null) {
            return null;
        }
        return observatory.getName();
    }

    /**
     * Decides whether the detail page has main content below the header, which controls the
     * spacing and shadow under the phone row.
     */
    private boolean hasMainContentsInfo(AdditionalSpotData data) {
        Spot spot = data.getSpot().getData();
        if (spot == null) {
            return false;
        }
        // An ad alone is enough to count as main content.
        if (spot.getAd() != null) {
            return true;
        }

        // SAPA facility icons count only when the category code is a SAPA one and at least one
        // facility icon was found.
        SpotDetail spotDetail = SpotDetailUtils.getSpotDetail(spot.getDetails());
        ArrayList<SapaUtils.SapaFacilityIconData> sapaIconList = SapaUtils.getFacilities(getContext(), spotDetail);
        if (SapaUtils.isSapaSpot(data.getCategoryCode()) && sapaIconList != null && !sapaIconList.isEmpty()) {
            return true;
        }

        // The remaining checks need detail entries. For a gas station, a fuel price counts; for
        // any category, at least one image counts.
        if (spot.getDetails() != null && !spot.getDetails().isEmpty()) {
            if (SpotDetailUtils.getCategory(spot) == CategoryResource.GASSTATION && spotDetail.getFuelPrice() != null) {
                return true;
            }
            if (spotDetail.getImages() != null && !spotDetail.getImages().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 周辺検索Actionの更新.
     */
    private void updateActionAroundSearch(IAdditionalData data) {
        // 閉鎖の場合は非表示
        if (data instanceof AdditionalClosedSpotData) {
            // Closed spots get no nearby search, so the button is hidden and never given a
            // listener.
            mActionAroundSearch.setVisibility(View.GONE);
            return;
        }

        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        // Works on the object returned by copy(), with this spot's coordinates and a nearby-list
        // return type, so the context's own options object is not assigned new values.
        SpotSearchOptions options = sdContext.getSpotSearchOptions().copy();
        options.spotLatitude = data.getLatitude();
        options.spotLongitude = data.getLongitude();
        // Tells the search flow to return to a nearby-search result list.
        options.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_LIST;

        // The prepared options are captured when the listener is built, so every update with new
        // data rebuilds it with the current coordinates.
        mActionAroundSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the nearby search top screen and logs the click as an action event and an
                // action log event, both labelled nearby search.
                sdContext.getFragment().getMapActivity()
                        .getSpotActionHandler()
                        .showAroundSearchTop(options);
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】地点詳細").setLabel("周辺検索").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setLabel("周辺検索").build());

            }
        });
    }

    /**
     * My地点Actionの更新.
     */
    private void updateActionMy(IAdditionalData data) {
        // 閉鎖の場合は非表示
        if (data instanceof AdditionalClosedSpotData) {
            // Closed spots cannot be saved as My spots.
            mActionMy.setVisibility(View.GONE);
            return;
        }

        // 会員登録済みの場合.
        if (mIsMember) {
            // While the My spot lookup has not succeeded, nothing is set and the button stays
            // inert. A later update with a SUCCESS state binds it.
            if (data.getMySpot().getState() == AdditionalDataState.SUCCESS) {
                MySpot mySpot = data.getMySpot().getData();
                // A null MySpot at this point means the spot is not registered, and setAction()
                // chooses register mode.
                mActionMyManager.setAction(mySpot);
            }
            // Members never reach the non-member listener below.
            return;
        }

        // 未登録の場合.
        mActionMy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For non-members, the tap opens the induction page for the My spot feature and
                // logs three analytics events.
                mPage.getSpotDetailContext().getFragment().getMapActivity().getActionHandler()
                        .showInductionPageWithMemberCheck(InductionType.MYSPOT, true, null);
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】My地点登録").build(),
                        new ActionEvent.Builder("【click】地点詳細").setLabel("My地点").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setLabel("My地点").build());
            }
        });
    }

    /**
     * 周辺駐車場Actionの更新.
     */
    private void updateActionParking(final IAdditionalData data) {
        // 閉鎖の場合は非表示
        if (data instanceof AdditionalClosedSpotData) {
            // Closed spots get no parking search.
            mActionParking.setVisibility(View.GONE);
            return;
        }

        // data is captured here, so the search uses the coordinates of the data that was current
        // at this update.
        mActionParking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the special parking search on the map around the spot.
                mPage.getSpotDetailContext().getFragment().getMapActivity()
                        .getSpotActionHandler()
                        .showSpecialParkingSearchForMap(data.getLatitude(), data.getLongitude());
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】地点詳細").setLabel("周辺駐車場").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setLabel("周辺駐車場").build());

            }
        });
    }

    /**
     * 電話Actionの更新.
     */
    private void updateActionTel(final String tel) {
        // 閉鎖の場合は非表示
        if (mPage.getData() instanceof AdditionalClosedSpotData) {
            // This checks mPage.getData() rather than a parameter, because callers pass only the
            // phone string. It hides the phone action for closed spots even though
            // onUpdate(AdditionalClosedSpotData) calls it.
            mActionTel.setVisibility(View.GONE);
            return;
        }

        // With a null or empty number, the icon and text switch to the disabled look and taps are
        // turned off.
        if (TextUtils.isEmpty(tel)) {
            mActionTelIcon.setImageResource(R.drawable.spot_detail_ic_tel_disable);
            mActionTelText.setTextColor(ContextCompat.getColor(getContext(), R.color.spot_detail_header_text_disable));
            mActionTel.setClickable(false);
        } else {
            mActionTelIcon.setImageResource(R.drawable.spot_detail_ic_tel);
            mActionTelText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
            // Setting a listener also makes the view clickable again, which undoes the disabled
            // state left by an earlier update that had no number.
            mActionTel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a "tel:" URI and opens it with ACTION_VIEW, so the dialer appears
                    // with the number filled in and no call starts on its own.
                    Uri uri = Uri.parse("tel:" + tel);
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    AnalyticsHub.trackEvents(getContext(),
                            new ReportEvent.ScreenEventBuilder("【タップ】電話").build(),
                            new ActionEvent.Builder("【click】地点詳細").setLabel("電話").build(),
                            new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setLabel("電話").build());
                }
            });
        }
    }

    /**
     * 天気Actionの更新.
     */
    private void updateActionWeather(final IAdditionalData data) {
        // 閉鎖の場合は非表示
        if (data instanceof AdditionalClosedSpotData) {
            // Closed spots show no weather block.
            mWeather.setVisibility(View.GONE);
            return;
        }

        // The weather holder object is captured, and its state is read again at click time. A tap
        // during loading therefore shows the failure toast.
        final StateWeatherData weather = data.getWeather();
        mWeather.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a SUCCESS state opens the weather detail screen for the spot's coordinates.
                // Any other state shows a toast.
                if (weather.getState() == AdditionalDataState.SUCCESS) {
                    final int latitude = data.getLatitude();
                    final int longitude = data.getLongitude();
                    mPage.getSpotDetailContext().getFragment().getMapActivity()
                            .getSpotActionHandler()
                            .showWeatherDetail(latitude, longitude);
                    AnalyticsHub.trackEvents(getContext(),
                            new ReportEvent.ScreenEventBuilder("【タップ】天気詳細").build(),
                            new ActionEvent.Builder("【click】地点詳細").setLabel("天気").build(),
                            new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setLabel("天気").build());
                } else {
                    Toast.makeText(getContext(), R.string.spot_detail_toast_weather_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets the block's look for the current state. States not listed leave every view as it
        // is.
        switch (weather.getState()) {
            // Still loading: the block is visible with the spinner in place of the icon and
            // temperature.
            case UNKNOWN:
                mWeather.setVisibility(View.VISIBLE);
                mWeatherItem.setVisibility(View.GONE);
                mWeatherLoading.setVisibility(View.VISIBLE);
                break;
            // Fills the title, icon and temperature, then swaps the spinner for the weather item.
            case SUCCESS:
                mWeather.setVisibility(View.VISIBLE);
                // With no observatory name, the failure text is shown as the title instead of a
                // title with an empty name.
                if (TextUtils.isEmpty(getWeatherAddress(weather.getData()))) {
                    mWeatherAddress.setText(R.string.spot_detail_toast_weather_failure);
                } else {
                    mWeatherAddress.setText(getContext().getResources().getString(
                            R.string.spot_weather_title, getWeatherAddress(weather.getData())));
                }
                // findWeatherType() always returns a type, NONE included, so setImageResource()
                // always gets an id.
                WeatherConst.WeatherType type = findWeatherType(weather.getData());
                mWeatherIcon.setImageResource(type.getResId());
                String temp = getTemperture(weather.getData());
                // If the split returns null, the temperature view keeps its previous text.
                String[] temps = StringUtils.split(temp);
                if (temps != null) {
                    // Only the first part of the split is parsed as an integer and placed into the
                    // temperature format string.
                    mTemperatureTextView.setText(getContext().getString(R.string.drawer_item_temperature, Integer.valueOf(temps[0])));
                }
                mWeatherItem.setVisibility(View.VISIBLE);
                mWeatherLoading.setVisibility(View.GONE);
                break;
            // No result and an error are treated the same: the whole block and its shadow are
            // hidden.
            case SEARCH_NONE:
            case SEARCH_ERROR:
                mWeather.setVisibility(View.GONE);
                mWeatherBottomShadow.setVisibility(View.GONE);
                mWeatherItem.setVisibility(View.VISIBLE);
                mWeatherLoading.setVisibility(View.GONE);
                break;
            // Any other state leaves the block as it was drawn last time.
            default:
                break;
        }
    }

    /**
     * Colours the title area for the current sheet position and makes a tap on it move to the next
     * position.
     */
    private void updateTitleHeader() {
        // In the bottom position, the title uses the reversal colours and single-line text, so the
        // name and category take one line each.
        boolean isReversal = mPage.getSpotDetailContext().isBottomPositionLayout();
        Resources res = getContext().getResources();
        if (isReversal) {
            mTitleContainer.setBackground(res.getDrawable(R.color.spot_detail_header_bg_reversal));
            int textColor = res.getColor(R.color.spot_detail_header_text_reversal);
            mName.setTextColor(textColor);
            mName.setSingleLine(true);
            mCategory.setTextColor(textColor);
            mCategory.setSingleLine(true);
        } else {
            // In the normal position, the background comes from the app theme and the text may
            // wrap.
            mTitleContainer.setBackground(AppThemeUtils.getSpotDetailHeaderDrawable(getContext()));
            int textColor = res.getColor(R.color.spot_detail_header_text_normal);
            mName.setTextColor(textColor);

            mName.setSingleLine(false);
            mCategory.setTextColor(textColor);
            mCategory.setSingleLine(false);
        }
        // The listener is re-installed on every update. moveNextPositionLayout() changes the
        // position that isBottomPositionLayout() reports here next time.
        mTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage.getSpotDetailContext().moveNextPositionLayout();
            }
        });
    }

    /**
     * Receives clicks from the page's dialogs. Only the folder-choice dialog is handled here;
     * other dialog codes are ignored.
     */
    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int dialogCode, int buttonIndex) {
        // Dialog codes are compared by the ordinal of the SpotDetailDialogCode constant used when
        // the dialog was shown.
        int requestCode = SpotDetailDialogCode.SELECT_MY_FOLDER.ordinal();
        if (dialogCode == requestCode) {
            UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(getContext());
            ArrayList<MyFolder> folders = accessor.getFolders(true);
            // buttonIndex is the chosen row. It picks the folder at the same position in the list
            // read here with the true flag, and that folder's id is used for registration.
            mActionMyManager.registerMySpot(folders.get(buttonIndex).folderId);
        }
    }

    /**
     * Entry point for each data change. The shared actions run first, then the overload for the
     * concrete data class.
     */
    @Override
    public void onUpdate() {
        IAdditionalData data = mPage.getData();

        // Shared actions first. Each of them handles closed spots by hiding its button.
        updateTitleHeader();
        updateActionParking(data);
        updateActionAroundSearch(data);
        updateActionMy(data);
        // Weather has to run before the type-specific overload, because
        // onUpdate(AdditionalSpotData) reads mWeather's visibility to choose the spacing.
        updateActionWeather(data);
        // The converter calls exactly the callback that matches the data's class, and each
        // callback forwards to the private overload with the same parameter type.
        AdditionalDataConverter.convert(mPage.getData(), new AdditionalDataConverter.Callback() {

            @Override
            public void onConvertClosedSpot(AdditionalClosedSpotData data) {
                HeaderViewHolder.this.onUpdate(data);
            }

            @Override
            public void onConvertExSpot(AdditionalExSpotData data) {
                HeaderViewHolder.this.onUpdate(data);
            }

            @Override
            public void onConvertMySpot(AdditionalMySpotData data) {
                HeaderViewHolder.this.onUpdate(data);
            }

            @Override
            public void onConvertPoint(AdditionalPointData data) {
                HeaderViewHolder.this.onUpdate(data);
            }

            @Override
            public void onConvertSpot(AdditionalSpotData data) {
                HeaderViewHolder.this.onUpdate(data);
            }
        });
    }

    /**
     * Full spot: the Spot payload may be null, so every field read from it falls back to the
     * placeholder text.
     */
    private void onUpdate(AdditionalSpotData data) {
        Context context = getContext();
        Spot spot = data.getSpot().getData();

        // 名前
        mName.setText(data.getName());
        // カテゴリ
        mCategory.setText(SpotDetailUtils.getCategoryName(spot));
        // オプション情報表示
        mOptionManager.clear();
        // Runs after clear(), so badges from an earlier update are not kept next to the new ones.
        mOptionManager.set(spot);

        // 住所
        mAddress.setText(getDisplayText(context, spot != null ? spot.getAddressName() : null));
        // 電話
        mTel.setText(getDisplayText(context, spot != null ? spot.getPhone() : null));
        // Passes the raw phone value, so a missing number disables the phone action rather than
        // dialling the placeholder text.
        updateActionTel(spot != null ? spot.getPhone() : null);

        // 広告アイコンがある場合のみ広告アイコンを表示する.
        if (spot != null && spot.getAd() != null && spot.getAd().getIcon() != null) {
            // The icon is shown only when the spot has an ad with an icon. The load starts at most
            // once, even across repeated updates.
            mIcon.setVisibility(View.VISIBLE);
            mIconLoader.start(spot.getAd().getIcon().getPath());
        } else {
            mIcon.setVisibility(View.GONE);
        }

        // With main content below, the spacing depends on weather. If the weather block is shown,
        // its shadow is used and the phone spacer is dropped; if it is hidden, the spacer is
        // shown. Without main content, neither view is changed.
        if (hasMainContentsInfo(data)) {
            if (mWeather.getVisibility() != View.GONE) {
                mActionTelBottomSpace.setVisibility(View.GONE);
                mWeatherBottomShadow.setVisibility(View.VISIBLE);
            } else {
                mActionTelBottomSpace.setVisibility(View.VISIBLE);
            }
        }

        // Full spots never show the bottom shadow of the header.
        mBottomShadow.setVisibility(View.GONE);
    }

    /**
     * Event spot: the category is a fixed label. If the event payload is null, the name, address
     * and phone keep whatever they showed before.
     */
    private void onUpdate(AdditionalExSpotData data) {
        Context context = getContext();

        if (data.getEventSpot() != null) {
            EventSpot eventSpot = data.getEventSpot();

            // 名前
            mName.setText(data.getName());
            // カテゴリ
            mCategory.setText("イベント");
            // 住所
            mAddress.setText(getDisplayText(context, eventSpot.getAddressName()));
            // 電話
            mTel.setText(getDisplayText(context, eventSpot.getPhone()));
            updateActionTel(eventSpot.getPhone());
        }

        // Event spots have no ad icon and always show the bottom shadow.
        mIcon.setVisibility(View.GONE);
        mBottomShadow.setVisibility(View.VISIBLE);
    }

    /**
     * My spot data: only the name is set until the lookup reaches SUCCESS. After that, the saved
     * record, when present, supplies the category, address and phone.
     */
    private void onUpdate(AdditionalMySpotData data) {
        Context context = getContext();

        // 名前
        mName.setText(data.getName());
        if (data.getMySpot().getState() == AdditionalDataState.SUCCESS) {
            MySpot mySpot = data.getMySpot().getData();
            // The saved folder name becomes the category; without a folder, the category is
            // cleared.
            if (mySpot != null) {
                // カテゴリ
                if (data.getMySpot().getMyFolder() != null) {
                    mCategory.setText(data.getMySpot().getMyFolder().folderName);
                } else {
                    mCategory.setText(null);
                }
                // 住所
                mAddress.setText(getDisplayText(context, mySpot.address));
                // 電話
                mTel.setText(getDisplayText(context, mySpot.tel));
                // A null saved record falls back to the address and phone carried by the data
                // itself, with the category cleared.
                updateActionTel(mySpot.tel);
            } else {
                // カテゴリ
                mCategory.setText(null);
                // 住所
                mAddress.setText(getDisplayText(context, data.getAddressName()));
                // 電話
                mTel.setText(getDisplayText(context, data.getTel()));
                updateActionTel(data.getTel());
            }
        }

        // Like event spots, My spots hide the ad icon and show the bottom shadow.
        mIcon.setVisibility(View.GONE);
        mBottomShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Point data: the category depends on whether the point has a node id.
     */
    private void onUpdate(AdditionalPointData data) {
        Context context = getContext();

        // 名前
        mName.setText(data.getName());
        // カテゴリ
        if (TextUtils.isEmpty(data.getNodeId())) {
            // With no node id, the point's own description becomes the category. Otherwise a fixed
            // string resource is shown.
            mCategory.setText(data.getDescription());
        } else {
            mCategory.setText(R.string.spot_detail_header_category_when_node);
        }
        // 住所
        mAddress.setText(getDisplayText(context, data.getAddressName()));
        // 電話
        mTel.setText(getDisplayText(context, data.getTel()));

        // Points have no ad icon. The phone action follows the point's own phone value.
        mIcon.setVisibility(View.GONE);
        updateActionTel(data.getTel());

        mBottomShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Closed spot: fills the same text fields as a full spot, but shows no option badges and no ad
     * icon.
     */
    private void onUpdate(AdditionalClosedSpotData data) {
        Context context = getContext();
        Spot spot = data.getSpot().getData();

        // 名前
        mName.setText(data.getName());
        // カテゴリ
        mCategory.setText(SpotDetailUtils.getCategoryName(spot));
        // 住所
        mAddress.setText(getDisplayText(context, spot != null ? spot.getAddressName() : null));
        // 電話
        mTel.setText(getDisplayText(context, spot != null ? spot.getPhone() : null));
        // For closed data, updateActionTel() hides the phone action, so this call only has that
        // effect.
        updateActionTel(spot != null ? spot.getPhone() : null);

        // The phone spacer is always shown here, because the weather block and the action buttons
        // are hidden for closed spots.
        mActionTelBottomSpace.setVisibility(View.VISIBLE);

        mIcon.setVisibility(View.GONE);
        mBottomShadow.setVisibility(View.GONE);
    }

    /**
     * Returns value unchanged when it has text. Null or "" becomes the placeholder string, so a
     * text view is never left empty.
     */
    private static String getDisplayText(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.spot_detail_header_text_none);
        } else {
            return value;
        }
    }
}
