/*
 * Binds a generic spot into a list row: name, category icon and name, address, distance and option
 * tags, plus top padding for the first row. onBindViewHolder stores the spot in mCurrentItem.
 * onClick later passes that spot, with the search options, to the SpotItemViewHolderListener for
 * taps on the row or on the action button. Action-button taps are also logged to analytics and
 * sent as a Firebase start event under the SPOT screen name.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import spotdetail.SpotDetailUtils;

import app.startup.StartupAnalytics;

public class SpotBaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mSpotName;
    private final ImageView mCategoryImage;
    private final TextView mCategoryName;
    private final TextView mAddressName;
    private final TextView mDistance;

    private final View mActionBtn;

    private final View mOptionLayout;
    private final SpotOptionViewManager mOptionManager;
    private final View mOptionSpace;

    // メンバ変数
    private final SpotSearchOptions mSpotSearchOptions;
    /**
     * These three fields are package-private, so classes in this package can read or set them
     * directly.
     */
    Spot mCurrentItem;
    int mMarginTop = 0;
    SpotItemViewHolderListener mListener;

    /**
     * Inflates the row layout without attaching it to parent and wraps it. The constructor is
     * private, so this is the way to build a holder.
     */
    public static SpotBaseItemViewHolder create(LayoutInflater inflater, ViewGroup parent, SpotSearchOptions searchOptions) {
        View view = inflateItemView(inflater, parent);
        return new SpotBaseItemViewHolder(view, searchOptions);
    }

    private SpotBaseItemViewHolder(View view, SpotSearchOptions spotSearchOptions) {
        super(view);
        mSpotSearchOptions = spotSearchOptions;
        view.setOnClickListener(this);
        mSpotName = view.findViewById(R.id.spot_search_spot_base_item_spot_name);
        mCategoryImage = view.findViewById(R.id.spot_search_spot_base_item_category_image);
        mCategoryName = view.findViewById(R.id.spot_search_spot_base_item_category_name);
        mAddressName = view.findViewById(R.id.spot_search_spot_base_item_address);
        mDistance = view.findViewById(R.id.spot_search_spot_base_item_distance);
        mActionBtn = view.findViewById(R.id.spot_search_item_list_btn);
        mActionBtn.setOnClickListener(this);
        ImageView actionBtnImage = view.findViewById(R.id.spot_search_item_list_btn_image);
        ImageView goActionBtnImage = view.findViewById(R.id.spot_search_item_list_go_btn_image);
        // Null options or a null route point search type select the go image; otherwise the plain
        // action image is shown. Both get their resource from getQuickActionButtonImageResource
        // with the same options.
        if ((spotSearchOptions == null) || spotSearchOptions.routePointSearchType == null) {
            actionBtnImage.setVisibility(View.GONE);
            goActionBtnImage.setVisibility(View.VISIBLE);
            goActionBtnImage.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(spotSearchOptions));
        } else {
            actionBtnImage.setVisibility(View.VISIBLE);
            goActionBtnImage.setVisibility(View.GONE);
            actionBtnImage.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(spotSearchOptions));
        }

        mOptionLayout = view.findViewById(R.id.spot_search_option_layout);
        LinearLayout optionTagListLayout = view.findViewById(R.id.spot_search_option_tag_list);
        mOptionManager = new SpotOptionViewManager(optionTagListLayout);
        mOptionSpace = view.findViewById(R.id.spot_search_spot_base_item_option_space);
    }

    /**
     * Every view is rewritten on each bind because RecyclerView reuses the holder for other spots.
     * Padding is also reset for non-top rows, so padding left from an earlier top-row bind does
     * not remain.
     */
    public void onBindViewHolder(Spot item, boolean isTopItem) {
        mCurrentItem = item;
        mSpotName.setText(item.getName());
        // The icon comes from the iconResId of the category resolved for the spot, and the
        // category name is looked up by a separate call.
        mCategoryImage.setImageResource(SpotDetailUtils.getCategory(item).iconResId);
        mCategoryName.setText(SpotDetailUtils.getCategoryName(item));
        mAddressName.setText(item.getAddressName());
        mDistance.setText(SpotResourceUtils.getDistanceString(item.getDistance()));

        // スポットオプション
        mOptionManager.clear();
        // The tag layout and its spacer share one visibility, set from whether set found option
        // text for this spot.
        boolean hasOptionsText = mOptionManager.set(item);
        mOptionLayout.setVisibility(hasOptionsText ? View.VISIBLE : View.GONE);
        mOptionSpace.setVisibility(hasOptionsText ? View.VISIBLE : View.GONE);

        // 上のマージン
        itemView.setPadding(0, isTopItem ? mMarginTop : 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored and nothing is logged.
        if (mListener == null) {
            return;
        }
        if (v == itemView) {
            // A tap on the row only forwards the spot; unlike the action button, it logs nothing
            // here.
            mListener.onClickItemAction(mCurrentItem, mSpotSearchOptions);
        } else if (v == mActionBtn) {
            mListener.onClickButtonAction(mCurrentItem, mSpotSearchOptions);
            // Unlike the parking row, null options do not stop the logging: the tap is logged as
            // QUICK_GO, and the Firebase event below still receives the null options.
            if ((mSpotSearchOptions == null) || mSpotSearchOptions.routePointSearchType == null) {
                // アナリティクス
                AnalyticsHub.trackEvents(v.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                .setAction("QUICK_GO")
                                .setValue(0L)
                                .build());
            } else {
                // アナリティクス
                AnalyticsHub.trackEvents(v.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                .setAction(mSpotSearchOptions.routePointSearchType.name())
                                .setValue(0L)
                                .build());
            }
            // Firebase
            StartupAnalytics.logStartButtonEvent(DriveFirebaseConstants.ScreenName.SPOT.getParam(), mSpotSearchOptions);
        }
    }

    /**
     * Public, so the row layout can be inflated without building a holder; the view is not
     * attached to parent.
     */
    public static View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.spot_search_widget_spot_base_item, parent, false);
    }

    public void setListener(SpotItemViewHolderListener listener) {
        mListener = listener;
    }

    /**
     * The value is read only during onBindViewHolder, so it affects binds made after this call.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

}
