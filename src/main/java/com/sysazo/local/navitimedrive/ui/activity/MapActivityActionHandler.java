/*
 * Turns map-screen requests into page, dialog, drawer and map-button changes. Many methods push a
 * fragment onto the activity's contents page controller, which is taken once in the constructor,
 * or pop and clear its back stack. Several skip the push when the back stack is empty or a page of
 * that class is already shown. An empty back stack means no content page covers the map. That is
 * why showMap(true) only clears the stack and why the map tooltip balloon is shown only then.
 * Drawer open and close events go first to the top page, if it implements IDrawerEvent, and then
 * hide or restore the balloons. Membership checks decide whether induction dialogs or pages open.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.consts.app.Carrier;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.contents.data.gson.drivelog.DriveLogSummary;
import com.sysazo.contents.url.builder.BaseUrlBuilder;
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.general.UpsellProductDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.drivelog.DriveLogRouteMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.fab.FloatingActionButton;
import com.sysazo.local.navitimedrive.ui.fragment.help.HelpAboutAppTestFragment;
import com.sysazo.local.navitimedrive.ui.fragment.map.ShowMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.FullScreenWebViewDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.upsell.AbstractUpSellProduct;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.AppSettings;
import com.sysazo.util.LoginPointToast;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.util.member.MemberStateManager.OnMemberListener;

import notification.MemberInductionNotificationUtil;

/**
 * マップ画面が持つコンテンツの表示処理を担うクラスです
 */
public class MapActivityActionHandler {
    private final MapActivity mMapActivity;
    /**
     * Page stack obtained from the activity at construction, so getContentsPageController must
     * already return it when this handler is built.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    /**
     * Replaced with a new builder on every showInductionPage call.
     */
    private MemberPageUrlBuilder memberPageUrlBuilder;

    MapActivityActionHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * Pops one page. With an empty stack nothing happens and the map stays the only screen.
     */
    public void backPage() {
        if (!mContentsPageController.isBackStackEmpty()) {
            mContentsPageController.backPage();
        }
    }

    /**
     * Drops every content page at once, leaving only the map.
     */
    public void closeAllContentsPage() {
        if (!mContentsPageController.isBackStackEmpty()) {
            mContentsPageController.clearBackStack();
        }
    }

    public boolean isBackPageEmpty() {
        return mContentsPageController.isBackStackEmpty();
    }

    public void showArrivedNotification() {
        MemberInductionNotificationUtil.showArrivedNotification(mMapActivity);
    }

    /**
     * Adds a navigation-start map page only when some content page is open and isShown reports no
     * ShowMapFragment. With an empty stack the base map is already visible, so nothing is added.
     */
    public void showMapStartNavigation() {
        if (!mContentsPageController.isBackStackEmpty() && !mContentsPageController.isShown(ShowMapFragment.class)) {
            mContentsPageController.addPage(ShowMapFragment.newInstanceStartNavigation());
        }
    }

    /**
     * With clear true the whole stack is dropped to reveal the base map and nothing is pushed.
     * Otherwise it follows the same rule as showMapStartNavigation, but with a plain
     * ShowMapFragment.
     */
    public void showMap(boolean clear) {
        if (clear) {
            mContentsPageController.clearBackStack();
            return;
        }

        if ((!mContentsPageController.isBackStackEmpty() && !mContentsPageController.isShown(ShowMapFragment.class))) {
            mContentsPageController.addPage(ShowMapFragment.newInstance(false));
        }
    }

    /**
     * Pushes a map page at the given coordinates when content is open and no map page is shown.
     * Otherwise it only moves the current top page, and only if that page is a ShowMapFragment.
     * For example, with an empty stack whose top is not a ShowMapFragment, the call does nothing.
     */
    public void showMap(int latitude, int longitude) {
        if ((!mContentsPageController.isBackStackEmpty()) && (!mContentsPageController.isShown(ShowMapFragment.class))) {
            mContentsPageController.addPage(ShowMapFragment.newInstance(latitude, longitude));
        } else {
            Fragment top = mContentsPageController.getCurrentPage();

            if (top instanceof ShowMapFragment) {
                ((ShowMapFragment) top).setLocation(latitude, longitude);
            }
        }
    }

    public void showTestPage() {
        mContentsPageController.addPage(HelpAboutAppTestFragment.newInstance());
    }

    /**
     * Members get nothing. For non-members, the EMOBILE and UNKNOWN carriers are also skipped. Any
     * other carrier gets a WebView dialog built from that carrier's induction type and the given
     * flow.
     */
    public void showPassAppInductionDialog(MemberInductionUrlBuilder.MemberInductionFlow flow) {
        if (MemberStateManager.isMember(mMapActivity)) {
            return;
        }

        Carrier carrier = AppSettings.getCarrier(mMapActivity);

        if (!carrier.equals(Carrier.EMOBILE) && !carrier.equals(Carrier.UNKNOWN)) {
            MemberInductionUrlBuilder urlBuilder = new MemberInductionUrlBuilder(mMapActivity, carrier.getInductionType());
            urlBuilder.setFlow(flow);
            // getDimension returns pixels as a float, and the cast truncates it, so 300.7 becomes
            // 300.
            int height = (int) mMapActivity.getResources().getDimension(R.dimen.dialog_pass_app_induction_height);
            WebViewDialogFragment.newInstance(urlBuilder.build(), carrier.getInductionType(), height
            ).show(mMapActivity);
        }
    }

    public void showExternalLink(String url, boolean isMemberArea) {
        showExternalLink(url, isMemberArea, false);
    }

    /**
     * Member-area URLs open as an in-app WebView page, which also closes the drawer. Other URLs go
     * to whatever app handles ACTION_VIEW.
     */
    public void showExternalLink(String url, boolean isMemberArea, boolean isNavigationBarVisible) {
        if (isMemberArea) {
            showWebViewPage(url);
        } else {
            // If no app can open the URL, ActivityNotFoundException is caught and the call
            // silently does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK starts the viewer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mMapActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Opens a content picker for any image type. The pick comes back to the activity's
     * onActivityResult with the given request code.
     */
    public void startIconImageSelect(int request) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mMapActivity.startActivityForResult(intent, request);
    }

    /**
     * Same picker, but started from the fragment, so that fragment's onActivityResult receives the
     * result.
     */
    public void startIconImageSelect(int request, @NonNull Fragment fragment) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(intent, request);
    }

    public void showPromoteProductDialog(AbstractUpSellProduct product) {
        UpsellProductDialogFragment.newInstance(product).show(mMapActivity);
    }

    public void addPage(Fragment fragment) {
        mContentsPageController.addPage(fragment);
    }

    /**
     * Turns the base view 180 degrees about the Y axis for the up-screen posture, or back to 0
     * otherwise. If setRotationYOfBaseView returns false, the method stops before touching
     * orientation or posture. With enableLock, up-screen locks to reverse landscape, while the
     * normal branch restores the orientation stored in settings. Only the up-screen branch sets
     * the device posture.
     */
    public void changeScreenOrientaion(boolean useUpScreen, boolean enableLock) {
        if (useUpScreen) {
            if (!mMapActivity.setRotationYOfBaseView(180f)) {
                return;
            }

            if (enableLock) {
                mMapActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

            mMapActivity.setPosture(NTPositioningManager.DevicePosture.UpScreen);
        } else {

            if (!mMapActivity.setRotationYOfBaseView(0)) {
                return;
            }

            if (enableLock) {
                setScreenOrientation(new AppSettingStore(mMapActivity).getScreenOrientation());
            }
        }
    }

    /**
     * No-op when no map fragment helper can be found in the activity.
     */
    public void clearMapToolTipBalloons() {
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mMapActivity);
        if (mapFragmentHelper == null)
            return;

        mapFragmentHelper.clearMapToolTipBalloons();
    }

    /**
     * How far the stack is cleared for the given class is decided by clearBackStackByClass.
     */
    public void backPageDuringClass(Class cls) {
        mContentsPageController.clearBackStackByClass(cls);
    }

    public void drawerToggle() {
        mMapActivity.getDrawer().toggle();
    }

    public void drawerUnLock() {
        mMapActivity.getDrawer().unlock();
    }

    public void drawerLock() {
        mMapActivity.getDrawer().lockClose();
    }

    public void drawerClose() {
        mMapActivity.getDrawer().close();
    }

    public boolean isDrawerOpen() {
        return mMapActivity.getDrawer().isOpen();
    }

    /**
     * The top page is told first, then map balloons are cleared.
     */
    public void onDrawerOpened() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IDrawerEvent) {
            ((IDrawerEvent) top).onOpenDrawer();
        }

        clearMapToolTipBalloons();
    }

    /**
     * Counterpart of onDrawerOpened: tells the top page, then restores the header balloon if the
     * map is the only screen.
     */
    public void onDrawerClosed() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IDrawerEvent) {
            ((IDrawerEvent) top).onCloseDrawer();
        }

        showMapToolTipBalloons();
    }

    /**
     * The spot search header balloon appears only when the back stack is empty, so it never shows
     * over a content page.
     */
    public void showMapToolTipBalloons() {
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mMapActivity);
        if (mapFragmentHelper == null)
            return;

        if (isBackPageEmpty()) {
            mapFragmentHelper.showMapSpotSearchHeaderBalloon();
        }
    }

    /**
     * Enables the floating button only when visible is true and moves it vertically to px. Does
     * nothing if the activity has no floating action button.
     */
    public void setMapButtonPosition(boolean visible, float px) {

        FloatingActionButton floationgActionButton = mMapActivity.getFloatingActionButton();
        if (floationgActionButton == null) {
            return;
        }

        floationgActionButton.setEnabled(visible);
        floationgActionButton.translationY(px, 0.8f, true);
    }

    /**
     * Re-enables the button and animates it back to its default position.
     */
    public void setMapButtonDefault() {

        FloatingActionButton floationgActionButton = mMapActivity.getFloatingActionButton();
        if (floationgActionButton == null) {
            return;
        }

        floationgActionButton.setEnabled(true);
        floationgActionButton.translationDefault(true);
    }

    /**
     * Shows or hides the button, animated if isAnimated. Skipped when there is no button.
     */
    public void setMapButtonVisible(boolean visible, boolean isAnimated) {

        FloatingActionButton floationgActionButton = mMapActivity.getFloatingActionButton();
        if (floationgActionButton == null) {
            return;
        }

        if (visible)
            floationgActionButton.show(isAnimated);
        else
            floationgActionButton.hide(isAnimated);
    }

    public void setScreenOrientation(AppSettingConst.ScreenOrientation screenOrientation) {
        mMapActivity.setScreenOrientation(screenOrientation);
    }

    public void showDrivingDiagnosis() {
        mMapActivity.getProductActionHandler().showDrivingDiagnosis();
    }

    /**
     * Needs both the login point term shown and a pending got flag. If login points are disabled,
     * the pending flag is cleared with no toast. Otherwise a level-up toast wins over a plain
     * point toast. The flag is cleared before show, so the next call returns early and the toast
     * is not repeated.
     */
    public void showLoginPointToast() {
        if (!LoginPointToast.isLoginPointTermShown(mMapActivity))
            return;

        if (!LoginPointToast.isLoginPointGot(mMapActivity))
            return;

        if (!LoginPointToast.isLoginPointEnabled(mMapActivity)) {
            LoginPointToast.setLoginPointGot(mMapActivity, false);
            return;
        }

        Toast toast;

        if (LoginPointToast.isLevelUpShown(mMapActivity)) {
            toast = LoginPointToast.createLevelUpToast(mMapActivity);
        } else {
            toast = LoginPointToast.createPointToast(mMapActivity, LoginPointToast.getLoginPoint(mMapActivity));
        }

        LoginPointToast.setLoginPointGot(mMapActivity, false);
        toast.show();
    }

    /**
     * Delegates with isNavigatedInDrawer false.
     */
    public void showInductionDialogWithMemberCheck(InductionType inductionType, boolean useDialog, OnMemberListener listener) {
        showInductionDialogWithMemberCheck(inductionType, useDialog, false, listener);
    }

    /**
     * useDialog true shows the introduction dialog without any membership check. Otherwise
     * MemberStateManager.showMemberInduction does the check and receives the listener.
     */
    public void showInductionDialogWithMemberCheck(InductionType inductionType, boolean useDialog, boolean isNavigatedInDrawer, OnMemberListener listener) {
        if (useDialog) {
            showIntroductionDialog(inductionType);
        } else {
            MemberStateManager.showMemberInduction(mMapActivity, inductionType, listener, true, isNavigatedInDrawer);
        }
    }

    /**
     * 会員案内画面へ遷移
     *
     * @param inductionType    案内タイプ
     * @param useControllbable trueの場合は会員チェックせずに案内画面へ遷移
     */
    public void showInductionPageWithMemberCheck(InductionType inductionType, boolean useControllbable, OnMemberListener listener) {
        showInductionPageWithMemberCheck(inductionType, useControllbable, false, listener);
    }

    /**
     * useControllbable true goes straight to showInductionPage, which still returns early for
     * members. False hands the check to MemberStateManager with false where the dialog variant
     * passes true.
     */
    public void showInductionPageWithMemberCheck(InductionType inductionType, boolean useControllbable, boolean isNavigatedInDrawer, OnMemberListener listener) {

        if (useControllbable) {
            showInductionPage(inductionType, isNavigatedInDrawer);
        } else {
            MemberStateManager.showMemberInduction(mMapActivity, inductionType, listener, false, isNavigatedInDrawer);
        }
    }

    /**
     * 紹介画面の表示処理です
     *
     * @param inductionType 案内タイプ
     */
    private void showIntroductionDialog(InductionType inductionType) {
        BaseUrlBuilder introductionUrlBuilder = new MemberInductionUrlBuilder(mMapActivity, inductionType);

        // FIRST_STARTUP gets a full-screen dialog, and every other induction type gets the
        // standard WebView dialog, both from the same URL builder.
        if (inductionType.equals(InductionType.FIRST_STARTUP)) {
            FullScreenWebViewDialogFragment.newInstance(introductionUrlBuilder.build(), inductionType).show(mMapActivity);
        } else {
            WebViewDialogFragment.newInstance(introductionUrlBuilder.build(), inductionType).show(mMapActivity);
        }

    }

    /**
     * 会員案内画面へ遷移します
     *
     * @param inductionType    案内タイプ
     * @param isNavigatedDrawn trueの場合はトップナビゲーション、falseの場合は閉じるボタン
     */
    private void showInductionPage(InductionType inductionType, boolean isNavigatedDrawn) {
        // Members never see the induction page.
        if (MemberStateManager.isMember(mMapActivity)) return;

        // The URL targets the member tab with the member-info flow and carries the induction
        // type's PAGENAME.
        memberPageUrlBuilder = new MemberPageUrlBuilder();
        memberPageUrlBuilder.setTab(MemberPageUrlBuilder.MemberPageTab.MEMBER);
        memberPageUrlBuilder.setFlow(MemberPageUrlBuilder.MemberPageFlow.MEMBER_INFO);
        memberPageUrlBuilder.setInductionType(inductionType.PAGENAME);

        String memberInductionUrl = memberPageUrlBuilder.buildUrl(mMapActivity);

        if (isNavigatedDrawn) {
            mMapActivity.getActionHandler().showWebViewDrawerNavigationPage(memberInductionUrl);
        } else {
            mMapActivity.getActionHandler().showWebViewCloseNavigationPage(memberInductionUrl);
        }
    }

    /**
     * A second route map request is ignored while one is shown.
     */
    public void showDriveLogRouteMap(DriveLogSummary driveLogSummary) {
        if (!mContentsPageController.isShown(DriveLogRouteMapFragment.class)) {
            mContentsPageController.addPage(DriveLogRouteMapFragment.newInstance(driveLogSummary));
        }
    }

    /**
     * Unlike the close-navigation and drawer-navigation variants, this one also closes the drawer
     * after pushing the page.
     */
    public void showWebViewPage(String url) {
        mContentsPageController.addPage(WebViewFragment.newInstance(url));
        drawerClose();
    }

    /**
     * ナビゲーションに「閉じる」を表示して、WebView画面に遷移します
     *
     * @param url 遷移するURL
     */
    public void showWebViewCloseNavigationPage(String url) {
        mContentsPageController.addPage(WebViewFragment.newInstanceCloseNavigation(url));
    }

    /**
     * トップナビゲーションを表示して、WebView画面に遷移します
     *
     * @param url 遷移するURL
     */
    public void showWebViewDrawerNavigationPage(String url) {
        mContentsPageController.addPage(WebViewFragment.newInstanceTopNavigation(url));
    }

    public void showWebViewPage(String url, String title) {
        mContentsPageController.addPage(WebViewFragment.newInstance(url, title));
        drawerClose();
    }

    /**
     * Pops back to the named page through the controller, and is ignored when the stack is empty.
     */
    public void backPage(String pageName) {
        if (!mContentsPageController.isBackStackEmpty()) {
            mContentsPageController.backPage(pageName);
        }
    }

    /**
     * All flags are passed to the dialog unchanged.
     */
    public void showWebviewDialog(String url, String title, boolean useNavigationBack, boolean useContentsClose, boolean moveBrowser) {
        WebViewDialogFragment.newInstance(url, title, useNavigationBack, useContentsClose, moveBrowser).show(mMapActivity);
    }

    /**
     * Started from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    public void startOtherActivity(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mMapActivity.getApplicationContext().startActivity(intent);
    }

    /**
     * Runs only for members on a boot count of exactly 1. A count of 0 or 2, for example, returns
     * early.
     */
    public void showPromoteVersionUpDialog() {
        if (!MemberStateManager.isMember(mMapActivity)) {
            return;
        }

        if (AppInfoUtil.getBootCount(mMapActivity) != 1) {
            return;
        }

        MemberInductionNotificationUtil.onActivityPrepared(mMapActivity);
    }

}
