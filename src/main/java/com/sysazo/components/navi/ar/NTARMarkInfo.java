package com.sysazo.components.navi.ar;

import com.sysazo.components.common.graphics.NTPoint;
import com.sysazo.components.common.location.NTGeoLocation;

/********************************************************************************

 Description:
 マーク情報を保持する

 ********************************************************************************/
public class NTARMarkInfo {

	/**
	 * オーバーレイ表示優先度
	 */
	public enum VisiblePriority {
		/**
		 * Larger values mean higher priority: HIGH is 3, MIDIUM is 2 and LOW is 1. Compare
		 * priorities through getValue rather than through declaration order.
		 */
		HIGH(3),
		MIDIUM(2),
		LOW(1);
		private final int value;

		VisiblePriority(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * アイコン位置
	 */
	public enum ImagePosition {
		/**
		 * 左
		 */
		LEFT,
		/**
		 * 右
		 */
		RIGHT,
		/**
		 * 上
		 */
		TOP,
		/**
		 * 下
		 */
		BOTTOM,
	}

	/**
	 * 座標情報<br>
	 * nullが返却されるケースもある事に注意。
	 *
	 * @return 位置情報
	 */
	public NTGeoLocation getLocation() {
		throw null;
	}

	/**
	 * 表示位置の補正量
	 *
	 * @return 補正量
	 */
	public NTPoint getPoint() {
		throw null;
	}

	/**
	 * 現在地からの距離がこれより大きい場合には表示しない
	 *
	 * @return 最大表示距離
	 */
	public int getMaxDistance() {
		throw null;
	}

	/**
	 * 遮蔽物のチェックを行うかどうか。
	 *
	 * @return true: 遮蔽物のチェックを行う false: 行わない
	 */
	public boolean isVisibilityChecked() {
		throw null;
	}
}
