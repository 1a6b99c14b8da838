/*
 * Sets up the card-type filter dialog. invoke fills the dialog's rv_content list with one row per
 * card type and wires the cancel and ensure buttons. The same sCard holder goes to every row
 * binder and to the ensure handler, so a row choice and the ensure step share one selected card.
 */
package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.internal.Ref

internal class AnalyseMemberInfoDialogFilterPicker(
    private val data: List<ResCardTypeListModel.RetData>,
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val viewCardType: AppCompatTextView,
) : (DialogModel) -> Unit {
    override fun invoke(picker: DialogModel) {
        adapterCreate<ResCardTypeListModel.RetData>(
            R.layout.picker_item_member_card_type,
            data,
            block = AnalyseMemberInfoDialogFilterBind(sCard, data),
        )
            .withRecyclerView(picker.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.rv_content))
        // Cancel gets only the picker. Ensure also gets viewCardType and the shared sCard.
        picker.setClick(R.id.view_cancel, AnalyseMemberInfoDialogFilterCancel(picker))
        picker.setClick(
            com.saas.qqinsoft.R.id.view_ensure,
            AnalyseMemberInfoDialogFilterEnsure(
                viewCardType,
                sCard,
                picker,
            ),
        )
    }
}
