/*
 * Binds an in-progress diagnosis row: start and end times are parsed as ISO 8601 and shown as
 * date, Japanese weekday and time range, with default strings for any missing part.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import android.view.View
import android.widget.TextView
import com.sysazo.local.audrive.gl.R
import com.sysazo.util.DateUtils

/**
 * 診断中を一覧で表示する場合のViewHolder
 * */
class DiagnosisListAnalyzingViewHolder(itemView: View) : AbstractDiagnosisListViewHolder(itemView) {
    /**
     * Row views are looked up once when the holder is created, then reused on each bind.
     */
    private val dateTextView = itemView.findViewById<TextView>(R.id.diagnosis_list_item_month_and_day)
    private val weekTextView = itemView.findViewById<TextView>(R.id.diagnosis_week_text)
    private val timeTextView = itemView.findViewById<TextView>(R.id.diagnosis_time_text)

    override fun updateView(analyzeList: List<AnalyzeList>, position: Int) {
        // Reads the entry at position; an index outside the list throws.
        val analyze = analyzeList[position]

        val startDate = DateUtils.parseDate(analyze.routeStartDatetime, DateUtils.DateFormat.DATETIME_ISO8601)
        val endDate = DateUtils.parseDate(analyze.routeEndDatetime, DateUtils.DateFormat.DATETIME_ISO8601)

        // Date, weekday and start time all depend on startDate, so one failed parse blanks all
        // three.
        val date = if (startDate != null) DateUtils.formatDate(startDate, DateUtils.DateFormat.DATE_SPLIT_SLASH_MONTH_AND_DAY) else null
        val week = if (startDate != null) DateUtils.getJapaneseDayOfWeek(startDate) else null
        val startTime = if (startDate != null) DateUtils.formatDate(startDate, DateUtils.DateFormat.TIME_SPLIT_COLON) else null
        val endTime = if (endDate != null) DateUtils.formatDate(endDate, DateUtils.DateFormat.TIME_SPLIT_COLON) else null

        dateTextView.text = date ?: dateTextView.context.getString(R.string.drive_diagnosis_day_default)
        weekTextView.text = week?.let { itemView.context.getString(R.string.drive_diagnosis_week_format, it) }
                ?: itemView.context.getString(R.string.drive_diagnosis_week_default)
        // Both ends are needed; if either is missing, the whole time field shows the default.
        if (startTime != null && endTime != null) {
            timeTextView.text = itemView.context.getString(R.string.drive_diagnosis_time_format, startTime, endTime)
        } else {
            timeTextView.text = itemView.context.getString(R.string.drive_diagnosis_time_table_default)
        }
    }
}
