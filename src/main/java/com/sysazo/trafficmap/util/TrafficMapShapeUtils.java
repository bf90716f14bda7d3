/*
 * Builds traffic-map shapes and prepares them for drawing. loadShapeFile reads an area's shape
 * JSON, and convert and copy wrap each line, polyline and circle in a TrafficMapShape tagged with
 * the area, after merging the group's attribute template into each shape. findShapesByState loads
 * stored shapes by each state entry's path codes and attaches that entry. setStateColorShapes then
 * turns the entry's status code into an RGB string through getStateRGBColor and writes it to the
 * shape. setShapeDrawPaint copies a shape's draw values into a Paint, and isEnableShapeCircle
 * tests a circle's centre against line and polyline segments.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.data.json.JsonConverter;
import com.sysazo.trafficmap.data.json.ShapeDataJson;
import com.sysazo.trafficmap.data.json.StateColorConfigJson;
import com.sysazo.trafficmap.data.json.StateDataJson;
import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.data.shape.ShapeLine;
import com.sysazo.trafficmap.data.shape.ShapePolyline;
import com.sysazo.trafficmap.database.DatabaseAccessor;

import java.io.IOException;
import java.util.ArrayList;

public class TrafficMapShapeUtils {

	/**
	 * 渋滞情報用shapeの解析.
	 *
	 * @param shapeJson            シェープのデータ
	 * @return 渋滞情報に設定されているデータの値が null,
	 *         空の時はnull, そうでない場合は解析した交通量シェープのリスト
	 */
	private static ArrayList<TrafficMapShape> convert(
			ShapeDataJson shapeJson,
			ConfigJson.AreaConfig trafficAreaConfig) {
		// A missing JSON gives null, the same result as a file that holds no shapes.
		if (shapeJson == null) {
			return null;
		}

		// Groups are appended in a fixed order (lines, then polylines, then circles), so the list
		// keeps that order.
		ArrayList<TrafficMapShape> shapeList = new ArrayList<TrafficMapShape>();
		copy(shapeJson.getLine(), shapeJson.getLineAttr(), trafficAreaConfig, shapeList);
		copy(shapeJson.getPolyline(), shapeJson.getPolylineAttr(), trafficAreaConfig, shapeList);
		copy(shapeJson.getCircle(), shapeJson.getCircleAttr(), trafficAreaConfig, shapeList);

		return shapeList.size() > 0 ? shapeList : null;
	}

	/**
	 * シェープ情報を解析し格納する.
	 *
	 * @param src 解析するシェープ情報
	 * @param base 解析元のシェープの属性値
	 * @param config 交通量渋滞情報の設定
	 * @param shapeList 出力シェープ情報
	 */
	private static <T extends Shape> void copy(ArrayList<T> src, T base,
			ConfigJson.AreaConfig config, ArrayList<TrafficMapShape> shapeList) {
		// A group with no shapes or no attribute template adds nothing, so shapes without a
		// template are dropped. The config is only read inside the loop.
		if (src == null || src.size() == 0 || base == null) {
			return;
		}

		for (T shape : src) {
			// The shape is changed in place before it is wrapped, so the wrapper holds the merged
			// attributes.
			copyAttr(shape, base);

			TrafficMapShape trafficShape = new TrafficMapShape();
			trafficShape.setAreaTag(config.getAreaTag());
			trafficShape.setShape(shape);
			shapeList.add(trafficShape);
		}
	}

	/**
	 * Merges by filling a new instance of the template's runtime class from base, applying dst
	 * through setNotEmpty, and writing the result back into dst. The merge works on this new
	 * instance rather than on base, which every shape of the group shares. The template class
	 * needs an accessible no-argument constructor; otherwise the checked exceptions become a
	 * RuntimeException.
	 */
	private static <T extends Shape> void copyAttr(T dst, T base) {
		Shape backup;
		try {
			backup = base.getClass().newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		backup.set(base);
		backup.setNotEmpty(dst);
		dst.set(backup);
	}

	/**
	 * 渋滞情報用shapeをデータベースから取得する.
	 *
	 * @param context Context
	 * @param areaTag エリアタグ
	 * @return シェープのリスト
	 */
	public static ArrayList<TrafficMapShape> findShapesByAreaTag(Context context, String areaTag) {
		return DatabaseAccessor.getShapesByAreaTag(context, areaTag);
	}

	/**
	 * 指定したエリアの任意のShapeのみを取得する
	 */
	public static ArrayList<TrafficMapShape> findShapesByAreaTag(Context context, String areaTag, Class<? extends Shape> classObject) {
		return DatabaseAccessor.getShapesByAreaTag(context, areaTag, classObject);
	}

	/**
	 * IDからShapeを取得する
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<TrafficMapShape> findShapesByIds(Context context, ArrayList<? extends Object> shapeIds) {
		// Stays null until a shape is found, so a lookup that matches nothing returns null rather
		// than an empty list.
		ArrayList<TrafficMapShape> shapesList = null;
		for (Object id : shapeIds) {
			int pathId;
			if (id instanceof Integer) {
				pathId = (Integer) id;
			} else if (id instanceof String) {
				try {
					// String ids are parsed as decimal integers. "12" becomes 12, while an
					// unparsable value such as "x" is skipped and the loop goes on.
					pathId = Integer.valueOf((String) id);
				} catch (Exception e) {
					continue;
				}
			} else {
				// An id of any other type, including a null element, ends the whole lookup with
				// null and discards shapes already found.
				return null;
			}

			TrafficMapShape shape = DatabaseAccessor.getShapeById(context, pathId);
			if (shape != null) {
				if (shapesList == null) {
					shapesList = new ArrayList<TrafficMapShape>();
				}
				shapesList.add(shape);
			}
		}

		return shapesList;
	}

	/**
	 * 渋滞情報をDatabaseより取得しTrafficMapShapeのリストに格納する.
	 *
	 * @param context	Context
	 * @param stateData	交通量情報
	 * @return 設定したデータの値が null, 渋滞情報のデータが空の場合 null, そうでない場合は渋滞情報のリスト
	 */
	public static ArrayList<TrafficMapShape> findShapesByState(Context context, StateDataJson stateData) {
		if (stateData == null) {
			return null;
		}

		ArrayList<TrafficMapShape> shapeList = new ArrayList<TrafficMapShape>();
		ArrayList<StateDataJson.StateData> dataList = stateData.getStateDataList();
		if (dataList == null) {
			return null;
		}

		for (StateDataJson.StateData data : dataList) {
			// Each state entry's path codes go through findShapesByIds. Every shape found is
			// stamped with that entry, which setStateColorShapes later reads.
			ArrayList<TrafficMapShape> shapes = findShapesByIds(context, data.getPathCodes());

			// Entries whose codes match no stored shape add nothing.
			if (shapes == null) {
				continue;
			}

			for (TrafficMapShape shape : shapes) {
				shape.setStateData(data);
			}

			shapeList.addAll(shapes);
		}

		return shapeList.size() > 0 ? shapeList : null;
	}

	/**
	 * 進由来のstate_idからRGBを取得する.
	 *
	 * @param stateColorConfig 交通量色データ
	 * @param stateCode 進由来state_id
	 * @return 指定されたstate_idが存在いない場合はnull, 指定したstate_idのRGB値
	 */
	public static String getStateRGBColor(StateColorConfigJson stateColorConfig, String stateCode) {
		// stateColorConfig is not null-checked here; setStateColorShapes checks it before calling.
		ArrayList<StateColorConfigJson.StateColor> stateColorList = stateColorConfig.getStateColorList();
		if (stateColorList == null || stateColorList.size() == 0) {
			return null;
		}

		if (TextUtils.isEmpty(stateCode)) {
			return null;
		}

		// The comparison is exact and case-sensitive, and the first entry with a matching code
		// wins if codes repeat.
		for (StateColorConfigJson.StateColor stateColor : stateColorList) {
			if (TextUtils.equals(stateCode, stateColor.getStateCode())) {
				return stateColor.getRgb();
			}
		}

		return null;
	}

	/**
	 * 交通量、渋滞情報用のshapeを読み込む.
	 *
	 * @param   context　      Context
	 * @param   trafficAreaConfig　 交通量渋滞情報の設定
	 * @param   pathBuilder   エリア毎のデータの読み込み先の決定
	 * @return  交通量渋滞情報に設定されている値が null, 空の場合はnull, そうでない場合は交通量渋滞情報シェープ設定のリスト
	 */
	public static ArrayList<TrafficMapShape> loadShapeFile(Context context,	ConfigJson.AreaConfig trafficAreaConfig,
													StoragePathBuilder pathBuilder) {
		ShapeDataJson shapeJson;
		try {
			// Only an IOException is turned into null; other exceptions from the conversion
			// propagate.
			shapeJson = JsonConverter.convert(context, trafficAreaConfig.getDataPath(), pathBuilder, ShapeDataJson.class);
		} catch (IOException e) {
			return null;
		}

		return convert(shapeJson, trafficAreaConfig);
	}

	/**
	 * Paint にデータを設定.
	 *
	 * @param shape Shape
	 * @param paint Paint
	 * @return パラメータの値が null のパラメータは設定せず, true,
	 *         そうでない場合はパラメータを設定し true, エラーが起きた場合は false
	 */
	public static boolean setShapeDrawPaint(Shape shape, Paint paint, float density, boolean antiAlias) {
		Shape.Draw draw;
		try {
			// A failure while reading the draw values is reported as false, and the paint is left
			// untouched.
			draw = shape.getDraw();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// -1 or null marks an unset value; such fields leave the paint as it was.
		if (draw.fillColor != null) {
			paint.setColor(draw.fillColor);
		}
		// Both colours go through setColor, so when fill and stroke are both set the stroke
		// colour, applied second, is the one kept.
		if (draw.strokeColor != null) {
			paint.setColor(draw.strokeColor);
		}
		// Alpha is applied after the colour, so it replaces the alpha that setColor brought in.
		if (draw.alpha != -1) {
			paint.setAlpha(draw.alpha);
		}
		if (draw.strokeWidth != -1) {
			// The width is scaled by density. For example, a width of 2 with a density of 3.0
			// gives a 6-pixel stroke.
			paint.setStrokeWidth(draw.strokeWidth * density);
		}
		if (draw.strokeCap != null) {
			paint.setStrokeCap(draw.strokeCap);
		}
		if (draw.strokeJoin != null) {
			paint.setStrokeJoin(draw.strokeJoin);
		}
		// Anti-aliasing is set on every successful call, whatever the draw values hold.
		paint.setAntiAlias(antiAlias);

		return true;
	}

	/**
	 * 渋滞情報用shapeに色情報を設定する. Strokeに設定
	 *
	 * @param stateColorConfig  進由来色情報
	 * @param shapeList         解析し終わった渋滞情報のリスト
	 */
	public static void setStateColorShapes(StateColorConfigJson stateColorConfig, ArrayList<TrafficMapShape> shapeList) {
		if (stateColorConfig == null || shapeList == null || shapeList.size() == 0) {
			return;
		}

		for (TrafficMapShape shape : shapeList) {
			Shape drawShape = shape.getShape();
			StateDataJson.StateData stateData = shape.getStateData();
			// Shapes lacking a drawable, a state entry, a status or a status code are skipped, as
			// are codes with no configured colour.
			if (drawShape == null || stateData == null ||
					stateData.getStatus() == null || stateData.getStatus().getCode() == null) {
				continue;
			}

			String rgb = getStateRGBColor(stateColorConfig, stateData.getStatus().getCode());
			if (rgb == null) {
				continue;
			}

			// Lines and polylines take the colour as stroke and circles as fill. Any other shape
			// type is left unchanged.
			if (drawShape instanceof ShapeLine) {
				drawShape.setStroke(rgb);
			} else if (drawShape instanceof ShapePolyline) {
				drawShape.setStroke(rgb);
			} else if (drawShape instanceof ShapeCircle) {
				drawShape.setFill(rgb);
			}
		}
	}

	/**
	 * 二点間の距離を計測し、ヒット判定する
	 *
	 * @param px 判定点x
	 * @param py 判定点y
	 * @param x1 線x1
	 * @param y1 線y1
	 * @param x2 線x2
	 * @param y2 線y2
	 * @param enableDistance ヒットとみなす距離
	 * @return true:ヒット, false:ヒットしない
	 */
	private static boolean isEnableCircle(int px, int py, int x1, int y1, int x2, int y2, int enableDistance) {
		// Computes the distance from point (px, py) to the segment from (x1, y1) to (x2, y2).
		double dist;
		// A zero-length segment is treated as a single point, which also avoids dividing by zero
		// below.
		if (x1 - x2 == 0 && y1 - y2 == 0) {
			dist = Math.sqrt((px - x1) * (px - x1) + (py - y1) * (py - y1));
		} else {
			// r is the position of the point's projection along the segment, where 0 is the first
			// end and 1 the second. For the segment (0,0)-(10,0) and the point (4,3), r = 40/100 =
			// 0.4, the nearest point is (4,0), and the distance is 3.
			double r = (double) ((px - x1) * (x2 - x1) + (py - y1) * (y2 - y1)) / ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
			// Projections before the first end or past the second are clamped to that end point.
			if (r < 0) {
				dist = Math.sqrt((px - x1) * (px - x1) + (py - y1) * (py - y1));
			} else if (r > 1) {
				dist = Math.sqrt((px - x2) * (px - x2) + (py - y2) * (py - y2));
			} else {
				double sx = (1 - r) * x1 + r * x2;
				double sy = (1 - r) * y1 + r * y2;
				dist = Math.sqrt((px - sx) * (px - sx) + (py - sy) * (py - sy));
			}
		}
		// The comparison is strict, so a distance exactly equal to enableDistance is not a hit.
		return dist < enableDistance;
	}

	/**
	 * 線や折れ線に対するヒットを判定する
	 *
	 * @return true:ヒットした, false:ヒットしなかった
	 */
	public static boolean isEnableShapeCircle(ShapeCircle shape, ArrayList<Shape> shapes) {
		try {
			// Only the circle's centre is tested; its radius plays no part.
			final ShapeCircle.DrawCircle ptCircle = shape.getDrawCircle();
			int px = ptCircle.cx;
			int py = ptCircle.cy;
			for (Shape targetShape : shapes) {
				if (targetShape instanceof ShapeLine) {
					// 線の場合
					ShapeLine.DrawLine drawLine = ShapeLine.class.cast(targetShape).getDrawLine();
					// The hit threshold is fixed at 50 and is in the same units as the shape
					// coordinates.
					if (isEnableCircle(px, py, drawLine.x1, drawLine.y1, drawLine.x2, drawLine.y2, 50)) {
						return true;
					}
				} else if (targetShape instanceof ShapePolyline) {
					// 折れ線の場合
					ShapePolyline.DrawPolyline drawLine = ShapePolyline.class.cast(targetShape).getDrawPolyline();
					// Each pair of consecutive points forms one segment, so a polyline with fewer
					// than two points is never hit.
					for (int i = 0; i < drawLine.length - 1; i++) {
						int x1 = drawLine.xPts[i];
						int y1 = drawLine.yPts[i];
						int x2 = drawLine.xPts[i + 1];
						int y2 = drawLine.yPts[i + 1];
						if (isEnableCircle(px, py, x1, y1, x2, y2, 50)) {
							return true;
						}
					}
				}
			}

			return false;
		} catch (Exception e) {
			// Any exception while reading shapes counts as no hit. Shape types other than lines
			// and polylines are ignored.
			return false;
		}
	}

}
