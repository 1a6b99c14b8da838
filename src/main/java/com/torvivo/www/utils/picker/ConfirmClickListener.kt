/*
 * Handles confirmation of the picker dialog. It reads the first checked option's name and stops
 * with a toast if needed input is missing. Otherwise it fills req's num, clockType and sometimes
 * technician counts, passes req or one copy per technician in choosed to block, and closes the
 * dialog.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.Counter1View
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

class ConfirmClickListener(
    private val adapter: BaseQuickAdapter<ItemNameCheckable, EasyHolder<ItemNameCheckable>>,
    private val bu: Boolean,
    private val countViewMale: Counter1View,
    private val countViewFemale: Counter1View,
    private val countViewAll: Counter1View,
    private val activity: BaseActivity,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>>,
    private val req: PersonItem,
    private val numView: EditText,
    private val block: (List<PersonItem>) -> Unit,
    private val dialogModel: DialogModel,
    private val v4: InfoBooleanView,
) : () -> Unit {
    override fun invoke() {
        // cur is null when no option is checked; then the technician check applies, clockType
        // becomes 0 and, unless bu is set, req is sent once.
        val cur = adapter.data.firstOrNull {
            it.checked
        }?.name
        if (cur == "轮钟" && !bu){
            if (listOf(
                    countViewMale.count,
                    countViewFemale.count,
                    countViewAll.count
                ).none { it > 0.0 }) {
                activity.showToast("技师数不能为空")
                return
            }
        }
        if (cur != "轮钟" || bu) {
            if (choosed.element.isNullOrEmpty()) {
                activity.showToast("请选择技师")
                return
            }
        }
        // Only "加钟" reads numView; every other type sends num 1.0.
        req.num = if (cur == "加钟") getDoubleValue(numView.text.toString()).getOe() else 1.0
        req.clockType = (
            when (cur) {
                "轮钟" -> 1
                "点钟" -> 2
                "Call钟" -> 3
                "选钟" -> 5
                "加钟" -> 4
                "M钟" -> 6
                else -> 0
            }
        )
        // Round clock without a preset technician sends the requested technician counts
        if (cur == "轮钟" && !bu) {
            // toInt drops the fraction, so a count of 2.7 becomes 2.
            req.countTechMale = countViewMale.count.toInt()
            req.countTechFemale = countViewFemale.count.toInt()
            req.countTechAll = countViewAll.count.toInt()
        }
        // "点钟", "Call钟", "选钟", "加钟" and "M钟", or any type when bu is set, send one copy of req
        // per chosen technician, and a null choice sends an empty list. Otherwise req is sent once.
        if (cur !in listOf("点钟", "Call钟", "选钟", "加钟", "M钟") && !bu) block(listOf(req))
        else {
            block(choosed.element?.map { t ->
                req.copy().apply {
                    techCode = t.code
                    techName = t.name
                    isAddClassTemp = v4.valueBoolean
                }
            } ?: emptyList<PersonItem>())
        }
        // Reached only after block runs; the early returns above leave the dialog open.
        dialogModel.dialog.dismiss()
    }
}
