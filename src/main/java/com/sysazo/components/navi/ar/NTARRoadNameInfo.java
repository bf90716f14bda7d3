package com.sysazo.components.navi.ar;

/**
 * AR道路名の情報
 */
final class NTARRoadNameInfo {

    private NTARRoadNameInfo() {
    }

    /*package*/ enum RoadNameType {
    		/** 未設定 */
    		NONE,
    		/** 現在地通過道路名 */
    		CURRENTSTREET,
    		/** 次交差点 */
    		NEXTCROSS,
    		/** 次の道路 */
    		NEXTSTREET,
    }
}
