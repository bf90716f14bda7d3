/*
 * Records how elements were grouped for one zoom level and distance. It keeps its own copy of all
 * elements and maps each leader marker to the set of elements it stands for. Clusters are added
 * and edited by the caller. Elements in no cluster are found by subtracting every cluster set from
 * all elements. This object becomes the click listener of each leader. A leader click reports the
 * cluster's elements and the bounding region of their locations, or two nulls for an unknown or
 * empty cluster. Membership lookups scan every cluster.
 */
package com.sysazo.components.map3.render.manager.clustermarker;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全ての要素とクラスタの情報を保持する。
 */
public class NTClusterMarkerData implements Marker.MarkerClickListener {

    private final int mZoomLevel;
    private final int mClusterDistance;

    private final Map<Marker, Set<NTClusterElement>> mClusterMap;
    private final List<NTClusterElement> mAllElements;

    private final NTClusterMarkerCondition.NTOnClusterMarkerClickListener mClickListener;

    public NTClusterMarkerData(int zoomLevel,
                               int distance,
                               Collection<NTClusterElement> elementCollection,
                               NTClusterMarkerCondition.NTOnClusterMarkerClickListener clickListener) {
        mZoomLevel = zoomLevel;
        mClusterDistance = distance;
        // Keeps insertion order, so scans visit clusters in the order addCluster added them.
        mClusterMap = new LinkedHashMap<>();
        // A copy, so later changes to the caller's collection are not seen here.
        mAllElements = new ArrayList<>(elementCollection);

        mClickListener = clickListener;
    }

    /**
     * クラスタを追加する。
     * @param leader クラスタを代替するマーカ。
     * @param groupedElementSet クラスタ化された要素群。
     */
    public void addCluster(Marker leader, Set<NTClusterElement> groupedElementSet) {
        // A leader added again replaces its previous set. The set is kept by reference, so the
        // caller's later changes to it show here.
        mClusterMap.put(leader, groupedElementSet);
        leader.setOnMarkerClickListener(this);
    }

    /**
     * 既に構成済みのクラスタに新しく要素を追加する。
     */
    public void addElementToExistCluster(Marker leader, NTClusterElement newElement) {
        // Unknown leaders are ignored instead of creating a new cluster.
        if (mClusterMap.get(leader) == null)
            return;
        mClusterMap.get(leader).add(newElement);
    }

    /**
     * クラスタを構成するマーカ要素から、自クラスタを返す。
     */
    public Map.Entry<Marker, Set<NTClusterElement>> getOwnCluster(NTClusterElement element) {
        // Returns the first cluster, in insertion order, whose set contains the element, or null
        // if none does.
        for (Map.Entry<Marker, Set<NTClusterElement>> entry : mClusterMap.entrySet()) {
            if (entry.getValue().contains(element))
                return entry;
        }

        return null;
    }

    /**
     * まだクラスタに属していない要素たちのマーカ。
     */
    public Set<Marker> getRemainElementMarkerSet() {
        Set<Marker> elements = new HashSet<>();
        for (NTClusterElement element : getRemainElementSet()) {
            elements.add(element.getMarker());
        }
        return elements;
    }

    /**
     * まだクラスタに属していない要素群。
     */
    public Set<NTClusterElement> getRemainElementSet() {
        // For example, with elements A, B, C and D and clusters {A, B} and {C}, the result is {D}.
        // The result is a new HashSet, so its order is unspecified.
        Set<NTClusterElement> remainMarkerSet = new HashSet<>(mAllElements);
        for (Set<NTClusterElement> elementSet : mClusterMap.values()) {
            remainMarkerSet.removeAll(elementSet);
        }
        return remainMarkerSet;
    }

    /**
     * すでにどこかのクラスタに所属している要素か。
     */
    public boolean isClustered(NTClusterElement element) {
        for (Set<NTClusterElement> elementSet : mClusterMap.values()) {
            if (elementSet.contains(element))
                return true;
        }
        return false;
    }

    @Override
    public void onMarkerDrag(Marker clusterLeader, float x, float y) {

    }

    @Override
    public void onMarkerDragCancel(Marker clusterLeader) {

    }

    @Override
    public void onMarkerDragEnd(Marker clusterLeader) {

    }

    @Override
    public void onMarkerDragStart(Marker clusterLeader) {

    }

    @Override
    public void onMarkerClick(Marker marker) {
        // With no click listener, leader clicks are ignored.
        if (mClickListener == null)
            return;

        Set<NTClusterElement> tappedCluster = mClusterMap.get(marker);
        if (tappedCluster == null || tappedCluster.isEmpty()) {
            // A tap on an unknown or emptied cluster still notifies the listener, with a null list
            // and region.
            mClickListener.onClusterMarkerClick(null, null);
            return;
        }

        List<NTGeoLocation> locationList = new ArrayList<>();
        for (NTClusterElement element : tappedCluster) {
            locationList.add(element.getLocation());
        }
        // The region is computed from every element's location, not from the leader's position.
        NTCoordinateRegion region = GeoUtils.boundingRegion(locationList);
        // The listener gets a new list, so changing it does not alter the stored cluster.
        mClickListener.onClusterMarkerClick(new ArrayList<>(tappedCluster), region);
    }

    /**
     * クラスタを削除する。
     */
    public void removeCluster(Marker clusterLeader) {
        // Detaches this object from the leader before forgetting the cluster, so later leader
        // clicks no longer reach this object.
        clusterLeader.setOnMarkerClickListener(null);
        mClusterMap.remove(clusterLeader);
    }

    /**
     * クラスタに構成しているうちの要素を一つ削除する。
     */
    public void removeElementFromExistCluster(Marker leader, NTClusterElement newElement) {
        if (mClusterMap.get(leader) == null)
            return;
        mClusterMap.get(leader).remove(newElement);
    }

    /**
     * クラスタ化する範囲の距離を取得する。
     */
    public int getClusterDistance() {
        return mClusterDistance;
    }

    /**
     * 該当クラスタに属すマーカ。
     */
    public Set<NTClusterElement> getClusteredElementSet(Marker clusterLeader) {
        // Returns the stored set itself, or null for an unknown leader.
        return mClusterMap.get(clusterLeader);
    }

    /**
     * このインスタンスに存在するクラスタたち。
     */
    public Set<Marker> getLeaderMarkerSet() {
        // A live view backed by the map, so it changes as clusters are added or removed.
        return mClusterMap.keySet();
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }
}
