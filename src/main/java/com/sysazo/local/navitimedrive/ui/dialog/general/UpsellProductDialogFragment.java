/*
 * Shows a title-less dialog for an AbstractUpSellProduct passed in through the arguments. The
 * product's image and description fill a custom layout. The OK button calls actionUpSell with the
 * activity and true, then dismisses; cancel only dismisses.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.CustomDialogFragment;
import com.sysazo.upsell.AbstractUpSellProduct;

public class UpsellProductDialogFragment extends CustomDialogFragment {

    private static final String BUNDLE_KEY_PRODUCT = "BUNDLE_KEY_PRODUCT";

    private final String TAG = "UpsellProductDialogFragment";

    public static UpsellProductDialogFragment newInstance(AbstractUpSellProduct product) {
        UpsellProductDialogFragment fragment = new UpsellProductDialogFragment();
        Bundle bundle = new Bundle();
        // The product is read back from the arguments in createDialog, so the dialog can be
        // rebuilt from the bundle alone.
        bundle.putSerializable(BUNDLE_KEY_PRODUCT, product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog createDialog() {
        Bundle arguments = getArguments();
        // Final so the OK listener can call actionUpSell on it.
        final AbstractUpSellProduct upSellProduct = (AbstractUpSellProduct) arguments.getSerializable(BUNDLE_KEY_PRODUCT);
        View content = View.inflate(getActivity(), R.layout.upsell_product_dialog_layout, null);
        ((ImageView) content.findViewById(R.id.upsell_product_image)).setImageResource(upSellProduct.getImage());
        ((TextView) content.findViewById(R.id.upsell_product_description)).setText(upSellProduct.getDescription());
        content.findViewById(R.id.upsell_truck_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upSellProduct.actionUpSell(getActivity(), true);
                dismiss();
            }
        });
        content.findViewById(R.id.upsell_truck_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpsellProductDialogFragment.this.dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity());
        // The title must be removed before setContentView; Android rejects window features
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
