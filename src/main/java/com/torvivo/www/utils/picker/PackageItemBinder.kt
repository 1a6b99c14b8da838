/*
 * Binds one row of the package list held by a PackageGDialog, and is created per holder so it can
 * read that holder's position while binding. Rows with itemType 1 are group headers that show a
 * code. Every other row is a package entry. An entry finds its header key by looking backwards
 * through dialog.dataList from the row's adapter position. It reads its selected state from
 * dialog.sPackageGroupList under that key. A click passes the key, item, position and current
 * state to dialog.switchPackage. Because of this, dataList must stay in the same order as the
 * adapter rows.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

internal class PackageItemBinder(
    private val dialog: PackageGDialog,
    private val activity: BaseActivity,
    private val holder: EasyHolder<PackageModel>
) : (PackageModel) -> Unit {
    override fun invoke(data: PackageModel) {
        // Any itemType other than 1 is treated as an entry. The subList below excludes the current
        // row, so findLast returns the nearest header above it. If no header comes before it, the
        // key is whatever getOe gives for null.
        if (data.itemType != 1) {
            //查找最近距离的上一级
            val key = dialog.dataList.subList(0, holder.layoutPosition)
                .findLast { it.itemType == 1 }?.showCode.getOe()
            //为了准确快速找到当前数据实体，索引记录的sIndex被用来作为详细查询的索引（适用于相同数据的套餐条目）
            //在当前上级中查找，存在且已有匹配项目即为选中
            val selected = !dialog.sPackageGroupList[key]?.find {
                // Matching on sIndex as well as id keeps identical entries apart. For example,
                // with the same package at rows 3 and 5, only the record whose sIndex is 5 can
                // mark row 5. A found record with empty matchItems still counts as unselected.
                it.id == holder.item?.id && it.sIndex == holder.layoutPosition
            }?.matchItems.isNullOrEmpty()
            //未选中时判定该项目当前是否还可被选中
            val canSelected = selected || dialog.canComposePackage(key, holder.item)

            // Selected takes priority, and canSelected is always true when selected is, so only
            // three states can occur: selected, available and disabled.
            holder.getView<ShadowLayout>(com.saas.qqinsoft.R.id.layout_content).let {
                it.setStrokeColor(
                    when {
                        selected -> Color.parseColor("#D0021B")
                        !canSelected -> Color.parseColor("#B2B2B2")
                        else -> Color.TRANSPARENT
                    }
                )
                it.setLayoutBackground(
                    when {
                        selected -> Color.parseColor("#FFFCF7")
                        canSelected -> Color.parseColor("#F6F6F6")
                        else -> Color.parseColor("#D0D0D0")
                    }
                )
            }
            holder.setBackgroundResource(
                R.id.image_selected,
                when {
                    selected -> R.mipmap.ic_check_s_red
                    canSelected -> R.mipmap.ic_check_n
                    else -> R.mipmap.ic_check_s_grey
                }
            )
            holder.setText(R.id.text_package_name, "${data.name.getOe()}（¥${data.price.getMoney()}）")
            //内部详细信息列表的填充
            adapterCreate(
                R.layout.item_layout_package_item, data.items,
                block = {
                    onHasItem {
                        // The nested list is built again on every bind, with one row per item name
                        // in the package.
                        setText(R.id.text_item_name, name.getOe())
                    }
                }
            )
                .withRecyclerView(holder.getView(R.id.rv_package_item))
            //已选中时取消，可选时选中，禁选时不响应
            val actionClick = {
                if (selected || canSelected) {
                    // The lambda captures the selected value from this bind. The row must
                    // therefore be rebound after switchPackage before a later click sees the new
                    // state.
                    dialog.switchPackage(key, holder.item, holder.layoutPosition, selected)
                }
            }
            holder.setClick(com.saas.qqinsoft.R.id.layout_content) { actionClick() }
        } else {
            // The hand-code views show only when isHandPlate is true, and the room-code views show
            // only when it is false. Both texts get the same showCode, so exactly one of them is
            // visible.
            holder.setGone(R.id.image_hand_code, !activity.isHandPlate())
            holder.setGone(R.id.text_hand_code, !activity.isHandPlate())
            holder.setGone(R.id.image_room_code, activity.isHandPlate())
            holder.setGone(R.id.text_room_code, activity.isHandPlate())
            holder.setText(R.id.text_room_code, data.showCode.getOe())
            holder.setText(R.id.text_hand_code, data.showCode.getOe())
        }
    }
}
