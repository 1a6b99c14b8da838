/*
 * Opens a 520dp titled picker for discount schemes. The current choice lives in one Ref.ObjectRef,
 * which starts at disc and is shared by DiscSchemeHolderBinder and DiscSchemeSubmitAction. The
 * list starts empty with the progress view shown, and DiscSchemeListLoader fills it from
 * getDiscListByRolePerson through sub. Submitting dismisses the dialog and runs the submit action
 * with block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.withRecyclerView

import kotlin.jvm.internal.Ref

fun BaseActivity.pickerDiscScheme(
    disc: ResDiscListModel.RetData?,
    block: (ResDiscListModel.RetData) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical_loading, "折扣方案", 520.dp,
        {
            setTextColor(R.id.dialog_base_submit, Color.parseColor("#D0021B"))
            // A holder object lets the row binder and the submit action read and replace the same
            // selection after this lambda has returned.
            val sDisc = Ref.ObjectRef<ResDiscListModel.RetData?>()
            sDisc.element = disc
            val loading = findDialogView<View>(R.id.item_progress)
            val dataList = mutableListOf<ResDiscListModel.RetData>()
            val adapter = adapterCreate(
                R.layout.picker_item_layout_org,
                dataList,
                block = DiscSchemeHolderBinder(sDisc)
            ).withRecyclerView(
                findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical),
            )
            loading.isVisible = true
            // The loader gets dataList, the progress view and the adapter, which is already bound
            // to dataList, so the list can be filled once the request answers.
            netClient.getDiscListByRolePerson().sub(DiscSchemeListLoader(
                dataList,
                loading,
                adapter
            ))
            onSubmitDismiss(DiscSchemeSubmitAction(sDisc, this@pickerDiscScheme, this@pickerTitle, block))
        }
    )
}

/** A row of the scheme list; a tap on a usable scheme makes it the choice. */
class DiscSchemeHolderBinder(private val sDisc: Ref.ObjectRef<ResDiscListModel.RetData?>) : (EasyHolder<ResDiscListModel.RetData>) -> Unit {
    override fun invoke(holder: EasyHolder<ResDiscListModel.RetData>) {
        holder.onHasItem(DiscSchemeItemBinder(holder, sDisc))
        holder.onItemClick {
            if (item.allowUseDisc.getOe()) {
                sDisc.element = item
                bindingAdapter?.notifyDataSetChanged()
            }
        }
    }
}

/** Puts the schemes of the reply into the list and hides the progress view. */
class DiscSchemeListLoader(
    private val dataList: MutableList<ResDiscListModel.RetData>,
    private val loading: View,
    private val adapter: BaseQuickAdapter<ResDiscListModel.RetData, *>
) : (ResModel<List<ResDiscListModel.RetData>>) -> Unit {
    override fun invoke(res: ResModel<List<ResDiscListModel.RetData>>) {
        loading.isVisible = false
        dataList.clear()
        if (res.isSuccess()) dataList.addAll(res.retData.orEmpty())
        adapter.setList(dataList)
    }
}

/** Submits the chosen scheme; with none chosen the picker closes without one. */
class DiscSchemeSubmitAction(
    private val sDisc: Ref.ObjectRef<ResDiscListModel.RetData?>,
    private val activity: BaseActivity,
    private val picker: PickerModel,
    private val block: (ResDiscListModel.RetData) -> Unit
) : () -> Unit {
    override fun invoke() {
        sDisc.element?.let(block) ?: activity.showToast("未选择折扣方案")
    }
}
