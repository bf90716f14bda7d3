/*
 * Displays one route search result as a pager page, with one page per search priority. Once the
 * view exists, onViewCreated builds a manager for each section (route info, detail list, scenic
 * spots, tickets, other info, up-sell) and wires their clicks to the fragment's activity handlers.
 * The summary/detail mode is held in mPageMode. Tapping the route info only asks the registered
 * listener for the opposite mode; the mode changes when setRouteResultPageMode is called. The
 * scenic list and image are cached in fields, so a re-created view reuses them instead of fetching
 * again. setTabHeight resizes the top spacer and the scroll area after layout.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.AdvantageSummaryData;
import com.sysazo.consts.route.EtcDiscountPlanValue;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.scenic.ScenicInfo;
import com.sysazo.contents.data.gson.scenic.ScenicInfos;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.url.builder.SPSiteJTBTicketLinkUrlBuilder;
import com.sysazo.contents.url.builder.ScenicUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog.EtcDiscountListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.parts.RouteResultDetailLayoutManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.parts.RouteResultOtherInfoManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.parts.RouteResultRouteInfoManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.parts.RouteResultScenicInfoManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.parts.RouteResultTicketInfoManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.parts.RouteResultUpSellInfoManager;
import com.sysazo.local.navitimedrive.ui.widget.ObservableScrollView;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.ImageLoaderHelper;

import app.account.StartupInfoLoader;
import app.net.request.GsonRequest;

import java.util.List;
import java.util.Map;

/**
 * ルート結果画面の各ページ。
 */
public class RouteResultPage extends Page {

    /**
     * 観光地画像の最大サイズ。
     */
    public static final int IMAGE_SIZE_MAX = 1024;

    /**
     * Request code passed to showDialogFragment when opening the ETC discount list dialog.
     */
    private static final int DIALOG_ETC_DISCAOUNT = 1000;

    /**
     * ページ変化リスナ。
     */
    public interface OnChangePageModeListener {

        /**
         * ページ変化時。
         *
         * @param pageMode ページモード
         */
        void onChangePageMode(RouteResultPageMode pageMode);
    }

    /**
     * スクロール変化リスナ。
     */
    public interface OnScrollChangedListener {

        /**
         * スクロール変化時。
         *
         * @param observableScrollView 監視対象のScrollView
         * @param scrollY              現在のスクロール位置
         */
        void onScrollChanged(ObservableScrollView observableScrollView, int scrollY);
    }

    /**
     * Owning fragment, used for the activity, the action handlers, ETC settings and showing
     * dialogs.
     */
    private RouteResultFragment mFragment;

    /**
     * Receives the vertical scroll position of this page's scroll view.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Receives the mode this page asks to switch to.
     */
    private OnChangePageModeListener mOnChangePageModeListener;

    /**
     * ルート探索条件
     */
    private RouteSearchParameter mRouteSearchParameter;

    /**
     * ルート結果Data。
     */
    private RouteResultData mRouteResultData;

    /**
     * ルート結果用のObservableScrollView。
     */
    private ObservableScrollView mScrollView;

    private RouteResultRouteInfoManager mRouteInfoManager;

    private RouteResultDetailLayoutManager mRouteDetailManager;

    private RouteResultTicketInfoManager mTicketInfoManager;

    private RouteResultScenicInfoManager mScenicInfoManager;

    private RouteResultOtherInfoManager mOtherInfoManager;

    private RouteResultUpSellInfoManager mUpSellInfoManager;

    /**
     * Fixes this page's tab tag and label, and is passed as the priority label in route reports.
     */
    private RouteSearchPriority mPriority;

    /**
     * Current mode. It can be set before the view exists and is pushed to the managers at the end
     * of onViewCreated.
     */
    private RouteResultPageMode mPageMode;

    /**
     * Top spacer whose height setTabHeight sets to the tab height.
     */
    private View mScrollSpaceArea;

    /**
     * 地図元名。
     */
    private TextView mProviderMap;

    /** 観光地 **/
    private List<ScenicInfo> mScenicInfoList;

    /** 観光地画像 **/
    private Bitmap mScenicImage;

    private AdvantageSummaryData mAdvantageSummaryData;

    public RouteResultPage(RouteResultFragment fragment, RouteSearchParameter searchParameter, RouteSearchPriority priority, RouteResultData resultData, AdvantageSummaryData advantageSummaryData) {
        super(fragment.getActivity(), priority.TAG, priority.getLabel(fragment.getActivity()));
        mFragment = fragment;
        // Every page starts in SUMMARY mode until setRouteResultPageMode is called.
        mPageMode = RouteResultPageMode.SUMMARY;
        mRouteSearchParameter = searchParameter;
        mPriority = priority;
        mRouteResultData = resultData;
        mAdvantageSummaryData = advantageSummaryData;
    }

    /**
     * Requests the opposite of the current mode: SUMMARY asks for DETAIL, and anything else asks
     * for SUMMARY. It does not change mPageMode itself, and it does nothing without a listener.
     */
    private void changePageMode() {
        if (mOnChangePageModeListener == null) {
            return;
        }
        if (mPageMode == RouteResultPageMode.SUMMARY) {
            mOnChangePageModeListener.onChangePageMode(RouteResultPageMode.DETAIL);
        } else {
            mOnChangePageModeListener.onChangePageMode(RouteResultPageMode.SUMMARY);
        }
    }

    /**
     * ルート概要の文字列を生成する。
     *
     * @return ルート概要
     */
    private String createRouteSummaryStr() {
        StringBuilder builder = new StringBuilder();
        builder.append(mRouteSearchParameter.getStartRoutePoint().getName());
        builder.append("-");
        List<IRoutePoint> viaPoints = mRouteSearchParameter.getViaRoutePoints();
        if (viaPoints != null && !viaPoints.isEmpty()) {
            for (IRoutePoint point : viaPoints) {
                builder.append(point.getName());
                builder.append("-");
            }
        }
        builder.append(mRouteSearchParameter.getGoalRoutePoint().getName());
        return builder.toString();
    }

    /**
     * 観光地情報をリクエスト。
     *
     * @param courseIdList 観光地IDリスト
     */
    private void requestScenicInfo(List<Integer> courseIdList) {
        // Builds a scenic-info GET request for the given course IDs. The listener drives the
        // scenic section through its states: loading on start, hidden on empty results, failure or
        // cancel, and filled on success.
        ScenicUrlBuilder urlBuilder = new ScenicUrlBuilder(mFragment.getActivity());
        urlBuilder.addCourseIds(courseIdList);
        GsonRequest<ScenicInfos> request = GsonRequest.get(mFragment.getActivity(), urlBuilder.build(), ScenicInfos.class);
        request.setListener(new GsonRequest.GsonListener<ScenicInfos>() {
            @Override
            public void onComplete(ScenicInfos response) {
                // A null response, a null list or an empty list all hide the section, so
                // updateScenicLayout only ever runs with at least one entry.
                if (response == null || response.getScenicInfoList() == null || response.getScenicInfoList().isEmpty()) {
                    mScenicInfoManager.hide();
                    return;
                } else {
                    // Caches the list so a later onViewCreated calls updateScenicLayout directly
                    // instead of requesting again.
                    mScenicInfoList = response.getScenicInfoList();
                    updateScenicLayout();
                }
            }

            @Override
            public void onStartRequest() {
                mScenicInfoManager.setLoading();
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mScenicInfoManager.hide();
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mScenicInfoManager.hide();
            }

            @Override
            public void onCancel() {
                mScenicInfoManager.hide();
            }
        });
        // The request is enqueued on the activity, so these callbacks run after onViewCreated has
        // already created mScenicInfoManager.
        request.enqueue(mFragment.getActivity());
    }

    /**
     * 観光地表示を更新。
     */
    private void updateScenicLayout() {
        // Requires a non-empty mScenicInfoList, because element 0 is read below.
        ImageLoader loader = ImageLoaderHelper.createImageLoader(mFragment.getActivity());

        // Shows the list starting at index 0.
        mScenicInfoManager.setResult(mScenicInfoList, 0);
        // With a single spot there is nothing further to page to, so the "more" control is hidden.
        if (mScenicInfoList.size() <= 1) {
            mScenicInfoManager.hideMore();
        }

        // Reuses the cached bitmap when there is one. Otherwise it loads only the first spot's
        // first image URL, capped at IMAGE_SIZE_MAX on each side, and caches the result for
        // re-created views.
        if (mScenicImage == null) {
            if (loader != null && !mScenicInfoList.get(0).getImageUrls().isEmpty()) {
                loader.get(mScenicInfoList.get(0).getImageUrls().get(0),
                        ImageLoaderHelper.wrapRedirectListener(loader, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                mScenicImage = response.getBitmap();
                                mScenicInfoManager.setImage(mScenicImage);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mScenicInfoManager.setImage(null);
                            }
                        }), IMAGE_SIZE_MAX, IMAGE_SIZE_MAX);
            } else {
                mScenicInfoManager.setImage(null);
            }
        } else {
            mScenicInfoManager.setImage(mScenicImage);
        }
    }

    /**
     * Returns -1 until the scroll view exists, so callers can tell "no view yet" from a real
     * offset of 0.
     */
    public int getCurrentScrollY() {
        if (mScrollView == null) {
            return -1;
        }
        return mScrollView.getScrollY();
    }

    @Override
    protected void onViewCreated() {
        View pageView = getView();

        mScrollSpaceArea = pageView.findViewById(R.id.route_result_page_top_space);

        mScrollView = (ObservableScrollView) pageView.findViewById(R.id.route_result_scroll);
        // Forwards only the new vertical offset t, together with the scroll view, to the page's
        // own listener.
        mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {
                if (mScrollView == null) {
                    return;
                }
                mOnScrollChangedListener.onScrollChanged(mScrollView, t);
            }
        });

        mRouteInfoManager = new RouteResultRouteInfoManager();
        mRouteInfoManager.initialize(this, pageView);
        // The route info section gets the search parameter, the result and the advantage summary;
        // tapping it calls changePageMode.
        mRouteInfoManager.setRouteData(mRouteSearchParameter, mRouteResultData, mAdvantageSummaryData);
        mRouteInfoManager.setListener(new RouteResultRouteInfoManager.RouteResultRouteInfoLayoutListener() {
            @Override
            public void onClickRouteInfo() {
                changePageMode();
            }
        });

        mRouteDetailManager = new RouteResultDetailLayoutManager();
        mRouteDetailManager.initialize(this, pageView);
        mRouteDetailManager.setRouteData(mRouteResultData);
        // Receives the initial mode here; the final setRouteResultPageMode call at the end of this
        // method sets it again together with orientation.
        mRouteDetailManager.setRouteResultPageMode(mPageMode);
        mRouteDetailManager.setListener(new RouteResultDetailLayoutManager.RouteResultDetailLayoutListener() {
            @Override
            public void onClickRouteList() {
                // In FREE search mode the route point list is not shown; the member-checked
                // induction page for ROUTE_GUIDE opens instead.
                if (mRouteSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
                    /* 無料版は誘導に飛ばす。 */
                    mFragment.getMapActivity().getActionHandler()
                            .showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, true, null);
                } else {
                    mFragment.getMapActivity().getRouteActionHandler()
                            .showRoutePointList(mRouteSearchParameter, mRouteResultData);
                }
            }
        });

        mScenicInfoManager = new RouteResultScenicInfoManager();
        mScenicInfoManager.initialize(mFragment, pageView);
        // Order of checks: a cached list is redrawn as is; with no result or no scenic IDs the
        // section is hidden; otherwise a request is sent.
        if (mScenicInfoList == null) {
            if (mRouteResultData == null || mRouteResultData.scenicIdList.isEmpty()) {
                mScenicInfoManager.hide();
            } else {
                requestScenicInfo(mRouteResultData.scenicIdList);
            }
        } else {
            updateScenicLayout();
        }

        mTicketInfoManager = new RouteResultTicketInfoManager();
        mTicketInfoManager.initialize(this, pageView);
        mTicketInfoManager.setRouteData(mRouteSearchParameter);
        mTicketInfoManager.setListener(new RouteResultTicketInfoManager.RouteResultTicketInfoListener() {
            @Override
            public void onClickTicketMore(String provId) {
                // Builds the ticket link for the clicked provider ID, tagged with the SpotDetail
                // count parameter, and opens it in a web view page.
                String url = new SPSiteJTBTicketLinkUrlBuilder(getContext())
                        .setSpotIdAndProvId(provId)
                        .setCountParam(SPSiteJTBTicketLinkUrlBuilder.CountParam.SpotDetail)
                        .buildUrl();
                mFragment.getMapActivity().getActionHandler()
                        .showWebViewPage(url);
            }
        });

        // The ETC discount entry is enabled only when the fragment reports ETC enabled and the
        // result has at least one toll detail entry.
        boolean isEtcDiscontEnabled = false;
        if (mFragment.isEtcEnabled()) {
            if (mRouteResultData != null && !mRouteResultData.tollDetailDataList.isEmpty()) {
                isEtcDiscontEnabled = true;
            }
        }

        mOtherInfoManager = new RouteResultOtherInfoManager();
        mOtherInfoManager.initialize(this, pageView);
        mOtherInfoManager.hasEtcDiscontData(isEtcDiscontEnabled);
        mOtherInfoManager.setListener(new RouteResultOtherInfoManager.RouteResultOtherInfoListener() {
            @Override
            public void onClickEtcDiscont() {
                Map<String, EtcDiscountPlanValue> planValueMap = mFragment.getEtcDiscountPlan();
                // A null plan map means the discount plans are not available yet, so a loading
                // message is shown instead of the dialog.
                if (planValueMap != null) {
                    EtcDiscountListDialogFragment fragment = EtcDiscountListDialogFragment.newInstance(mRouteResultData.tollDetailDataList, planValueMap);
                    mFragment.showDialogFragment(fragment, DIALOG_ETC_DISCAOUNT);
                } else {
                    Toast.makeText(mFragment.getActivity(), R.string.route_result_etc_discount_plan_loading_message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClickRouteReport() {
                // The report uses the current route request URL and summary string from the map
                // route helper, plus this page's priority label.
                MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(mFragment.getActivity());
                String requestParam = helper.getCurrentRouteRequestUrl();
                String routeSummaryStr = helper.createRouteSummaryStr();
                mFragment.getMapActivity().getOptionActionHandler()
                        .showRouteReport(requestParam, mPriority.getLabel(getContext()), routeSummaryStr);
            }
        });

        mUpSellInfoManager = new RouteResultUpSellInfoManager();
        mUpSellInfoManager.initialize(this, pageView);
        mUpSellInfoManager.setRouteSearchParameter(mRouteSearchParameter);

        mProviderMap = (TextView) pageView.findViewById(R.id.route_result_page_provider_map);
        String copyRightMessage = StartupInfoLoader.getCopyrightInfo(getContext());
        if (!TextUtils.isEmpty(copyRightMessage)) {
            mProviderMap.setText(copyRightMessage);
        }
        // Runs last so that the route info and detail managers created above receive the current
        // mode and orientation.
        setRouteResultPageMode(mPageMode);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.route_result_page_layout, parent, false);
    }

    public void setRouteResultPageMode(RouteResultPageMode mode) {
        // Derives isPortrate from the current resource configuration, so any orientation other
        // than portrait is treated as landscape.
        setRouteResultPageMode(mode, getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setRouteResultPageMode(RouteResultPageMode mode, boolean isPortrate) {
        // Stores the mode even before the view exists. The managers are null until onViewCreated,
        // which then applies the stored mode.
        mPageMode = mode;
        if (mRouteInfoManager != null) {
            mRouteInfoManager.setRouteResultPageMode(mPageMode, isPortrate);
        }

        if (mRouteDetailManager != null) {
            mRouteDetailManager.setRouteResultPageMode(mPageMode);
        }
    }

    /**
     * Does nothing until the view, scroll view, route info manager and spacer all exist. Callers
     * must call it again after the view is created.
     */
    public void setTabHeight(int height) {
        if (getView() != null
                && mScrollView != null
                && mRouteInfoManager != null
                && mScrollSpaceArea != null) {
            /* 上部スペースの高さを設定する。 */
            ViewGroup.LayoutParams params = mScrollSpaceArea.getLayoutParams();
            params.height = height;
            mScrollSpaceArea.setLayoutParams(params);

            params = mScrollView.getLayoutParams();
            int infoAreaHeight = mRouteInfoManager.getHeight();
            // Enlarges the scroll view when the space left below the tab is shorter than the route
            // info area. Example: scroll height 800, tab 200, info 700 gives 600 < 700, so the
            // height becomes 900. With info 500 the height is left unchanged.
            if (mScrollView.getHeight() - height < infoAreaHeight) {
                /* 高さが足りない場合はスクロール領域を広げる。 */
                params.height = height + infoAreaHeight;
                mScrollView.setLayoutParams(params);
            }
        }
    }

    public RouteResultFragment getFragment() {
        return mFragment;
    }

    public RouteSearchPriority getPriority() {
        return mPriority;
    }

    /**
     * ページモード変更のリスナを設定する。
     */
    public void setOnChangeRoutePageDetailListener(OnChangePageModeListener listener) {
        // The listener receives the requested mode and is responsible for applying it.
        mOnChangePageModeListener = listener;
    }

    /**
     * Replaces any previous listener; it receives scroll offsets forwarded from onViewCreated's
     * scroll callback.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

}
