/*
 * Binds one package item row. An item of type 1 shows only its name and quantity. Any other item
 * also gets a clock-type chooser, a technician-sex chooser and a technician-code picker. The
 * nested choosers are built as new adapters on every bind, and each one receives the item, the
 * outer adapter reference and the data list.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref

class PickerPackageOnHasItem(
    private val holder: EasyHolder<ItemModel>,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: MutableList<ItemModel>,
    private val activity: BaseActivity,
    private val bu: Boolean
) : (ItemModel) -> Unit {

    override fun invoke(item: ItemModel) {
        when (item.itemType) {
            1 -> {
                holder.setText(com.saas.qqinsoft.R.id.text_name, item.itemName.getOe())
                // A null itemNum is shown as quantity 1.
                holder.setText(R.id.text_count, "数量：${item.itemNum ?: 1}")
            }
            else -> {
                holder.setText(com.saas.qqinsoft.R.id.text_name, item.itemName.getOe())
                holder.setText(R.id.text_count, "数量：${item.itemNum ?: 1}")
                // Clock type 1, which is also used when clockType is null, asks for a technician
                // sex. Any other type asks for a technician number, so the code row is shown and
                // the sex list is set to gone.
                holder.setText(R.id.text_tech_info, if ((item.clockType ?: 1) == 1) "技师性别" else "技师号")
                holder.setVisible(com.saas.qqinsoft.R.id.layout_code, (item.clockType ?: 1) != 1)
                holder.setText(R.id.text_tech_code, item.techCode ?: "选择")

                holder.setGone(R.id.rv_sex, (item.clockType ?: 1) != 1)
                // A fresh adapter is created on each bind, so a recycled row gets option handlers
                // tied to its own item rather than a previous one.
                adapterCreate(
                    R.layout.item_layout_package_o_clock,
                    mutableListOf(
                        1 to "轮钟", 2 to "点钟",
                        3 to "Call钟", 4 to "加钟",
                        5 to "选钟", 6 to "买钟"
                    ), block = ClockTypeItemCreate(item, outAdapter, dataList)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_clock))
                // Code 2 means no restriction, 1 male and 0 female. Code 2 matches the final
                // fallback in SexItemBind.
                adapterCreate(
                    R.layout.item_layout_package_o_clock,
                    mutableListOf(
                        2 to "不限", 1 to "男", 0 to "女"
                    ), block = SexItemCreate(item, outAdapter, dataList)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_sex))
                // The code row's click handler gets this holder, so it can update the row it was
                // opened from.
                holder.setClick(com.saas.qqinsoft.R.id.layout_code, TechnicianPicker(activity, item, bu, holder))
            }
        }
    }
}
