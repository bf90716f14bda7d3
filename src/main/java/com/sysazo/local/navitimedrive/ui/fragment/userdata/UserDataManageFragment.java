/*
 * Builds the user-data management screen: a toolbar with drawer navigation, then six rows for
 * account, home, office, vehicle, my spot and spot history. Each row shows text from the current
 * stored data and gets a click handler that opens the matching screen through the map activity's
 * handlers. Each click also logs the same name and label as both an ActionEvent and an
 * ActionLogEvent. The home, office and my-spot clicks go through a member check, and their target
 * screen and logging run only in the onMember callback.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.contents.data.gson.help.AccountInformation;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;
import app.account.AccountInfoStore;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * ユーザーデータ管理{@link Fragment}クラス。
 */
public class UserDataManageFragment extends BaseFragment implements ActionBarItemListener,
        ActionModeListener {

    /**
     * Also returned by getScreenName, so the tag and the screen name stay equal.
     */
    public static final String TAG = "UserDataManageFragment";

    /**
     * Set in onViewCreated; every setup method finds its row by id beneath this view.
     */
    private View mRootView;

    /**
     * The arguments bundle is empty; the screen takes its data from the activity when the view is
     * created, not from arguments.
     */
    public static UserDataManageFragment newInstance() {
        Bundle bundle = new Bundle();
        final UserDataManageFragment fragment = new UserDataManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against a
        // container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.user_data_manage_fragment, null, false);
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.user_data_management_title);
        toolbarHelper.addDrawerNavigation();
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows are filled in onViewCreated because they read data through getActivity and
        // getMapActivity, and need the inflated view.
        mRootView = view.findViewById(R.id.fragment_user_data_manage_base_view);
        setupEditAccountItem(mRootView);
        setupEditHomeItem(mRootView);
        setupEditOfficeItem(mRootView);
        setupEditVehicleTypeItem(mRootView);
        setupEditMySpotItem(mRootView);
        setupEditSpotHistoryItem(mRootView);

        // 地図ボタンをDefault状態にする
        getMapActivity().getActionHandler().setMapButtonDefault();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private String getClassName() {
        return this.getClass().getName();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // The same screen label is returned to both analytics screen-name methods.
        return "069_ユーザー情報";
    }

    @Override
    public String getKddiGAScreenName() {
        return "069_ユーザー情報";
    }

    /**
     * 2行表示項目の画像、テキストを設定する。
     *
     * @param view リソースが設定されているView
     * @param iconResId 画像リソースId
     * @param mainTextId メインテキストリソースId
     * @param subText サブテキスト
     */
    private void set2LineItem(final View view, final int iconResId, final int mainTextId,
            final String subText) {
        // The ids are looked up inside the given row view, so rows that reuse the same two-line
        // item layout do not collide.
        ImageView icon = (ImageView) view.findViewById(R.id.user_data_manage_2line_item_icon);
        TextView mainText = (TextView) view.findViewById(R.id.user_data_manage_2line_item_main_text);
        TextView subTextView = (TextView) view.findViewById(R.id.user_data_manage_2line_item_sub_text);
        icon.setImageResource(iconResId);
        mainText.setText(mainTextId);
        subTextView.setText(subText);
    }

    /**
     * 1行表示項目の画像、テキストを設定する。
     *
     * @param view リソースが設定されているView
     * @param iconResId 画像リソースId
     * @param textId メインテキストリソースId
     */
    private void setSingleLineItem(final View view, final int iconResId, final int textId) {
        // Like set2LineItem, but the single-line layout has no sub text.
        ImageView icon = (ImageView) view.findViewById(R.id.user_data_manage_single_line_item_icon);
        TextView text = (TextView) view.findViewById(R.id.user_data_manage_single_line_item_text);
        icon.setImageResource(iconResId);
        text.setText(textId);
    }

    /**
     * アカウント情報の設定。
     */
    private void setupEditAccountItem(View view) {
        View accountSettingsItem = view.findViewById(R.id.user_data_manage_edit_account);
        // Opens the member page on the member tab in the user-info flow, without a member check.
        accountSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMapActivity().getOptionActionHandler()
                        .showMemberpage(MemberPageUrlBuilder.MemberPageTab.MEMBER,
                                MemberPageUrlBuilder.MemberPageFlow.USER_INFO);
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ユーザー情報").setLabel("アカウント情報").build(),
                        new ActionLogEvent.Builder("【click】ユーザー情報").setLabel("アカウント情報").build());
            }
        });
        // The title is replaced only when a course name is present; otherwise the layout's own
        // title text stays.
        AccountInformation info = AccountInfoStore.loadAccountInformation(getContext());
        if (!TextUtils.isEmpty(info.getCourseName())) {
            TextView title = (TextView) accountSettingsItem.findViewById(R.id.account_item_title);
            title.setText(info.getCourseName());
        }
        TextView expirationDate = (TextView) accountSettingsItem.findViewById(R.id.account_item_expiration_date);
        // An empty expiration date hides the view with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(info.getExpirationDate())) {
            expirationDate.setVisibility(View.VISIBLE);
            expirationDate.setText(info.getExpirationDate());
        } else {
            expirationDate.setVisibility(View.GONE);
        }
    }

    /**
     * 自宅設定ボタンの設定。
     */
    private void setupEditHomeItem(View view) {
        // A null MyHome means no home is registered.
        MyHome myHome = ((IMapActivity) getActivity()).getDataManager().getMyHome();
        ImageButton shortCutButton = (ImageButton) view
                .findViewById(R.id.user_data_manage_2line_item_shortcut);

        // 自宅を設定済みかで分岐
        String address;
        int titleId;
        // Unregistered: a prompt title and description. Registered: the address name is put into
        // the format string as the sub text.
        if (myHome == null) {
            titleId = R.string.user_data_home_unregister;
            address = getString(R.string.user_data_manege_non_registered_home_description);
        } else {
            address = getString(R.string.user_data_manage_display_address_fmt, myHome.addressName);
            titleId = R.string.user_data_home;
        }

        final View home = view.findViewById(R.id.user_data_manage_edit_home);
        set2LineItem(home, R.drawable.contents_ic_home, titleId, address);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // onMember runs only when the member check passes; the home-setting map and its
                // logging happen only there.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(
                        InductionType.MYHOME, false, new MemberStateManager.OnMemberListener() {
                            @Override
                            public void onMember() {
                                ((IMapActivity) getActivity()).getUserDataActionHandler()
                                        .showHomeSettingMap();
                                AnalyticsHub.trackEvents(getContext(),
                                        new ActionEvent.Builder("【click】ユーザー情報").setLabel("自宅").build(),
                                        new ActionLogEvent.Builder("【click】ユーザー情報").setLabel("自宅").build());
                            }
                        });
            }
        });
    }

    /**
     * 会社設定ボタンの設定。
     */
    private void setupEditOfficeItem(View view) {
        // The office is stored in the same MyHome type, so addressName is read the same way as for
        // home.
        MyHome myOffice = ((IMapActivity) getActivity()).getDataManager().getMyOffice();

        // 会社を設定済みかで分岐。
        String address;
        int titleId;
        // Same choice as for home: a null office gives the unregistered title and description,
        // else the formatted address.
        if (myOffice == null) {
            titleId = R.string.user_data_office_unregister;
            address = getString(R.string.user_data_manege_non_registered_office_description);
        } else {
            address = getString(R.string.user_data_manage_display_address_fmt, myOffice.addressName);
            titleId = R.string.user_data_office;
        }

        View officeSettingsItem = view.findViewById(R.id.user_data_manage_edit_office);
        set2LineItem(officeSettingsItem, R.drawable.contents_ic_office, titleId, address);
        officeSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Gated by the member check with the MYOFFICE induction type.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(
                        InductionType.MYOFFICE, false, new MemberStateManager.OnMemberListener() {
                            @Override
                            public void onMember() {
                                ((IMapActivity) getActivity()).getUserDataActionHandler()
                                        .showOfficeSettingMap();
                                AnalyticsHub.trackEvents(getContext(),
                                        new ActionEvent.Builder("【click】ユーザー情報").setLabel("職場").build(),
                                        new ActionLogEvent.Builder("【click】ユーザー情報").setLabel("職場").build());
                            }
                        });
            }
        });
    }

    /**
     * Myスポット設定ボタンの設定。
     */
    private void setupEditMySpotItem(View view) {
        // This row has no registered or unregistered state; it always shows the fixed title and
        // description.
        View mySpotSettingsItem = view.findViewById(R.id.user_data_manage_edit_my_spot);
        set2LineItem(mySpotSettingsItem, R.drawable.contents_ic_favorite_on,
                R.string.user_data_my_spot_management,
                getString(R.string.user_data_manege_my_spot_description));
        mySpotSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Gated by the member check with the MYSPOT induction type; on success the
                // my-folder editor opens.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(
                        InductionType.MYSPOT, false, new MemberStateManager.OnMemberListener() {
                            @Override
                            public void onMember() {
                                ((IMapActivity) getActivity()).getUserDataActionHandler()
                                        .showMyFolderEdit();
                                AnalyticsHub.trackEvents(getContext(),
                                        new ActionEvent.Builder("【click】ユーザー情報").setLabel("My地点").build(),
                                        new ActionLogEvent.Builder("【click】ユーザー情報").setLabel("My地点").build());
                            }
                        });
            }
        });
    }

    /**
     * 車種設定ボタンの設定。
     */
    private void setupEditVehicleTypeItem(View view) {
        // A null MyCar means no vehicle is registered.
        MyCar myCar = getMapActivity().getCarTypeActionHandler().getMyCar();
        // マイカーを設定済みかで分岐
        String displayString;
        int titleId;
        if (myCar == null) {
            titleId = R.string.user_data_my_car_unregister;
            displayString = getString(R.string.user_data_manege_non_registered_vehicle_description);
        } else {
            // The car name is used as the sub text directly, with no format string.
            displayString = myCar.getCarName();
            titleId = R.string.user_data_my_car;
        }

        View vehicleSettings = view.findViewById(R.id.user_data_manage_edit_vehicle);
        set2LineItem(vehicleSettings, R.drawable.contents_ic_vehicle, titleId, displayString);
        vehicleSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full class name is passed as the caller of the my-car screen; no member
                // check is made here.
                getMapActivity().getCarTypeActionHandler().showMyCarTop(getClassName());
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ユーザー情報").setLabel("車種情報").build(),
                        new ActionLogEvent.Builder("【click】ユーザー情報").setLabel("車種情報").build());
            }
        });
    }

    /**
     * スポット履歴ボタンの設定。
     */
    private void setupEditSpotHistoryItem(View view) {
        // Uses the single-line layout, so only an icon and title are set.
        View spotHistorySettingsItem = view.findViewById(R.id.user_data_manage_spot_history);
        setSingleLineItem(spotHistorySettingsItem, R.drawable.contents_ic_spot_history,
                R.string.setting_app_data_delete_spot_history);
        spotHistorySettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IMapActivity) getActivity()).getUserDataActionHandler().showSpotHistoryEdit();
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ユーザー情報").setLabel("地点履歴").build(),
                        new ActionLogEvent.Builder("【click】ユーザー情報").setLabel("地点履歴").build());
            }
        });
    }
}
