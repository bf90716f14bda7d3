/*
 * Shows one route-priority tab as a pager page whose only content is a WebView loading a member
 * induction URL. The URL's induction type is chosen from the page's route search priority. The
 * WebView's visibility can be requested at any time: it is stored in a field and applied once
 * onViewCreated runs. setTopSpace has an effect only after onCreateView has inflated the root
 * layout.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout;
import com.sysazo.util.ViewPaddingUtil;

/**
 * 非会員の時にWebViewでMemberInductionUrlを表示するPage。
 */
public class RouteResultInductionPage extends Page {

    private RouteResultFragment mFragment;
    private RouteSearchPriority mPriority;
    private WebViewLayout mWebviewLayout;
    /**
     * Requested visibility, kept so a call to setWebviewVisible made before the view exists is
     * still applied in onViewCreated.
     */
    private boolean mIsWebViewVisible = false;
    /**
     * Root view from onCreateView; while it is null, setTopSpace does nothing.
     */
    private ViewGroup mRootLayout;

    public RouteResultInductionPage(RouteResultFragment fragment, RouteSearchPriority priority) {
        // The page tag and tab label both come from the priority, so each priority gives a
        // distinct tab.
        super(fragment.getActivity(), priority.TAG, priority.getLabel(fragment.getActivity()));
        this.mFragment = fragment;
        this.mPriority = priority;
    }

    /**
     * Maps the priority to an induction type and builds the URL from it, so for example EXPRESS
     * yields a HIGHWAY_ROUTE_GUIDE URL.
     */
    public String getInductionUrl() {
        InductionType type;
        switch (mPriority) {
            case FREE:
                type = InductionType.GENERAL_ROUTE_GUIDE;
                break;
            case EXPRESS:
                type = InductionType.HIGHWAY_ROUTE_GUIDE;
                break;
            case DISTANCE:
                type = InductionType.DISTANCE_ROUTE_GUIDE;
                break;
            case AVOID_JAM:
                type = InductionType.AVOID_CONGESTION_ROUTE_GUIDE;
                break;
            case ECO:
                type = InductionType.ECO_ROUTE_GUIDE;
                break;
            case SCENIC:
                type = InductionType.SCENIC_ROUTE_GUIDE;
                break;
            // Any priority not listed above, including ones added later, falls back to the generic
            // ROUTE_GUIDE type.
            default:
                type = InductionType.ROUTE_GUIDE;
                break;
        }
        return new MemberInductionUrlBuilder(mFragment.getActivity(), type).build();
    }

    @Override
    protected void onViewCreated() {
        View view = getView();
        mWebviewLayout = (WebViewLayout) view.findViewById(R.id.route_result_no_member_webview);
        mWebviewLayout.init(mFragment.getActivity());
        // Applies the stored visibility here because setWebviewVisible may have run before this
        // view existed.
        mWebviewLayout.setVisibility(mIsWebViewVisible ? View.VISIBLE : View.GONE);
        String webUrl = getInductionUrl();
        // Nothing is loaded when the built URL is null or empty, which leaves the WebView blank.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebviewLayout.loadUrl(webUrl);
        }
        ViewPaddingUtil.applyPagePadding(mWebviewLayout);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        mRootLayout = (ViewGroup) inflater.inflate(R.layout.route_result_induction_page_layout, parent, false);
        return mRootLayout;
    }

    /**
     * Sets the height of the top spacer in pixels, as LayoutParams.height uses. Calls made before
     * the layout is inflated are dropped, not stored.
     */
    public void setTopSpace(int topMargin) {
        if (mRootLayout != null) {
            View topSpaceView = mRootLayout.findViewById(R.id.route_result_no_member_top_space);
            ViewGroup.LayoutParams layoutParams = topSpaceView.getLayoutParams();
            layoutParams.height = topMargin;
            topSpaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Always stores the flag; the view is updated immediately only if it already exists.
     */
    public void setWebviewVisible(boolean isVisible) {
        mIsWebViewVisible = isVisible;
        if (mWebviewLayout != null) {
            mWebviewLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public RouteSearchPriority getPriority() {
        return mPriority;
    }
}
