package com.sysazo.components.navi.ar;

/*package*/ enum NTARRoadNameInfo$RoadNameType {
		/** 未設定 */
		NONE,
		/** 現在地通過道路名 */
		CURRENTSTREET,
		/** 次交差点 */
		NEXTCROSS,
		/** 次の道路 */
		NEXTSTREET,
}
