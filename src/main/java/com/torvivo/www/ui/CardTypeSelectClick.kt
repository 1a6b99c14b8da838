/*
 * The card-type row of the member filters: the store's card types (getCardTypeList) with 全部类型
 * first, in AnalyseMemberInfoDialogFilterPicker; the type ensured is handed to block, nothing when
 * the picker is cancelled.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.pickerCustom
import kotlin.jvm.internal.Ref

class CardTypeSelectClick(
    private val activity: BaseActivity,
    private val selected: ResCardTypeListModel.RetData?,
    private val block: (ResCardTypeListModel.RetData?) -> Unit,
) : () -> Unit {
    override fun invoke() = with(activity) {
        netClient.getCardTypeList().sub {
            val all = ResCardTypeListModel.RetData().apply { name = "全部类型" }
            val data = listOf(all) + retData.orEmpty()
            val sCard = Ref.ObjectRef<ResCardTypeListModel.RetData>()
            sCard.element = data.firstOrNull { it.id == selected?.id } ?: all
            data.forEach { it.checked = it === sCard.element }
            pickerCustom(R.layout.picker_layout_card_type) {
                AnalyseMemberInfoDialogFilterPicker(data, sCard, findDialogView(R.id.view_card_type))(this)
                var cancelled = false
                dialog.setOnCancelListener { cancelled = true }
                dialog.setOnDismissListener { if (!cancelled) block(sCard.element) }
            }
        }
        Unit
    }
}
