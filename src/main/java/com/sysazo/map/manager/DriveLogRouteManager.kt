/*
 * Draws a drive log route from GeoJSON on the map and picks a line style for each feature from its
 * speed properties. addDriveLogRoute hands the GeoJSON to the map manager and keeps the condition
 * it returns. The map manager then calls back through GeoJsonFigureListener while parsing, and
 * each line feature gets a prebuilt list of strokes only when its condition matches the kept one.
 * Parse start also adds start and end markers, and start, end and error are forwarded to the
 * contents manager. removeDriveLogRoute clears the figure, the markers and the condition.
 */
package com.sysazo.map.manager

import android.graphics.BitmapFactory

import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo
import com.sysazo.components.map3.util.GeoUtils
import com.sysazo.local.audrive.gl.R
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.DriveLogPointMarker

import map.stroke.DashStroke
import map.stroke.SolidStroke

import java.text.SimpleDateFormat
import java.util.Locale

class DriveLogRouteManager(mapContext: MapContext) : AbstractManager(mapContext), AbstractMapManager.GeoJsonFigureListener {

    /**
     * Condition of the route currently drawn; null means no route, and callbacks for any other
     * condition get no line info.
     */
    private var figureCondition: NTGeoJsonFigureCondition? = null

    /**
     * Stroke lists are built once in init and shared by every matching feature.
     */
    private var slowLineInfoList: List<NTGeoJsonFigureLineInfo>? = null
    private var normalLineInfoList: List<NTGeoJsonFigureLineInfo>? = null
    private var fastLineInfoList: List<NTGeoJsonFigureLineInfo>? = null
    private var unknownLineInfoList: List<NTGeoJsonFigureLineInfo>? = null

    public override fun init() {
        // The lists are built before the listener is registered, so parse callbacks find them
        // filled.
        initLineInfo()
        mMapContext.mapManager.addGeoJsonFigureListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the map manager stops calling back into this manager after it is
        // destroyed.
        mMapContext.mapManager.removeGeoJsonFigureListener(this)
    }

    /**
     * 走行線パラメータの生成
     */
    private fun initLineInfo() {
        slowLineInfoList = createSolidFigureLineInfo(DriveLogRouteLineType.SLOW)
        normalLineInfoList = createSolidFigureLineInfo(DriveLogRouteLineType.NORMAL)
        fastLineInfoList = createSolidFigureLineInfo(DriveLogRouteLineType.FAST)
        unknownLineInfoList = createImageFigureLineInfo()
    }

    /**
     * ドライブログ経路線パラメータの生成
     */
    private fun createSolidFigureLineInfo(type: DriveLogRouteLineType): List<NTGeoJsonFigureLineInfo> {
        // Widths are scaled by density: at density 3 the outer stroke is 36 px, the centre and
        // arrow strokes are 18 px, and the arrow dash tolerance is 1.5.
        val density = mMapContext.resources.displayMetrics.density
        // 外枠の描画パラメータ
        val outWidth = MAIN_OUT_WIDTH * density
        val outMainLineInfo = NTGeoJsonFigureLineInfo(SolidStroke(outWidth, type.outColor.toInt(), false))
        outMainLineInfo.priority = 2
        // 中枠の描画パラメータ
        val centerWidth = MAIN_CENTER_WIDTH * density
        val innerMainLineInfo = NTGeoJsonFigureLineInfo(SolidStroke(centerWidth, type.inColor.toInt(), false))
        innerMainLineInfo.priority = 3
        // 矢印の描画パラメータ
        val arrow = BitmapFactory.decodeResource(mMapContext.resources, R.drawable.map_drive_log_route_arrow)
        val arrowLineInfo = NTGeoJsonFigureLineInfo(DashStroke(centerWidth, arrow, ARROW_DASH_TOLERANCE * density))
        arrowLineInfo.priority = 4
        // アンチエイリアスの描画パラメータ
        val aaMainLineInfo = NTGeoJsonFigureLineInfo(SolidStroke(outWidth, type.outColor.toInt(), true))
        aaMainLineInfo.priority = 1
        // Priorities run 1 for anti-alias, 2 for outer, 3 for inner and 4 for arrow, independent
        // of the order of this list.
        return listOf(innerMainLineInfo, outMainLineInfo, arrowLineInfo, aaMainLineInfo)
    }

    /**
     * ドライブログ経路線パラメータの生成
     */
    private fun createImageFigureLineInfo(): List<NTGeoJsonFigureLineInfo> {
        // A single dashed image stroke with a density-scaled parameter of 0.01, so 0.02 at density
        // 2; no colour from DriveLogRouteLineType.UNKNOWN is used.
        val outWidth = 0.01f * mMapContext.resources.displayMetrics.density
        val outMainLineInfo = BitmapFactory.decodeResource(mMapContext.resources, R.drawable.map_drive_log_unknown_gps)
        val unknownGpsLineInfo = NTGeoJsonFigureLineInfo(DashStroke(outMainLineInfo, outWidth))
        return listOf(unknownGpsLineInfo)
    }

    /**
     * プロパティに対応した線情報の取得
     * @param obj GeoJSONのFeatureに指定しているプロパティオブジェクト
     * @return プロパティに対応した線情報リスト
     */
    private fun getLineInfoList(condition: NTGeoJsonFigureCondition, obj: JsonObject): List<NTGeoJsonFigureLineInfo>? {
        // 現在の状態と異なる場合は線情報の返却を行わない
        if (figureCondition != condition) {
            return null
        }
        // Checks run in order. A feature that is not a link, or that has a missing or negative
        // velocity, gets the unknown style. Otherwise the velocity is truncated and compared
        // inclusively, so 30.9 becomes 30 and is slow, 45 and 60 are normal, and 61 is fast.
        return when {
            isLink(obj).not() -> unknownLineInfoList
            getVelocity(obj).toInt() < 0 -> unknownLineInfoList
            getVelocity(obj).toInt() <= VELOCITY_SLOW -> slowLineInfoList
            getVelocity(obj).toInt() <= VELOCITY_FAST -> normalLineInfoList
            else -> fastLineInfoList
        }
    }

    /**
     * プロパティのvelocityを取得する（設定されていない場合は-1を返す）
     */
    private fun getVelocity(obj: JsonObject?): Float {
        // A null object, a missing key or a non-numeric value all end in the catch, giving -1,
        // which getLineInfoList treats as unknown.
        var velocity: Float
        try {
            velocity = obj!!.get("velocity").asFloat
        } catch (e: Exception) {
            velocity = -1f
        }
        return velocity
    }

    private fun isLink(obj: JsonObject?): Boolean {
        // Any failure reads as false, so a feature without is_link is drawn with the unknown
        // style.
        var isLink: Boolean
        try {
            isLink = obj!!.get("is_link").asBoolean
        } catch (e: Exception) {
            isLink = false
        }
        return isLink
    }

    /**
     * 開始マーカーと終了マーカーを追加します。
     * @param obj GeoJSONのFeatureに指定しているプロパティオブジェクト
     */
    private fun addMarkers(obj: JsonObject?) {
        // One try covers both markers, so a failure while building the start marker also skips the
        // end marker.
        try {
            // The pattern uses kk, so hours run from 1 to 24.
            val format = SimpleDateFormat(TIME_FORMAT, Locale.JAPAN)
            // 開始マーカー追加
            val startDate = obj?.get("start_time")?.asString?.let { format.parse(it) }
            // Coordinates are read as an array, with element 1 passed first and element 0 second.
            // A null obj or a missing key leaves the date or the location null for the marker.
            val startGeo = obj?.getAsJsonArray("start_coordinate")?.let { NTGeoLocation(it[1].asDouble, it[0].asDouble) }
            val startMarker = DriveLogPointMarker(mMapContext, DriveLogPointMarker.DriveLogPointMarkerType.START, startGeo, startDate)
            mMapContext.markerManager.addMarker(startMarker)
            // 終了マーカー追加
            val endDate = obj?.get("end_time")?.asString?.let { format.parse(it) }
            val endGeo = obj?.getAsJsonArray("end_coordinate")?.let { NTGeoLocation(it[1].asDouble, it[0].asDouble) }
            val endMarker = DriveLogPointMarker(mMapContext, DriveLogPointMarker.DriveLogPointMarkerType.END, endGeo, endDate)
            mMapContext.markerManager.addMarker(endMarker)
        } catch (e: Exception) {
        }
    }

    /**
     * ドライブログ経路の追加を行います。
     */
    fun addDriveLogRoute(geoJson: String) {
        // The returned condition identifies this route in later callbacks; only the latest one is
        // kept.
        figureCondition = mMapContext.mapManager.addGeoJsonFigure(geoJson)
    }

    /**
     * ドライブログ経路の削除を行います。
     */
    fun removeDriveLogRoute() {
        // 描画中のGeoJSON図形を削除する
        mMapContext.mapManager.removeGeoJsonFigure(figureCondition)
        // ドライブログのマーカーを削除する
        mMapContext.markerManager.removeMarkerType(MapMarkerType.DRIVE_LOG_POINT)
        // 図形条件の破棄
        figureCondition = null
    }

    /**
     * True from addDriveLogRoute until removeDriveLogRoute.
     */
    fun hasDriveLogRoute(): Boolean = figureCondition != null

    /**
     * Markers come from the properties passed at parse start, only for the current condition.
     */
    override fun onStartParse(condition: NTGeoJsonFigureCondition?, rect: NTGeoRect?, obj: JsonObject?) {
        // ドライブログのマーカー追加
        if (figureCondition != null && condition == figureCondition) {
            addMarkers(obj)
        }
        // 表示範囲の取得
        mMapContext.contentsManager.notifyStartGeoJsonParse(GeoUtils.toCoordinateRegion(rect))
    }

    /**
     * End and error are forwarded for any condition, just as the start notice is.
     */
    override fun onEndParse(condition: NTGeoJsonFigureCondition?) {
        mMapContext.contentsManager.notifyEndGeoJsonParse()
    }

    override fun onErrorParse(condition: NTGeoJsonFigureCondition?, type: NTGeoJsonFigureErrorType?) {
        mMapContext.contentsManager.notifyErrorGeoJsonParse(type)
    }

    /**
     * Both line kinds share one style lookup, so a multi-line feature is styled as a whole from
     * its properties.
     */
    override fun onParseLineStringFeature(condition: NTGeoJsonFigureCondition, properties: JsonObject): List<NTGeoJsonFigureLineInfo>? {
        return getLineInfoList(condition, properties)
    }

    override fun onParseMultiLineStringFeature(condition: NTGeoJsonFigureCondition, properties: JsonObject): List<NTGeoJsonFigureLineInfo>? {
        return getLineInfoList(condition, properties)
    }

}
