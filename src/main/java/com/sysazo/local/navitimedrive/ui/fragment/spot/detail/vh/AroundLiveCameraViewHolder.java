/*
 * Shows the spot detail page's nearby-live-camera section. create inflates the layout and the
 * constructor looks up its views. onUpdate reads the page's around-live-camera StateData and
 * switches among loading, error, hidden and filled layouts. On SUCCESS, showInfoView fills the
 * texts from the first camera, asks Volley's ImageLoader for its thumbnail, and wires a "see all"
 * link that opens live camera area selection at the spot's coordinates. mDrewSuccess makes the
 * filled layout bind only once per holder.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfoImages;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.MatchedImageView;

/**
 * 周辺のライブカメラViewHolder.
 */
public class AroundLiveCameraViewHolder extends SpotDetailViewHolder {

    private final LayoutInflater mInflater;
    private final View mTitle;
    private final View mLoading;
    private final View mError;
    private final LinearLayout mItemContainer;
    private final TextView mItemName;
    private final TextView mItemRoad;
    private final TextView mItemAddress;
    private final MatchedImageView mItemImg;
    private final TextView mItemMore;

    /**
     * Set on the first SUCCESS render so later SUCCESS updates return early instead of rebinding
     * texts and requesting the thumbnail again; other states still redraw, and the flag is never
     * cleared here.
     */
    private boolean mDrewSuccess;

    public AroundLiveCameraViewHolder(SpotDetailBasePage page, View v) {
        super(page, v);

        mInflater = LayoutInflater.from(v.getContext());
        mTitle = v.findViewById(R.id.spot_detail_around_livecam_subtitle);
        mLoading = v.findViewById(R.id.spot_detail_around_livecam_loading);
        mError = v.findViewById(R.id.spot_detail_around_livecam_error);

        //ここから情報表示領域
        mItemContainer = (LinearLayout) v.findViewById(R.id.spot_detail_around_livecamera_item_container);
        //スポット名
        mItemName = (TextView) v.findViewById(R.id.spot_detail_around_livecam_item_name);
        //道路名
        mItemRoad = (TextView) v.findViewById(R.id.spot_detail_around_livecam_item_road);
        //住所
        mItemAddress = (TextView) v.findViewById(R.id.spot_detail_around_livecam_item_address);
        //イメージ
        mItemImg = (MatchedImageView) v.findViewById(R.id.spot_detail_around_livecam_item_img);
        //すべて見る
        mItemMore = (TextView) v.findViewById(R.id.spot_detail_around_livecam_item_more);

    }

    /**
     * ViewHolder生成.
     *
     * @param page     スポット詳細ページ
     * @param inflater inflater
     * @param parent   parent
     * @return ViewHolder
     */
    public static AroundLiveCameraViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout params resolve against it
        // while leaving attachment to the caller.
        final View v = inflater.inflate(R.layout.spot_detail_vh_around_livecam, parent, false);
        return new AroundLiveCameraViewHolder(page, v);
    }

    @Override
    public void onUpdate() {

        StateData stateData = mPage.getData().getAroundLiveCamera();

        // A state with no case below leaves every view as it was.
        switch (stateData.getState()) {
            // UNKNOWN is treated as still loading: only the loading view shows, and the title is
            // hidden too.
            case UNKNOWN:
                mTitle.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mItemContainer.setVisibility(View.GONE);
                break;
            case SEARCH_NONE:
                // 周辺のライブカメラ情報がない場合は、項目自体を非表示にする
                hideItem();
                break;
            // On a failed search the title stays, so the error view has a heading, but no camera
            // content is shown.
            case SEARCH_ERROR:
                mTitle.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mItemContainer.setVisibility(View.GONE);
                break;
            case SUCCESS:
                // Already rendered once, so return without touching any view.
                if (mDrewSuccess) {
                    return;
                }
                // Set before showInfoView runs, so if it returns false and the section is hidden,
                // later SUCCESS updates do not retry.
                mDrewSuccess = true;
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                // In SUCCESS the data must be a LiveCameraAreaDataList, otherwise the cast throws
                // ClassCastException.
                if (showInfoView((LiveCameraAreaDataList) stateData.getData())) {
                    // 情報をセットできた場合は、Viewを表示する
                    mTitle.setVisibility(View.VISIBLE);
                    mItemContainer.setVisibility(View.VISIBLE);
                } else {
                    // 情報をセットできなかった場合は、項目自体を非表示にする
                    hideItem();
                }
                break;
        }

    }

    /**
     * 各項目に情報をセットする.
     *
     * @param liveCameraAreaDataList ライブカメラ情報
     * @return {@code true} 各項目に情報をセットした場合。{@code false} 各項目に情報をセットしていない場合。
     */
    private boolean showInfoView(LiveCameraAreaDataList liveCameraAreaDataList) {
        // Missing list, items or count means nothing can be shown, and onUpdate then hides the
        // section.
        if (liveCameraAreaDataList == null || liveCameraAreaDataList.getItems() == null || liveCameraAreaDataList.getCount() == null) {
            return false;
        }

        final Context context = getContext();
        //変数の準備
        final LiveCameraSpotInfo liveCameraSpotInfo = (LiveCameraSpotInfo) liveCameraAreaDataList.getItems().get(0);
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        final ImageLoader imageLoader = mPage.getSpotDetailContext().getImageLoader();
        final IAdditionalData spotData = mPage.getData();
        // For example, a total of 12 is formatted as the string "12" into the "see all" text
        // below.
        final int totalCount = liveCameraAreaDataList.getCount().getTotalCount();

        //スポット名
        mItemName.setText(liveCameraSpotInfo.getSpotName());
        //道路名
        mItemRoad.setText(liveCameraSpotInfo.getRoadName());
        //住所
        mItemAddress.setText(liveCameraSpotInfo.getLocation());
        //サムネイル画像
        if (null != liveCameraSpotInfo.getImageList() && !liveCameraSpotInfo.getImageList().isEmpty()) {

            // Only the first image's thumbnail is used; an empty path skips the request and leaves
            // the image view unchanged.
            final String path = ((LiveCameraSpotInfoImages) liveCameraSpotInfo.getImageList().get(0)).getThumbnailPath();
            if (!TextUtils.isEmpty(path)) {
                imageLoader.get(path, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The load can finish after the page is finished or its view destroyed, so
                        // the views are left alone then.
                        if (sdContext.isFinished() || !mPage.isViewCreated()) {
                            return;
                        }
                        //非表示にする
                        mItemImg.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, final boolean isIcon) {
                        // Volley may call this first with a null bitmap when the image is not
                        // cached, and again once it arrives; each call sets the bitmap and shows
                        // the view, unless the page is gone.
                        if (sdContext.isFinished() //
                                || !mPage.isViewCreated()) {
                            return;
                        }
                        //画像設定
                        mItemImg.setImage(response.getBitmap());
                        //表示する
                        mItemImg.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        //すべて見る
        mItemMore.setText(context.getString(R.string.spot_detail_around_livecam_more_fmt, String.valueOf(totalCount)));
        // The listener captures context, spotData and sdContext, so it uses the spot data held
        // when this bind ran.
        mItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ライブカメラの地域選択画面に遷移する
                final String title = context.getString(R.string.spot_detail_around_livecam_subtitle);
                // The spot's coordinates are ints and are passed as longitude first, then
                // latitude.
                final int latitude = spotData.getLatitude();
                final int longitude = spotData.getLongitude();
                sdContext.getFragment().getMapActivity().getTrafficActionHandler().showLiveCameraSelectArea(title, longitude, latitude);
            }
        });

        // Reports success even when there is no thumbnail or its load fails, since the texts and
        // link are already set.
        return true;
    }

}
