/*
 * Shows a live camera spot's series of images one at a time, with a seek bar that moves between
 * them. init must run first to bind the child views and the image loader. setInfo then builds a
 * list of empty slots, one per image, and asks the loader for every image, newest first. Each
 * loader callback fills its own slot, but only the newest image's callback shows that image, hides
 * the loading view and shows the seek bar. onProgressChanged turns the bar position into a slot
 * index using the width per image that setInfo worked out.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfoImages;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.BaseSeekBar;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import java.util.ArrayList;

public class LiveCameraSelectSpotImageOperationLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private LoadingLayout mLoadingLayout;
    private ImageView mImageView;
    private View mNoImageView;
    private BaseSeekBar mSeekBar;
    private ImageLoader mImageLoader;
    /**
     * One slot per image, in the order given to setInfo; a slot stays null until its image
     * arrives. Each setInfo call makes a new list, so the list's identity tells which call a
     * loader callback belongs to.
     */
    private ArrayList<Bitmap> mBitmapList;
    /**
     * Seek bar units per image; zero means no image set is ready, and onProgressChanged then
     * ignores bar moves.
     */
    private int mSeekBarRate = 0;
    private int mCurrentIndex = 0;

    public LiveCameraSelectSpotImageOperationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadImage(final int index, LiveCameraSpotInfoImages image, final boolean isShow) {
        final String imageUrl = image.getStandardPath();
        // Captured so that callbacks from an earlier setInfo call, whose list has since been
        // replaced, are dropped by the identity checks below.
        final ArrayList<Bitmap> bitmapList = mBitmapList;
        mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Only the image picked for first display switches to the no-image view; failures
                // of other images just leave their slots null.
                if (isShow && bitmapList == mBitmapList) {
                    mNoImageView.setVisibility(View.VISIBLE);
                    changeLoadingLayoutVisibility(false);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                final Bitmap bitmap = imageContainer.getBitmap();
                // A null bitmap, as in Volley's immediate callback for an image not yet cached, is
                // skipped; a later callback brings the bitmap.
                if (bitmap == null || bitmapList != mBitmapList) {
                    return;
                }

                mBitmapList.set(index, bitmap);

                if (isShow) {
                    if (mNoImageView.getVisibility() == View.VISIBLE) {
                        mNoImageView.setVisibility(View.GONE);
                    }
                    mImageView.setImageBitmap(bitmap);
                    mCurrentIndex = index;
                    mSeekBar.setVisibility(View.VISIBLE);
                    changeLoadingLayoutVisibility(false);
                }
            }
        });
    }

    /**
     * 初期化処理
     *
     * @param imageLoader 画像ローダー
     */
    public void init(final ImageLoader imageLoader) {
        mImageLoader = imageLoader;

        mLoadingLayout = findViewById(R.id.livecamera_select_spot_image_operation_loading_layout);
        mImageView = findViewById(R.id.livecamera_select_spot_image_operation_image);
        mNoImageView = findViewById(R.id.livecamera_select_spot_image_operation_no_image);
        mNoImageView.setVisibility(View.GONE);
        mSeekBar = findViewById(R.id.livecamera_select_spot_image_operation_seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mSeekBarRate == 0) {
            return;
        }
        int index = 0;
        // The two ends are pinned so the top of the bar reaches the newest image even when
        // dividing by the rate rounds down.
        if (progress == mSeekBar.getMax()) {
            index = mBitmapList.size() - 1;
        } else if (progress == 0) {
            index = 0;
        } else {
            // シークバーの位置から表示する画像のインデックスを算出
            index = progress / mSeekBarRate;
        }
        // 同一の画像が表示された場合は何もしない
        if (mCurrentIndex == index) {
            return;
        }
        // For example, a bar maximum of 100 with 3 images gives a rate of 33, so progress 99
        // divides to index 3, past the last slot, and is ignored here.
        if (index > mBitmapList.size() - 1) {
            return;
        }
        mImageView.setImageBitmap(mBitmapList.get(index));
        mCurrentIndex = index;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { /* NOP */
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* NOP */
    }

    /**
     * 画像をセット
     *
     * @param images 画像情報
     */
    public void setInfo(final ArrayList<LiveCameraSpotInfoImages> images) {
        if (images == null || images.size() < 1) {
            changeLoadingLayoutVisibility(false);
            mNoImageView.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(VISIBLE);
            return;
        }
        // initializer
        mSeekBarRate = 0;
        // The rate is zeroed first so that moving the bar to its maximum here, which marks the
        // newest image, is ignored by onProgressChanged and never touches the old list.
        mSeekBar.setProgress(mSeekBar.getMax());
        changeLoadingLayoutVisibility(true);

        final int size = images.size();
        if (size == 0) {
            return;
        }
        // 画像数からシークバーの1画像あたりの幅を算出
        mSeekBarRate = mSeekBar.getMax() / size;

        if (mBitmapList != null) {
            mBitmapList.clear();
        }
        // 画像格納リストを生成
        mBitmapList = new ArrayList<>(size);

        // 画像格納リストの初期化
        for (int i = 0; i < size; i++) {
            // Slots are filled with null up front so set(index, ...) in the callbacks works in
            // whatever order the images arrive.
            mBitmapList.add(i, null);
        }
        // The last entry is taken as the newest image and is the only one shown when it loads,
        // matching the bar starting at its maximum.
        final int endIndex = size - 1;
        // 新しい日時の画像から読み込み
        for (int i = size - 1; i >= 0; i--) {
            // 一番最初の画像を表示フラグ
            loadImage(i, images.get(i), i == endIndex);
        }
    }

    /**
     * ローディング表示の切り替え
     *
     * @param isLoading ローディング中か
     */
    private void changeLoadingLayoutVisibility(boolean isLoading) {
        mLoadingLayout.changeState(isLoading ? LoadingLayout.State.LOADING : LoadingLayout.State.GONE);
    }

    /**
     * loading開始
     */
    public void onStartLoading() {
        changeLoadingLayoutVisibility(true);
    }
}
