/*
 * Builds the upsell section of the spot detail page: a vertical list of tappable rows, each
 * describing one AbstractUpSellProduct and starting its upsell action when tapped. onUpdate runs
 * the work once, shows the section only when ProductConstants.emptyProducts holds anything, and
 * then lets setupUpSellView pick products from the page data's node id and the set's contents.
 * Each product becomes a row through addUpsellItem, and ViewHolderUtils finally frames the filled
 * list with top and bottom shadows.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.upsell.AbstractUpSellProduct;
import com.sysazo.upsell.product.UpSellProductAppPassTransfer;
import com.sysazo.upsell.product.UpSellProductAppPassWalking;
import com.sysazo.upsell.product.UpSellProductBus;
import com.sysazo.upsell.product.UpSellProductSmartpassTotalNavi;
import com.sysazo.upsell.product.UpSellProductSmartpassTransfer;
import com.sysazo.upsell.product.UpSellProductTotalNavi;
import com.sysazo.upsell.product.UpSellProductTransfer;
import com.sysazo.util.AppInfoUtil;

import config.FeatureFlagUtil;
import app.launch.ProductConstants;

public class UpSellViewHolder extends SpotDetailViewHolder {

    private final LayoutInflater mInflater;
    private final LinearLayout mListContainer;
    /**
     * Set on the first onUpdate, so later updates neither add duplicate rows nor change visibility
     * again.
     */
    private boolean mDrewSuccess;

    public UpSellViewHolder(@NonNull SpotDetailBasePage page, @NonNull View root) {
        super(page, root);
        mInflater = LayoutInflater.from(root.getContext());
        mListContainer = root.findViewById(R.id.spot_detail_up_sell_info_container);
    }

    /**
     * Inflates with mListContainer only for layout params and then appends to the given root. The
     * product image goes on the left and a fixed drawable on the right, with 0 leaving top and
     * bottom empty. A tap calls actionUpSell with the holder's context and false.
     */
    private void addUpsellItem(@NonNull LinearLayout root, @NonNull AbstractUpSellProduct product) {
        View view = mInflater.inflate(R.layout.widget_up_sell_item, mListContainer, false);

        TextView text = view.findViewById(R.id.widget_up_sell_item_text);

        text.setText(product.getDescription());
        text.setCompoundDrawablesWithIntrinsicBounds(product.getImage(), 0, R.drawable.drawer_ic_intent_app, 0);

        view.setOnClickListener(v -> product.actionUpSell(getContext(), false));

        root.addView(view);
    }

    public static UpSellViewHolder create(@NonNull SpotDetailBasePage page, @NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.spot_detail_vh_up_sell, parent, false);
        return new UpSellViewHolder(page, root);
    }

    /**
     * In each node id branch only the first matching product in the listed order gets a row, and
     * the bus row is added independently, so at most two rows appear. For example, with an empty
     * node id and a set holding SYSAZO, SYSAZO_TRANSFER and SYSAZO_BUS, the rows are total navi
     * and then bus; transfer is skipped.
     */
    private void setupUpSellView() {
        if (TextUtils.isEmpty(mPage.getData().getNodeId())) {
            if (ProductConstants.emptyProducts.contains(Product.SYSAZO_FOR_SMARTPASS)) {
                addUpsellItem(mListContainer, new UpSellProductSmartpassTotalNavi());
            } else if (ProductConstants.emptyProducts.contains(Product.WALKING_FOR_APPPASS)) {
                addUpsellItem(mListContainer, new UpSellProductAppPassWalking());
            } else if (ProductConstants.emptyProducts.contains(Product.SYSAZO)) {
                addUpsellItem(mListContainer, new UpSellProductTotalNavi(
                        UpSellProductTotalNavi.TotalUpSellType.SPOT_DETAIL));
            }
        } else {
            if (ProductConstants.emptyProducts.contains(Product.SYSAZO_TRANSFER_FOR_SMARTPASS)) {
                addUpsellItem(mListContainer, new UpSellProductSmartpassTransfer());
            } else if (ProductConstants.emptyProducts.contains(Product.SYSAZO_TRANSFER_FOR_APPPASS)) {
                addUpsellItem(mListContainer, new UpSellProductAppPassTransfer());
            } else if (ProductConstants.emptyProducts.contains(Product.SYSAZO_TRANSFER)) {
                addUpsellItem(mListContainer, new UpSellProductTransfer());
            }
        }
        if (ProductConstants.emptyProducts.contains(Product.SYSAZO_BUS)) {
            addUpsellItem(mListContainer, new UpSellProductBus(
                    UpSellProductBus.BusUpSellType.SPOT_DETAIL));
        }

        // Runs after all rows are added, because the shadow helpers do nothing on an empty
        // container.
        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mListContainer);
    }

    @Override
    public void onUpdate() {
        // The flag is set before any drawing, so even the hide path counts as the single update.
        if (mDrewSuccess) return;

        mDrewSuccess = true;
        if (isUpSellEnable()) {
            // With the new first start pattern enabled, show the item without upsell entries
            if (!AppInfoUtil.isFirstInstall(getContext()) ||
                    !FeatureFlagUtil.isEnabled("enable_new_first_start_pattern")) {
                setupUpSellView();
            }
            showItem();
        } else {
            hideItem();
        }
    }

    /**
     * True when emptyProducts has at least one element; it is the only gate for showing the
     * section.
     */
    private boolean isUpSellEnable() {
        return ProductConstants.emptyProducts.size() > 0;
    }
}
