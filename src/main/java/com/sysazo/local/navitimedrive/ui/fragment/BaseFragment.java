/*
 * Provides the shared lifecycle for screen fragments. It forwards configuration, pause, resume and
 * destroy events to a toolbar helper and a driving-restriction helper, and runs a one-time hook on
 * the first resume after each view creation. It sends analytics when the subclass also implements
 * PluginConfig. The host calls onDriving and onStoppingDrive, which show or hide the restriction
 * dialog, and the dialog is shown only on pages that override isLimitedWhileDrivingPage to return
 * true. Dialogs opened through showDialogFragment report back to the four empty callback methods,
 * which subclasses override as needed.
 */
package com.sysazo.local.navitimedrive.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.local.navitimedrive.ui.activity.FragmentBackStackUtils;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentCallback;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;

import analytics.config.PluginConfig;

public abstract class BaseFragment extends Fragment implements DialogFragmentCallback, IMapEvent.ILimitedWhileDriving {

    /** ツールバー */
    private ToolbarHelper mToolbarHelper;
    /** 運転中の制限ダイアログ表示管理 */
    private LimitedWhileDrivingHelper mLimitedWhileDrivingHelper;
    /** 初回resume呼出判定 */
    private boolean isFirstResume = false;
    /**
     * Created lazily by getUiHandler and bound to the main looper, so anything posted to it runs
     * on the UI thread whichever thread posts it.
     */
    private Handler mUiHandler;

    protected Handler getUiHandler() {
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        return mUiHandler;
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both helpers are null-checked because the toolbar helper exists only after a subclass
        // calls setToolbar, and the driving helper only after onCreate.
        if (mToolbarHelper != null) {
            mToolbarHelper.onConfigurationChanged();
        }
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onConfigurationChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHub.sendMemberDimensions(getActivity());
        // The helper keeps this activity reference until onDestroy clears it, and uses it for
        // every later show, hide and map action.
        mLimitedWhileDrivingHelper = new LimitedWhileDrivingHelper(getActivity());
    }

    /**
     * ScreenName
     */
    protected abstract String getScreenName();

    /**
     * 初回のResumeのみ呼び出す
     */
    public void onPrepareFirstResume() {
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the helper's activity and dialog references are dropped; the field stays set, and
        // the helper's own null checks make any later call do nothing.
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onDestroy();
        }
    }

    /**
     * Fragmentが表示している画面の再生成に伴うViewを破棄するときに呼ばれる.
     *
     * <p>【注意】Viewのリソース解放が目的のため、Fragment自体が破棄される場合は呼ばれず、<br>
     * {@link BaseFragment#onDestroy()} に通知される.</p>
     */
    @SuppressWarnings("WeakerAccess")
    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view teardown starts a user-data sync without waiting for it, but only when
        // MemberStateManager reports a member; non-members skip it.
        if (MemberStateManager.isMember(getActivity())) {
            // ログイン済みでユーザーデータ同期を行う
            UserDataSynchronizedService.start(getActivity().getApplicationContext(), false);
        }
    }

    @CallSuper
    @Override
    public final void onDriving() {
        // A drive event can arrive while the fragment is detached; with no activity nothing is
        // shown. The method is final, so subclasses opt in only through isLimitedWhileDrivingPage.
        if (getActivity() == null) {
            return;
        }

        if (!isLimitedWhileDrivingPage()) {
            return;
        }

        // The helper refuses to show while paused or while its dialog is already requested, so
        // repeated onDriving calls produce at most one dialog.
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.showLimitedWhileDrivingDialog();
        }
    }

    /**
     * 初回のResume前に呼ばれる。
     */
    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is re-armed on each view creation, so onPrepareFirstResume runs once per
        // created view, including again when a view is rebuilt after returning from the back
        // stack.
        isFirstResume = true;
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onPause();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            // The hook runs before the driving helper's onResume, so any onDriving triggered
            // inside it is still ignored as paused.
            onPrepareFirstResume();
            isFirstResume = false;
        }

        // The analytics dispatch runs on every resume, not only the first, for fragments that also
        // implement PluginConfig.
        if (this instanceof PluginConfig) {
            AnalyticsHub.dispatchAsync(getContext(), (PluginConfig) this);
        }

        if (mLimitedWhileDrivingHelper != null) {
            // Clearing the helper's paused state last means the restriction dialog can appear only
            // after the rest of resume has finished.
            mLimitedWhileDrivingHelper.onResume();
        }
    }

    @CallSuper
    @Override
    public final void onStoppingDrive() {
        // Hiding is not gated by isLimitedWhileDrivingPage; the helper ignores the request when no
        // dialog is up or the fragment is paused.
        if (getActivity() == null) {
            return;
        }

        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.hideLimitedWhileDrivingDialog();
        }
    }

    /**
     * Fragmentが破棄済みか判定する.
     */
    public boolean isFragmentRemoved() {
        // Removal state is stored and read through FragmentBackStackUtils rather than held in this
        // class.
        return FragmentBackStackUtils.isRemoved(this);
    }

    /**
     * Fragmentが破棄されたときに設定する
     */
    public void setFragmentRemoved(boolean removeState) {
        FragmentBackStackUtils.setRemoved(this, removeState);
    }

    /**
     * 運転中操作制限ページか判定。
     * デフォルトは非対象。 対象のFragmentはオーバーライド
     */
    protected boolean isLimitedWhileDrivingPage() {
        return false;
    }

    /**
     * 表示中のActivityをIMapActivityとして取得します。
     */
    public IMapActivity getMapActivity() {
        // Returns null when detached; a host activity that is not an IMapActivity makes the cast
        // throw ClassCastException.
        return (IMapActivity) getActivity();
    }

    /**
     * ダイアログ表示
     *
     * @param dialog      表示するダイアログ
     * @param requestCode BaseDialogFragment#DialogFragmentCallback呼出時のリクエストコード
     */
    public void showDialogFragment(@NonNull BaseDialogFragment dialog, int requestCode) {
        FragmentActivity activity = getActivity();
        // Without an activity the dialog is dropped silently, and none of the callbacks below fire
        // for it.
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        // Registers this fragment and requestCode as the callback target, so the dialog's show,
        // click, cancel and dismiss events arrive at the methods below with the same code.
        dialog.setCallbackFragment(this, requestCode)
                .show(activity);
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment baseDialog, int requestCode) {

    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment baseDialog, int requestCode, int resultCode) {

    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment baseDialog, int requestCode) {

    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment baseDialog, int requestCode) {

    }

    /**
     * setToolbarして、戻るボタンが表示された状態を返します。
     */
    public ToolbarHelper setToolbar(View baseView) {
        // Defaults to showing the back button; pass false to the two-argument form to leave the
        // navigation button untouched.
        return setToolbar(baseView, true);
    }

    /**
     * ツールバーのナビゲーションボタンを更新
     */
    public void updateToolbar() {
        // Reads the notice count from the host activity on each call; it does nothing before
        // setToolbar or while detached.
        if (mToolbarHelper != null && getMapActivity() != null) {
            int noticeCount = getMapActivity().getAppNoticeHelper().getCount();
            mToolbarHelper.updateNavigationButton(noticeCount);
        }
    }

    /**
     * setToolbarして戻るボタン表示・非表示を設定します。
     *
     * @param baseView              画面全体のView
     * @param isDisplayBackNavButton 戻るボタンを表示するときはtrue そうでないときはfalse
     */
    public ToolbarHelper setToolbar(View baseView, boolean isDisplayBackNavButton) {
        // Each call replaces the previous helper, so configuration changes and updateToolbar reach
        // only the most recently bound toolbar.
        mToolbarHelper = new ToolbarHelper(this, baseView);
        if (isDisplayBackNavButton) {
            mToolbarHelper.addBackNavigation();
        }
        return mToolbarHelper;
    }
}
