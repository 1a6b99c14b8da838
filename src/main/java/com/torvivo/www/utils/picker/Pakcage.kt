/*
 * Shows a person's bound package items in a custom picker, with one row per unit after quantities
 * are split. When bu is true, tapping a name opens pickerItem to replace that row. The ensure
 * button refuses while any row has no name. Otherwise it writes the rows back into
 * data.bindItemList and calls block on data. pickerPackageG only builds a PackageGDialog and shows
 * it.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref

/**
 * The bu flag decides whether row names can be picked again.
 */
fun BaseActivity.pickerPackageO(
    data: PersonItem,
    bu: Boolean = false,
    block: PersonItem.() -> Unit
) {
    pickerCustom(R.layout.picker_layout_package_o) {
        setText(R.id.text_title, data.name.getOe())
        val dataList = mutableListOf<ItemModel>()
        //以套内顺序排序，并根据数量进行拆分
        data.bindItemList?.sortedBy { it.sort.getOe() }?.forEach {
            if (it.itemNum.getOe() > 1) {
                // Example: an item with itemNum 3 becomes three rows, each with itemNum 1.
                dataList.addAll(Array(it.itemNum.getOe()) { _ -> it.copy().apply { itemNum = 1 } }.toList())
            } else {
                // A row with an itemNum of 1 or less is added as the original object, not a copy.
                dataList.add(it)
            }
        }
        // The adapter is kept in two places because the binder passed to the adapter has to exist
        // before the adapter does. The Ref starts empty and is filled in after creation.
        var outAdapter: BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>? = null
        val outAdapterRef = Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>()
        outAdapter = multiItemAdapterCreate(
            arrayOf(0 to R.layout.item_layout_package_o_item,
            1 to R.layout.item_layout_package_o_goods),
            data = dataList,
            block = {
                onHasItem(PickerPackageOnHasItem(this, outAdapterRef, dataList, this@pickerPackageO, bu))
                onHasItem {
                    setText(R.id.text_name, itemName.getOe())
                    //可修改时点击重新选择该条目，选中后回写并刷新
                    setClick(R.id.text_name) {
                        if (bu) {
                            this@pickerPackageO.pickerItem { item ->
                                dataList[layoutPosition] = copy().apply { itemId = item.id; itemCode = item.code; itemName = item.name }
                                outAdapter?.notifyItemChanged(layoutPosition)
                            }
                        }
                    }
                }
            }
        ).withRecyclerView(findDialogView(com.saas.qqinsoft.R.id.rv_content))
        // This must run after the adapter is created, so that PickerPackageOnHasItem can reach it
        // through the Ref.
        outAdapterRef.element = outAdapter
        setClick(R.id.layout_cancel) { dismiss() }
        setClick(R.id.layout_ensure) {
            //拆分后的条目都需填写完整才能提交
            if (dataList.any { item -> item.itemName.isNullOrEmpty() }) {
                // The dialog stays open so the missing names can still be filled in.
                this@pickerPackageO.showToast("请先填充信息")
                return@setClick
            }
            dismiss()
            // The callback receives data with the split rows as filled in here.
            data.bindItemList = dataList
            // The block runs after the dialog is dismissed, with data as its receiver.
            data.block()
        }
    }
}

fun BaseActivity.pickerPackageG(
    cList: List<ResConsumeListModel.RetData.Consume>?,
    block: List<PackageModel>.() -> Unit
) {
    PackageGDialog(this, cList, block).show()
}
