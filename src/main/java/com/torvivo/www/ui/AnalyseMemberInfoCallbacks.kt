/*
 * The member info screen's handlers: the store switch, the page load, and the card-type picker's
 * rows, cancel and ensure (shared by AnalyseMemberInfoDialogFilterPicker and CardTypePickerBinder).
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.DialogModel
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_analyse_member_info.view_org_name
import kotlinx.android.synthetic.main.activity_analyse_member_info.view_refresh

/** A store picked for the report: its name shows and the list reloads; null leaves all as it was. */
internal class AuthReportCheckCallback(private val activity: AnalyseMemberInfoActivity) : (RetOrgModel?) -> Unit {
    override fun invoke(org: RetOrgModel?) {
        org ?: return
        activity.view_org_name.text = org.orgName
        activity.view_refresh.autoRefresh()
    }
}

/** A page arrived; a reply without data still ends the loading. */
internal class AnalyseMemberInfoLoadCallback(private val complete: (RetAnalyseMemberInfoModel) -> Unit) :
    (ResModel<RetAnalyseMemberInfoModel>) -> Unit {
    override fun invoke(res: ResModel<RetAnalyseMemberInfoModel>) = complete(res.retData ?: RetAnalyseMemberInfoModel())
}

/** Binds a card-type row of the picker. */
internal class AnalyseMemberInfoDialogFilterBind(
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val data: List<ResCardTypeListModel.RetData>,
) : (EasyHolder<ResCardTypeListModel.RetData>) -> Unit {
    override fun invoke(holder: EasyHolder<ResCardTypeListModel.RetData>) =
        holder.onHasItem(AnalyseMemberInfoDialogFilterRow(holder, sCard, data))
}

/** A tapped card type becomes the only one checked, and the pending choice. */
internal class AnalyseMemberInfoDialogFilterRowClick(
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val data: List<ResCardTypeListModel.RetData>,
    private val holder: EasyHolder<ResCardTypeListModel.RetData>,
) : (EasyHolder<ResCardTypeListModel.RetData>) -> Unit {
    override fun invoke(clicked: EasyHolder<ResCardTypeListModel.RetData>) {
        data.forEach { it.checked = it === holder.item }
        sCard.element = holder.item
        holder.bindingAdapter?.notifyDataSetChanged()
    }
}

/** Closes the picker without a choice. */
internal class AnalyseMemberInfoDialogFilterCancel(private val picker: DialogModel) : () -> Unit {
    override fun invoke() = picker.dialog.cancel()
}

/** Shows the pending choice and closes the picker with it. */
internal class AnalyseMemberInfoDialogFilterEnsure(
    private val viewCardType: AppCompatTextView,
    private val sCard: Ref.ObjectRef<ResCardTypeListModel.RetData>,
    private val picker: DialogModel,
) : () -> Unit {
    override fun invoke() {
        viewCardType.text = sCard.element?.name ?: "全部类型"
        picker.dismiss()
    }
}
