/*
 * Fills a container in the route result detail with up-sell items, and hides the container when
 * none apply. initialize must run first to look up the container. Until then
 * setRouteSearchParameter does nothing. Each call clears and rebuilds the items, so it can be
 * repeated whenever the search parameter changes.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPage;
import com.sysazo.upsell.product.UpSellProductTouringSupporter;

import app.launch.ProductConstants;

/**
 * ルート結果詳細のアップセル枠. 対象の商品が {@link ProductConstants#emptyProducts} にあるときだけ項目を出し、
 * 押すと検索条件の出発地・経由地・目的地をその商品へ渡す. initialize を先に呼ぶ.
 */
public class RouteResultUpSellInfoManager {

    /**
     * Null until initialize is called. It is replaced if initialize runs again with another root
     * view.
     */
    private LinearLayout mContainer;

    public void initialize(RouteResultPage page, View rootView) {
        mContainer = rootView.findViewById(R.id.route_result_up_sell_info_item_container);
    }

    /**
     * 枠を作り直す. 項目が一つも無ければ枠ごと隠す.
     */
    public void setRouteSearchParameter(final RouteSearchParameter parameter) {
        // Calls made before initialize are silently ignored.
        if (mContainer == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate items.
        mContainer.removeAllViews();
        if (ProductConstants.emptyProducts.contains(Product.TOURING_SUPPORTER)) {
            addTouringSupporterItem(parameter);
        }
        // Visibility follows the child count, so a product that is not listed leaves no empty
        // frame.
        mContainer.setVisibility(mContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addTouringSupporterItem(final RouteSearchParameter parameter) {
        final UpSellProductTouringSupporter product = new UpSellProductTouringSupporter(
                UpSellProductTouringSupporter.BikeUpSellType.ROUTE_RESULT_DETAIL);
        final View view = LayoutInflater.from(mContainer.getContext())
                .inflate(R.layout.widget_up_sell_item, mContainer, false);
        final TextView textView = view.findViewById(R.id.widget_up_sell_item_text);
        textView.setText(product.getDescription());
        // The product image is drawn on the left, and a fixed app-link icon on the right.
        textView.setCompoundDrawablesWithIntrinsicBounds(product.getImage(), 0, R.drawable.drawer_ic_intent_app, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the parameter captured when the item was built. A later
                // setRouteSearchParameter call rebuilds the item with the new one.
                product.actionRouteResultLink(v.getContext(), parameter);
            }
        });
        mContainer.addView(view);
    }
}
