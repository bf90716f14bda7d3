/*
 * Builds the navigation drawer's item list on a RecyclerView and sends taps on its items to the
 * map activity's action handlers. The constructor puts together four sections in a fixed order:
 * one header item, the main menu, a single section divider and the sub menu. It keeps each section
 * except the divider in its own field list, gives the combined list to the adapter and attaches
 * the adapter. Taps come back through the adapter listener callbacks, which log analytics events,
 * open the matching screen and usually close the drawer. Group drive broadcasts and configuration
 * changes rebuild sections by passing the old and new lists to the adapter's refreshItems and then
 * copying the new items into the field list.
 */
package com.sysazo.local.navitimedrive.ui.drawer;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import analytics.AnalyticsHub;

import app.garvato.GarvaToManager;
import app.net.request.JsonRequest;

import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.url.builder.AuIdLogoutUrlBuilder;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.firebase.common.analytics.AnalyticsEventSet;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.receiver.GarvaToReceiver;
import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.AuIdCertificationActivity;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDrawer;
import com.sysazo.local.navitimedrive.ui.dialog.mileage.MileageAlertDialog;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.GarvaToItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.HeaderItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.KddiSubMenuItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.MainMenuItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.SectionItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.SubMenuItemData;
import com.sysazo.local.navitimedrive.ui.drawer.menutype.KddiSubMenuItemType;
import com.sysazo.local.navitimedrive.ui.drawer.menutype.MainMenuItemType;
import com.sysazo.local.navitimedrive.ui.drawer.menutype.SubMenuItemType;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DrawerViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DrawerViewHolderType;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.SubMenuViewHolder;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.member.MemberStateManager;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ScreenEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter reports taps on inner views, taps on whole items and view holder creation for extra
 * view types back to this class through the three overridden listener methods below.
 */
public class DrawerManager implements DrawerRecyclerViewAdapter.DrawerActionListener {

    /**
     * Host activity. Almost every action goes through one of its handler getters, and it is also
     * the Context for analytics, intents, member checks and the logout request.
     */
    protected final MapActivity mMapActivity;
    /**
     * Root drawer view. It is only used here to look up the RecyclerView by id.
     */
    protected final DrawerLayout mDrawerLayout;
    /**
     * Drawer wrapper whose close() is called after most handled taps.
     */
    private final MapActivityDrawer mDrawer;
    /**
     * Taken from the activity in the constructor and may be null. When it is null the receiver is
     * never registered or unregistered, and the group drive entry ignores taps.
     */
    private GarvaToManager mGarvaToManager;
    /**
     * Scrolled back to position 0 after every tap on an inner view or item, and after a
     * configuration change.
     */
    private RecyclerView mRecycleView;
    /**
     * Stays null until the constructor has built the first item list, so each update method
     * returns early if it is called before then.
     */
    private DrawerRecyclerViewAdapter mRecyclerAdapter;
    /**
     * Header section as last handed to the adapter, holding one HeaderItemData. The update methods
     * keep this same list object and replace its contents.
     */
    private List<DrawerItemData> mHeaderAreaItems;
    /**
     * Main menu section as last handed to the adapter, including the current mGarvaToItem. It is
     * rebuilt as a whole by updateMainMenuItems.
     */
    private List<DrawerItemData> mMainMenuItems;
    /**
     * Group drive entry placed inside the main menu. It starts in INIT and the receiver replaces
     * it with a new instance; the new instance only shows once the main menu is rebuilt.
     */
    private DrawerItemData mGarvaToItem;
    /**
     * Sub menu section as last handed to the adapter: the two help entries plus, depending on
     * payment type and login state, one login or logout entry.
     */
    private List<DrawerItemData> mSubMenuItems;

    /**
     * Order matters here. The section lists and mGarvaToItem must exist before setupDrawerItems
     * fills them, and the adapter must be created before setupLayout attaches it.
     */
    public DrawerManager(MapActivityDrawer drawer, MapActivity mapActivity, DrawerLayout drawerLayout) {
        mDrawer = drawer;
        mMapActivity = mapActivity;
        mDrawerLayout = drawerLayout;

        mHeaderAreaItems = new ArrayList<>();
        mMainMenuItems = new ArrayList<>();
        mGarvaToItem = new GarvaToItemData(GarvaToState.INIT);
        mSubMenuItems = new ArrayList<>();

        // May be null. In that case the receiver below is not registered, and the group drive
        // entry stays in INIT for the life of this drawer.
        mGarvaToManager = mMapActivity.getGarvaToManager();
        // mGarvaToReceiver is a field initializer, so it is already assigned when this
        // constructor body registers it.
        if (mGarvaToManager != null) {
            // リアルタイムでのグループドライブの状況を取得
            mGarvaToManager.registerReceiver(mMapActivity, mGarvaToReceiver);
        }

        // RecyclerView 周りの設定
        mRecycleView = mDrawerLayout.findViewById(R.id.drawer_recycler_view);
        // setupDrawerItems returns the combined list for the adapter and, as a side effect, fills
        // the three section fields that later refreshes pass in as the old items.
        mRecyclerAdapter = new DrawerRecyclerViewAdapter(mMapActivity, setupDrawerItems(), this);
        // ドロワー要素のセットアップ
        setupLayout();
    }

    /**
     * ドロワーのonPauseと連動
     */
    public void onPause() {
    }

    /**
     * ドロワーのonResumeと連動
     */
    public void onResume() {
    }

    /**
     * ドロワーのonStopと連動
     */
    public void onStop() {
    }

    /**
     * ドロワーのonStartと連動
     */
    public void onStart() {
    }

    /**
     * ドロワーのパーミッション結果受け取り
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * ドロワーのonActivityResultと連動
     *
     * @param requestCode
     * @param data
     */
    public void onActivityResult(int requestCode, Intent data) {
    }

    /**
     * ドロワーのconfigChangeと連動
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the header is rebuilt here, from a new HeaderItemData; the main and sub menus keep
        // the items they already had.
        updateHeaderAreaItems();
        // 先頭にスクロールさせる
        mRecycleView.scrollToPosition(0);
    }

    /**
     * ドロワーのonDestroyと連動
     */
    public void onDestroy() {
        // Mirrors the constructor, which registers the receiver only when the manager was
        // non-null.
        if (mGarvaToManager != null && mGarvaToReceiver != null) {
            // GroupDriveのbroadcast受け取り解除
            mGarvaToManager.unregisterReceiver(mMapActivity, mGarvaToReceiver);
        }
    }

    /**
     * ドロワーがclose状態のときに呼ばれる
     */
    public void onClosed() {
    }

    /**
     * ドロワーがopen状態のときに呼ばれる
     */
    public void onOpened() {
    }

    /**
     * RecyclerViewの中のインナーViewのクリックイベント処理
     *
     * @param v
     */
    @Override
    public void onClickHolderInnerView(View v) {

        // A null view returns at once, so this case does not reach the scroll to the top.
        if (v == null) {
            return;
        }

        // Dispatches on the tapped view's id. Each listed id runs its handler and then closes the
        // drawer; any other id does nothing here but still reaches the scroll to the top at the
        // end.
        switch (v.getId()) {
            case R.id.drawer_item_header_button_home:
                // ホームクリックで目的地設定
                clickHome();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            case R.id.drawer_item_header_button_office:
                // 職場クリックで目的地設定
                clickOffice();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            case R.id.drawer_item_header_button_myspot:
                // myスポットクリックでmyスポットリスト表示
                clickMySpot();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            case R.id.drawer_item_header_button_news:
                // お知らせクリックでお知らせページ表示
                clickNews();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            // close() runs as soon as clickMileage returns, whether or not the member check
            // callback inside it has run yet.
            case R.id.drawer_item_mileage:
                clickMileage();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            case R.id.drawer_item_around_weather:
                // 現在地クリックで現在地周辺の天気表示
                clickWeather();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            case R.id.drawer_item_app_state_free_layout:
                // 会員バナークリックで新規登録ページ表示
                clickRegisterMember();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            case R.id.drawer_item_app_state_update_layout:
                // アップデートバナークリックでマーケットアプリ起動
                clickAppUpdate();
                // ドロワーを閉じる
                mDrawer.close();
                break;
            default:
                break;
        }
        // 先頭にスクロールさせる
        mRecycleView.scrollToPosition(0);
    }

    /**
     * Only the listed view type gets a holder here: drawer_sub_menu_item is inflated without
     * attaching it to the parent. Every other type returns null from this method.
     */
    @Override
    public DrawerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        switch (type) {
            case DrawerViewHolderType.KDDI_SUBMENU:
                // KDDIサブメニュー
                return new SubMenuViewHolder(inflater.inflate(R.layout.drawer_sub_menu_item, parent, false));
            default:
                return null;
        }
    }

    /**
     * Picks the handler from the item's view holder type. Items reporting MAIN_MENU, MILEAGE or
     * GROUP_DRIVE are all cast to MainMenuItemData, and the two sub menu types to their own
     * classes, so an item with one of these types must be that class or a subclass or the cast
     * throws. Any other type only scrolls to the top.
     */
    @Override
    public void onItemClick(DrawerItemData item) {
        switch (item.getViewHolderType()) {
            case DefaultDrawerViewType.MAIN_MENU:
            case DefaultDrawerViewType.MILEAGE:
            case DefaultDrawerViewType.GROUP_DRIVE:
                // メインメニュー
                clickMainMenu(((MainMenuItemData) item).getMenuType());
                break;
            case DefaultDrawerViewType.SUBMENU:
                // サブメニュー
                clickSubMenu(((SubMenuItemData) item).getMenuType());
                break;
            case DrawerViewHolderType.KDDI_SUBMENU:
                // KDDIサブメニュー
                clickKddiSubMenu(((KddiSubMenuItemData) item).getMenuType());
                break;
            default:
                break;
        }
        // 先頭にスクロールさせる
        mRecycleView.scrollToPosition(0);
    }

    /**
     * 各アイテムを更新
     */
    public void updateItems() {
        // Rebuilds all three sections in header, main menu, sub menu order. Each step is skipped
        // while the adapter is still null.
        updateHeaderAreaItems();
        updateMainMenuItems();
        updateSubMenuItems();
    }

    /**
     * 自宅ボタンのクリックイベント処理
     */
    private void clickHome() {
        // Three analytics events go out in one trackEvents call: a screen event, an action event
        // and an action log event. The drawer header event below is sent next, and only then does
        // navigation start.
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u81ea\u5b85_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u81ea\u5b85").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u81ea\u5b85").build());
        // Only the four header buttons (home, office, saved spots and news) also log a drawer
        // header event through AnalyticsLogger.
        AnalyticsLogger.logEvent(new AnalyticsEventSet.DrawerHeaderButtonEvent("\u81ea\u5b85"));

        // The listener's onMember chooses the destination. With no saved home it opens the home
        // setting map; otherwise it builds a route point from the saved home and shows route
        // search results to it.
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.MYHOME, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                // The home is read inside the callback rather than when the button is tapped, so
                // the value used is the one the data manager holds when onMember runs.
                MyHome myHome = mMapActivity.getDataManager().getMyHome();
                if (myHome == null) {
                    // 自宅未設定
                    mMapActivity.getUserDataActionHandler().showHomeSettingMap();
                } else {
                    // 自宅設定済みの場合は自宅までのルート検索
                    mMapActivity.getRouteActionHandler().showRouteSearchResult(RoutePointCreator.create(myHome));
                }
            }
        });
    }

    /**
     * 職場ボタンのクリックイベント処理
     */
    private void clickOffice() {
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u8077\u5834_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u8077\u5834").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u8077\u5834").build());
        AnalyticsLogger.logEvent(new AnalyticsEventSet.DrawerHeaderButtonEvent("\u8077\u5834"));

        // Same flow as clickHome, using InductionType.MYOFFICE, the saved office and the office
        // setting map.
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.MYOFFICE, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                MyOffice myOffice = mMapActivity.getDataManager().getMyOffice();
                if (myOffice == null) {
                    // 職場未設定
                    mMapActivity.getUserDataActionHandler().showOfficeSettingMap();
                } else {
                    // 職場設定済みの場合は職場までのルート検索
                    mMapActivity.getRouteActionHandler().showRouteSearchResult(RoutePointCreator.create(myOffice));
                }
            }
        });
    }

    /**
     * Myスポットボタンのクリックイベント処理
     */
    private void clickMySpot() {
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011My\u5730\u70b9_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("My\u5730\u70b9").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("My\u5730\u70b9").build());
        AnalyticsLogger.logEvent(new AnalyticsEventSet.DrawerHeaderButtonEvent("My\u5730\u70b9"));

        // Opens the saved spot list directly, without the member check that the home, office and
        // mileage buttons go through.
        mMapActivity.getSpotActionHandler().showMySpotList(null, true);
    }

    /**
     * お知らせボタンのクリックイベント処理
     */
    private void clickNews() {
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u304a\u77e5\u3089\u305b_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u304a\u77e5\u3089\u305b").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u304a\u77e5\u3089\u305b").build());
        AnalyticsLogger.logEvent(new AnalyticsEventSet.DrawerHeaderButtonEvent("\u304a\u77e5\u3089\u305b"));

        // Opens the news article page directly, with no member check.
        mMapActivity.getOptionActionHandler().showNewsArticlePage(true);
    }

    /**
     * マイレージボタンのクリックイベント処理
     */
    private void clickMileage() {
        // Sends four events, one more than the other header buttons: an extra ActionLogEvent with
        // a label and a value of 0. Unlike the four header buttons, it sends no AnalyticsLogger
        // event.
        AnalyticsHub.trackEvents(mMapActivity,
                new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30de\u30a4\u30ec\u30fc\u30b8_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionLogEvent.Builder("\u30c9\u30ed\u30ef\u30fc").setAction("\u30af\u30ea\u30c3\u30af").setLabel("\u30de\u30a4\u30ec\u30fc\u30b8").setValue(0L).build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30de\u30a4\u30ec\u30fc\u30b8").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30de\u30a4\u30ec\u30fc\u30b8").build()
        );
        // Uses the overload with one more boolean argument, set to true, than the home and office
        // buttons use.
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.MILEAGE, false, true, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                // Inside the callback the alert dialog is requested only if MemberStateManager
                // reports a member, the mileage helper also reports a member and navi logging is
                // off in NaviSetting. The member page on the mileage tab is then opened whether or
                // not the dialog was requested.
                if (MemberStateManager.isMember(mMapActivity)) {
                    MileageInformationHelper instance = MileageInformationHelper.getInstance();
                    if (instance.isMember() && !NaviSetting.getInstance(mMapActivity).isNaviNavilogEnabled()) {
                        MileageAlertDialog.showDialog(mMapActivity.getSupportFragmentManager());
                    }
                }
                mMapActivity.getOptionActionHandler().showMemberpage(MemberPageUrlBuilder.MemberPageTab.MILEAGE, MemberPageUrlBuilder.MemberPageFlow.DRAWER);
            }
        });
    }

    /**
     * 天気ボタンのクリックイベント処理
     */
    private void clickWeather() {
        // Opens weather details for the current location without a member check; like
        // clickRegisterMember and clickAppUpdate, it sends no AnalyticsLogger event.
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u5929\u6c17_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u5929\u6c17").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u5929\u6c17").build());
        mMapActivity.getSpotActionHandler().showCurrentLocationWeatherDetail();
    }

    /**
     * 会員登録ボタンのクリックイベント処理
     */
    private void clickRegisterMember() {
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u4f1a\u54e1\u767b\u9332_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u4f1a\u54e1\u767b\u9332").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u4f1a\u54e1\u767b\u9332").build());
        // Opens the member page on the member tab and marks the drawer as the flow it came from.
        mMapActivity.getOptionActionHandler().showMemberpage(MemberPageUrlBuilder.MemberPageTab.MEMBER, MemberPageUrlBuilder.MemberPageFlow.DRAWER);
    }

    /**
     * アップデートボタンのクリックイベント処理
     */
    private void clickAppUpdate() {
        AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30a2\u30d7\u30ea\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8_\u30c9\u30ed\u30ef\u30fc").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30a2\u30d7\u30ea\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8").build(),
                new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30a2\u30d7\u30ea\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8").build());
        // Builds a store intent for the product constant and starts it from the map activity.
        final Intent intent = IntentHelper.createMarketIntent(Product.AU_DRIVE_GOOGLE_PLAY);
        mMapActivity.startActivity(intent);
    }

    /**
     * メインメニュークリックイベント
     */
    private void clickMainMenu(MainMenuItemType menuType) {
        // Each listed case sends its three analytics events, opens its screen through the matching
        // handler and closes the drawer. An unlisted type does nothing and leaves the drawer open.
        switch (menuType) {
            case GOAL:
                // 目的地
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u76ee\u7684\u5730_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u76ee\u7684\u5730").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u76ee\u7684\u5730").build());
                mMapActivity.getSpotActionHandler().showTop(true);
                mDrawer.close();
                break;
            case ROUTE:
                // ルート検索
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u691c\u7d22_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30eb\u30fc\u30c8\u691c\u7d22").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30eb\u30fc\u30c8\u691c\u7d22").build());
                mMapActivity.getRouteActionHandler().showTop(true);
                mDrawer.close();
                break;
            case TRAFFIC_MAP:
                // 渋滞マップ
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u6e0b\u6ede\u30de\u30c3\u30d7_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u6e0b\u6ede\u30de\u30c3\u30d7").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u6e0b\u6ede\u30de\u30c3\u30d7").build());
                mMapActivity.getTrafficActionHandler().showTrafficMap();
                mDrawer.close();
                break;
            case TRAFFIC_INFO:
                // 道路交通情報
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u9053\u8def\u4ea4\u901a\u60c5\u5831_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u9053\u8def\u4ea4\u901a\u60c5\u5831").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u9053\u8def\u4ea4\u901a\u60c5\u5831").build());
                mMapActivity.getTrafficActionHandler().showTrafficInfo(true);
                mDrawer.close();
                break;
            case REGULATION:
                // 取締情報
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u53d6\u7de0\u60c5\u5831_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u53d6\u7de0\u60c5\u5831").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u53d6\u7de0\u60c5\u5831").build());
                mMapActivity.getTrafficActionHandler().showRegulationTop(true);
                mDrawer.close();
                break;
            case DIAGNOSIS:
                // 運転診断
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u904b\u8ee2\u8a3a\u65ad_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u904b\u8ee2\u8a3a\u65ad").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u904b\u8ee2\u8a3a\u65ad").build());
                mMapActivity.getActionHandler().showDrivingDiagnosis();
                mDrawer.close();
                break;
            case GROUP_DRIVE:
                // グループドライブ
                if (mGarvaToManager == null) {
                    break;
                }
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30b0\u30eb\u30fc\u30d7\u30c9\u30e9\u30a4\u30d6_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30b0\u30eb\u30fc\u30d7\u30c9\u30e9\u30a4\u30d6").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30b0\u30eb\u30fc\u30d7\u30c9\u30e9\u30a4\u30d6").build());
                // There are three outcomes. Saved credentials with state JOIN_FAILED show a long
                // toast and ask the manager to rejoin with a null argument. Saved credentials in
                // any other state open the group detail page. No saved credentials open the start
                // page. The drawer closes after each of them.
                if (mGarvaToManager.hasSavedCredentials()) {
                    if (mGarvaToManager.getState() == GarvaToState.JOIN_FAILED) {
                        // 再接続処理
                        Toast.makeText(mMapActivity, R.string.group_drive_connection_waiting, Toast.LENGTH_LONG).show();
                        mGarvaToManager.rejoinGroup(null);
                    } else {
                        // 既に招待済みの場合は詳細のページへ遷移
                        mMapActivity.getGarvaToActionHandler().showGroupDetailPage(true);
                    }
                } else {
                    // 未招待の場合は作成画面へ遷移
                    mMapActivity.getGarvaToActionHandler().showGarvaToStartPage(true);
                }
                mDrawer.close();
                break;
            case LIVE_CAMERA:
                // ライブカメラ一覧
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30e9\u30a4\u30d6\u30ab\u30e1\u30e9_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30e9\u30a4\u30d6\u30ab\u30e1\u30e9").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30e9\u30a4\u30d6\u30ab\u30e1\u30e9").build());
                mMapActivity.getTrafficActionHandler().showLiveCameraTop(true, true);
                mDrawer.close();
                break;
            // This entry can only be tapped when present, and createMainMenuItems adds it only
            // when isMember is true.
            case MY_PAGE:
                // マイページ
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30de\u30a4\u30da\u30fc\u30b8_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30de\u30a4\u30da\u30fc\u30b8").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30de\u30a4\u30da\u30fc\u30b8").build());
                mMapActivity.getUserDataActionHandler().showUserDataManageTop(true);
                mDrawer.close();
                break;
            case SETTING:
                // 設定画面
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u8a2d\u5b9a_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u8a2d\u5b9a").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u8a2d\u5b9a").build());
                mMapActivity.getSettingActionHandler().showSettingTop();
                mDrawer.close();
                break;
            default:
                break;
        }
    }

    /**
     * サブメニュークリックイベント
     */
    private void clickSubMenu(SubMenuItemType menuType) {
        // Both entries log three events, open a help screen through the option handler and close
        // the drawer. Any other type reaches the empty default branch and leaves the drawer open.
        switch (menuType) {
            case HELP:
                // ヘルプ/使い方
                AnalyticsHub.trackEvents(mMapActivity,
                        new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30d8\u30eb\u30d7/\u4f7f\u3044\u65b9_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30d8\u30eb\u30d7/\u4f7f\u3044\u65b9").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30d8\u30eb\u30d7/\u4f7f\u3044\u65b9").build());
                mMapActivity.getOptionActionHandler().showHelpTop();
                mDrawer.close();
                break;
            case HELP_OPINION:
                // ご意見箱
                AnalyticsHub.trackEvents(mMapActivity,
                        new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u3054\u610f\u898b\u7bb1_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u3054\u610f\u898b\u7bb1").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u3054\u610f\u898b\u7bb1").build());
                mMapActivity.getOptionActionHandler().showHelpOpinion();
                mDrawer.close();
                break;
            default:
        }
    }

    /**
     * Handles the single login or logout entry that createSubMenuItems adds when the payment type
     * does not match its literal.
     */
    private void clickKddiSubMenu(KddiSubMenuItemType menuType) {
        switch (menuType) {
            case LOGIN:
                // ログイン
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30ed\u30b0\u30a4\u30f3_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30ed\u30b0\u30a4\u30f3").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30ed\u30b0\u30a4\u30f3").build());
                // Login starts the certification activity by explicit class rather than through
                // one of the activity's handlers.
                final Intent intent = new Intent(mMapActivity, AuIdCertificationActivity.class);
                mMapActivity.startActivity(intent);
                mDrawer.close();
                break;
            case LOGOUT:
                // ログアウト
                AnalyticsHub.trackEvents(mMapActivity, new ScreenEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u30ed\u30b0\u30a2\u30a6\u30c8_\u30c9\u30ed\u30ef\u30fc").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30ed\u30b0\u30a2\u30a6\u30c8").build(),
                        new ActionLogEvent.Builder("\u3010click\u3011\u30e1\u30cb\u30e5\u30fcTOP").setAction("\u30ed\u30b0\u30a2\u30a6\u30c8").build());
                // Logout finishes asynchronously in auIdLogout while the drawer closes at once.
                // Nothing in this path rebuilds the sub menu, so the entry stays as it is until
                // updateItems or updateSubMenuItems runs again.
                auIdLogout();
                mDrawer.close();
                break;
            default:
                break;
        }
    }

    /**
     * ドロワー項目の構築
     *
     * @return
     */
    private List<DrawerItemData> setupDrawerItems() {
        // Worked count: a member whose payment type does not match the literal in
        // createSubMenuItems gets 1 header + 10 main menu + 1 divider + 3 sub menu = 15 items. A
        // non-member whose payment type matches gets 1 + 9 + 1 + 2 = 13.
        List<DrawerItemData> items = new ArrayList<>();

        // Membership is read once here, and it only decides whether MY_PAGE is included.
        boolean isMember = MemberStateManager.isMember(mMapActivity);
        // ヘッダーエリア
        mHeaderAreaItems.addAll(createHeaderAreaItems());
        items.addAll(mHeaderAreaItems);
        // ドロワーメニューエリア
        mMainMenuItems.addAll(createMainMenuItems(isMember));
        items.addAll(mMainMenuItems);
        // セクションアイテムエリア
        items.add(new SectionItemData());
        // サブメニューエリア
        mSubMenuItems.addAll(createSubMenuItems());
        items.addAll(mSubMenuItems);

        return items;
    }

    /**
     * Must run after the adapter exists. It sets a LinearLayoutManager, which is vertical by
     * default, turns off change animations on the existing item animator and attaches the adapter
     * last.
     */
    private void setupLayout() {
        // レイアウトマネージャ設定
        LinearLayoutManager manager = new LinearLayoutManager(mMapActivity);
        mRecycleView.setLayoutManager(manager);

        // チラつくのを抑止する
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecycleView.getItemAnimator();
        // The cast needs the RecyclerView's item animator to be a SimpleItemAnimator; the default
        // DefaultItemAnimator is one.
        animator.setSupportsChangeAnimations(false);

        //アダプタセット
        mRecycleView.setAdapter(mRecyclerAdapter);
    }

    /**
     * ヘッダーエリアアイテムを構築
     */
    private List<DrawerItemData> createHeaderAreaItems() {
        // Each call builds a new HeaderItemData from the activity's data manager, so every header
        // rebuild gives the adapter a new instance.
        List<DrawerItemData> items = new ArrayList<>();
        items.add(new HeaderItemData(mMapActivity.getDataManager()));
        return items;
    }

    /**
     * メインメニューアイテムを構築
     */
    private List<DrawerItemData> createMainMenuItems(boolean isMember) {
        // The order is fixed: GOAL, ROUTE, TRAFFIC_MAP, TRAFFIC_INFO, REGULATION, DIAGNOSIS, the
        // group drive item, LIVE_CAMERA, MY_PAGE for members only, then SETTING. That is 10 items
        // for a member and 9 otherwise.
        List<DrawerItemData> items = new ArrayList<>();
        items.add(new MainMenuItemData(MainMenuItemType.GOAL));
        items.add(new MainMenuItemData(MainMenuItemType.ROUTE));
        MainMenuItemData traffic = new MainMenuItemData(MainMenuItemType.TRAFFIC_MAP);
        // TRAFFIC_MAP, TRAFFIC_INFO, DIAGNOSIS and LIVE_CAMERA are the four entries that get
        // setIsMemberLock(true); the other entries built here never have it called.
        traffic.setIsMemberLock(true);
        items.add(traffic);
        MainMenuItemData info = new MainMenuItemData(MainMenuItemType.TRAFFIC_INFO);
        info.setIsMemberLock(true);
        items.add(info);
        items.add(new MainMenuItemData(MainMenuItemType.REGULATION));
        MainMenuItemData diagnosis = new MainMenuItemData(MainMenuItemType.DIAGNOSIS);
        diagnosis.setIsMemberLock(true);
        items.add(diagnosis);
        // The group drive entry sits between DIAGNOSIS and LIVE_CAMERA. Its state comes from
        // whichever GarvaToItemData the receiver last stored.
        items.add(mGarvaToItem);
        MainMenuItemData camera = new MainMenuItemData(MainMenuItemType.LIVE_CAMERA);
        camera.setIsMemberLock(true);
        items.add(camera);
        // MY_PAGE is the only entry that depends on the isMember argument.
        if (isMember) {
            items.add(new MainMenuItemData(MainMenuItemType.MY_PAGE));
        }
        items.add(new MainMenuItemData(MainMenuItemType.SETTING));

        return items;
    }

    /**
     * サブメニューアイテムを構築
     * ログイン/ログアウト項目はGOOGLE_MONTH以外の会員状態のみ表示
     */
    private List<DrawerItemData> createSubMenuItems() {
        // HELP and HELP_OPINION always come first. TextUtils.equals accepts null, so a null
        // payment type counts as no match and goes on to the login check.
        List<DrawerItemData> items = new ArrayList<>();
        items.add(new SubMenuItemData(SubMenuItemType.HELP));
        items.add(new SubMenuItemData(SubMenuItemType.HELP_OPINION));

        //KDDI以外の会員状態の場合ログイン/アウト項目は不要なので
        if (TextUtils.equals(MemberStateManager.getPaymentType(mMapActivity), "GOOGLE_MONTH")) {
            // KDDI以外は最初の2つしかないので return
            return items;
        }
        // 端末にauIDのデータが保存済みならログアウトの項目にする
        AuIdManager auIdManager = AuIdManager.obtainInstance(mMapActivity);
        // Logged in gives LOGOUT and otherwise LOGIN, so the list holds at most one of the two.
        boolean isLoggedIn = auIdManager.isLoggedIn(mMapActivity);
        if (isLoggedIn) {
            // ログアウト項目を表示
            items.add(new KddiSubMenuItemData(KddiSubMenuItemType.LOGOUT));
        } else {
            // ログイン項目を表示
            items.add(new KddiSubMenuItemData(KddiSubMenuItemType.LOGIN));
        }
        return items;
    }

    /**
     * ヘッダーエリアアイテムを更新
     */
    private void updateHeaderAreaItems() {
        // Returns early until the constructor has assigned the adapter, so a call made before then
        // leaves the header list as setupDrawerItems filled it.
        if (mRecyclerAdapter == null) {
            return;
        }
        ArrayList<DrawerItemData> newItems = new ArrayList<>(createHeaderAreaItems());
        // The old list is passed before clear() because it is the same object emptied next;
        // clearing first would hand the adapter an empty old section.
        mRecyclerAdapter.refreshItems(mHeaderAreaItems, newItems);
        mHeaderAreaItems.clear();
        mHeaderAreaItems.addAll(newItems);
    }

    /**
     * メインメニューを更新
     */
    private void updateMainMenuItems() {
        if (mRecyclerAdapter == null) {
            return;
        }
        // Membership is read again on each call, so MY_PAGE can appear or disappear here. The
        // rebuilt list also contains whatever mGarvaToItem the receiver stored last.
        ArrayList<DrawerItemData> newItems = new ArrayList<>(createMainMenuItems(MemberStateManager.isMember(mMapActivity)));
        mRecyclerAdapter.refreshItems(mMainMenuItems, newItems);
        mMainMenuItems.clear();
        mMainMenuItems.addAll(newItems);
    }

    /**
     * サブメニューアイテムを更新
     */
    private void updateSubMenuItems() {
        if (mRecyclerAdapter == null) {
            return;
        }
        // Payment type and login state are read again, so this is where the login entry gets
        // swapped for the logout entry or the other way round.
        ArrayList<DrawerItemData> newItems = new ArrayList<>(createSubMenuItems());
        mRecyclerAdapter.refreshItems(mSubMenuItems, newItems);
        mSubMenuItems.clear();
        mSubMenuItems.addAll(newItems);
    }

    /**
     * GroupDriveのイベントレシーバー
     */
    private GarvaToReceiver mGarvaToReceiver = new GarvaToReceiver() {
        // Each connection state change stores a new group drive item for that state and then
        // rebuilds all three sections, not just the main menu.
        @Override
        protected void onUpdateGroupConnectionState(GarvaToState state) {
            // Drawerの表示更新
            mGarvaToItem = new GarvaToItemData(state);
            updateItems();
        }

        // Group and member details are ignored; only connection state changes and the end of the
        // group change the drawer.
        @Override
        protected void onUpdateGroup(GroupInfo group, MemberInfo leader, ArrayList<MemberInfo> members) {
        }

        // When the group ends the entry goes back to INIT, the same state the constructor starts
        // with.
        @Override
        protected void onFinishGroup() {
            mGarvaToItem = new GarvaToItemData(GarvaToState.INIT);
            updateItems();
        }
    };

    /**
     * Auログアウト処理
     */
    private void auIdLogout() {
        // The result of the local logout comes back through the listener. onGetToken does nothing,
        // onLogout sends the server request, and onFailure clears the stored authentication.
        AuIdManager auIdManager = AuIdManager.obtainInstance(mMapActivity);
        auIdManager.logout(mMapActivity, new AuIdManager.AuthListener() {
            @Override
            public void onGetToken() {
            }

            @Override
            public void onLogout() {
                // After the local logout, a GET is sent to the auID logout URL. Member state is
                // refreshed when that request completes or fails.
                final String url = new AuIdLogoutUrlBuilder().getAuIdLogoutUrl(mMapActivity);
                // A GET request is built against the activity; it is only sent when enqueue is
                // called at the end of onLogout.
                JsonRequest jsonRequest = JsonRequest.get(mMapActivity, url);
                jsonRequest.setListener(new JsonRequest.JsonListener() {
                    @Override
                    public void onStartRequest() {
                    }

                    // HTTP failure, contents failure and success all end in the same member state
                    // refresh; a cancelled request leaves member state unchanged.
                    @Override
                    public void onHttpFail(HttpErrorStatus status) {
                        MemberStateManager.refreshMemberState(mMapActivity);
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue value) {
                        MemberStateManager.refreshMemberState(mMapActivity);
                    }

                    @Override
                    public void onComplete(JSONObject object) {
                        MemberStateManager.refreshMemberState(mMapActivity);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                jsonRequest.enqueue(mMapActivity);
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                // On failure the stored authentication is cleared, with no server request and no
                // member state refresh.
                auIdManager.clearAuth(mMapActivity);
            }
        });
    }
}
