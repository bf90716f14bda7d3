/*
 * Shows the driving-diagnosis summary screen. Each time the view is created it sets up the
 * toolbar, the loading and error views, and a RecyclerView backed by the inner adapter. onResume
 * fetches the diagnosis list only while loadState is LOADING, and the result fills the adapter
 * with diagnosing, summary and expanded detail rows plus one trailing footer. Tapping a row's map
 * control fetches that drive's problem points and opens a route map built from them. Each request
 * callback goes through changeState, which shows exactly one of the loading view, error view and
 * list, so the views must be bound in onViewCreated before any request starts.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.request.GsonRequest
import com.sysazo.contents.data.gson.drivelog.DriveLogPoint
import com.sysazo.contents.data.gson.drivelog.DriveLogSummary
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.ProductUrl
import com.sysazo.contents.url.builder.DriveDiagnosisProblemsGetUrlBuilder
import com.sysazo.contents.url.builder.DrivingDiagnosisHelpUrlBuilder
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.util.DateUtils
import java.util.Calendar

/**
 * [DriveDiagnosisListFragment] 一覧表示なので最初のアイテムを1つ目に設定。
 */
private const val FIRST_POSITION = 0

/**
 * [DriveDiagnosisListFragment] 選択アイテムなしを指定。
 */
private const val NOT_SELECTED_POSITION = -1

/**
 * [DriveDiagnosisListFragment] リスト表示用ViewType(診断中)。
 */
private const val VIEW_TYPE_DIAGNOSING = 0

/**
 * [DriveDiagnosisListFragment] リスト表示用ViewType(サマリ)。
 */
private const val VIEW_TYPE_SUMMARY = 1

/**
 * [DriveDiagnosisListFragment] リスト表示用ViewType(詳細)。
 */
private const val VIEW_TYPE_DETAIL = 2

/**
 * [DriveDiagnosisListFragment] リスト表示用ViewType(フッター)。
 */
private const val VIEW_TYPE_FOOTER = 3

private const val TAG = "DriveDiagnosisListFragment"

/**
 * 走行診断サマリー画面。
 */
class DriveDiagnosisListFragment : BaseFragment() {

    companion object {
        /**
         * [DriveDiagnosisListFragment]のインスタンスを返します。
         *
         * @return [DriveDiagnosisListFragment]のインスタンス
         */
        @JvmStatic
        fun newInstance(): DriveDiagnosisListFragment = DriveDiagnosisListFragment()
    }

    /**
     * ローディング状態
     */
    private enum class LoadState {
        /**
         * Starting state, and the only state in which onResume sends the requests.
         */
        LOADING,
        ERROR,
        COMPLETE
    }

    private lateinit var analyzeRecyclerView: RecyclerView
    private lateinit var diagnosisListAdapter: DiagnosisListAdapter
    private lateinit var loadingView: View
    private lateinit var errorView: View
    /**
     * Public so DiagnosisBonusListener can swap its icon; assigned in onViewCreated and hidden at
     * first.
     */
    lateinit var bonusIcon: MenuItem

    /**
     * Adapter position of the one row drawn with the detail layout, or NOT_SELECTED_POSITION.
     * Shared by the fragment and the inner adapter. onViewCreated does not reset it, so a rebuilt
     * list can scroll back to the same row; only onDestroy clears it.
     */
    private var lastSelectedPosition = NOT_SELECTED_POSITION

    /**
     * Row whose map control was tapped last. Set back to NOT_SELECTED_POSITION for each new view;
     * the retry button reads it to choose which request to repeat.
     */
    private var listPosition = NOT_SELECTED_POSITION

    private var loadState = LoadState.LOADING

    override fun getScreenName(): String = TAG

    override fun isLimitedWhileDrivingPage(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.drive_diagnosis_list_fragment, container, false)

    override fun onDestroy() {
        super.onDestroy()
        lastSelectedPosition = NOT_SELECTED_POSITION
    }

    override fun onResume() {
        super.onResume()
        // A load that already finished or failed is not fetched again on resume. onViewCreated
        // sets LOADING again, so each new view loads once.
        if (loadState == LoadState.LOADING) {
            startAnalyzeListGetRequest()
            startBonusGetRequest()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isFragmentRemoved is set by handleDiagnosisResult when the response has no user info and
        // the questionnaire page has opened, so a recreated view just goes back.
        if (isFragmentRemoved) {
            mapActivity.actionHandler.backPage()
            return
        }

        mapActivity.actionHandler.setMapButtonDefault()

        setToolbar(view).let {
            it.setTitle(R.string.drive_analysis_result_title)
            it.toolbar.inflateMenu(R.menu.menu_drive_diagnosis)
            // Kept hidden here; DiagnosisBonusListener only changes its icon.
            bonusIcon = it.toolbar.menu.findItem(R.id.drive_diagnosis_gift).apply {
                isVisible = false
            }
            it.addDrawerNavigation()
            it.toolbar.setOnMenuItemClickListener { item ->
                activity ?: return@setOnMenuItemClickListener false
                when (item.itemId) {
                    R.id.drive_diagnosis_gift -> {
                        mapActivity.actionHandler.showWebViewPage(ProductUrl.DRIVING_DIAGNOSIS_BONUS_TOP.getUrl(activity))
                        true
                    }
                    R.id.drive_diagnosis_help -> {
                        val url = DrivingDiagnosisHelpUrlBuilder().buildUrl(context)
                        mapActivity.actionHandler.showWebViewPage(url)
                        true
                    }
                    else -> false
                }
            }
        }

        loadingView = view.findViewById(R.id.drive_diagnosis_list_view_progress)
        errorView = view.findViewById<View>(R.id.drive_diagnosis_list_view_error).apply {
            findViewById<View>(R.id.widget_loading_layout_retry_button).setOnClickListener {
                // A negative listPosition means no map row has been tapped yet, so retry reloads
                // the list. After any tap, retry repeats the problem-point request for that row,
                // because listPosition is reset only when the view is recreated.
                if (listPosition < FIRST_POSITION) {
                    startAnalyzeListGetRequest()
                } else {
                    startProblemPointsGetRequest(listPosition)
                }
            }
        }

        diagnosisListAdapter = DiagnosisListAdapter(object : DiagnosisActionListener {
            override fun onClickedMap(position: Int) {
                listPosition = position
                startProblemPointsGetRequest(listPosition)
            }

            // Scrolls the tapped row to the top with zero offset, then toggles whether it is
            // expanded.
            override fun onSelectedItem(position: Int) {
                val layoutManager = analyzeRecyclerView.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, FIRST_POSITION)
                diagnosisListAdapter.updateAnalyzeListItem(position)
            }
        })

        this.analyzeRecyclerView = view.findViewById<RecyclerView>(R.id.drive_diagnosis_list_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = diagnosisListAdapter
        }

        // Fresh view state: the next onResume starts the requests, and retry reloads the list
        // until a map row is tapped.
        loadState = LoadState.LOADING
        listPosition = NOT_SELECTED_POSITION
    }

    /**
     * Stores the state that onResume checks and makes the matching view the only one visible.
     */
    private fun changeState(loadState: LoadState) {
        this.loadState = loadState
        when (loadState) {
            LoadState.LOADING -> {
                loadingView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                analyzeRecyclerView.visibility = View.GONE
            }
            LoadState.ERROR -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                analyzeRecyclerView.visibility = View.GONE
            }
            LoadState.COMPLETE -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
                analyzeRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Adapter whose rows are the analyses plus one footer. Its view types depend on each row's
     * status and on the fragment's lastSelectedPosition.
     */
    private inner class DiagnosisListAdapter(val listener: DiagnosisActionListener) :
        RecyclerView.Adapter<AbstractDiagnosisListViewHolder>() {

        private val analyzedList = ArrayList<AnalyzeList>()
        private lateinit var inflater: LayoutInflater

        /**
         * With 3 analyses, positions 0 to 2 map to data and position 3 is the footer. A COMPLETE
         * row uses the detail layout only at lastSelectedPosition. DURING rows, and rows with any
         * other status, use the diagnosing layout.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == analyzedList.size) {
                return VIEW_TYPE_FOOTER
            }
            val analyzeList = analyzedList[position]
            return when {
                analyzeList.status == AnalyzeStatus.DURING.status -> VIEW_TYPE_DIAGNOSING
                analyzeList.status == AnalyzeStatus.COMPLETE.status -> {
                    if (position == lastSelectedPosition) VIEW_TYPE_DETAIL else VIEW_TYPE_SUMMARY
                }
                else -> VIEW_TYPE_DIAGNOSING
            }
        }

        /**
         * A null list clears every row, leaving only the footer.
         */
        fun updateAnalyzeList(analyzeList: List<AnalyzeList>?) {
            analyzedList.clear()
            if (analyzeList != null) {
                analyzedList.addAll(analyzeList)
            }
            notifyDataSetChanged()
        }

        /**
         * Toggles expansion. Say row 1 is selected and row 3 is tapped: lastSelectedPosition
         * becomes 3, and rows 1 and 3 are redrawn. Tapping row 3 again redraws it and resets the
         * selection. The rebind happens on the next layout pass, after this reset, so the row goes
         * back to the summary layout.
         */
        fun updateAnalyzeListItem(position: Int) {
            if (position == lastSelectedPosition) {
                notifyItemChanged(lastSelectedPosition)
                lastSelectedPosition = NOT_SELECTED_POSITION
            } else {
                val previousPosition = lastSelectedPosition
                lastSelectedPosition = position
                if (previousPosition != NOT_SELECTED_POSITION) {
                    notifyItemChanged(previousPosition)
                }
                notifyItemChanged(position)
            }
        }

        override fun onBindViewHolder(holder: AbstractDiagnosisListViewHolder, position: Int) {
            holder.updateView(analyzedList, position)
        }

        /**
         * The else branch covers VIEW_TYPE_DIAGNOSING. Footer and diagnosing rows get no action
         * listener.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractDiagnosisListViewHolder {
            inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                VIEW_TYPE_SUMMARY -> {
                    DiagnosisListSummaryViewHolder(inflater.inflate(R.layout.drive_diagnosis_list_item_summary, parent, false), listener)
                }

                VIEW_TYPE_DETAIL -> {
                    DiagnosisListDetailViewHolder(inflater.inflate(R.layout.drive_diagnosis_list_item_detail, parent, false), listener)
                }

                VIEW_TYPE_FOOTER -> {
                    DiagnosisListFooterViewHolder(inflater.inflate(R.layout.drive_diagnosis_list_item_footer, parent, false))
                }

                else -> {
                    DiagnosisListAnalyzingViewHolder(inflater.inflate(R.layout.drive_diagnosis_list_item_diagnosing, parent, false))
                }
            }
        }

        /**
         * position must be a data row; the footer position has no entry.
         */
        fun getAnalyzeData(position: Int): AnalyzeList = analyzedList[position]

        /**
         * The extra slot is the footer, so the count is 1 even when there are no analyses.
         */
        override fun getItemCount(): Int = analyzedList.size + 1
    }

    /**
     * Fetches the diagnosis summary. The loading view shows when the request starts; a content or
     * HTTP failure shows the error view with its retry button.
     */
    private fun startAnalyzeListGetRequest() {

        val url = ContentsUrl.DRIVE_DIAGNOSIS_LIST_GET.getUriBuilder(context).build().toString()

        val analyzeGetListener = object : GsonRequest.GsonListener<DiagnosisSummaryInfo> {
            override fun onStartRequest() {
                changeState(LoadState.LOADING)
            }

            override fun onComplete(result: DiagnosisSummaryInfo?) {
                if (activity == null) {
                    return
                }
                // COMPLETE is set before the result is handled, so an empty result can still hide
                // the list and show the empty text.
                changeState(LoadState.COMPLETE)
                if (result != null) {
                    handleDiagnosisResult(result)
                }
            }

            override fun onContentsFail(error: ContentsErrorValue) {
                if (activity == null) {
                    return
                }
                changeState(LoadState.ERROR)
            }

            override fun onHttpFail(error: HttpErrorStatus) {
                if (activity == null) {
                    return
                }
                changeState(LoadState.ERROR)
            }

            override fun onCancel() {
            }
        }

        GsonRequest.get(context, url, DiagnosisSummaryInfo::class.java).apply {
            setListener(analyzeGetListener)
        }.enqueue(context)
    }

    /**
     * Sends a user with no user info to the questionnaire page. Shows the empty text when analysis
     * is unavailable or the list is empty. Otherwise it fills the adapter.
     */
    private fun handleDiagnosisResult(result: DiagnosisSummaryInfo) {
        if (result.userInfo == null) {
            // Marks the fragment removed so that if its view is created again, onViewCreated goes
            // back instead of building the screen.
            isFragmentRemoved = true
            mapActivity.actionHandler.showWebViewPage(ProductUrl.DRIVING_DIAGNOSIS_QUESTIONNAIRE.getUrl(activity))
            return
        }
        // isAvailableAnalyze true with a null analyzeList does not match here, so the adapter is
        // filled with no rows and shows only the footer.
        if (!result.isAvailableAnalyze || result.analyzeList?.isEmpty() == true) {
            analyzeRecyclerView.visibility = View.GONE
            view?.findViewById<TextView>(R.id.drive_diagnosis_list_view_empty_text)?.visibility = View.VISIBLE
            return
        }

        // A selection kept from an earlier view is scrolled back into place. Otherwise the first
        // row becomes the expanded one by default.
        if (lastSelectedPosition != NOT_SELECTED_POSITION) {
            (analyzeRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(lastSelectedPosition, FIRST_POSITION)
        } else {
            lastSelectedPosition = FIRST_POSITION
        }

        diagnosisListAdapter.updateAnalyzeList(result.analyzeList)
    }

    /**
     * Requests the problem points for the drive at position, keyed by its route start time, and
     * opens a route map when they arrive. Loading and error handling work as in the list request.
     */
    private fun startProblemPointsGetRequest(position: Int) {

        // Captured here so the callback uses this row's times and distance even if the list
        // changes later.
        val analyzeList: AnalyzeList = diagnosisListAdapter.getAnalyzeData(position)

        val uriBuilder = DriveDiagnosisProblemsGetUrlBuilder()
            .setRouteStartDatetime(analyzeList.routeStartDatetime)

        val url: String = uriBuilder.buildUrl(context)

        val listener = object : GsonRequest.GsonListener<ProblemPointInfo> {
            override fun onStartRequest() {
                changeState(LoadState.LOADING)
            }

            override fun onComplete(result: ProblemPointInfo?) {
                if (activity == null) {
                    return
                }
                if (result != null) {
                    // Each Calendar starts at the current time and changes only when the ISO 8601
                    // text parses, so a time that fails to parse falls back to now.
                    val start = Calendar.getInstance().apply {
                        DateUtils.toDate(analyzeList.routeStartDatetime, DateUtils.DateFormat.DATETIME_ISO8601)?.let { time = it }
                    }
                    val end = Calendar.getInstance().apply {
                        DateUtils.toDate(analyzeList.routeEndDatetime, DateUtils.DateFormat.DATETIME_ISO8601)?.let { time = it }
                    }
                    val illegalPexlList = createIllegalPoints(result.problemPointList)
                    val logSummary = DriveLogSummary(start, start, end, analyzeList.distance, illegalPexlList)
                    (context as? IMapActivity)?.actionHandler?.showDriveLogRouteMap(logSummary)
                }

                // The list comes back even when the result is null, in which case no map is
                // opened.
                changeState(LoadState.COMPLETE)
            }

            override fun onContentsFail(error: ContentsErrorValue) {
                if (activity == null) {
                    return
                }
                changeState(LoadState.ERROR)
            }

            override fun onHttpFail(error: HttpErrorStatus) {
                if (activity == null) {
                    return
                }
                changeState(LoadState.ERROR)
            }

            override fun onCancel() {
            }
        }

        GsonRequest.get(context, url, ProblemPointInfo::class.java).apply {
            setListener(listener)
        }.enqueue(context)
    }

    /**
     * Turns problem points into map markers. A null list gives an empty result. Points whose
     * category getProblemType does not recognize are skipped. A missing coordinate puts -1 in lat
     * and lon, and the marker name is null when there is no context.
     */
    private fun createIllegalPoints(problemPoints: List<DrivingProblems>?): List<DriveLogPoint> {
        val points = mutableListOf<DriveLogPoint>()
        problemPoints?.forEach p@{ point ->
            val time = Calendar.getInstance().apply {
                time = DateUtils.toDate(point.time, DateUtils.DateFormat.DATETIME_ISO8601)
            }
            val type = getProblemType(point.category) ?: return@p
            points.add(DriveLogPoint(point.coordinate?.lat ?: -1, point.coordinate?.lon ?: -1, time, type.iconResId, context?.getString(type.nameId)))
        }
        return points
    }

    private fun startBonusGetRequest() {
    }
}
