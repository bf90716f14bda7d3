/*
 * Row holder that only shows the list footer: the footer view is made visible once at
 * construction, and updateView ignores the data.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import android.view.View
import com.sysazo.local.audrive.gl.R

class DiagnosisListFooterViewHolder(itemView: View) : AbstractDiagnosisListViewHolder(itemView) {

    private val footerView = itemView.findViewById<View>(R.id.widget_diagnosis_list_footer)

    init {
        footerView.visibility = View.VISIBLE
    }

    override fun updateView(analyzeList: List<AnalyzeList>, position: Int) {}
}
