/*
 * Shows and hides the driving-restriction dialog for one activity, gated by two flags. mIsPaused
 * starts true, so nothing is shown until onResume. mIsShowingDialog records that a dialog was
 * requested even before the fragment manager lists it. Both dialog buttons clear that flag: going
 * to the map also resets the map display and tracking, while the other button asks the map helper
 * to pause its driving check.
 */
package com.sysazo.local.navitimedrive.ui.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.LimitedWhileDrivingDialogFragment;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;

public class LimitedWhileDrivingHelper implements LimitedWhileDrivingDialogFragment.LimitedWhileDrivingClickListener {

    /** 表示中のダイアログ */
    private LimitedWhileDrivingDialogFragment mLimitedWhileDrivingDialog;
    /** アクティビティ */
    private FragmentActivity mActivity;
    /** アプリ非アクティブフラグ */
    private boolean mIsPaused = true;
    /** ダイアログ表示フラグ */
    private boolean mIsShowingDialog = false;

    public LimitedWhileDrivingHelper(FragmentActivity fragmentActivity) {
        mActivity = fragmentActivity;
    }

    /**
     * ダイアログ表示中か判定
     */
    private boolean isShowingDialog() {
        // A missing dialog, activity or fragment manager counts as not shown; otherwise the
        // fragment manager is asked by the dialog's tag.
        if (mLimitedWhileDrivingDialog == null || mActivity == null || mActivity.getSupportFragmentManager() == null) {
            return false;
        }

        return BaseDialogFragment.isShownDialogFragment(
                mActivity.getSupportFragmentManager(),
                mLimitedWhileDrivingDialog.getDialogFragmentTag());
    }

    /**
     * ダイアログ表示
     *
     * @param dialog      表示するダイアログ
     * @param requestCode BaseDialogFragment#DialogFragmentCallback呼出時のリクエストコード
     */
    private void showDialogFragment(@NonNull BaseDialogFragment dialog, int requestCode) {
        if (mActivity == null || mActivity.getSupportFragmentManager() == null) {
            return;
        }

        // The callback fragment is null because clicks reach this helper through the listener set
        // in showLimitedWhileDrivingDialog.
        dialog.setCallbackFragment(null, requestCode).show(mActivity);
    }

    /**
     * ダイアログを非表示
     */
    public void hideLimitedWhileDrivingDialog() {
        // Does nothing while paused, so a caller must hide before setting mIsPaused; onPause keeps
        // that order.
        if (isShowingDialog() && !mIsPaused) {
            mLimitedWhileDrivingDialog.dismiss();
            mIsShowingDialog = false;
        }
    }

    /**
     * 運転中の操作制限ダイアログ表示
     */
    public void showLimitedWhileDrivingDialog() {
        // mIsShowingDialog covers the gap after show() commits asynchronously and before the
        // fragment manager reports the dialog, preventing a second instance.
        if (isShowingDialog() || mIsPaused || mIsShowingDialog) {
            return;
        }

        mLimitedWhileDrivingDialog = LimitedWhileDrivingDialogFragment.newInstance();
        mLimitedWhileDrivingDialog.setListener(this);
        showDialogFragment(mLimitedWhileDrivingDialog, 0);
        mIsShowingDialog = true;
    }

    @Override
    public void onClickGoToMap() {
        if (mActivity == null) {
            return;
        }

        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mActivity);

        if (mapFragmentHelper == null) {
            return;
        }

        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.DEFAULT);
        mapFragmentHelper.setTrackingMode(true, false);
        // The flag is cleared only after a map helper is found; an early return above leaves it
        // set.
        mIsShowingDialog = false;
        if (mActivity instanceof IMapActivity) {
            ((IMapActivity) mActivity).getActionHandler().showMap(true);
        }
    }

    @Override
    public void onClickNoDriver() {
        if (mActivity == null) {
            return;
        }

        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mActivity);

        if (mapFragmentHelper == null) {
            return;
        }

        mapFragmentHelper.pauseCheckWhileDriving();
        mIsShowingDialog = false;
    }

    public void onConfigurationChanged() {
        // Rebuilds the dialog for the new configuration: hide dismisses it and clears the flag,
        // then show creates a fresh instance. While paused, both calls do nothing.
        if (mIsShowingDialog) {
            hideLimitedWhileDrivingDialog();
            showLimitedWhileDrivingDialog();
        }
    }

    public void onDestroy() {
        // Dropping both references keeps the destroyed activity from being retained; afterwards
        // isShowingDialog returns false and showDialogFragment returns early.
        mActivity = null;
        mLimitedWhileDrivingDialog = null;
    }

    public void onPause() {
        // Must run before mIsPaused is set, because hideLimitedWhileDrivingDialog ignores calls
        // while paused.
        hideLimitedWhileDrivingDialog();
        mIsPaused = true;
    }

    public void onResume() {
        mIsPaused = false;
    }
}
