/*
 * Shows an ETC entrance or exit lane image while the ETC guide point is 200 to 700 m ahead, and
 * hides it otherwise. init reads any saved hidden index, and updateGuideView picks the guidance
 * entry and then shows or hides the image. A tap on the layout hides it and records the current
 * index, so later updates skip that same entry. fin writes the record to the save data helper so
 * the next init can read it back.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.AbstractMapPartsSaveData;
import com.sysazo.map.mapparts.data.HideEtcLaneIndexData;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.data.MapPartsSaveDataType;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 簡単ガイドのETCの入口出口レーン表示の表示定義クラス
 */
public class NaviPartsEtcLaneImageLayout extends FrameLayout implements INaviPartsLayout {

    /** 最短距離 (m). */
    private static final int SHOW_MIN_DISTANCE = 200;
    /** 最大距離 (m). */
    private static final int SHOW_MAX_DISTANCE = 700;
    
    private int mIndex; // 表示中のETCレーン画像のインデックス
    private INaviPartsView mEtcLaneImageView; // ETCレーン画像のビュー
    private MapPartsViewer mMapPartsViewer;

    private boolean mHasShowData = false; // このクラスで案内表示を行った場合はtrue
    private HideEtcLaneIndexData mTmpSaveData; // 一時的に使う保存データ(マップパーツの状態保存時に書き出す)

    public NaviPartsEtcLaneImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap hides the image and stores mIndex, so updateGuideView keeps skipping that index
        // until a different one arrives.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetState();
                // 画面をタップして非表示を指定された場合は画面遷移で消すまで非表示にするように指定し続ける
                mTmpSaveData = new HideEtcLaneIndexData(mIndex);
            }
        });
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mEtcLaneImageView = (INaviPartsView) findViewById(R.id.navi_parts_etc_lane_image_view);
        // インデックス取得
        final AbstractMapPartsSaveData saveData = mapPartsViewer.getMapPartsSaveDataHelper().getSaveData(MapPartsSaveDataType.HIDE_ETC_LANE_INDEX);
        // Missing save data, or save data of another type, means no index is suppressed.
        mTmpSaveData = (saveData != null && saveData instanceof HideEtcLaneIndexData)
                       ? (HideEtcLaneIndexData) saveData : null;
        // Starts hidden until an update passes all checks.
        resetState();
    }

    @Override
    public void updateGuideView(GuidanceView guideView, AbstractRouteInfo guideRoute) {
        int guideIndex = guideView.getGuideDistance(65539);
        // A value of zero or below means there is no entry to show.
        if (guideIndex <= 0) {
            resetState();
            return;
        }
        // 同じものは出さない
        if (mTmpSaveData != null && mTmpSaveData.getIndex() == guideIndex) {
            resetState();
            return;
        }
        mIndex = guideIndex;
        mTmpSaveData = null; // 別の画像情報を取得してきたので一時保存しておいたものは消す
        final GuidanceInfo guidanceInfo = guideView.getGuidanceInfo(guideIndex);
        if (!showEtcLaneImage(guidanceInfo)) {
            resetState();
        }
    }

    /**
     * 案内表示の状態を初期化する
     */
    private void resetState() {
        mHasShowData = false;
        setVisibility(View.GONE);
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        if (mTmpSaveData != null) {
            // Written only while a tapped or restored index is still pending; after a new index
            // arrives the field is null and nothing is written.
            mMapPartsViewer.getMapPartsSaveDataHelper().putSaveData(mTmpSaveData);
        }
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
        // NOP
    }

    /**
     * ETCの入り口出口レーン画像の表示情報を更新<br>
     *
     * @param info 案内ガイド情報
     * @return {@code true} 入り口or出口の指定範囲内の場合<br>
     * {@code false} 範囲外の場合
     */
    private boolean showEtcLaneImage(GuidanceInfo info) {
        if (info == null) {
            return false;
        }
        if (!isInsideOfEtc(info)) {
            return false;
        }
        updateGuide(mEtcLaneImageView, info);
        // mHasShowData is set only when the inner view is visible after its update, but the method
        // returns true either way.
        if (isShowInfo()) {
            mHasShowData = true;
        }
        return true;
    }

    /**
     * 表示条件<br/>
     * ガイド地点までの残りが{@link #SHOW_MIN_DISTANCE} 〜 {@link #SHOW_MAX_DISTANCE} の値
     *
     * @param info ガイド情報
     * @return 範囲内の場合：true 範囲外の場合：false
     */
    private boolean isInsideOfEtc(GuidanceInfo info) {
        int distance = info.getGuidePoint().getNavigationValue();
        // Both ends are inclusive: 200 and 700 pass, 199 and 701 fail.
        return (SHOW_MIN_DISTANCE <= distance && distance <= SHOW_MAX_DISTANCE);
    }

    /**
     * 表示状態判定
     *
     * @return {@code true} 表示中の場合<br>
     * {@code false} 非表示の場合
     */
    private boolean isShowInfo() {
        return (mEtcLaneImageView.getVisibility() == View.VISIBLE);
    }

    /**
     * ガイド位置情報から表示を更新する
     */
    private void updateGuide(INaviPartsView partsView, GuidanceInfo guidanceInfo) {
        if (partsView == null) {
            return;
        }
        partsView.updatePositionGuideView(guidanceInfo);
    }
    
    /**
     * このレイヤーの案内表示処理を実行したかを判定する
     * @return 実行した場合true
     */
    public boolean hasShowData() {
        // Reset to false by each hide in resetState.
        return mHasShowData;
    }
}
