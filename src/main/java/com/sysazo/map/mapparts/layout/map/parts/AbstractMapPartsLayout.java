/*
 * Base view for map-part layouts. It is inflated through the two-argument constructor, then init
 * stores the MapPartsViewer that subclasses query, and each part overrides hooks such as fin,
 * restore, setScrollStatus and updateGuideView, with further optional hooks defaulting to no-ops.
 * Shared helpers show or hide child views with resource-defined animations. The part type and
 * orientation are plain values set from outside.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 地図に重ねて表示するパーツのベースレイアウトクラス。
 */
public abstract class AbstractMapPartsLayout extends RelativeLayout {

    /**
     * レイアウトのタイプ。
     */
    protected MapPartsManager.MapPartsType mMapPartsType;

    /**
     * MapPartsViewerのインスタンス。
     */
    protected MapPartsViewer mMapPartsViewer;

    /**
     * パーツのOrientation。
     */
    protected int mOrientation;

    /**
     * Starts false and becomes true at the first updateGuideView call that reaches this class;
     * nothing here resets it.
     */
    protected boolean mHasGuideData = false;

    /**
     * コンストラクタ。
     * インフレート時に呼ばれる。
     */
    public AbstractMapPartsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初期化処理。
     * MapPartsViewerのインスタンスをもらい、必要な処理を行う。
     */
    public void init(MapPartsViewer viewer) {
        // Subclasses overriding init must call this first, since mMapPartsViewer stays null until
        // then and their later steps read it.
        mMapPartsViewer = viewer;
    }

    /**
     * 終了処理。
     */
    public abstract void fin(MapPartsDisplaySavedData savedData);

    public void onPause() {
    }

    /**
     * 状態の復元処理。
     */
    public abstract void restore(MapPartsDisplaySavedData savedData);

    /**
     * VIEWの状態を更新する処理。
     * 随時更新しているわけではないので、不整合が生じないように注意。
     */
    public void updateState() {
    }

    /**
     * 交差点拡大図を非表示にする処理。
     * 対象のViewのみで実装する。
     */
    public void hideIntersectionMap() {
    }

    /**
     * 看板レイアウトを表示中かどうか。
     * 対象のViewのみで実装する。
     */
    public boolean isShowSignboardLayout() {
        return false;
    }

    /**
     * GPS/Scroll状態更新処理。
     *
     * @param isScrolling スクロール中かどうか。true=スクロール中, false=GPS追従中。
     */
    public abstract void setScrollStatus(boolean isScrolling);

    /**
     * ガイドUIの入るViewの更新処理。
     *
     * @param guidanceView 案内表示の情報
     * @param route        ルートの検索結果
     */
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guidanceView, AbstractRouteInfo route) {
        // Overrides should call super so this flag gets set; the arguments are not used here.
        mHasGuideData = true;
    }

    /**
     * パーツのタイプを取得する。
     *
     * @return パーツのタイプ
     */
    public MapPartsManager.MapPartsType getMapPartsType() {
        return mMapPartsType;
    }

    /**
     * Only stored; nothing in this class sets the type, so getMapPartsType returns null until this
     * is called.
     */
    public void setMapPartsType(MapPartsManager.MapPartsType type) {
        mMapPartsType = type;
    }

    /**
     * パーツのorientationを取得するメンバ。
     *
     * @return パーツのorientation
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Only stored; this class does not apply the value to the layout itself.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Clearing the animation first stops a running show or enter animation from continuing on a
     * view that is being set GONE.
     */
    protected void hideParts(View view) {
        // アニメーションのキャンセル
        view.clearAnimation();

        view.setVisibility(View.GONE);
    }

    /**
     * Changes visibility only: no animation is started, and one already running is left as it is.
     */
    protected void showParts(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void showParts(View view, int animResId) {
        // Visibility is set before starting, since a GONE view is not drawn and its animation
        // would not be seen.
        view.setVisibility(View.VISIBLE);

        // アニメーションのセット
        Animation anim = AnimationUtils.loadAnimation(getContext(), animResId);
        // The duration from the animation resource is replaced by the shared
        // navi_parts_animation_time integer, so every part shown this way animates for the same
        // time.
        anim.setDuration(getContext().getResources().getInteger(R.integer.navi_parts_animation_time));

        // 表示時の追加設定
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The drawing cache is toggled on this layout, not on the animated view, for the
                // span of the animation.
                setDrawingCacheEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setDrawingCacheEnabled(false);
            }
        });

        // アニメーション開始
        view.startAnimation(anim);
    }

    /**
     * Same as the two-argument form with no listener; the other start helpers below follow this
     * pattern.
     */
    protected void startFadeInAnimation(View view) {
        startFadeInAnimation(view, null);
    }

    /**
     * Unlike showParts, these start helpers leave visibility unchanged, so the caller must make
     * the view visible. A null listener means none is attached, and the resource's own duration
     * applies.
     */
    protected void startFadeInAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        // Loads through the view's context rather than this layout's, unlike showParts.
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_fade_in);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    protected void startEnterFromRightAnimation(View view) {
        startEnterFromRightAnimation(view, null);
    }

    protected void startEnterFromRightAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_enter_from_right);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    protected void startEnterFromLeftAnimation(View view) {
        startEnterFromLeftAnimation(view, null);
    }

    protected void startEnterFromLeftAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_enter_from_left);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    protected void startEnterFromTopAnimation(View view) {
        startEnterFromTopAnimation(view, null);
    }

    protected void startEnterFromTopAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_enter_from_top);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    protected void startEnterFromBottomAnimation(View view) {
        startEnterFromBottomAnimation(view, null);
    }

    protected void startEnterFromBottomAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_enter_from_bottom);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    protected void startOutToTopAnimation(View view) {
        startOutToTopAnimation(view, null);
    }

    protected void startOutToTopAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_out_to_top);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    protected void startScaleInAnimation(View view) {
        startScaleInAnimation(view, null);
    }

    protected void startScaleInAnimation(View view, Animation.AnimationListener listener) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.navi_parts_scale_in);
        if (listener != null) anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }
}
