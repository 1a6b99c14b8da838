/*
 * Binds one metric row. A checked item gets a bold name and a selected root. The value is
 * formatted according to the item's dot setting.
 */
package com.torvivo.www.ui

import android.graphics.Typeface
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.utils.AnalyseData
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getShow

internal class AnalyseStatisticsDataRow(
    private val adapterHolder: EasyHolder<AnalyseData>,
) : (AnalyseData) -> Unit {
    override fun invoke(item: AnalyseData) {
        (adapterHolder.getView(R.id.item_analyse_type_name) as TextView).apply {
            typeface = if (item.checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            text = item.name
        }

        adapterHolder.setText(
            R.id.item_analyse_type_num,
            if (item.dot == -1) {
                item.value.getShow()
            } else {
                "%.${item.dot}f".format(item.value)
            },
        )

        adapterHolder.setSelected(com.saas.qqinsoft.R.id.layout_root, item.checked)
    }
}
