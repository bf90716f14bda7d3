/*
 * Builds a down-sell banner whose product depends on the stored induction type, and passes taps on
 * its item to the listener held by InternalAdView. All setup runs once from the constructor. The
 * layout is inflated into this view, a product is chosen for the pass type, and its image,
 * description and sub-description fill the banner. When no type is stored, or the type has no
 * product, the view is hidden and getProduct returns null.
 */
package com.sysazo.internal.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;
import com.sysazo.upsell.product.DownSellProductAppPassDrive;
import com.sysazo.upsell.product.DownSellProductDocomoDrive;
import com.sysazo.upsell.product.DownSellProductSmartPassDrive;
import com.sysazo.util.AppSettings;

public class DownSellView extends InternalAdView {

    /**
     * Set only when a product was chosen; callers can read it through getProduct after a tap.
     */
    private AbstractUpSellProduct currentProduct;

    public DownSellView(final Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with this as root attaches the layout here and returns this view, so hiding
        // view below hides the whole banner.
        final View view = LinearLayout.inflate(getContext(), R.layout.spot_search_top_down_sell_pass, this);
        final InductionType inductionType = AppSettings.getInstance(view.getContext()).getInductionType();
        final AbstractUpSellProduct product;
        if (inductionType == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // Only the three pass types map to a product, each built for the spot search top
        // placement. Any other type falls to default, which hides the banner.
        switch (inductionType) {
            case PASS_SUGOTOKU:
                product = new DownSellProductDocomoDrive(DownSellProductDocomoDrive.DocomoDriveDownSellType.SPOT_SEARCH_TOP);
                break;
            case PASS_SUMAPASS:
                product = new DownSellProductSmartPassDrive(DownSellProductSmartPassDrive.AuSmartPassDriveDownSellType.SPOT_SEARCH_TOP);
                break;
            case PASS_APPPASS:
                product = new DownSellProductAppPassDrive(DownSellProductAppPassDrive.AppPassDriveDownSellType.SPOT_SEARCH_TOP);
                break;
            default:
                product = null;
                break;
        }
        if (product == null) {
            view.setVisibility(View.GONE);
            return;
        }
        this.currentProduct = product;

        final ImageView imageView = (ImageView) view.findViewById(R.id.spot_search_down_sell_item_icon_left);
        final TextView title = (TextView) view.findViewById(R.id.spot_search_down_sell_pass_title);
        final TextView subTitle = (TextView) view.findViewById(R.id.spot_search_down_sell_pass_sub);
        final View item = view.findViewById(R.id.spot_search_down_sell_item);

        imageView.setImageResource(product.getImage());
        title.setText(product.getDescription());
        subTitle.setText(product.getSubDescription());
        view.setVisibility(View.VISIBLE);
        view.setClickable(true);
        view.setEnabled(true);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after construction still
                // gets the click.
                final OnAdClickListener clickListener = DownSellView.this.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(DownSellView.this);
                }
            }
        });
    }

    @Nullable
    public AbstractUpSellProduct getProduct() {
        return currentProduct;
    }
}
