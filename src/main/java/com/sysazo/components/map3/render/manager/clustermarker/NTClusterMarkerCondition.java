/*
 * Holds the elements to cluster together with the clustering settings: distance, enabled flag,
 * image asset and public click listener. Adding an element registers this object as its click
 * listener, and removing it unregisters. Changes to the element list, the distance or the enabled
 * flag notify a package-level change listener. Changing the image asset or click listener does not
 * notify. A click on a single element reaches the public listener as a one-item list with a null
 * region. List changes are synchronized, and readers get a copy of the list.
 */
package com.sysazo.components.map3.render.manager.clustermarker;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.map3.render.manager.clustermarker.type.INTClusterMarkerImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * クラスタマーカーをまとめて制御するクラス。
 */
public class NTClusterMarkerCondition implements NTClusterElement.NTOnClusterElementClickListener {

    public interface NTOnClusterMarkerClickListener {
        /**
         * クラスタマーカーがクリックされた時のリスナ。
         * @param markerList クリックされたクラスタ群に含まれているマーカたち。
         * @param region クラスタの範囲。
         */
        void onClusterMarkerClick(List<NTClusterElement> markerList, NTCoordinateRegion region);
    }

    interface NTOnClusterMarkerConditionChangeListener {
        void onChangeStatus();
    }

    private final static int DEFAULT_CLUSTER_DISTANCE = 100;
    /**
     * A list, so one element added twice appears twice.
     */
    private final List<NTClusterElement> mClusterElementList;

    private NTOnClusterMarkerClickListener mClickListener;
    private NTOnClusterMarkerConditionChangeListener mChangeListener;
    private INTClusterMarkerImage mImageAsset;

    private int mClusterDistance;
    private boolean mIsClusterEnable;

    public NTClusterMarkerCondition() {
        mClusterElementList = new ArrayList<>();
        mClusterDistance = DEFAULT_CLUSTER_DISTANCE;
        mIsClusterEnable = true;

        mImageAsset = null;
    }

    /**
     * 状態の変更を通知する。
     */
    private void update() {
        // A local copy so a listener cleared concurrently between the check and the call does not
        // cause a null dereference.
        final NTOnClusterMarkerConditionChangeListener listener = mChangeListener;
        if (listener == null)
            return;

        listener.onChangeStatus();
    }

    /**
     * クラスタ対象のマーカーを追加する。
     * @param clusterElement クラスタ対象のマーカー。
     */
    public synchronized void addClusterElement(@NonNull NTClusterElement clusterElement) {
        mClusterElementList.add(clusterElement);
        clusterElement.setOnClusterElementClickListener(this);

        // Notifies after every add, even when the element was already in the list.
        update();
    }

    @Override
    public void onClickCluster(NTClusterElement element) {
        final NTOnClusterMarkerClickListener listener = mClickListener;
        if (listener == null)
            return;

        // Arrays.asList gives a fixed-size list. The region is null because a single element has
        // no cluster bounds.
        listener.onClusterMarkerClick(Arrays.asList(element), null);
    }

    /**
     * クラスタ対象のマーカーをすべて破棄する。
     */
    public synchronized void removeAllClusterElement() {
        for (NTClusterElement element : mClusterElementList) {
            // Detaches every element before clearing, so a removed element's clicks no longer
            // reach this object.
            element.setOnClusterElementClickListener(null);
        }
        mClusterElementList.clear();

        update();
    }

    /**
     * クラスタ対象のマーカーを個別に消す。
     * @param clusterElement 削除対象のマーカ。
     */
    public synchronized void removeClusterElement(@NonNull NTClusterElement clusterElement) {
        // List.remove drops only the first occurrence. The listener is cleared even if the element
        // was not in the list.
        mClusterElementList.remove(clusterElement);
        clusterElement.setOnClusterElementClickListener(null);

        update();
    }

    /**
     * クラスタマーカーを統合する距離を設定する。負の値の場合は既定値になる。
     */
    public void setClusterDistance(int clusterDistance) {
        // Any negative value becomes 100, while 0 is kept as given. For example, -5 stores 100 and
        // 0 stores 0.
        mClusterDistance = clusterDistance < 0 ? DEFAULT_CLUSTER_DISTANCE : clusterDistance;

        update();
    }

    /**
     * クラスタマーカーを有効化する。
     */
    public void setClusterEnable(boolean enable) {
        // Notifies even when the value did not change.
        mIsClusterEnable = enable;

        update();
    }

    public synchronized List<NTClusterElement> getAllClusterElement() {
        // A copy, so callers can iterate it while other threads add or remove elements.
        return new ArrayList<>(mClusterElementList);
    }

    public int getClusterDistance() {
        return mClusterDistance;
    }

    public INTClusterMarkerImage getClusterMarkerImageAsset() {
        return mImageAsset;
    }

    public NTOnClusterMarkerClickListener getOnClusterMarkerClickListener() {
        return mClickListener;
    }

    public boolean isClusterEnable() {
        return mIsClusterEnable;
    }

    /**
     * クラスタマーカーの見た目を変更する。
     */
    public void setClusterMarkerImageAsset(INTClusterMarkerImage imageAsset) {
        mImageAsset = imageAsset;
    }

    /**
     * クラスタマーカーに対するクリックリスナを設定する。
     */
    public void setOnClusterMarkerClickListener(NTOnClusterMarkerClickListener listener) {
        mClickListener = listener;
    }

    /**
     * クラスタ状態が変更された時のリスナを設定する。
     */
    /* package */ void setOnClusterMarkerConditionChangeListener(NTOnClusterMarkerConditionChangeListener listener) {
        mChangeListener = listener;
    }
}
