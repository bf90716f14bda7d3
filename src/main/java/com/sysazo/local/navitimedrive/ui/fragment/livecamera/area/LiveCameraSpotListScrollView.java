/*
 * A horizontal strip that shows one road's camera spots as thumbnail cards, adding them in batches
 * rather than all at once. setItem clears the strip and adds the first mInitViewSize cards,
 * followed by a faded placeholder card when more spots remain. Each time the user scrolls past the
 * horizontal end, onOverScrolled adds the next mAddViewSize cards. init must run before setItem,
 * because it supplies the inflater, image loader, listener and the inner layout that holds the
 * cards. Tapping a card reports its index and the whole spot list to the listener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfoImages;
import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;

/**
 * カメラスポットリストを格納するHorizontalScrollView.
 */
public class LiveCameraSpotListScrollView extends HorizontalScrollView {

    /**
     * Static and shared by every instance, and overwritten from integer resources in each
     * constructor. The init without sizes copies whatever these hold when it is called.
     */
    private static int DEFAULT_INIT_VIEW_SIZE = 5;
    private static int DEFAULT_ADD_VIEW_SIZE = 5;

    private int mInitViewSize = DEFAULT_INIT_VIEW_SIZE;
    private int mAddViewSize = DEFAULT_ADD_VIEW_SIZE;

    /**
     * The spot list currently shown. Cards are added in order from index 0, so a card's index in
     * the layout equals its spot's index here.
     */
    private ArrayList<LiveCameraSpotInfo> mDataItemList = new ArrayList<>();
    private LinearLayout mSpotListLayout;
    private LayoutInflater mInflater;

    /**
     * A single placeholder for this strip, removed and appended again at the end each time a batch
     * is added.
     */
    private CardView mEmptyCardView;

    private ImageLoader mImageLoader;

    private LiveCameraSelectSpotListener mListener;

    public LiveCameraSpotListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DEFAULT_INIT_VIEW_SIZE = getResources().getInteger(R.integer.livecamera_select_area_init_view_size);
        DEFAULT_ADD_VIEW_SIZE = getResources().getInteger(R.integer.livecamera_select_area_add_view_size);
    }

    public interface LiveCameraSelectSpotListener {
        void onSelectSpot(int position, ArrayList<LiveCameraSpotInfo> items);
    }

    /**
     * 初期設定.
     *
     * @param imageLoader
     * @param listener
     */
    public void init(ImageLoader imageLoader, LiveCameraSelectSpotListener listener) {
        init(imageLoader, listener, DEFAULT_INIT_VIEW_SIZE, DEFAULT_ADD_VIEW_SIZE);
    }

    public void init(ImageLoader imageLoader, LiveCameraSelectSpotListener listener, int initViewSize, int addViewSize) {
        mInitViewSize = initViewSize;
        mAddViewSize = addViewSize;
        mInflater = LayoutInflater.from(getContext());
        mImageLoader = imageLoader;
        mListener = listener;
        // Looked up among this view's children, so the inner layout must already be present when
        // init is called.
        mSpotListLayout = findViewById(R.id.livecamera_select_area_spot_list_layout);
        mEmptyCardView = (CardView) mInflater.inflate(R.layout.livecamera_select_area_empty_spot_layout, this, false);
        mEmptyCardView.setAlpha(0.4f);
    }

    /**
     * 画像の読み込み.
     *
     * @param spotInfo
     * @param spotLayout
     */
    private void loadImage(final LiveCameraSpotInfo spotInfo, final View spotLayout) {

        final ImageView imageView = spotLayout.findViewById(R.id.livecamera_select_area_spot_image);
        // Both views start hidden, so neither an image nor a no-image marker shows until the load
        // answers.
        imageView.setVisibility(View.GONE);
        final View noImageView = spotLayout.findViewById(R.id.livecamera_select_area_spot_no_image);
        noImageView.setVisibility(View.GONE);

        final ArrayList<LiveCameraSpotInfoImages> imageList = spotInfo.getImageList();
        // Uses the thumbnail of the last image in the list, so each spot needs at least one image.
        final String imageUrl = imageList.get(imageList.size() - 1).getThumbnailPath();
        mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                imageView.setImageBitmap(response.getBitmap());
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                noImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * スポットに対するレイアウト情報の設定.
     *
     * @param spotLayout
     * @param spotDataIdx
     * @param resultData
     */
    private void setSpotInfo(View spotLayout, final int spotDataIdx, final ArrayList<LiveCameraSpotInfo> resultData) {
        LiveCameraSpotInfo spotInfo = resultData.get(spotDataIdx);
        loadImage(spotInfo, spotLayout);
        TextView spotNameText = spotLayout.findViewById(R.id.livecamera_select_area_spot_name);
        spotNameText.setText(spotInfo.getSpotName());
        spotLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index captured when the card was filled and the list itself, so the
                // receiver gets the whole road group.
                mListener.onSelectSpot(spotDataIdx, resultData);
            }
        });
    }

    /**
     * リストのアイテム情報の設定.
     *
     * @param children
     */
    public void setItem(ArrayList<LiveCameraSpotInfo> children) {
        mDataItemList = children;
        // Removing every child also removes the placeholder, so the new batch starts at index 0.
        if (mSpotListLayout.getChildCount() != 0) {
            mSpotListLayout.removeAllViews();
        }
        // endPosition is inclusive, hence the minus one: an initial size of 5 gives indices 0 to
        // 4.
        updateImageView(mInitViewSize - 1);
    }

    /**
     * 画像一覧の追加.
     *
     * @param endPosition
     */
    private void updateImageView(int endPosition) {
        // Taking the placeholder out first makes the child count equal to the number of spot
        // cards, which is the next index to add.
        if (mEmptyCardView != null) {
            mSpotListLayout.removeView(mEmptyCardView);
        }
        int spotDataIndex = mSpotListLayout.getChildCount();
        for (; spotDataIndex < mDataItemList.size(); spotDataIndex++) {
            // Past the batch end with spots still left, the placeholder is appended and adding
            // stops; if the list runs out first, no placeholder is shown. With 12 spots and an end
            // of 4, cards 0 to 4 are added and then the placeholder.
            if (endPosition < spotDataIndex) {
                mSpotListLayout.addView(mEmptyCardView);
                break;
            }

            if (mSpotListLayout.getChildCount() <= spotDataIndex) {
                FrameLayout spotLayout = (FrameLayout) mInflater.inflate(R.layout.livecamera_select_area_spot_layout, this, false);
                setSpotInfo(spotLayout, spotDataIndex, mDataItemList);
                mSpotListLayout.addView(spotLayout, spotDataIndex);
            } else {
                View spotLayout = mSpotListLayout.getChildAt(spotDataIndex);
                setSpotInfo(spotLayout, spotDataIndex, mDataItemList);
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (clampedX) {
            // The placeholder is not counted. With 5 spots shown and an add size of 5,
            // the end index is 9, so indices 5 to 9 are added.
            int nextAddPosition = mSpotListLayout.getChildCount()
                    - (mEmptyCardView != null && mEmptyCardView.getParent() == mSpotListLayout ? 1 : 0);
            // When every spot already has a card, updateImageView adds nothing and the placeholder
            // does not come back.
            if (nextAddPosition <= mDataItemList.size()) {
                updateImageView(nextAddPosition + mAddViewSize - 1);
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
