/*
 * Slides a registered view up as the content scrolls down and back down as it scrolls up, clamping
 * its translation between 0 and the negative height of a second overlay view. onScrollChanged
 * applies each scroll delta to the current translation, so the view's offset accumulates across
 * scrolls. setSynchronizedView must be called before initializePositionView, which dereferences
 * the stored view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * スクロールに同期して他のビューを移動させるスクロールビュー.
 */
public class RegulationSettingScrollView extends ScrollView {

    private View mSynchronizedView;
    private View mOverlayView;
    /**
     * Last handled scroll position, used to skip callbacks that report no change.
     */
    private int lastPositionY = 0;

    public RegulationSettingScrollView(Context context) {
        super(context);
    }

    public RegulationSettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegulationSettingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View view = mSynchronizedView;
        // Nothing moves until a view is registered; negative positions such as overscroll are
        // ignored.
        if (view == null || lastPositionY == t || t < 0 || oldt < 0) {
            return;
        }

        // 現在の位置を保持.
        lastPositionY = t;

        // オーバーレイビューの高さを移動範囲とする.
        final int dayListViewHeight = mOverlayView.getHeight();
        // The height is zero before layout, and then the view is left where it is.
        if (dayListViewHeight <= 0) {
            return;
        }

        // スクロール量に応じて同期ビューの移動位置を決め、範囲内に収める.
        final float positionY = view.getTranslationY();
        // Example: translation -10 and a scroll from 100 to 130 give -40; with an overlay height
        // of 30 the view is clamped to -30.
        float translationY = positionY - (t - oldt);
        if (translationY <= 0 && translationY >= -dayListViewHeight) {
            view.setTranslationY(translationY);
        } else if (translationY > 0) {
            view.setTranslationY(0);
        } else if (translationY < -dayListViewHeight) {
            view.setTranslationY(-dayListViewHeight);
        }
    }

    /**
     * 移動を同期するビューを登録する.
     *
     * @param synchronizedView 画面のスクロールに同期して移動させるビュー
     * @param overlayView      移動範囲の高さを決めるビュー
     */
    public void setSynchronizedView(View synchronizedView, View overlayView) {
        mSynchronizedView = synchronizedView;
        mOverlayView = overlayView;
    }

    public void initializePositionView() {
        mSynchronizedView.setTranslationY(0);
    }
}
