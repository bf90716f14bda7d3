/*
 * Carries out a billing request from a device URI. It reads type, purchaseId and from at
 * construction, then on onAction finds the billing fragment by tag and starts a monthly purchase,
 * a yearly order or a restore. The bridge argument is not used.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sysazo.billing.BillingFragment;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

class BillingAction implements ActionHandlerBridge.IActionRequest {

    private String mActionType = null;
    private String mPurchaseId = null;
    private String mFrom = null;

    private static final String TYPE = "type";
    private static final String PURCHASE_ID = "purchaseId";
    private static final String FROM = "from";
    private final FragmentManager mFragmentManager;

    public BillingAction(Uri uri, FragmentManager fragmentManager) {
        super();
        mFragmentManager = fragmentManager;
        // A missing parameter gives null; purchaseId and from are passed on as they are, null
        // included.
        mActionType = uri.getQueryParameter(TYPE);
        mPurchaseId = uri.getQueryParameter(PURCHASE_ID);
        mFrom = uri.getQueryParameter(FROM);
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        final Fragment fragment = mFragmentManager.findFragmentByTag("DriveBillingFragment");
        // No handling, and a false result, when no fragment has this tag, when it is not a
        // BillingFragment, or when the type parameter is absent.
        if (fragment != null && fragment instanceof BillingFragment) {
            final BillingFragment billingFragment = (BillingFragment) fragment;
            if (mActionType != null) {
                if (mActionType.equals("monthly")) {
                    billingFragment.purchase(mPurchaseId, mFrom);
                } else if (mActionType.equals("yearly")) {
                    billingFragment.purchaseOrder(mPurchaseId, mFrom);
                } else if (mActionType.equals("restore")) {
                    billingFragment.restorePurchases();
                }
                // True for any type present, even a value that matches no branch and starts
                // nothing.
                return true;
            }
        }

        return false;
    }
}
