/*
 * A retained fragment with no UI that owns a BillingHelper for subscription purchase and restore;
 * the helper is created and connected in onCreate and disposed in onDestroy. The helper reports
 * back through billingListener. After setup, a non-member with result 0 and subscriptions
 * supported gets an automatic restore; in every other case setup is simply marked done. Outcomes
 * are relayed as local broadcasts and toasts. A successful purchase or restore also registers a
 * logout handler and requests a fresh member state. setupDone separates the first, automatic
 * restore response from later ones.
 */
package com.sysazo.billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.member.MemberStateManager;

import app.launch.MemberFlow;

public class BillingFragment extends Fragment implements MemberStateManager.MemberStateCallback {

    /**
     * This is null before onCreate and after onDestroy. isBillingReady checks it, so public calls
     * made outside that window show a not-supported toast.
     */
    private BillingHelper billingHelper = null;
    /**
     * Set once setup finishes without an automatic restore, or when the first restore response
     * arrives; onRestoreResponse uses it to decide whether to toast.
     */
    private boolean setupDone = false;
    /**
     * Created in onCreate, so posted runnables run on the looper of the thread that ran onCreate.
     */
    private Handler handler;

    private BillingHelper.PurchaseListener billingListener = new BillingHelper.PurchaseListener() {

        @Override
        public void onSetupResult(int result) {
            // Once the fragment is detached or being removed, no restore starts and no broadcast
            // is sent.
            if (isUnavailable()) {
                return;
            }

            // A non-member with result 0 and subscriptions supported restores silently. A member,
            // or any non-zero result, marks setup done and announces both setup finish and process
            // finish.
            final boolean isNeedRestore = !MemberStateManager.isMember(getActivity())
                    && 0 == result
                    && isBillingReady();

            if (isNeedRestore) {
                // リストア
                billingHelper.restoreSubscriptions();
            } else {
                setupDone = true;
                if (getActivity() != null) {
                    // セットアップ完了を通達
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("billing_setup_finish"));
                    // リストア完了を通達
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("billing_process_finish"));
                }
            }
        }

        @Override
        public void onRestoreResponse(final BillingContentsResponseCode responseCode, @Nullable final String message) {
            // The first response after an automatic restore sets setupDone and shows no toast; on
            // success it announces "billing_setup_restore_complete".
            if (!setupDone) {
                setupDone = true;
                if (responseCode == BillingContentsResponseCode.BILLING_RESULT_OK && getActivity() != null) {
                    MemberFlow.registerLogoutHandler(getContext());
                    // リストア完了を通達
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("billing_setup_restore_complete"));
                    MemberStateManager.requestMemberState(getActivity(), BillingFragment.this);
                }
            } else {
                if (responseCode == BillingContentsResponseCode.BILLING_RESULT_OK && getActivity() != null) {
                    MemberFlow.registerLogoutHandler(getContext());
                    // 加入完了を通達.
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("billing_complete"));
                    MemberStateManager.requestMemberState(getActivity(), BillingFragment.this);
                }
                // Every response that arrives once setupDone is already true shows a toast, posted
                // through handler onto its thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseCode == BillingContentsResponseCode.BILLING_RESULT_OK) {
                            Toast.makeText(getActivity(), R.string.billing_restore_ok, Toast.LENGTH_SHORT).show();
                        } else if (responseCode == BillingContentsResponseCode.BILLING_NO_ORDER) {
                            Toast.makeText(getActivity(), R.string.billing_restore_noorder, Toast.LENGTH_SHORT).show();
                        } else {
                            // For codes other than OK and NO_ORDER, the helper's message is shown
                            // when present, and the generic error text otherwise.
                            if (message != null) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.billing_restore_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            // Sent for every restore response in both branches, whatever the result.
            if (getActivity() != null) {
                // リストア完了を通達
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("billing_process_finish"));
            }
        }

        @Override
        public void onPurchaseFailure(int responseCode) {
            // Codes 0 and 1 show nothing, and every other code shows the restore error text.
            switch (responseCode) {
                case 0:
                case 1:
                    break;
                default:
                    Toast.makeText(getActivity(), R.string.billing_restore_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onPurchaseSuccess(int responseCode) {
            // Codes 0, 1 and 5 are silent, and any other code shows the purchase error toast.
            switch (responseCode) {
                case 0:
                case 1:
                case 5:
                    break;
                default:
                    Toast.makeText(getActivity(), R.string.billing_purchase_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onPurchaseResponse(BillingContentsResponseCode responseCode, @Nullable String message) {
            // Only an OK result registers the logout handler, broadcasts "billing_complete" and
            // refreshes member state; NO_ORDER and other codes only toast.
            if (responseCode == BillingContentsResponseCode.BILLING_RESULT_OK) {
                // 加入完了を通達
                MemberFlow.registerLogoutHandler(getContext());
                if (getActivity() != null) {
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("billing_complete"));
                    MemberStateManager.requestMemberState(getActivity(), BillingFragment.this);
                }
                Toast.makeText(getActivity(), R.string.billing_purchase_ok, Toast.LENGTH_SHORT).show();
            } else if (responseCode == BillingContentsResponseCode.BILLING_NO_ORDER) {
                Toast.makeText(getActivity(), R.string.billing_restore_noorder, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.billing_purchase_contents_error, Toast.LENGTH_SHORT).show();
            }
            // Sent after every purchase response, whatever the result.
            if (getActivity() != null) {
                // 購入処理完了を通達
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("billing_process_finish"));
            }
        }
    };

    /**
     * The retained instance keeps the helper connection and its listener across configuration
     * changes of the host activity.
     */
    public BillingFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    private void showRestoreNotSupported() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.billing_not_restore_supported, Toast.LENGTH_LONG).show();
        }
    }

    private void showBillingNotSupported() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.billing_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // billingListener is a field initializer, so it is already set when the helper is built
        // and the connection starts.
        billingHelper = new BillingHelper(getActivity(), billingListener);
        billingHelper.startConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes isBillingReady false, so later purchase or restore calls show a
        // toast and leave the disposed helper alone.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * Also checked in onSetupResult before an automatic restore starts.
     */
    public boolean isBillingReady() {
        return billingHelper != null && billingHelper.isSubscriptionSupported();
    }

    public void restorePurchases() {
        if (!isBillingReady()) {
            showRestoreNotSupported();
            return;
        }
        billingHelper.restoreSubscriptions();
    }

    public void purchase(final String itemId, final String informationFormUri) {
        purchaseItem(itemId, informationFormUri);
    }

    /**
     * The order id is passed in the item-id position, so orders follow the same path as purchase.
     */
    public void purchaseOrder(final String orderId, final String informationFormUri) {
        purchaseItem(orderId, informationFormUri);
    }

    private void purchaseItem(final String itemId, final String informationFormId) {
        if (!isBillingReady()) {
            showBillingNotSupported();
            return;
        }

        // A null or empty id is dropped silently, but only after the readiness check, so a helper
        // that is not ready still shows its toast.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        billingHelper.purchaseSubscription(itemId, informationFormId);
    }

    private boolean isUnavailable() {
        return getActivity() == null || isRemoving();
    }
}
