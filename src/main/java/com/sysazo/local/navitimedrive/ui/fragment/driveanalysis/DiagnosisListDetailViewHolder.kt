/*
 * Binds one expanded drive-diagnosis entry from a list of AnalyzeList items into a row view: a
 * radar chart of five scores, trip distance, problem count, start and end times, date and weekday,
 * total score and comment. updateView sets up the chart with createRadarChart and fills it with
 * setRadarChartData. It then attaches a gesture listener and click handlers that report the bound
 * position to the DiagnosisActionListener. Dates are parsed once per bind, and each date text
 * falls back to a default string when parsing yields null.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import android.graphics.Color
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.sysazo.local.audrive.gl.R
import com.sysazo.util.DateUtils

class DiagnosisListDetailViewHolder(
    itemView: View,
    private val listener: DiagnosisActionListener
) : AbstractDiagnosisListViewHolder(itemView) {

    private val chartView = itemView.findViewById<View>(R.id.drive_diagnosis_list_item_detail)
    private val diagnosisChartView = chartView.findViewById<RadarChart>(R.id.diagnosis_chart)
    private val chartDistanceTextView = itemView.findViewById<TextView>(R.id.analysis_total_distance_text)
    private val chartProblemsCountTextView = itemView.findViewById<TextView>(R.id.analysis_number_of_problems_text)
    private val chartTimeTextView = itemView.findViewById<TextView>(R.id.diagnosis_time_text)
    private val chartDateTextView = itemView.findViewById<TextView>(R.id.diagnosis_list_item_month_and_day)
    private val chartWeekTextView = itemView.findViewById<TextView>(R.id.diagnosis_week_text)
    private val chartTotalScoreTextView = itemView.findViewById<TextView>(R.id.analysis_total_point_text)
    /**
     * Captured in pixels at construction, before any bind changes it, so updateView can restore it
     * for scores below 100 on a recycled holder.
     */
    private val defaultTotalScoreTextSize = chartTotalScoreTextView.textSize
    private val chartCommentTextView = itemView.findViewById<TextView>(R.id.analysis_comment_text)
    private val chartReviewButton = itemView.findViewById<Button>(R.id.analysis_review_button)

    /**
     * Applies styling and axis setup to the given chart and returns the same instance; updateView
     * calls it on every bind, so each setting here is reapplied whenever the holder is reused.
     */
    private fun createRadarChart(chart: RadarChart): RadarChart {
        chart.description.g(false)
        chart.webLineWidth = 1f
        chart.webColor = Color.LTGRAY
        chart.webLineWidthInner = 1f
        chart.webColorInner = Color.LTGRAY
        chart.webAlpha = 100
        chart.isRotationEnabled = false
        chart.f(1400, Easing.d)

        // Axis labels come from ProblemType.values() in declaration order, resolved through the
        // item view's context; IndexAxisValueFormatter maps axis index 0 to the first name, so
        // that order has to match the entry order in setRadarChartData.
        val nameList = mutableListOf<String>().run {
            ProblemType.values().forEach {
                add(itemView.context.getString(it.nameId))
            }
            this
        }

        val xAxis = chart.xAxis
        xAxis.setValueFormatter(IndexAxisValueFormatter(nameList))
        xAxis.setPosition(XAxis.XAxisPosition.TOP)
        xAxis.i(13f)

        val yAxis = chart.yAxis
        // Forces exactly five evenly spread labels on the value axis.
        yAxis.setLabelCount(5, true)
        yAxis.i(15f)
        yAxis.G(0f)
        yAxis.F(21f)
        yAxis.I(false)

        chart.legend.g(false)

        return chart
    }

    /**
     * Builds a single data set from one AnalyzeList and replaces the chart's data; invalidate then
     * asks the chart to redraw with it.
     */
    private fun setRadarChartData(chart: RadarChart, analyze: AnalyzeList) {
        // The order here fixes each score's axis: starting is index 0, braking 1, cornering 2,
        // speedStability 3 and overspeeding 4, each paired by index with the label list built in
        // createRadarChart.
        val entries = arrayListOf<RadarEntry>().apply {
            add(RadarEntry(analyze.starting.toFloat()))
            add(RadarEntry(analyze.braking.toFloat()))
            add(RadarEntry(analyze.cornering.toFloat()))
            add(RadarEntry(analyze.speedStability.toFloat()))
            add(RadarEntry(analyze.overspeeding.toFloat()))
        }

        val set = RadarDataSet(entries, "").apply {
            V0(Color.rgb(0xF3, 0x75, 0x1A))
            h1(Color.rgb(0xF3, 0x75, 0x1A))
            f1(true)
            g1(60)
            i1(2f)
            j1(true)
            c1(false)
            // Values are drawn with zero decimal places.
            valueFormatter = DefaultValueFormatter(0)
        }

        // RadarData takes a list of data sets; this list holds only the one built above.
        val labelEntries = arrayListOf<IRadarDataSet>().apply {
            add(set)
        }

        chart.data = RadarData(labelEntries).apply {
            setValueTextSize(12f)
            t(true)
        }

        chart.invalidate()
    }

    /**
     * Reads the item at position, so position has to be a valid index into analyzeList; the same
     * position is captured by the chart gesture listener and by both click handlers.
     */
    override fun updateView(analyzeList: List<AnalyzeList>, position: Int) {
        val item = analyzeList[position]

        diagnosisChartView.apply {
            createRadarChart(this)
            setRadarChartData(this, item)
            // A new listener is made on each bind, so a single tap reports this bind's position
            // and not one from an earlier item.
            onChartGestureListener = createOnChartGestureListener(position)
        }

        // parseDate may yield null; each formatted value below is then null too, and the matching
        // text view shows its default string.
        val startDate = DateUtils.parseDate(item.routeStartDatetime, DateUtils.DateFormat.DATETIME_ISO8601)
        val endDate = DateUtils.parseDate(item.routeEndDatetime, DateUtils.DateFormat.DATETIME_ISO8601)
        val formattedStartTime = startDate?.let { DateUtils.formatDate(it, DateUtils.DateFormat.TIME_SPLIT_COLON) }
        val formattedEndTime = endDate?.let { DateUtils.formatDate(it, DateUtils.DateFormat.TIME_SPLIT_COLON) }
        val formattedDay = startDate?.let { DateUtils.formatDate(it, DateUtils.DateFormat.DATE_SPLIT_SLASH_MONTH_AND_DAY) }
        val formattedWeek = startDate?.let { DateUtils.getJapaneseDayOfWeek(it) }

        // Distance is divided by 1000 before formatting, e.g. 12345 gives 12.345f for the kilo
        // format string.
        chartDistanceTextView.text = chartView.context.getString(R.string.drive_diagnosis_distance_format_kilo, item.distance.toFloat() / 1000)
        chartProblemsCountTextView.text = chartView.context.getString(R.string.drive_diagnosis_problem_points_format, item.numberOfProblems)

        // Both dates are needed; if either fails to parse, the whole range is replaced by one
        // default string instead of being shown half filled.
        if (startDate != null && endDate != null) {
            chartTimeTextView.text = chartView.context.getString(R.string.drive_diagnosis_time_format, formattedStartTime, formattedEndTime)
        } else {
            chartTimeTextView.text = chartView.context.getString(R.string.drive_diagnosis_time_table_default)
        }

        // Date and weekday depend only on the start date, so a parsable start with a broken end
        // still shows them.
        chartDateTextView.text = formattedDay ?: chartDateTextView.context.getString(R.string.drive_diagnosis_day_default)

        chartWeekTextView.text = formattedWeek?.let {
            chartView.context.getString(R.string.drive_diagnosis_week_format, it)
        } ?: chartView.context.getString(R.string.drive_diagnosis_week_default)

        val totalScore = item.totalScore
        chartTotalScoreTextView.text = totalScore.toString()

        // Scores of 100 or more get a fixed 44dp size; e.g. 100 uses 44dp while 99 keeps the saved
        // original size.
        if (totalScore >= 100) {
            chartTotalScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44f)
        } else {
            // textSize was read in pixels, so the saved value goes back with COMPLEX_UNIT_PX,
            // because a dip unit would scale it a second time. Resetting here also undoes a 44dp
            // size left by an earlier bind of this recycled holder.
            chartTotalScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTotalScoreTextSize)
        }

        chartCommentTextView.text = item.comment.toString()

        chartView?.run {
            setOnClickListener {
                // Tapping the row and single-tapping the chart both report onSelectedItem with the
                // same position.
                listener.onSelectedItem(position)
            }
            // The review button sends onClickedMap instead, again with the position captured at
            // this bind.
            chartReviewButton.setOnClickListener {
                listener.onClickedMap(position)
            }
        }
    }

    /**
     * Only onChartSingleTapped does anything; the other gesture callbacks are empty.
     */
    private fun createOnChartGestureListener(position: Int): OnChartGestureListener {
        return object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}

            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}

            override fun onChartLongPressed(me: MotionEvent?) {}

            override fun onChartDoubleTapped(me: MotionEvent?) {}

            override fun onChartSingleTapped(me: MotionEvent?) {
                listener.onSelectedItem(position)
            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
        }
    }
}
