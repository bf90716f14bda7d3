/*
 * Renders a caller-supplied view into a bitmap, with a cluster count written into one of its
 * TextViews, and caches the result per count so each distinct count is drawn only once.
 * getMarkerImageData checks the cache first. On a miss, createBitmap fills the placeholder, wraps
 * the view in a temporary FrameLayout, measures, lays out and draws it, then detaches it again.
 * The same view instance is reused for every count, so each call overwrites the placeholder text
 * left by the one before.
 */
package com.sysazo.components.map3.render.manager.clustermarker.type;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link View}カスタマイズによるマーカー画像設定クラス.
 * <p>
 * {@link View}をカスタマイズしてマーカーを作成します.
 * グルーピング数指定のプレイスホルダー{@link TextView#setText(int)}のidを指定することで,
 * グルーピング数を含んだ画像を生成します.
 * 指定されたグルーピング数を元に{@link NTClusterMarkerImageData}の生成処理を行います.
 * 事前に設定されたレイアウトは、一度のみ読み込まれレイアウト変更への対応は行われません.
 */
@Deprecated
public class NTClusterMarkerCustomViewImage implements INTClusterMarkerImage {

    private final View mView;
    private final int mPlaceholderId;

    private Map<Integer, NTClusterMarkerImageData> mImageDataCache;

    private NTClusterMarkerCustomViewImage() {
        mView = null;
        mPlaceholderId = -1;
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
            // it is removed again below so the next call can add it anew.
            layout.addView(mView);

            // UNSPECIFIED on both axes lets the view take its own preferred size with no limit
            // from outside.
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // A zero width or height leaves the bitmap null instead of creating an empty one.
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
    public NTClusterMarkerImageData getMarkerImageData(int count) {
        // The cache is a plain HashMap with no size limit, so it grows by one entry per distinct
        // count; image data holding a null bitmap is cached and returned the same way.
        if (mImageDataCache.containsKey(count)) {
            return mImageDataCache.get(count);
        }
        final NTGravity gravity = NTGravity.CENTER;
        final NTClusterMarkerImageData imageData = new NTClusterMarkerImageData(createBitmap(count), gravity);
        mImageDataCache.put(count, imageData);
        return imageData;
    }

    public NTClusterMarkerCustomViewImage(@NonNull View view, int placeholderId) {
        mView = view;
        mPlaceholderId = placeholderId;
        mImageDataCache = new HashMap<>();
    }

}
