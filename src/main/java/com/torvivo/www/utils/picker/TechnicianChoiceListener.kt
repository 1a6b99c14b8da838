/*
 * Stores the picked technicians in choosed and shows their labels in view, joined by ", ". When
 * the first one has personState 5 or isAddWork set, it sets v4 to "是" and disables it.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

class TechnicianChoiceListener(
    private val adapter: BaseQuickAdapter<ItemNameCheckable, EasyHolder<ItemNameCheckable>>,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>>,
    private val view: InfoInputShowView,
    private val v4: InfoBooleanView
) : (List<TechnicianInfo>) -> Unit {
    override fun invoke(techs: List<TechnicianInfo>) {
        // With the checked option at index 4 or 5 only the first technician is kept, so three
        // picks become one; with none checked indexOfFirst gives -1 and all are kept.
        choosed.element = when (adapter.data.indexOfFirst { it.checked }) {
            in listOf(4, 5) -> techs.take(1)
            else -> techs
        }
        view.value = choosed.element?.joinToString(", ", transform = TechnicianLabelOfChoice)
        if (choosed.element?.firstOrNull()?.personState == 5
            || choosed.element?.firstOrNull()?.isAddWork == true
        ) {
            v4.value = "是"
            v4.isEnabled = false
        }
    }
}
