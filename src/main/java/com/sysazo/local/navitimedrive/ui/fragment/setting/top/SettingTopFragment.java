/*
 * Settings top screen that shows three setting pages (navigation, map, application) in a ViewPager
 * with a tab row. onCreateView registers this fragment as the app mode listener.
 * onPrepareFirstResume then builds the pages, the pager and the tabs, and jumps to any page
 * requested through the arguments. getCurrentPage, setCurrentPage, onAppModeChanged and the
 * permission callbacks all rely on that setup having run. Pages open dialogs through showDialog,
 * which remembers one dialog and one callback so that clicks are forwarded to the page.
 * onDestroyView dismisses that dialog and unregisters the mode listener. Permission results are
 * passed through PermissionHelper, with listeners that start location updates once permission is
 * granted.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.page.SettingApplicationPage;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.page.SettingMapPage;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.page.SettingNavigationPage;
import com.sysazo.local.navitimedrive.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.mode.AppMode;
import com.sysazo.mode.AppModeManager;
import com.sysazo.permission.PermissionHelper;

import java.util.ArrayList;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * 設定画面トップフラグメント.
 * ViewPagerとタブアイコンで構成.
 */
public class SettingTopFragment extends BaseFragment
        implements AppModeManager.AppModeChangeListener, ActionBarItemListener, ActionModeListener {

    public static final String TAG = "SettingTopFragment";

    /**
     * Argument key for the page to open on. A missing key reads as 0, which is the navigation
     * page.
     */
    private static final String PAGE_NUM = "page_Num";  //表示ページ番号指定用。

    /**
     * 表示ページ情報.
     */
    public enum SettingPage {
        /**
         * These numbers must match the order in which onPrepareFirstResume adds pages to the
         * adapter: navigation, map, then application.
         */
        NAVIGATION(0),
        MAP(1),
        APPLICATION(2);

        //ページインデックス.
        private int pageNum;

        SettingPage(int pageNum) {
            this.pageNum = pageNum;
        }

        private int getPageNum() {
            return this.pageNum;
        }
    }

    //設定情報変更ダイアログのコールバック.
    public interface SettingPageDialogCallback {
        void onClickDialogFragment(BaseDialogFragment dialog, final int requestCode, final int which);
    }

    private ViewPager mPager;

    //表示済みのダイアログ.
    private BaseDialogFragment mShowDialog = null;

    //設定変更時のコールバック.
    private SettingPageDialogCallback mCallback;

    private AppModeManager mAppModeHelper = null;

    //ページ内の設定情報制御ビュー群.
    private SettingNavigationPage mSettingNavigationPage;
    private SettingMapPage mSettingMapPage;
    private SettingApplicationPage mSettingApplicationPage;

    /**
     * 設定トップ画面のインスタンスを生成.
     *
     * @return 生成したインスタンス
     */
    public static SettingTopFragment newInstance() {
        SettingTopFragment fragment = new SettingTopFragment();
        // onPrepareFirstResume reads the page number from the arguments, so they must exist.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * 現在表示してるページを取得.
     *
     * @return 表示中のページ. 該当なしの場合はnull
     */
    public SettingPage getCurrentPage() {
        // Maps the pager index back to a constant by comparing it with each page number. For
        // example, index 1 gives MAP, and any index outside 0 to 2 gives null.
        int pageNum = mPager.getCurrentItem();
        if (pageNum == SettingPage.NAVIGATION.getPageNum()) {
            //ナビゲーション.
            return SettingPage.NAVIGATION;
        } else if (pageNum == SettingPage.MAP.getPageNum()) {
            //地図.
            return SettingPage.MAP;
        } else if (pageNum == SettingPage.APPLICATION.getPageNum()) {
            //アプリケーション.
            return SettingPage.APPLICATION;
        } else {
            //該当なし.
            return null;
        }
    }

    /**
     * AppModeManager.AppModeChangeLisetnerの実装.
     *
     * @param appMode 切替後のAppModeType
     */
    @Override
    public void onAppModeChanged(AppMode.AppModeType appMode) {
        // Mode changes can arrive while the fragment is detached. The pages are refreshed only
        // while it is added, and they exist only after onPrepareFirstResume has built them.
        if (!isAdded()) {
            return;
        }
        // 全ての項目のUIを更新.
        mSettingNavigationPage.updateSettingView();
        mSettingMapPage.updateSettingView();
        mSettingApplicationPage.updateSettingView();
    }

    //ダイアログの選択状態を記憶しているコールバックへ通知する.
    @Override
    public void onClickDialogFragment(final BaseDialogFragment fragment, final int requestCode, final int which) {
        // Only the callback from the latest showDialog call is stored, so a click is routed to the
        // page that opened the most recent dialog.
        super.onClickDialogFragment(fragment, requestCode, which);
        if (mCallback != null) {
            mCallback.onClickDialogFragment(fragment, requestCode, which);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement IMapActivity, otherwise this cast throws. The listener
        // registered here is removed in onDestroyView.
        mAppModeHelper = (((IMapActivity) getActivity()).getAppModeHelper());
        mAppModeHelper.setListener(this);
        return inflater.inflate(R.layout.setting_top_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog remembered by showDialog, so it does not outlive the view it
        // reports to.
        if (mShowDialog != null) {
            mShowDialog.dismiss();
            mShowDialog = null;
        }

        // Unregisters this fragment so that later mode changes are no longer delivered to it.
        if (mAppModeHelper != null) {
            mAppModeHelper.setListener(null);
        }
    }

    @Override
    public void onPrepareFirstResume() {
        View view = getView();
        getMapActivity().getActionHandler().setMapButtonDefault();

        // Toolbarの設定.
        setToolbar(view).setTitle(R.string.setting_top_title);

        //ページインスタンスを生成.
        mSettingNavigationPage = new SettingNavigationPage(this);
        mSettingMapPage = new SettingMapPage(this);
        mSettingApplicationPage = new SettingApplicationPage(this);
        //リスト化してアダプタに設定.
        ArrayList<Page> settingPages = new ArrayList<>(3);
        settingPages.add(mSettingNavigationPage);
        settingPages.add(mSettingMapPage);
        settingPages.add(mSettingApplicationPage);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        //全ページを保持するようpageLimitを設定.
        mPager.setOffscreenPageLimit(settingPages.size());
        mPager.setAdapter(new PageAdapter(getActivity(), settingPages));

        SmoothIndicatorTabHost tabIcon = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        tabIcon.setViewPager(mPager);
        //タブを追加.
        for (int lp = 0, max = settingPages.size(); lp < max; ++lp) {
            final Page settingPage = settingPages.get(lp);
            tabIcon.addTab(String.valueOf(lp), settingPage.getTitle());
        }

        //ページ指定がある場合はそのページを表示.
        int restorePage = getArguments().getInt(PAGE_NUM);
        if (restorePage != 0) {
            mPager.setCurrentItem(restorePage);
            getArguments().putInt(PAGE_NUM, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A new helper is made for each result. It only gets a listener when the request code
        // matches the location or the background navi code.
        PermissionHelper permissionHelper = new PermissionHelper();
        if (requestCode == PermissionHelper.PermissionType.LOCATION.getFragmentReqCode()) {
            // 位置情報権限の結果をコールバックで処理.
            permissionHelper.setPermissionListener(createLocationPermissionsResultCallback());
        }
        if (requestCode == PermissionHelper.PermissionType.BACKGROUND_NAVI.getFragmentReqCode()) {
            permissionHelper.setPermissionListener(createBackgroundNaviPermissionsResultCallback());
        }
        // 音声利用権限設定.
        permissionHelper.onFragmentPermissionResult(
                this,
                requestCode,
                PermissionHelper.PermissionType.AUDIO,
                grantResults);
        // 位置情報利用権限設定. 許可済み/拒否のパターンで処理変える.
        permissionHelper.onFragmentPermissionResult(
                this,
                requestCode,
                PermissionHelper.PermissionType.LOCATION,
                grantResults);
        // バックグラウンドナビ権限設定. 許可済み/拒否のパターンで処理変える.
        permissionHelper.onFragmentPermissionResult(
                this,
                requestCode,
                PermissionHelper.PermissionType.BACKGROUND_NAVI,
                grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 選択リスト型とラジオボタン型ダイアログを表示.
     *
     * @param dialog		ダイアログ
     * @param requestCode	リクエストコード
     * @param callback		ダイアログの選択値の変更イベント
     */
    public void showDialog(final BaseDialogFragment dialog, final int requestCode,
                           final SettingPageDialogCallback callback) {
        //コールバックを記憶しておく.
        mCallback = callback;

        //表示ダイアログを記憶しておく.
        mShowDialog = dialog;
        showDialogFragment(dialog, requestCode);
    }

    public void showListDialog(int titleResId, ArrayList<String> selectableItems, int defaultSelectIndex,
                               int requestCode, final SettingPageDialogCallback callback) {
        // Builds a single-choice list with defaultSelectIndex preselected. The dialog can be
        // closed by touching outside it, and it is shown through showDialog so that its clicks
        // reach the callback.
        ListDialogFragment.SingleChoiceBuilder builder =
                new ListDialogFragment.SingleChoiceBuilder(selectableItems, defaultSelectIndex, true);
        builder.setTitleResId(titleResId);
        builder.setCanceledOnTouchOutside(true);
        mShowDialog = builder.create();
        showDialog(mShowDialog, requestCode, callback);
    }

    /**
     * 設定トップ画面のインスタンスを生成.
     *
     * @param page 画面
     * @return 生成したインスタンス
     */
    public static SettingTopFragment newInstance(SettingPage page) {
        SettingTopFragment fragment = new SettingTopFragment();
        // onPrepareFirstResume reads the page number from the arguments, so they are always set.
        // With a null page, they hold no page number and the pager shows page 0.
        Bundle args = new Bundle();
        if (page != null) {
            args.putInt(PAGE_NUM, page.getPageNum());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * バックグラウンドナビ権限のリクエストに対するコールバック.
     *
     * @return Callback.
     */
    private PermissionHelper.PermissionListener createBackgroundNaviPermissionsResultCallback() {
        return new PermissionHelper.PermissionListener() {
            //権限あり.
            @Override
            public boolean onPermissionAllowed() {
                //Fragmentの地図コンポーネントを取得.
                final MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
                //nullだったら何もしない.
                if (mapFragmentHelper != null) {
                    //現在位置取得.
                    mapFragmentHelper.startLocation();
                }
                //バックグラウンドナビ権限が許可された場合.
                mSettingNavigationPage.onBackgroundNaviPermissionAllowed();
                return true;
            }

            //権限なし.
            @Override
            public boolean onPermissionDenied() {
                // Denied, deferred and rationale cases all do nothing here and return false. Only
                // a grant returns true.
                return false;
            }

            //権限設定を後にする(AlertDialogで「後で」を選択した場合).
            @Override
            public boolean onPermissionSettingLater() {
                return false;
            }

            //権限取得リクエストダイアログを表示する必要がある場合.
            @Override
            public boolean onShowRationale() {
                return false;
            }
        };
    }

    /**
     * 位置情報利用権限のリクエストに対するコールバック.
     *
     * @return Callback
     */
    private PermissionHelper.PermissionListener createLocationPermissionsResultCallback() {
        return new PermissionHelper.PermissionListener() {
            //権限あり
            @Override
            public boolean onPermissionAllowed() {
                //Fragmentの地図コンポーネントを取得.
                final MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
                //nullだったら何もしない.
                if (mapFragmentHelper != null) {
                    //現在位置取得.
                    mapFragmentHelper.startLocation();
                }
                return true;
            }

            //権限なし
            @Override
            public boolean onPermissionDenied() {
                return false;
            }

            //権限設定を後にする(AlertDialogで「後で」を選択した場合)
            @Override
            public boolean onPermissionSettingLater() {
                return false;
            }

            //権限取得リクエストダイアログを表示する必要がある場合
            @Override
            public boolean onShowRationale() {
                return false;
            }
        };
    }

    /**
     * AppModeManagerを取得.
     *
     * @return AppModeManagerを返却.
     */
    public AppModeManager getAppModeHelper() {
        return mAppModeHelper;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "027_\u8a2d\u5b9a";
    }

    @Override
    public String getKddiGAScreenName() {
        return "027_\u8a2d\u5b9a";
    }

    public void setCurrentPage(SettingPage page) {
        // The page must not be null, and the pager must already be set up by onPrepareFirstResume.
        mPager.setCurrentItem(page.getPageNum());
    }
}
