/*
 * Fills a card-type picker dialog by building an adapter over data, whose rows are bound by
 * AnalyseMemberInfoDialogFilterBind, attaching it to the dialog's rv_content list, and wiring the
 * cancel and ensure buttons. The rows and the ensure handler share the same sCard reference, so
 * whatever the rows store there is what ensure receives along with viewCardType.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref

internal class CardTypePickerBinder(
    private val data: MutableList<ResCardTypeListModel.RetData>,
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val viewCardType: AppCompatTextView,
) : (DialogModel) -> Unit {
    override fun invoke(picker: DialogModel) {
        adapterCreate(R.layout.picker_item_member_card_type, data) {
            AnalyseMemberInfoDialogFilterBind(sCard, data)(this)
        }
            .withRecyclerView(
                picker.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.rv_content)
            )
        picker.setClick(R.id.view_cancel) {
            AnalyseMemberInfoDialogFilterCancel(
                picker
            )()
        }
        picker.setClick(com.saas.qqinsoft.R.id.view_ensure) {
            AnalyseMemberInfoDialogFilterEnsure(viewCardType, sCard, picker)()
        }
    }
}
