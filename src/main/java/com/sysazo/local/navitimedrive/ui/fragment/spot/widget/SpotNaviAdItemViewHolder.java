/*
 * Displays one spot that carries an ad: name, category, address, distance, option tags and the
 * ad's catch copy, plus an icon loaded through Volley's ImageLoader. create inflates the row, and
 * the constructor looks its views up once and picks the quick-action button image from the search
 * options; onBindViewHolder then fills them for each spot as the holder is recycled. Taps on the
 * row or on the button go to the SpotItemViewHolderListener with the last bound spot, and button
 * taps also log analytics events.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import analytics.AnalyticsHub;

import app.startup.StartupAnalytics;

import analytics.event.ActionLogEvent;

import spotdetail.SpotDetailUtils;

public class SpotNaviAdItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mSpotName;
    private final ImageView mIcon;
    private final TextView mCategoryName;
    private final TextView mAddressName;
    private final TextView mDistance;
    private final View mActionBtn;

    private final View mOptionLayout;
    private final View mOptionSpace;
    private final SpotOptionViewManager mOptionManager;
    private final TextView mCatchCopy;

    private final ImageLoader mImageLoader;
    /**
     * Callback of the icon request for the current spot; cancelled on the next bind so a late
     * image for an earlier spot cannot land on this recycled row.
     */
    ImageLoaderCallback mIconCallback;
    private final SpotSearchOptions mSpotSearchOptions;

    /**
     * Spot from the latest bind; clicks report this one, and it is null before the first bind.
     */
    Spot mCurrentItem;

    /**
     * Applied as top padding on the first row only.
     */
    int mMarginTop = 0;

    SpotItemViewHolderListener mListener;

    private SpotNaviAdItemViewHolder(View itemView, ImageLoader imageLoader, SpotSearchOptions spotSearchOptions) {
        super(itemView);
        mImageLoader = imageLoader;
        mSpotSearchOptions = spotSearchOptions;
        // クリック時のイベントを登録
        itemView.setOnClickListener(this);

        mSpotName = itemView.findViewById(R.id.spot_search_spot_naviad_item_spot_name);
        mIcon = itemView.findViewById(R.id.spot_search_spot_naviad_item_icon);
        mCategoryName = itemView.findViewById(R.id.spot_search_spot_naviad_item_category_name);
        mAddressName = itemView.findViewById(R.id.spot_search_spot_naviad_item_address);
        mDistance = itemView.findViewById(R.id.spot_search_spot_naviad_item_distance);
        mActionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
        mActionBtn.setOnClickListener(this);

        ImageView mGoBtnImage = itemView.findViewById(R.id.spot_search_item_list_btn_image);
        ImageView mWayBtnImage = itemView.findViewById(R.id.spot_search_item_list_go_btn_image);
        // When a route point search type is set, the view held in mGoBtnImage is shown and the one
        // in mWayBtnImage hidden, otherwise the reverse; both take their image from
        // SpotResourceUtils for the same options.
        if (mSpotSearchOptions != null && mSpotSearchOptions.routePointSearchType != null) {
            mWayBtnImage.setVisibility(View.GONE);
            mGoBtnImage.setVisibility(View.VISIBLE);
            mGoBtnImage.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(spotSearchOptions));
        } else {
            mGoBtnImage.setVisibility(View.GONE);
            mWayBtnImage.setVisibility(View.VISIBLE);
            mWayBtnImage.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(spotSearchOptions));
        }

        mOptionSpace = itemView.findViewById(R.id.spot_search_spot_naviad_item_option_space);
        mOptionLayout = itemView.findViewById(R.id.spot_search_option_layout);

        // The tag list is a LinearLayout that SpotOptionViewManager fills with the spot's option
        // tags.
        final LinearLayout optionLayout = (LinearLayout) itemView.findViewById(R.id.spot_search_option_tag_list);
        mOptionManager = new SpotOptionViewManager(optionLayout);
        mCatchCopy = itemView.findViewById(R.id.spot_search_spot_naviad_item_catch_copy);
    }

    public static SpotNaviAdItemViewHolder create(LayoutInflater inflater, ViewGroup parent, ImageLoader imageLoader, SpotSearchOptions spotSearchOptions) {
        View itemView = inflateItemView(inflater, parent);
        return new SpotNaviAdItemViewHolder(itemView, imageLoader, spotSearchOptions);
    }

    /**
     * Each view is set on every bind, with blank or default values where data is missing, because
     * a recycled holder still shows the previous spot's contents.
     */
    public void onBindViewHolder(Spot item, boolean isFirst) {

        mCurrentItem = item;

        mSpotName.setText(item.getName());
        final String category = SpotDetailUtils.getCategoryName(item);
        mCategoryName.setText(category);

        mAddressName.setText(item.getAddressName());
        mDistance.setText(SpotResourceUtils.getDistanceString(item.getDistance()));

        // Clearing removes the previous spot's tags; set reports whether any option was shown,
        // which drives both the option layout and its spacer.
        mOptionManager.clear();
        final boolean isOption = mOptionManager.set(item);

        mOptionLayout.setVisibility(isOption ? View.VISIBLE : View.GONE);
        mOptionSpace.setVisibility(isOption ? View.VISIBLE : View.GONE);

        final Ad ad = item.getAd();
        // Without ad data the catch copy falls back to a fixed string resource instead of keeping
        // the old text.
        if(ad != null && ad.getUnique() != null) {
            mCatchCopy.setText(ad.getUnique().getCatchCopy());
        } else {
            mCatchCopy.setText(R.string.spot_search_none_text);
        }

        // The previous callback is cancelled and the icon blanked before a new request, so a spot
        // with no icon path shows no image rather than the earlier spot's.
        if(mIconCallback != null) mIconCallback.cancel();
        mIcon.setImageDrawable(null);
        if (ad != null && ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getPath())) {
            mIconCallback = new ImageLoaderCallback(mIcon, item);
            // Volley's ImageLoader answers through onResponse, at once from its cache or later
            // when the download completes.
            mImageLoader.get(ad.getIcon().getPath(), mIconCallback);
        }

        // Other rows get an explicit 0 to reset padding left by a recycled view that was once at
        // position 0.
        itemView.setPadding(0, isFirst ? mMarginTop : 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Clicks before setListener are ignored.
        if(mListener == null) return;

        if(view == itemView) {
            mListener.onClickItemAction(mCurrentItem, mSpotSearchOptions);
        }
        else if(view == mActionBtn) {
            mListener.onClickButtonAction(mCurrentItem, mSpotSearchOptions);
            // The analytics action is the route point search type's name when one is set,
            // otherwise QUICK_GO; the listener is called before logging.
            if (mSpotSearchOptions != null && mSpotSearchOptions.routePointSearchType != null) {
                AnalyticsHub.trackEvents(view.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                .setAction(mSpotSearchOptions.routePointSearchType.name())
                                .setValue(0L)
                                .build());
            } else {
                AnalyticsHub.trackEvents(view.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                .setAction("QUICK_GO")
                                .setValue(0L)
                                .build());
            }
            // Logged for every button tap, with the ad screen name and the same options.
            StartupAnalytics.logStartButtonEvent(DriveFirebaseConstants.ScreenName.NAVI_AD.getParam(), mSpotSearchOptions);
        }
    }

    /**
     * Puts the loaded bitmap into the target ImageView unless cancelled; cancel only stops this
     * callback from touching the view, while the request itself goes on.
     */
    private static class ImageLoaderCallback implements ImageLoader.ImageListener {

        final ImageView imageView;
        final Spot spot;
        boolean cancel;

        ImageLoaderCallback(ImageView imageView, Spot spot) {
            this.imageView = imageView;
            this.spot = spot;
        }

        /**
         * On error the icon stays blank, as it was cleared before the request.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {}

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            if(cancel) return;

            // Volley's immediate call carries a null bitmap when the image is not cached, so the
            // view stays blank until the later response brings the image.
            Bitmap bitmap = imageContainer.getBitmap();
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            else {
                imageView.setImageDrawable(null);
            }
        }

        void cancel() {
            cancel = true;
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent still supplies
     * the layout params.
     */
    static public View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.spot_search_widget_spot_naviad_item, parent, false);
    }

    public void setListener(SpotItemViewHolderListener listener) {
        mListener = listener;
    }

    /**
     * Read in onBindViewHolder, so a new value shows at the next bind.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }
}
