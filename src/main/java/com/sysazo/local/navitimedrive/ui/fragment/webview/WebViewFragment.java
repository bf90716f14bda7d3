/*
 * Shows a URL from its arguments in a WebViewLayout below a toolbar. The factory that created the
 * fragment chooses the toolbar's title, navigation icon and click behavior. The factories fill an
 * arguments bundle: onCreateView reads the button type and fixed title from it, and onViewCreated
 * reads the URL to load. While no fixed title is given, page titles reported through
 * onPageFinished and onReceiveTitle must pass checkShowTitleText before they reach the toolbar.
 * Back presses and navigation clicks first bump a shared-preferences counter, then step back
 * through WebView history before leaving the page, while LimitedWhileDrivingHelper follows the
 * lifecycle and driving callbacks.
 */
package com.sysazo.local.navitimedrive.ui.fragment.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.url.ProductUrl;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.LimitedWhileDrivingHelper;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.ToolbarNavigationButton;
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.ViewPaddingUtil;

import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;

/**
 * Fragment of WebView.
 */
public class WebViewFragment extends Fragment implements WebViewLayout.WebViewLayoutListener,
        OnBackPressedListener, IMapEvent.ILimitedWhileDriving {

    /**
     * The factories write the values under URL, TITLE and NAV_BTN_TYPE into the arguments;
     * IS_SHOW_PASS_INTRODUCTION is instead a key in the app_info preferences.
     */
    private static final String URL = "URL";
    private static final String IS_SHOW_PASS_INTRODUCTION = "pass_appeal_timing";
    private static final String TITLE = "argument_title";
    private static final String NAV_BTN_TYPE = "nav_btn_type";

    private static final int TIMING_PASS_INTRODUCTION = 5;

    /**
     * Selects the navigation icon and click action: DEFAULT shows a back arrow, CLOSE a close
     * icon, and TOP a menu icon with the notice count.
     */
    enum NavBtnType {
        DEFAULT,
        CLOSE,
        TOP
    }

    private WebViewLayout mWebviewLayout;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    /**
     * Title shown in the toolbar; it stays null until a title argument or an accepted page title
     * is set, and onReceiveTitle fills it only while it is empty.
     */
    private String mTitle;

    private LimitedWhileDrivingHelper mLimitedWhileDrivingHelper;

    private boolean checkShowTitleText(String title) {
        if (TextUtils.isEmpty(title)) return false;
        if (title.matches(".*html.*")
                || title.matches(".*png.*")
                || title.matches(".*txt.*")
                || URLUtil.isHttpUrl(title) // URLが含まれている場合は取得しない
                || URLUtil.isHttpsUrl(title)) { // URLが含まれている場合は取得しない
            return false;
        }
        String loadUrl = getArguments().getString(URL);
        if (TextUtils.isEmpty(loadUrl)) return false;
        return !loadUrl.matches(".*title.*");
    }

    /**
     * Default navigation with a null title, so the toolbar takes the page title.
     */
    public static WebViewFragment newInstance(String url) {
        return newInstance(null, url);
    }

    public static WebViewFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(URL, url);
        args.putSerializable(NAV_BTN_TYPE, NavBtnType.DEFAULT);
        return newInstance(args);
    }

    /**
     * This factory and the TOP one store no title, so getString(TITLE) is null and page titles are
     * used.
     */
    public static WebViewFragment newInstanceCloseNavigation(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putSerializable(NAV_BTN_TYPE, NavBtnType.CLOSE);
        return newInstance(args);
    }

    public static WebViewFragment newInstanceTopNavigation(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putSerializable(NAV_BTN_TYPE, NavBtnType.TOP);
        return newInstance(args);
    }

    private static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor; build instances
     * through the factories so the arguments bundle exists.
     */
    @Deprecated
    public WebViewFragment() {
        // no operation
    }

    private boolean isShowLoginButton(String currentUrl) {
        return false;
    }

    /**
     * Each click first counts the pass introduction timing. TOP and DEFAULT try WebView history
     * and fall back to the drawer or to leaving the page only when goBack returns false. Clicks do
     * nothing unless the host activity implements IMapActivity.
     */
    private void showNavButton(ToolbarNavigationButton navigationButton, final NavBtnType navBtnType) {
        int icon;
        if (navBtnType == NavBtnType.CLOSE) {
            icon = R.drawable.toolbar_ic_close;
        } else if (navBtnType == NavBtnType.TOP) {
            icon = R.drawable.toolbar_ic_menu;
            if (getActivity() instanceof IMapActivity) {
                navigationButton.setNotifyCount(((IMapActivity) getActivity())
                        .getAppNoticeHelper().getCount());
            }
        } else {
            icon = R.drawable.toolbar_ic_arrow_back;
        }

        navigationButton.setNavigationIcon(icon);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassPassIntroductionNoRegister();
                if (getActivity() == null || !(getActivity() instanceof IMapActivity)) return;
                if (navBtnType == NavBtnType.CLOSE) {
                    ((IMapActivity) getActivity()).getActionHandler().backPage();
                } else if (navBtnType == NavBtnType.TOP) {
                    if (!mWebviewLayout.goBack()) {
                        ((IMapActivity) getActivity()).getActionHandler().drawerToggle();
                    }
                } else {
                    if (!mWebviewLayout.goBack()) {
                        ((IMapActivity) getActivity()).getActionHandler().backPage();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view so that the lifecycle and driving callbacks can forward to it;
        // those callbacks still check it for null.
        mLimitedWhileDrivingHelper = new LimitedWhileDrivingHelper(getActivity());
    }

    /**
     * The cast assumes the host activity implements IMapActivity; the map buttons are hidden while
     * this page is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((IMapActivity) getActivity()).getActionHandler().setMapButtonVisible(false, false);

        View rootView = inflater.inflate(R.layout.fragment_webview, null, false);
        mWebviewLayout = (WebViewLayout) rootView.findViewById(R.id.fragment_webview_webviewlayout);
        mWebviewLayout.init(getActivity());
        mWebviewLayout.setWebViewEventListener(this);

        NavBtnType navBtnType = NavBtnType.DEFAULT;
        if (getArguments().getSerializable(NAV_BTN_TYPE) != null) {
            navBtnType = (NavBtnType) getArguments().getSerializable(NAV_BTN_TYPE);
        }

        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) mToolbar.findViewById(R.id.title_text_view);
        ToolbarNavigationButton navButton = (ToolbarNavigationButton) mToolbar.findViewById(R.id.nav_button);
        onChangeToolbarState();
        showNavButton(navButton, navBtnType);

        // A non-empty title argument fixes the toolbar text, and setting mTitle stops
        // onReceiveTitle from replacing it.
        String title = getArguments().getString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            mToolbarTitle.setText(title);
            mTitle = title;
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString(URL);
        }
        // A null or empty URL loads nothing, leaving a blank WebView.
        if (!TextUtils.isEmpty(url)) {
            mWebviewLayout.loadUrl(url);
        }

        ViewPaddingUtil.applyPagePadding(mWebviewLayout);
    }

    @Override
    public void onDeviceAction(Context context, String url) {
        // no operation
    }

    @Override
    public void onPageFinished(WebView view, String url, final String receivedTitle) {
        // Page titles are used only when there is no title argument. Unlike onReceiveTitle, this
        // path replaces any earlier accepted title each time a page finishes.
        if (getArguments().getString(TITLE) == null) {
            // タイトルの取得
            if (checkShowTitleText(receivedTitle)) {
                mTitle = receivedTitle;
                if (!TextUtils.isEmpty(mTitle)) {
                    mToolbarTitle.setText(mTitle);
                }
            }
        }

        // ログインボタンの表示
        View menuLayout = mToolbar.findViewById(R.id.nav_login_button);
        // The login button is visible only when isShowLoginButton accepts the URL; a click then
        // opens the member login page and records an analytics event.
        if (!isShowLoginButton(url)) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null || !(getActivity() instanceof IMapActivity)) return;
                    String loginUrl = ProductUrl.MEMBER_LOGIN_PAGE.getUrl(getActivity());
                    ((IMapActivity) getActivity()).getActionHandler().showWebViewPage(loginUrl);

                    AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("会員誘導_ログインボタン")
                            .setAction("クリック")
                            .setValue(0L)
                            .build());
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns the goBack result; false means the WebView had no earlier page, so the caller
        // handles the back press.
        showPassPassIntroductionNoRegister();
        return mWebviewLayout.goBack();
    }

    /**
     * パス案内用の表示タイミングカウントを加算する.
     */
    private void showPassPassIntroductionNoRegister() {
        // Counts only when the WebView has a loaded URL. The count is read and then written, so a
        // stored 3 becomes 4, and a missing value is read as 0.
        if (mWebviewLayout.getWebView() != null && !TextUtils.isEmpty(mWebviewLayout.getWebView().
                getUrl())) {
            int timing = SharedPrefsHelper.
                    getIntPreference(getActivity(), "app_info", IS_SHOW_PASS_INTRODUCTION, 0);
            SharedPrefsHelper.
                    setIntPreference(getActivity(), "app_info", IS_SHOW_PASS_INTRODUCTION, timing + 1);
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        // Only the first accepted title is taken, because a non-empty mTitle, including one from
        // the arguments, blocks later titles.
        if (TextUtils.isEmpty(mTitle) && checkShowTitleText(title)) {
            mTitle = title;
            if (!TextUtils.isEmpty(mTitle)) {
                mToolbarTitle.setText(mTitle);
            }
        }
    }

    @Override
    public void onReceivedError() {
        // no operation
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar height is re-read from ToolbarHelper and applied to both the layout height
        // and the minimum height, then the themed background is set again.
        if (mToolbar != null) {
            int barHeight = ToolbarHelper.getToolbarHeight(getActivity());
            mToolbar.getLayoutParams().height = barHeight;
            mToolbar.setMinimumHeight(barHeight);
            onChangeToolbarState();
        }

        ViewPaddingUtil.applyPagePadding(mWebviewLayout);
        if(mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onConfigurationChanged();
        }
    }

    public void onChangeToolbarState() {
        if(mToolbar != null) {
            mToolbar.setBackground(AppThemeUtils.getToolbarDrawable(getContext()));
        }
    }

    /**
     * Driving callbacks are ignored once the fragment is detached; otherwise driving shows the
     * limited-while-driving dialog and stopping hides it.
     */
    @Override
    public void onStoppingDrive() {
        if(getActivity() == null) return;

        if(mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.hideLimitedWhileDrivingDialog();
        }
    }

    @Override
    public void onDriving() {
        if(getActivity() == null) return;

        if(mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.showLimitedWhileDrivingDialog();
        }
    }

}
