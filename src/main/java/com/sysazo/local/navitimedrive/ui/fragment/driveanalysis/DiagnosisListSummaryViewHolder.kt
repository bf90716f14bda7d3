/*
 * Binds one collapsed drive-diagnosis entry: trip times, date and weekday, distance, problem count
 * and total score, all read from the summary sub-view of the item. Dates are parsed from ISO 8601
 * strings, and each date field falls back to a default string when parsing fails. Tapping the
 * summary reports the bound position to the DiagnosisActionListener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import android.view.View
import android.widget.TextView
import com.sysazo.local.audrive.gl.R
import com.sysazo.util.DateUtils

class DiagnosisListSummaryViewHolder(
    itemView: View,
    private val listener: DiagnosisActionListener
) : AbstractDiagnosisListViewHolder(itemView) {

    private val summaryView = itemView.findViewById<View>(R.id.drive_diagnosis_list_item_summary)
    private val summaryDistanceTextView = summaryView.findViewById<TextView>(R.id.analysis_total_distance_text)
    private val summaryProblemsCountTextView = summaryView.findViewById<TextView>(R.id.analysis_number_of_problems_text)
    private val summaryTimeTextView = summaryView.findViewById<TextView>(R.id.diagnosis_time_text)
    private val summaryDateTextView = summaryView.findViewById<TextView>(R.id.diagnosis_list_item_month_and_day)
    private val summaryWeekTextView = summaryView.findViewById<TextView>(R.id.diagnosis_week_text)
    private val summaryTotalScoreTextView = summaryView.findViewById<TextView>(R.id.analysis_total_point_text)

    /**
     * Reads the item at position, so position has to be a valid index into analyzeList.
     */
    override fun updateView(analyzeList: List<AnalyzeList>, position: Int) {
        val item = analyzeList[position]

        val startDate = DateUtils.parseDate(item.routeStartDatetime, DateUtils.DateFormat.DATETIME_ISO8601)
        val endDate = DateUtils.parseDate(item.routeEndDatetime, DateUtils.DateFormat.DATETIME_ISO8601)
        val formattedStartTime = startDate?.let { DateUtils.formatDate(it, DateUtils.DateFormat.TIME_SPLIT_COLON) }
        val formattedEndTime = endDate?.let { DateUtils.formatDate(it, DateUtils.DateFormat.TIME_SPLIT_COLON) }
        val formattedDay = startDate?.let { DateUtils.formatDate(it, DateUtils.DateFormat.DATE_SPLIT_SLASH_MONTH_AND_DAY) }
        val formattedWeek = startDate?.let { DateUtils.getJapaneseDayOfWeek(it) }

        // Checks the formatted strings rather than the dates; if either is missing, the single
        // default text takes the place of the range.
        if (formattedStartTime != null && formattedEndTime != null) {
            summaryTimeTextView.text = summaryView.context.getString(R.string.drive_diagnosis_time_format, formattedStartTime, formattedEndTime)
        } else {
            summaryTimeTextView.text = summaryView.context.getString(R.string.drive_diagnosis_time_table_default)
        }

        summaryDateTextView.text = formattedDay ?: summaryView.context.getString(R.string.drive_diagnosis_day_default)

        summaryWeekTextView.text = formattedWeek?.let {
            summaryView.context.getString(R.string.drive_diagnosis_week_format, it)
        } ?: summaryView.context.getString(R.string.drive_diagnosis_week_default)

        // Distance is divided by 1000 before formatting, e.g. 2500 gives 2.5f.
        summaryDistanceTextView.text = summaryView.context.getString(R.string.drive_diagnosis_distance_format_kilo, item.distance.toFloat() / 1000)
        summaryProblemsCountTextView.text = summaryView.context.getString(R.string.drive_diagnosis_problem_points_format, item.numberOfProblems)
        // Unlike the detail row, the score here keeps the layout's text size whatever its value.
        summaryTotalScoreTextView.text = item.totalScore.toString()

        // The click handler is set on each bind so it reports this bind's position.
        summaryView.setOnClickListener {
            listener.onSelectedItem(position)
        }
    }
}
