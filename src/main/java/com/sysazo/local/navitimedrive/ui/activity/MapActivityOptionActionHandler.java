/*
 * Opens option pages for the map activity: help fragments are pushed onto the contents page
 * controller, and member, mileage and news pages are turned into URLs by their builders and opened
 * through the activity's action handler as web view pages. The help pages are guarded so a second
 * instance of the same class is not stacked, while the route report page is added on every call.
 * Member pages open only after an asynchronous member check confirms a product member. Both news
 * pages also mark the app notice as read.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.contents.url.builder.InfoPageBuilder;
import com.sysazo.contents.url.builder.InfoPageBuilder.InfoType;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder.MemberPageFlow;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder.MemberPageTab;
import com.sysazo.contents.url.builder.MileagePageUrlBuilder;
import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.help.HelpAboutAppFragment;
import com.sysazo.local.navitimedrive.ui.fragment.help.HelpTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.help.opinion.HelpOpinionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.report.RouteReportFragment;
import com.sysazo.util.member.MemberStateManager;

import app.launch.MemberFlow;

import install.InstallInfoProvider;

/**
 * オプション処理のヘルパークラス.
 */
public class MapActivityOptionActionHandler {
    
    /**
     * Owner activity, used for its action handlers, notice helper and as the context for URL
     * builders.
     */
    private final MapActivity mMapActivity;

    /**
     * Page stack that help and route report fragments are pushed onto.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    MapActivityOptionActionHandler(MapActivity activity) {
        mMapActivity = activity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * このアプリケーションについて
     */
    public void showAboutApp() {
        // If a HelpAboutAppFragment is already shown, repeated taps do nothing instead of stacking
        // a duplicate; the other help pages use the same guard.
        if (!mContentsPageController.isShown(HelpAboutAppFragment.class)) {
            mContentsPageController.addPage(HelpAboutAppFragment.newInstance());
        }
    }

    /**
     * ご意見・ご要望 お問い合わせ種別選択
     */
    public void showHelpOpinion() {
        if (!mContentsPageController.isShown(HelpOpinionFragment.class)) {
            mContentsPageController.addPage(HelpOpinionFragment.newInstance());
        }
    }

    /**
     * ヘルプ トップ
     */
    public void showHelpTop() {
        if (!mContentsPageController.isShown(HelpTopFragment.class)) {
            mContentsPageController.addPage(HelpTopFragment.newInstance());
        }
    }

    /**
     * 会員ページを表示.
     *
     * @param memberPageTab  page
     * @param memberPageFlow flow
     */
    public void showMemberpage(final MemberPageTab memberPageTab, final MemberPageFlow memberPageFlow) {
        // Delegates with a null origin, so the builder receives setFrom(null).
        showMemberpage(memberPageTab, memberPageFlow, null);
    }

    /**
     * マイルページを表示.
     */
    public void showMileagePage() {
        MileagePageUrlBuilder builder = new MileagePageUrlBuilder();
        String url = builder.getMileagePageUrl(mMapActivity);
        // The mileage page uses the close navigation style web view rather than the plain one.
        mMapActivity.getActionHandler().showWebViewCloseNavigationPage(url);
    }

    /**
     * 新着情報の詳細を表示.
     */
    public void showNewsArticlePage() {
        showNewsArticlePage(false);
    }

    /**
     * NEWS一覧を表示.
     */
    public void showNewsInfoPage() {
        InfoPageBuilder infoPageBuilder = new InfoPageBuilder();
        final String url = infoPageBuilder.buildUrl(mMapActivity, InfoType.NEWS);
        mMapActivity.getActionHandler().showWebViewPage(url);
        // Opening the news list marks the notice as read right after the page is requested.
        mMapActivity.getAppNoticeHelper().applyResult(NoticeResult.READED_NOTICE, null, mMapActivity);
    }

    /**
     * 会員ページを表示.
     *
     * @param memberPageTab  page
     * @param memberPageFlow flow
     * @param from           from
     */
    public void showMemberpage(final MemberPageTab memberPageTab, final MemberPageFlow memberPageFlow, final String from) {
        // The URL is built and opened only inside the callback, once the member check finishes;
        // for a non product member nothing is shown.
        MemberFlow.finishMemberCheck(mMapActivity, new MemberStateManager.ProductMemberCheckListener() {
            @Override
            public void finishProductMemberCheck(boolean isProductMember) {
                if (isProductMember) {
                    MemberPageUrlBuilder builder = new MemberPageUrlBuilder();
                    builder.setTab(memberPageTab);
                    builder.setFlow(memberPageFlow);
                    builder.setFrom(from);
                    String url = builder.buildUrl(mMapActivity);
                    // Only the DRAWER flow opens in the drawer navigation web view; any other
                    // flow, including null, uses the plain web view.
                    if (memberPageFlow != null && memberPageFlow == MemberPageFlow.DRAWER) {
                        mMapActivity.getActionHandler().showWebViewDrawerNavigationPage(url);
                    } else {
                        mMapActivity.getActionHandler().showWebViewPage(url);
                    }
                }
            }
        });
    }

    /**
     * 新着情報の詳細を表示.
     *
     * @param isInsert Drawerに表示するか
     */
    public void showNewsArticlePage(final boolean isInsert) {
        NewsArticlesUrlBuilder builder = new NewsArticlesUrlBuilder();
        // The article id is a fixed literal, and the first launch date from the install info is
        // added to the URL as well.
        builder.setArticleId("84");
        builder.setFirstLaunchDate(InstallInfoProvider.getFirstLaunchDate(mMapActivity));
        final String url = builder.getNewsArticlesUrl(mMapActivity);
        // isInsert selects the drawer navigation web view; false, as passed by the no argument
        // overload, selects the plain web view.
        if (isInsert) {
            mMapActivity.getActionHandler().showWebViewDrawerNavigationPage(url);
        } else {
            mMapActivity.getActionHandler().showWebViewPage(url);
        }
        mMapActivity.getAppNoticeHelper().applyResult(NoticeResult.READED_NOTICE, null, mMapActivity);
    }

    /**
     * ヘルプのお問い合わせページ表示
     */
    public void showHelpQuestionContact() {
        // Contact page handling belongs to the product action handler; this method only forwards
        // to it.
        mMapActivity.getProductActionHandler().showHelpQuestionContact();
    }

    /**
     * ルート報告画面の表示.
     */
    public void showRouteReport(String facilityType, String traffic, String currentRouteId) {
        // Unlike the help pages there is no isShown check, so each call pushes a new route report
        // page with the given facility type, traffic and route id.
        mContentsPageController.addPage(RouteReportFragment.newInstance(facilityType, traffic, currentRouteId));
    }
}
