/*
 * Builds and fills a RecyclerView row for one spot in a category list. The constructor finds the
 * child views, sends clicks on the row and on its action button to this holder, and picks one of
 * two button images based on whether a route-point search type is set. onBindViewHolder writes the
 * spot's texts, rebuilds the option tags through SpotOptionViewManager and pads the first row. A
 * click is forwarded to the SpotItemViewHolderListener with the last bound spot and then recorded
 * as an analytics event; with no listener, clicks do nothing. Instances come only from create,
 * since the constructor is private.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;

import app.startup.StartupAnalytics;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import analytics.event.ActionLogEvent;

import spotdetail.SpotDetailUtils;

/**
 * スポット一覧のアイテムを表示するViewHolderクラス.
 */
public class SpotCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView mSpotName;
    final TextView mCategoryName;
    final TextView mAddressName;
    final TextView mDistance;
    final CategoryResource mCategory;
    final View mActionBtn;

    final View mOptionLayout;
    /**
     * Rebuilt for each bind; it fills the option tag container found in the constructor.
     */
    SpotOptionViewManager mOptionManager;
    final View mOptionSpace;

    int mMarginTop = 0;
    /**
     * The spot from the latest bind, passed to the listener on click; it is null until the first
     * bind.
     */
    Spot mCurrentItem;

    SpotItemViewHolderListener mListener;
    final SpotSearchOptions mSpotSearchOptions;

    private SpotCategoryItemViewHolder(View itemView, CategoryResource category, SpotSearchOptions spotSearchOptions) {
        super(itemView);
        mCategory = category;
        mSpotSearchOptions = spotSearchOptions;

        itemView.setOnClickListener(this);
        mSpotName = itemView.findViewById(R.id.spot_search_spot_category_item_spot_name);
        mCategoryName = itemView.findViewById(R.id.spot_search_spot_category_item_category_name);
        mAddressName = itemView.findViewById(R.id.spot_search_spot_category_item_address);
        mDistance = itemView.findViewById(R.id.spot_search_spot_category_item_distance);
        mActionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
        mActionBtn.setOnClickListener(this);

        ImageView actionBtnImgae = itemView.findViewById(R.id.spot_search_item_list_btn_image);
        ImageView goBtnImgae = itemView.findViewById(R.id.spot_search_item_list_go_btn_image);
        // With a route-point search type, the plain action image is shown and the go image hidden,
        // otherwise the reverse; both take their resource from SpotResourceUtils for the same
        // options.
        if (spotSearchOptions != null && spotSearchOptions.routePointSearchType != null) {
            goBtnImgae.setVisibility(View.GONE);
            actionBtnImgae.setVisibility(View.VISIBLE);
            actionBtnImgae.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(spotSearchOptions));
        } else {
            actionBtnImgae.setVisibility(View.GONE);
            goBtnImgae.setVisibility(View.VISIBLE);
            goBtnImgae.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(spotSearchOptions));
        }

        mOptionLayout = itemView.findViewById(R.id.spot_search_option_layout);
        LinearLayout container = itemView.findViewById(R.id.spot_search_option_tag_list);
        mOptionManager = new SpotOptionViewManager(container);
        mOptionSpace = itemView.findViewById(R.id.spot_search_spot_category_item_option_space);
    }

    /**
     * カテゴリのリストのViewHolderを生成します.
     */
    public static SpotCategoryItemViewHolder create(LayoutInflater inflater,
                                                    ViewGroup parent,
                                                    CategoryResource category,
                                                    SpotSearchOptions spotSearchOptions) {
        final View rootView = inflateItemView(inflater, parent);
        return new SpotCategoryItemViewHolder(rootView, category, spotSearchOptions);
    }

    /**
     * リストのViewHolderにスポットの情報をセットします.
     */
    public void onBindViewHolder(Spot spot, boolean isFirst) {
        mCurrentItem = spot;
        mSpotName.setText(spot.getName());
        mCategoryName.setText(SpotDetailUtils.getCategoryName(spot));
        mAddressName.setText(spot.getAddressName());
        mDistance.setText(SpotResourceUtils.getDistanceString(spot.getDistance()));
        // Holders are reused, so the old tags are cleared before adding new ones, or tags from the
        // previous spot would remain. set reports whether any option data exists, and that flag
        // toggles both the option layout and its spacer.
        mOptionManager.clear();
        boolean hasOptionData = mOptionManager.set(spot);
        mOptionLayout.setVisibility(hasOptionData ? View.VISIBLE : View.GONE);
        mOptionSpace.setVisibility(hasOptionData ? View.VISIBLE : View.GONE);

        // Non-first rows are reset to zero padding, because a reused holder may still carry the
        // first row's margin.
        itemView.setPadding(0, isFirst ? mMarginTop : 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are not forwarded and no analytics event is logged.
        if (mListener == null)
            return;

        if (v == itemView) {
            mListener.onClickItemAction(mCurrentItem, mSpotSearchOptions);

            // 一覧画面でスポット選択
            AnalyticsHub.trackEvents(v.getContext(),
                    new ActionLogEvent.ActionLogEventBuilder("\u99d0\u8eca\u5834\u4ee5\u5916\u306e\u753b\u9762")
                    .setAction("\u30ea\u30b9\u30c8\u9078\u629e")
                    .setLabel("\u8a73\u7d30\u753b\u9762\u3078\u79fb\u52d5").setValue(0L)
                    .build());
        } else if (v == mActionBtn) {
            mListener.onClickButtonAction(mCurrentItem, mSpotSearchOptions);

            // The logged action is the route-point search type's name when one is set, otherwise
            // the fixed QUICK_GO action; both use the same event category.
            if (mSpotSearchOptions != null && mSpotSearchOptions.routePointSearchType != null) {
                AnalyticsHub.trackEvents(v.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("\u5730\u70b9\u4e00\u89a7\u753b\u9762")
                        .setAction(mSpotSearchOptions.routePointSearchType.name())
                        .setValue(0L)
                        .build());
            } else {
                // 一覧画面でQUICK GO選択
                AnalyticsHub.trackEvents(v.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("\u5730\u70b9\u4e00\u89a7\u753b\u9762")
                        .setAction("QUICK_GO")
                        .setValue(0L)
                        .build());
            }
            // Logged for every action-button click, whichever branch ran, with the CATEGORY screen
            // name.
            StartupAnalytics.logStartButtonEvent(DriveFirebaseConstants.ScreenName.CATEGORY.getParam(), mSpotSearchOptions);
        }
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches row views itself; parent is
     * still needed so the layout params apply.
     */
    public static View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.spot_search_widget_spot_category_item, parent, false);
    }

    public void setListener(SpotItemViewHolderListener listener) {
        mListener = listener;
    }

    /**
     * Takes effect at the next bind, and only for the row bound as first.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }
}
