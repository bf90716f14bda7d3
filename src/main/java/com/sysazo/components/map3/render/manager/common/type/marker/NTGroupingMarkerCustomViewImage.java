/*
 * Renders a caller-supplied view into a bitmap, with a grouping count written into one of its
 * TextViews, and keeps up to 100 rendered images in an NTLruCache keyed by count. The listener set
 * in the constructor queues any entry the cache reports as leaving in mDisposeMarkerImageList. The
 * bitmaps in that list are recycled at the start of the next cache miss, before a new bitmap is
 * rendered. getMarkerScaleSetting returns the scale setting given to the constructor, and the
 * single view is reused for every count.
 */
package com.sysazo.components.map3.render.manager.common.type.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * {@link View}カスタマイズによるマーカー画像設定クラス.
 * <p>
 * {@link View}をカスタマイズしてマーカーを作成します.
 * グルーピング数指定のプレイスホルダー{@link TextView#setText(int)}のidを指定することで,
 * グルーピング数を含んだ画像を生成します.
 * 指定されたグルーピング数を元に{@link NTGroupingMarkerImageData}の生成処理を行います.
 * 事前に設定されたレイアウトは、一度のみ読み込まれレイアウト変更への対応は行われません.
 */
public class NTGroupingMarkerCustomViewImage implements INTGroupingMarkerImage {

    /**
     * イメージキャッシュの登録数.
     */
    private static final int DEFAULT_CACHE_SIZE = 100;

    private final View mView;
    private final int mPlaceholderId;

    private NTLruCache<Integer, NTGroupingMarkerImageData> mImageDataCache;

    /**
     * Only the cache listener adds to this list and only getMarkerImageData empties it, so bitmaps
     * that have left the cache stay allocated until the next miss.
     */
    private final List<NTGroupingMarkerImageData> mDisposeMarkerImageList = new LinkedList<>();
    private final INTGroupingMarkerCountScaleSetting mMarkerScaleSetting;

    private NTGroupingMarkerCustomViewImage() {
        mView = null;
        mPlaceholderId = -1;
        mMarkerScaleSetting = null;
    }

    /**
     * プレイスホルダーにテキストを指定した{@link Bitmap}の生成.
     */
    private Bitmap createBitmap(int count) {
        Bitmap bitmap = null;
        // With no view, or with a placeholder id of -1, no drawing happens and null is returned.
        if (mView != null && mPlaceholderId != -1) {
            final TextView placeholder = mView.findViewById(mPlaceholderId);
            placeholder.setText(Integer.toString(count));

            // 計測のためFrameLayoutに設定
            final FrameLayout layout = new FrameLayout(mView.getContext());
            // A view can have only one parent, so the view must not already be attached elsewhere;
            // removing it below lets the next call add it again.
            layout.addView(mView);

            // UNSPECIFIED on both axes lets the view take its own preferred size.
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // A zero width or height leaves the bitmap null instead of allocating an empty one.
            if (layout.getMeasuredWidth() > 0 && layout.getMeasuredHeight() > 0) {
                bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);

                // 描画状態に変更
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

                // viewをcanvasに描画
                layout.draw(canvas);
            }
            layout.removeView(mView);
        }
        return bitmap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NTGroupingMarkerImageData getMarkerImageData(int clusterSize) {
        // A cache hit returns at once and leaves the dispose list untouched.
        if (mImageDataCache.containsKey(clusterSize)) {
            return mImageDataCache.get(clusterSize);
        }

        // 削除されているマーカーがある場合、削除
        if (!mDisposeMarkerImageList.isEmpty()) {
            for (NTGroupingMarkerImageData imageData : mDisposeMarkerImageList) {
                // Bitmaps of departed entries are recycled together on this miss, and the list is
                // then cleared so that none is recycled twice.
                imageData.getMarkerBitmap().recycle();
            }
            mDisposeMarkerImageList.clear();
        }

        final NTGravity gravity = NTGravity.CENTER;
        final NTGroupingMarkerImageData imageData = new NTGroupingMarkerImageData(createBitmap(clusterSize), gravity);
        // If this put makes the cache report an older entry as leaving, the listener only queues
        // it, and that entry's bitmap is recycled on the following miss.
        mImageDataCache.put(clusterSize, imageData);
        return imageData;
    }

    @Override
    public INTGroupingMarkerCountScaleSetting getMarkerScaleSetting() {
        return mMarkerScaleSetting;
    }

    public NTGroupingMarkerCustomViewImage(@NonNull View view, int placeholderId, INTGroupingMarkerCountScaleSetting markerCountScaleSetting) {
        mView = view;
        mPlaceholderId = placeholderId;
        mMarkerScaleSetting = markerCountScaleSetting;
        mImageDataCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        // The listener only queues the departing value and does not recycle it here.
        mImageDataCache.setListener(new NTLruCache.OnLeavedEntryListener<Integer, NTGroupingMarkerImageData>() {
            @Override
            public void onLeavedEntry(Map.Entry<Integer, NTGroupingMarkerImageData> entry) {
                mDisposeMarkerImageList.add(entry.getValue());
            }
        });
    }
}
