/*
 * Holds an ordered list of road-link position entries together with a raw situation code, which
 * getSituation converts through NTSituationType.getSituationType. The list is held by reference.
 * Entries added through addRoadLinkPositionData are therefore visible to anyone who passed in the
 * list or obtained it from getRoadLinkPositionList.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * 道路リンクとすり合わせたポイントの場合の位置情報結果を格納する構造体
 *
 */
public class NTRoadLinkPositionResultSet {

    private final int mSituation;

    	@NonNull
    private final LinkedList<NTRoadLinkPositionData> mLinkPosList;

    private static final int INVAlID_SITUATION = -1;

    /**
     * 道路リンク上のポイントの位置情報結果を提供します.
     *
     */
    public NTRoadLinkPositionResultSet() {
    	mLinkPosList = new LinkedList<NTRoadLinkPositionData>();
    	// Starts with an empty list and situation code -1.
    	mSituation = INVAlID_SITUATION;
    }

    public NTRoadLinkPositionResultSet(@NonNull LinkedList<NTRoadLinkPositionData> posList, int situation) {
        // The caller's list is stored as given, so later changes made through either reference
        // affect both.
        mLinkPosList = posList;
        mSituation = situation;
    }
	
    void addRoadLinkPositionData(NTRoadLinkPositionData linkData) {
    	// Null entries are dropped silently, so this method never adds a null to the list.
    	if (linkData == null) {
    		return;
    	}

    	mLinkPosList.add(linkData);
    }
    
    int getRoadLinkCount() {
    	return mLinkPosList.size();
    }
    
    @Nullable
    NTRoadLinkPositionData getRoadLinkPositionData(int roadLinkIndex) {
    	// Any out-of-range index, negative ones included, returns null instead of throwing.
    	// LinkedList.get walks the list, so a loop over indexes costs quadratic time.
    	try {
    		return mLinkPosList.get(roadLinkIndex);
    	} catch (IndexOutOfBoundsException e) {
    		return null;
    	}
    }

	/**
     * この位置情報結果を取得します.
     *
     * @return 道路リンクとすり合わせた位置情報結果</br>
     *          データが存在しない場合は空のリスト.
     */
    @NonNull 
    public LinkedList<NTRoadLinkPositionData> getRoadLinkPositionList() {
    	return mLinkPosList;
    }
    
   /**
    * すり合わせた Situation を取得します.
    *
    * @return すり合わせた Situation
    */
   public NTSituationType getSituation() {
    return NTSituationType.getSituationType(mSituation);
   }
}
