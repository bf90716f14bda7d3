/*
 * Base row holder for the diagnosis list; each subclass fills its views from the whole list plus
 * the row index.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 診断中、診断結果表示のViewに共通しているViewを取り扱う場合継承させるObility(レイヤー)
 * */
abstract class AbstractDiagnosisListViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    abstract fun updateView(analyzeList: List<AnalyzeList>, position: Int)

}
