/*
 * Binds one clock-type option row, given as a pair of code and label, and highlights it when the
 * code matches the model's clock type. The selection test and every colour are recomputed on each
 * call, so a rebound row always reflects the model's current value.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.utils.EasyHolder

class ClockTypeItemBind(
    private val model: ItemModel,
    private val holder: EasyHolder<Pair<Int, String>>
) : (Pair<Int, String>) -> Unit {
    /**
     * Elvis binds tighter than ==, so this compares (clockType ?: 1) with the code, and a null
     * clockType selects the option whose code is 1.
     */
    override fun invoke(item: Pair<Int, String>) {
        (model.clockType ?: 1 == item.first).let { selected ->
            holder.getView<ShadowLayout>(R.id.layout_name).setStrokeColor(
                if (selected) Color.parseColor("#CFCBFF") else Color.TRANSPARENT
            )
            holder.setBackgroundColor(
                com.saas.qqinsoft.R.id.text_name, Color.parseColor(if (selected) "#F1F0FF" else "#EEEEEE")
            )
            holder.setText(com.saas.qqinsoft.R.id.text_name, item.second)
            holder.setTextColor(com.saas.qqinsoft.R.id.text_name, Color.parseColor(if (selected) "#4F4A96" else "#9B9B9B"))
        }
    }
}
