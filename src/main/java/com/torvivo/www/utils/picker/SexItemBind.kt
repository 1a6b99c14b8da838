/*
 * Binds one technician-sex option row and highlights it when its code matches the item's sex. It
 * uses the same stroke, background and text colours as the clock-type rows.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.EasyHolder

class SexItemBind(
    private val model: ItemModel,
    private val holder: EasyHolder<Pair<Int, String>>
) : (Pair<Int, String>) -> Unit {
    /**
     * The compared value falls back from the item's sex to sysOrgSet's defaultSex, and then to 2.
     * For example, when both are null, only the option with code 2 is highlighted.
     */
    override fun invoke(item: Pair<Int, String>) {
        (model.sex ?: sysOrgSet?.defaultSex ?: 2 == item.first).let { selected ->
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
