/*
 * Static helpers that turn geographic positions into screen positions for the AR overlay.
 * getBearing gives a clockwise angle from north between two locations. calcScreenPoint places a
 * point around a screen origin: it uses the point's stored angle minus the origin's angle, plus
 * their distance, and records a left/right/ahead/behind type on the point. getScreenPoint drops
 * results below the display rectangle and applies an optional matrix. getOnDisplayType,
 * getEdgeIntersection and interpolateLocation classify, clip and blend points.
 */
package com.sysazo.components.navi.ar;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.sysazo.components.common.graphics.NTPoint;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;

/*package*/class NTARGeoUtil {

	/**
	 * 方位計算
	 *
	 * @param from 基準地点
	 * @param to   目的地
	 * @return 方位(ラジアン)
	 */
	static double getBearing(NTGeoLocation from, NTGeoLocation to) {
		// Longitude and latitude differences are treated as plane x (east) and y (north), and a
		// null location on either side gives 0, the same value as due north.
		if (null != from && null != to) {
			final double longuDiff = to.getLongitude() - from.getLongitude();
			final double latuDiff = to.getLatitude() - from.getLatitude();

			// When longuDiff is 0 this division gives an infinity or NaN, but the branches below
			// then overwrite result, so that value is never returned.
			final double atanRad = Math.atan(latuDiff / longuDiff);
			// Subtracting from π/2 turns the angle from east into a clockwise angle from north:
			// dLon 1, dLat 1 gives π/2 − π/4 = π/4.
			double result = Math.PI / 2.0 - atanRad;
			// atan only covers the eastern half-plane, so westward differences add π: dLon −1,
			// dLat 1 gives π/2 + π/4 + π = 7π/4, due west gives 3π/2 and due south π, keeping
			// results in [0, 2π).
			if (longuDiff > 0.0) {
				// 0~180°
			} else if (longuDiff < 0.0) {
				// 180~360°
				result += Math.PI;
			} else if (latuDiff < 0.0) {
				// 180°
				result = Math.PI;
			} else {
				// 0°または同一地点
				result = 0.0;
			}
			return result;
		}
		return 0.0;
	}

	/**
	 * Result of getOnDisplayType; getEdgeIntersection uses the four outside values to choose the
	 * rectangle edge to clip against.
	 */
	enum OnDisplayType {
		/* 表示範囲内 */
		onDisplay,
		/* 表示範囲外の左方向 */
		outSideLeft,
		/*表示範囲外の右方向 */
		outSideRight,
		/* 表示範囲外の上方向 */
		outSideTop,
		/* 表示範囲外の下方向 */
		outSideBottom,
	}

	/**
	 * Determine the position of a point relative to the display range
	 *
	 * @param point       判定する座標
	 * @param rect        表示範囲
	 * @param touchMatrix 座標変換用マトリクス(nullなら変換しない)
	 * @return OnDisplayType, null if unknown.
	 */
	static OnDisplayType getOnDisplayType(NTPoint point, Rect rect, Matrix touchMatrix) {
		if (point != null && rect != null) {
			OnDisplayType ret = null;
			// Edges are inclusive, so a point exactly on rect.right or rect.bottom counts as on
			// display.
			if (point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom) {
				ret = OnDisplayType.onDisplay;
			} else if (point.y < rect.top) {
				ret = OnDisplayType.outSideTop;
			} else if (point.y > rect.bottom) {
				ret = OnDisplayType.outSideBottom;
			} else if (point.x < rect.left && point.y >= rect.top && point.y <= rect.bottom) {
				ret = OnDisplayType.outSideLeft;
			} else if (point.x > rect.right && point.y >= rect.top && point.y <= rect.bottom) {
				ret = OnDisplayType.outSideRight;
			}

			// With a matrix, only top, left and right results are checked again. The point is
			// mapped into a new NTPoint (the caller's point is untouched), truncated to int and
			// classified once more without a matrix, so the recursion is one level deep. onDisplay
			// and outSideBottom come from the unmapped point.
			if (touchMatrix != null) {
				if (ret != OnDisplayType.outSideBottom && ret != OnDisplayType.onDisplay) {
					float[] pointA = new float[]{point.x, point.y};
					touchMatrix.mapPoints(pointA);
					point = new NTPoint((int) pointA[0], (int) pointA[1]);
					ret = getOnDisplayType(point, rect, null);
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Direction of a point relative to the screen origin, written onto the point by
	 * calcScreenPoint; None remains when the computed position equals the origin.
	 */
	enum ARdirectionTypeFromOriginType {
		/* 未設定 */
		ARdirectionTypeFromOriginTypeNone,
		/* 右前方 */
		ARdirectionTypeFromOriginTypeRightAhead,
		/* 右後方 */
		ARdirectionTypeFromOriginTypeRightBackwad,
		/* 左前方 */
		ARdirectionTypeFromOriginTypeLeftAhead,
		/* 左後方 */
		ARdirectionTypeFromOriginTypeLeftBackwad,
		/* 正面 前方 */
		ARdirectionTypeFromOriginTypeStraightAhead,
		/* 正面 後方 */
		ARdirectionTypeFomOriginTypeStraightBackwad,
		/* 右 */
		ARdirectionTypeFromOriginTypeRight,
		/* 左 */
		ARdirectionTypeFromOriginTypeLeft,
	}

	/**
	 * screenOriginPoint.x and .y must be non-zero because they divide screenMaxPoint; besides
	 * returning a position, this sets a direction type on the point argument.
	 */
	static NTPoint calcScreenPoint(NTPoint screenOriginPoint,
										  NTPoint screenMaxPoint,
										  NTARCoordinate originCoordinate,
										  NTARCoordinate point) {
		// The distance from NTLocationUtil, in its own units, is scaled separately per axis by the
		// division factors below.
		double distance = NTLocationUtil.getDistance(originCoordinate, point);
		// The sign of the angle difference picks the mirrored side for the x offset, and its
		// magnitude picks the quadrant.
		double rotateAngle = point.getAngle() - originCoordinate.getAngle();

		// 回転角度の絶対値
		double filterLat = Math.abs(rotateAngle);

		// 回転後の座標
		double rotatePX = 0.0;
		double rotatePY = 0.0;
		/// 距離分割用係数
		double division_width = (double) screenMaxPoint.x / screenOriginPoint.x;
		double division_height = (double) screenMaxPoint.y / screenOriginPoint.y;

		// Example with the numbers above and rotateAngle π/6: x = 500 + cos(π/3)·50 = 525, y =
		// 1000 − sin(π/3)·50 ≈ 956.7, so the point is ahead and to the right; screen y shrinks
		// upward. Exactly π/2, π and 3π/2 skip the strict ranges and reach the equality branches
		// below, and an absolute angle of 2π or more matches no branch and leaves (0, 0).
		if (filterLat >= 0.0 && filterLat < 1.5707963267948966d) {
			rotatePX = rotateAngle >= 0.0 ? screenOriginPoint.x + Math.cos(1.5707963267948966d - filterLat) * (distance / division_width) :
					screenOriginPoint.x - Math.cos(1.5707963267948966d - filterLat) * (distance / division_width);
			rotatePY = screenOriginPoint.y - Math.sin(1.5707963267948966d - filterLat) * (distance / division_height);
		} else if (filterLat > 1.5707963267948966d && filterLat < 3.141592653589793d) {
			rotatePX = rotateAngle >= 0.0 ? screenOriginPoint.x + Math.cos(filterLat - 1.5707963267948966d) * (distance / division_width) :
					screenOriginPoint.x - Math.cos(filterLat - 1.5707963267948966d) * (distance / division_width);
			rotatePY = screenOriginPoint.y + Math.sin(filterLat - 1.5707963267948966d) * (distance / division_height);
		} else if (filterLat > 3.141592653589793d && filterLat < 4.71238898038469d) {
			rotatePX = rotateAngle >= 0.0 ? screenOriginPoint.x - Math.cos(4.71238898038469d - filterLat) * (distance / division_width) :
					screenOriginPoint.x + Math.cos(4.71238898038469d - filterLat) * (distance / division_width);
			rotatePY = screenOriginPoint.y + Math.sin(4.71238898038469d - filterLat) * (distance / division_height);
		} else if (filterLat > 4.71238898038469d && filterLat < 6.283185307179586d) {
			rotatePX = rotateAngle >= 0.0 ? screenOriginPoint.x - Math.cos(filterLat - 4.71238898038469d) * (distance / division_width) :
					screenOriginPoint.x + Math.cos(filterLat - 4.71238898038469d) * (distance / division_width);
			rotatePY = screenOriginPoint.y - Math.sin(filterLat - 4.71238898038469d) * (distance / division_height);
		} else if (filterLat == 0.0) {
			rotatePX = screenOriginPoint.x;
			rotatePY = screenOriginPoint.y - (distance / division_height);
		} else if (filterLat == 1.5707963267948966d) {
			rotatePX = rotateAngle >= 0.0 ? screenOriginPoint.x + distance / division_width :
					screenOriginPoint.x - distance / division_width;
			rotatePY = screenOriginPoint.y;
		} else if (filterLat == 3.141592653589793d) {
			rotatePX = screenOriginPoint.x;
			rotatePY = screenOriginPoint.y + distance / division_height;
		} else if (filterLat == 4.71238898038469d) {
			rotatePX = rotateAngle >= 0.0 ? screenOriginPoint.x - distance / division_width :
					screenOriginPoint.x + distance / division_width;
			rotatePY = screenOriginPoint.y;
		}
		// Classification compares the untruncated doubles with the origin; a distance of 0 puts
		// the point exactly on the origin, which keeps None.
		ARdirectionTypeFromOriginType type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeNone;
		if (rotatePX > screenOriginPoint.x && rotatePY < screenOriginPoint.y) {
			// 右前方
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRightAhead;
			// Diagonal sectors keep the ahead/behind type, and sectors near the side collapse to
			// plain Right or Left: π/6 (0.52) stays RightAhead, while π/3 (1.05), inside [π/4,
			// π/2], becomes Right.
			if (!isDiagonalDirection(filterLat))
				type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRight;
		} else if (rotatePX > screenOriginPoint.x && rotatePY > screenOriginPoint.y) {
			// 右後方
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRightBackwad;
			if (!isDiagonalDirection(filterLat))
				type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRight;
		} else if (rotatePX < screenOriginPoint.x && rotatePY < screenOriginPoint.y) {
			// 左前方
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeftAhead;
			if (!isDiagonalDirection(filterLat))
				type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeft;
		} else if (rotatePX < screenOriginPoint.x && rotatePY > screenOriginPoint.y) {
			// 左後方
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeftBackwad;
			if (!isDiagonalDirection(filterLat))
				type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeft;
		} else if (rotatePX == screenOriginPoint.x && rotatePY > screenOriginPoint.y) {
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFomOriginTypeStraightBackwad;
		} else if (rotatePX == screenOriginPoint.x && rotatePY < screenOriginPoint.y) {
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeStraightAhead;
		} else if (rotatePX < screenOriginPoint.x && rotatePY == screenOriginPoint.y) {
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeft;
		} else if (rotatePX > screenOriginPoint.x && rotatePY == screenOriginPoint.y) {
			type = ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRight;
		}
		// Callers read the direction back from point; the returned position is truncated toward
		// zero.
		point.setDirectionType(type);
		return new NTPoint((int) rotatePX, (int) rotatePY);
	}

	/**
	 * Returns null when the unmapped position is below rect. Otherwise the position is mapped
	 * through touchMatrix in place, so the bottom test uses the unmapped point while callers'
	 * later tests see the mapped one.
	 */
	static NTPoint getScreenPoint(NTPoint screenOriginPoint, NTPoint screenMaxPoint,
										 NTARCoordinate originCoordinate, NTARCoordinate point,
										 Matrix touchMatrix, Rect rect) {
		NTPoint ret = calcScreenPoint(screenOriginPoint, screenMaxPoint, originCoordinate, point);
		if (OnDisplayType.outSideBottom == getOnDisplayType(ret, rect, null))
			return null;
		if (touchMatrix != null) {
			float[] pointA = new float[]{ret.x, ret.y};
			touchMatrix.mapPoints(pointA);
			ret.set((int) pointA[0], (int) pointA[1]);
		}
		return ret;
	}

	static NTARCoordinate interpolateLocation(NTGeoLocation org,
													 NTGeoLocation dest,
													 double orgWeight,
													 double destWeight) {
		if (null != org && null != dest
				&& 0.0 <= orgWeight
				&& 0.0 <= destWeight) {
			// Each location is weighted by the other one's weight, so a larger orgWeight pulls the
			// result toward dest. Example: latitudes 0 and 10 with orgWeight 1 and destWeight 3
			// give (0·3 + 10·1)/4 = 2.5. A null location or a negative weight returns null, and
			// two zero weights give 0/0, i.e. NaN.
			double longuDiff = org.getLongitude() * destWeight +
					dest.getLongitude() * orgWeight;
			double latuDiff = org.getLatitude() * destWeight +
					dest.getLatitude() * orgWeight;
			double add = orgWeight + destWeight;
			Double lat = latuDiff / add;
			Double lon = longuDiff / add;
			return new NTARCoordinate(lat, lon);
		}
		return null;
	}

	/**
	 * Clips the line through org and dest to the edge named by type. A vertical line can only meet
	 * top or bottom and a horizontal line only left or right; other combinations return null. type
	 * must be non-null, since equals is called on it.
	 */
	static NTPoint getEdgeIntersection(NTPoint org, NTPoint dest, OnDisplayType type, Rect rect) {
		if (null != org && null != dest) {
			if (org.x == dest.x) {
				if (type.equals(OnDisplayType.outSideTop)) {
					return new NTPoint(org.x, rect.top);
				} else if (type.equals(OnDisplayType.outSideBottom)) {
					return new NTPoint(org.x, rect.bottom);
				} else {
					return null;
				}
			} else if (org.y == dest.y) {
				if (type.equals(OnDisplayType.outSideLeft)) {
					return new NTPoint(rect.left, org.y);
				} else if (type.equals(OnDisplayType.outSideRight)) {
					return new NTPoint(rect.right, org.y);
				} else {
					return null;
				}
			}

			// Slope a and intercept b of y = a·x + b through both points. Example: org (0, 0) and
			// dest (10, 20) give a = 2 and b = 0; outSideTop with rect.top −100 then yields (−50,
			// −100).
			double a = ((double) org.y - dest.y) / ((double) org.x - dest.x);
			double b = ((double) org.x * (double) dest.y - (double) dest.x * (double) org.y) / ((double) org.x - (double) dest.x);

			// A sloped line with onDisplay matches none of these and returns null; coordinates are
			// truncated to int.
			if (type.equals(OnDisplayType.outSideLeft)) {
				return new NTPoint(rect.left, (int) (a * rect.left + b));
			} else if (type.equals(OnDisplayType.outSideRight)) {
				return new NTPoint(rect.right, (int) (a * rect.right + b));
			} else if (type.equals(OnDisplayType.outSideTop)) {
				return new NTPoint((int) ((rect.top - b) / a), rect.top);
			} else if (type.equals(OnDisplayType.outSideBottom)) {
				return new NTPoint((int) ((rect.bottom - b) / a), rect.bottom);
			}
		}
		return null;
	}

	/**
	 * 真横に近い角度範囲に含まれないかを判定する。
	 *
	 * @param filterLat 回転角度の絶対値
	 * @return 真横に近い範囲外ならtrue
	 */
	private static boolean isDiagonalDirection(double filterLat) {
		// True outside two bands of the absolute angle, [π/4, π/2] and [3π/2, 7π/4]. Any angle
		// between π/2 and 3π/2 counts as diagonal, so points behind stay RightBackwad or
		// LeftBackwad.
		return !(filterLat >= (1.5707963267948966d / 2.0) && filterLat <= 1.5707963267948966d)
				&& !(filterLat >= 4.71238898038469d && filterLat <= 5.497787143782138d);
	}

	/**
	 * The three ahead types and plain Right and Left count as forward; None and the backward types
	 * return false.
	 */
	static boolean isForwardType(ARdirectionTypeFromOriginType srcdirectionType) {
		return (srcdirectionType == ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRightAhead
				|| srcdirectionType == ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeftAhead
				|| srcdirectionType == ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeStraightAhead
				|| srcdirectionType == ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeRight
				|| srcdirectionType == ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeLeft);
	}
}
