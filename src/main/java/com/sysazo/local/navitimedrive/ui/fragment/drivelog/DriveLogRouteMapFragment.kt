/*
 * Shows one drive log's route on the shared map. When the view is created it saves the map's
 * traffic, zoom, tilt and center settings, switches to a flat overview, adds markers for the
 * summary's illegal points and fills in the header texts. In onResume it either redraws the local
 * gzip GeoJSON file or downloads it through FileDownloader. The download callbacks draw the route
 * and move currentState between loading, shown, no-log and error, and changeState turns the
 * loading and error views on or off to match. When the view is destroyed, the saved map settings
 * are put back and the route and markers are removed; the local log file is deleted both in
 * onCreate and in onDestroy.
 */
package com.sysazo.local.navitimedrive.ui.fragment.drivelog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import app.contents.FileDownloader
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.type.FloatRect
import com.sysazo.components.map3.type.MapViewOptions
import com.sysazo.components.map3.util.GeoUtils
import com.sysazo.contents.data.gson.drivelog.DriveLogSummary
import com.sysazo.contents.url.builder.DriveLogShapeGetUrlBuilder
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapFragmentMarkerHelper
import com.sysazo.map.helper.MapFragmentRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpError
import com.sysazo.util.DriveLogUtils
import java.io.File

/**
 * Gets route-drawing callbacks (onDrawStart, onDrawError, onDrawEnd) from the map side, and
 * file-transfer callbacks from the FileDownloader it creates itself.
 */
class DriveLogRouteMapFragment : BaseFragment(), IMapEvent.IGeoJsonFigure, FileDownloader.DownloadListener {
    private var mapFragmentHelper: MapFragmentHelper? = null
    private var mapFragmentRouteHelper: MapFragmentRouteHelper? = null
    private var mapSettingsHelper: MapSettingsHelper? = null
    private var markerHelper: MapFragmentMarkerHelper? = null
    private var markerClickDialog: BaseDialogFragment? = null
    private lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var errorTextView: TextView
    private var fileDownloader: FileDownloader? = null
    /**
     * Set by saveMapConfig in onViewCreated and read by restoreMapConfig in onDestroyView, so the
     * save has to happen first for each view.
     */
    private lateinit var restoreParam: MapRestoreParam

    /**
     * This is a fragment field, so it outlives view recreation, and onResume uses it to choose
     * between redrawing and reshowing an error.
     */
    private var currentState = DriveLogRouteMapState.INIT

    override fun getScreenName(): String {
        return "DriveLogRouteMapFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_drive_log_route_map, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mapFragmentHelper = MapFragmentHelper.find(requireActivity())
        mapFragmentRouteHelper = MapFragmentRouteHelper.find(activity)
        mapSettingsHelper = MapSettingsHelper.find(activity)
        markerHelper = MapFragmentMarkerHelper.find(requireActivity())
        // Deleting any earlier log file here means a new instance finds no GeoJSON file, so its
        // first onResume downloads this summary's route.
        removeLocalLogFile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // マップののボタン設定
        mapActivity.actionHandler.setMapButtonDefault()
        // ToolbarにタイトルをDriveLogのタイトルに変更
        setToolbar(view).setTitle(R.string.drive_log_title)

        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.CONTENTS_NONE)
        // マップの設定をセーブ
        saveMapConfig()
        // マップの設定を変更
        setupMapConfig()
        // ログに紐づくイリーガルポイントを表示
        addIllegalPointMarker()

        // This assigns loadingView, errorView and errorTextView, which changeState uses; onResume,
        // which runs after this, depends on them.
        setupViews(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeLocalLogFile()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        markerClickDialog?.dismiss()
        // マップの設定を元に戻す
        restoreMapConfig()
        // 全てのログを削除
        this.eraseDriveLog()
        // イリーガルポイントのマーカーを削除
        removeIllegalPointMarker()
    }

    override fun onPause() {
        super.onPause()
        // A cancelled download leaves currentState at LOADING_LOG, so the next onResume goes to
        // the else branch and downloads again if no GeoJSON file is present.
        fileDownloader?.cancel()
    }

    override fun onResume() {
        super.onResume()
        when (currentState) {
            // Error and no-log states only show their views again; they do not retry the download.
            DriveLogRouteMapState.DOWNLOAD_ERROR, DriveLogRouteMapState.NONE_LOG -> {
                changeState(currentState)
            }
            else -> {
                if (!DriveLogUtils.hasGeoJson(context)) {
                    // The state changes after this come from the download callbacks, not from this
                    // method.
                    startDownloadLogData()
                    return
                }
                DriveLogUtils.readGzipText(getLocalLogFile())?.also { logData ->
                    if (mapFragmentRouteHelper?.hasDriveLogRoute() == false) {
                        drawDriveLog(logData)
                    }
                }
                changeState(currentState)
            }
        }
    }

    private fun changeState(state: DriveLogRouteMapState) {
        currentState = state
        when (state) {
            DriveLogRouteMapState.INIT, DriveLogRouteMapState.LOADING_LOG -> {
                loadingView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
            }
            DriveLogRouteMapState.SHOW_LOG -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
            }
            DriveLogRouteMapState.DOWNLOAD_ERROR -> {
                loadingView.visibility = View.GONE
                // イリーガルポイントがある場合はエラー表示しない
                if (!hasIllegalPoints()) {
                    errorView.visibility = View.VISIBLE
                    errorTextView.setText(R.string.drive_log_map_loading_error_text)
                }
            }
            DriveLogRouteMapState.NONE_LOG -> {
                loadingView.visibility = View.GONE
                // イリーガルポイントがある場合はログなし表示しない
                if (!hasIllegalPoints()) {
                    errorView.visibility = View.VISIBLE
                    errorTextView.setText(R.string.drive_log_map_loading_none_text)
                }
            }
            else -> {
            }
        }
    }

    private fun setupViews(view: View) {
        loadingView = view.findViewById(R.id.fragment_drive_log_route_map_loading_view)
        errorView = view.findViewById(R.id.fragment_drive_log_route_map_error_view)
        errorTextView = view.findViewById(R.id.fragment_drive_log_route_map_error_text)

        // The cast fails if the fragment was not created through newInstance.
        val driveLogSummary = arguments?.get(KEY_BUNDLE_LOG_SUMMARY) as DriveLogSummary
        val invalidatedText = context?.getText(R.string.drive_log_map_invalidate_text) ?: ""
        val dateTextView = view.findViewById<TextView>(R.id.fragment_drive_log_route_map_log_date)
        // If formatting returns null, the invalidate text is shown instead, or an empty string
        // when there is no context.
        dateTextView.text = DriveLogUtils.formatDate(driveLogSummary.registerDate) ?: invalidatedText
        val timeTextView = view.findViewById<TextView>(R.id.fragment_drive_log_route_map_log_start_end_time)
        timeTextView.text =
                DriveLogUtils.formatTimeRange(driveLogSummary.startDate, driveLogSummary.endDate)
                        ?: invalidatedText
        val distanceTextView = view.findViewById<TextView>(R.id.fragment_drive_log_route_map_log_distance)
        distanceTextView.text = DriveLogUtils.getDistanceText(distanceTextView.context, driveLogSummary.distance)
                ?: invalidatedText
        val illegalPointTextView = view.findViewById<TextView>(R.id.fragment_drive_log_route_map_log_illegal_times)
        // A null illegal-point list counts as 0.
        illegalPointTextView.text = DriveLogUtils.getIllegalPointText(illegalPointTextView.context,
                (driveLogSummary.illegalPoints?.size) ?: 0)
    }

    override fun onDrawStart(region: NTCoordinateRegion?) {
        // The map is fitted to the route's region as soon as drawing starts.
        setRegion(region)
    }

    override fun onDrawError(errorMessageId: Int) {
        // The toast is posted through uiHandler; afterwards setRegion(null) fits the map to the
        // illegal points, if there are any.
        uiHandler.post { Toast.makeText(context, errorMessageId, Toast.LENGTH_LONG).show() }
        setRegion(null)
    }

    override fun onDrawEnd() {}

    /**
     * LOADING_LOG shows the loading view and hides the error view.
     */
    override fun onDownloadStart() = changeState(DriveLogRouteMapState.LOADING_LOG)

    override fun onDownloadCancel() {

    }

    override fun onDownloadProgress(totalLength: Int, currentLength: Long) {}

    /**
     * Succeeds only when the file exists and its gzip text is non-null and non-empty. A missing
     * file, an unreadable file or empty text all lead to NONE_LOG, not DOWNLOAD_ERROR.
     */
    override fun onDownloadFinish(localPath: File?) {
        if (!isAdded) return
        var isSuccess = false
        localPath?.also { file ->
            if (file.exists()) {
                DriveLogUtils.readGzipText(file)?.takeIf { it.isNotEmpty() }?.let { logData ->
                    drawDriveLog(logData)
                    isSuccess = true
                }
            }
        }
        if (!isSuccess) {
            changeState(DriveLogRouteMapState.NONE_LOG)
        } else {
            changeState(DriveLogRouteMapState.SHOW_LOG)
        }
    }


    /**
     * HTTP failures and contents errors both lead to the same DOWNLOAD_ERROR state.
     */
    override fun onDownloadFailure(error: HttpError) {
        if (!isAdded) return
        changeState(DriveLogRouteMapState.DOWNLOAD_ERROR)
    }

    override fun onDownloadContentsError(contentsErrorValue: ContentsErrorValue) {
        if (!isAdded) return
        changeState(DriveLogRouteMapState.DOWNLOAD_ERROR)
    }

    private fun addIllegalPointMarker() {
        val driveLogSummary = arguments?.get(KEY_BUNDLE_LOG_SUMMARY) as DriveLogSummary
        driveLogSummary.illegalPoints?.also { illegalPointList ->
            markerHelper?.addDriveLogSpotMarker(illegalPointList)
        }
    }

    private fun removeIllegalPointMarker() {
        markerHelper?.removeDriveLogSpotMarker()
    }

    private fun hasIllegalPoints(): Boolean {
        val driveLogSummary = arguments?.get(KEY_BUNDLE_LOG_SUMMARY) as DriveLogSummary
        // A null list gives false, the same as an empty one.
        return driveLogSummary.illegalPoints?.isNotEmpty() ?: false
    }

    /**
     * The margins become the view rect for the region fit. A non-null region is used as given.
     * Null falls back to the bounding region of the illegal points. With no points at all, the map
     * camera is left as it is.
     */
    private fun setRegion(ntCoordinateRegion: NTCoordinateRegion?) {
        val marginTop = resources.getDimensionPixelSize(R.dimen.drive_log_map_margin_top).toFloat()
        val marginSide = resources.getDimensionPixelSize(R.dimen.drive_log_map_margin_side).toFloat()
        val marginBottom = resources.getDimensionPixelSize(R.dimen.drive_log_map_margin_bottom).toFloat()
        val floatRect = FloatRect(marginSide, marginTop, marginSide, marginBottom)
        val mapViewOptions = MapViewOptions.MapViewOptionsBuilder()
                .setViewRect(floatRect).build()
        ntCoordinateRegion?.let {
            mapFragmentHelper?.setRegion(it, mapViewOptions, false)
        } ?: run {
            if (hasIllegalPoints()) {
                val illegalPoints = (arguments?.get(KEY_BUNDLE_LOG_SUMMARY) as DriveLogSummary).illegalPoints?.map {
                    NTGeoLocation(it.lat, it.lon)
                }
                if (illegalPoints != null && illegalPoints.isNotEmpty()) {
                    mapFragmentHelper?.setRegion(GeoUtils.boundingRegion(illegalPoints), mapViewOptions, false)
                }
            }
        }
    }

    private fun setupMapConfig() {
        mapSettingsHelper?.setMapTrafficInfoEnabled(false)
        // Zoom 10 and tilt 0 are applied first, then setRegion(null) frames the illegal points;
        // the route's own region arrives later through onDrawStart.
        mapFragmentHelper?.setMapZoom(10f, false)
        mapFragmentHelper?.setMapTilt(0f, false)
        setRegion(null)
    }

    private fun saveMapConfig() {
        // If a helper is null, the defaults are traffic off, zoom -1, tilt 0 and a null center.
        restoreParam = MapRestoreParam(
                mapSettingsHelper?.isMapTrafficInfoEnabled ?: false,
                mapFragmentHelper?.mapZoom ?: -1f,
                mapFragmentHelper?.mapTilt ?: 0f,
                mapFragmentHelper?.mapCenterLocation
        )
    }

    private fun restoreMapConfig() {
        mapSettingsHelper?.setMapTrafficInfoEnabled(restoreParam.isTrafficEnable)
        mapFragmentHelper?.setMapZoom(restoreParam.zoomLevel, false)
        mapFragmentHelper?.setMapTilt(restoreParam.tilt, false)
        mapFragmentHelper?.setMapCenterLocation(restoreParam.centerLocation!!, false)

    }

    private fun drawDriveLog(logData: String) {
        mapFragmentRouteHelper?.addDriveLogRoute(logData)
    }

    private fun eraseDriveLog() {
        mapFragmentRouteHelper?.removeDriveLogRoute()
    }

    /**
     * 走行ログを取得するためサーバーとの通信を開始します。
     */
    private fun startDownloadLogData() {
        // The old file is deleted first, so that hasGeoJson in a later onResume only finds the
        // result of this download.
        removeLocalLogFile()

        val summary = arguments?.get(KEY_BUNDLE_LOG_SUMMARY) as DriveLogSummary

        // The requested route is chosen only by the summary's start and end datetimes.
        val downloadUrl = DriveLogShapeGetUrlBuilder()
                .setRouteStartDatetime(summary.startDate)
                .setRouteEndDatetime(summary.endDate)
                .buildUrl(context)
        fileDownloader = FileDownloader().apply {
            setListener(this@DriveLogRouteMapFragment)
        }
        // The download goes to the same file that onResume and onDownloadFinish read.
        fileDownloader?.start(context, downloadUrl, getLocalLogFile())
    }

    private fun getLocalLogFile() = DriveLogUtils.getGeoJsonFile(context)

    private fun removeLocalLogFile() {
        DriveLogUtils.deleteLogs(context)
    }

    companion object {
        /**
         * Bundle key for the serialized DriveLogSummary that setupViews, addIllegalPointMarker,
         * hasIllegalPoints, setRegion and startDownloadLogData all read.
         */
        private const val KEY_BUNDLE_LOG_SUMMARY = "key_bundle_log_summary"

        @JvmStatic
        fun newInstance(driveLogSummary: DriveLogSummary): DriveLogRouteMapFragment {
            val fragment = DriveLogRouteMapFragment()
            val bundle = Bundle().apply {
                putSerializable(KEY_BUNDLE_LOG_SUMMARY, driveLogSummary)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}
