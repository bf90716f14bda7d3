/*
 * Starts and stops the features of a host activity that depend on Play services.
 * createPlayServiceFunction first checks that the activity's fragment manager is alive and that
 * Play services are available. It then requests push registration when no token is stored, adds a
 * tagged billing fragment with no view, and returns a bit set of CREATE_ACTION_* flags naming what
 * it did. destroyPlayServiceFunction removes that fragment again. Both methods read state only
 * through the activity's support fragment manager.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.billing.BillingFragment;
import com.sysazo.util.PlayServicesHelper;

import push.fcm.FcmRegistrar;

public class DrivePlayServiceFunctionManager {

    /** 動作なし */
    public static final int CREATE_ACTION_NONE = 0;
    /** FcmRegister処理 */
    public static final int CREATE_ACTION_FCM_REGISTER = 1;
    /** 課金確認処理 */
    public static final int CREATE_ACTION_BILLING_CHECK = 2;

    private FragmentActivity mActivity;

    public DrivePlayServiceFunctionManager(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Playサービス系の初期化.
     *
     * @return 実行した処理のフラグ(CREATE_ACTION_*の論理和)
     */
    public int createPlayServiceFunction() {
        if (isDestroyedActivity()) {
            return CREATE_ACTION_NONE;
        }

        // Flags are combined with bitwise OR: a missing stored token gives 1|2 = 3, a stored token
        // gives 2, and unavailable Play services return 0 here.
        int element = CREATE_ACTION_NONE;
        if (!PlayServicesHelper.checkPlayServices(mActivity)) {
            return element;
        }

        final FcmRegistrar fcmRegistrar = new FcmRegistrar(mActivity);
        // Registration is requested only when getStoredToken returns null or empty, so an existing
        // token is not registered again on every start.
        if (TextUtils.isEmpty(fcmRegistrar.getStoredToken())) {
            fcmRegistrar.register(true);
            element |= CREATE_ACTION_FCM_REGISTER;
        }

        attachBillingFragment();
        // The billing flag is set whenever this point is reached, even when attachBillingFragment
        // returns early because the fragment is already present.
        element |= CREATE_ACTION_BILLING_CHECK;

        return element;
    }

    /**
     * Playサービス系の終了処理.
     */
    public void destroyPlayServiceFunction() {
        if (isDestroyedActivity()) {
            return;
        }

        detachBillingFragment();
    }

    private static final String DRIVE_BILLING_FRAGMENT_TAG = "DriveBillingFragment";

    /**
     * 課金Fragmentを追加する.
     */
    private void attachBillingFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isDestroyed()) {
            return;
        }

        // The tag lookup keeps repeated calls, or a fragment the manager restored itself, from
        // adding a second billing fragment.
        if (fm.findFragmentByTag(DRIVE_BILLING_FRAGMENT_TAG) != null) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added by tag with no container, so it takes no place in the layout.
        transaction.add(new BillingFragment(), DRIVE_BILLING_FRAGMENT_TAG);
        // commitAllowingStateLoss lets the add run even after the activity state has been saved,
        // where commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 課金Fragmentを除去する.
     */
    private void detachBillingFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isDestroyed()) {
            return;
        }

        Fragment f = fm.findFragmentByTag(DRIVE_BILLING_FRAGMENT_TAG);
        // Only a fragment that is still added is removed; this undoes attachBillingFragment by the
        // same tag.
        if (f == null || !f.isAdded()) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(f);
        transaction.commitAllowingStateLoss();
    }

    /**
     * アクティビティがすでに破棄状態かどうか.
     *
     * @return true:破棄済み
     */
    private boolean isDestroyedActivity() {
        FragmentManager fm = getFragmentManager();
        // A destroyed manager means the activity has passed onDestroy, and both public methods
        // then do nothing.
        return fm == null || fm.isDestroyed();
    }

    private FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

}
