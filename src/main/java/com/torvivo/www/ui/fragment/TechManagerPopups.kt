/*
 * The filter popups of the technician board (TechManagerFragment): post, state, sex and order. Each
 * drops a list under the tab bar; a tap marks the row picked, hands it on and closes the popup.
 */
package com.torvivo.www.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

/** A popup list of texts, the current one marked. */
open class PickPopup(context: Context, inflater: LayoutInflater, @LayoutRes layout: Int = R.layout.popup_order) :
    PopupWindow(inflater.inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private var data: List<String> = emptyList()
    private var curr: String? = null
    private var isChange = false
    private var onClick: (String) -> Unit = {}

    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setData(list: List<String>): PickPopup = apply {
        data = list
        render()
    }

    fun setCurr(text: String?): PickPopup = apply {
        curr = text
        render()
    }

    fun setOnClick(block: (String) -> Unit): PickPopup = apply { onClick = block }

    /** The block runs on the popup when it closes. */
    fun setOnDismissListener(block: PickPopup.() -> Unit): PickPopup = apply {
        setOnDismissListener(OnDismissListener { block() })
    }

    /** Whether a row other than the current one was picked. */
    fun getIsChange(): Boolean = isChange

    /** The row picked; null for a 全部 row, which filters nothing. */
    fun getCurrText(): String? = curr?.takeUnless { it.startsWith("全部") }

    private fun render() {
        adapterCreate(R.layout.picker_item_layout_org, data) {
            onHasItem {
                setText(R.id.item_name, this)
                setTextColor(R.id.item_name, Color.parseColor(if (this == curr) "#3D31DE" else "#9B9B9B"))
            }
            onItemClick {
                isChange = item != curr
                curr = item
                onClick(item)
                dismiss()
            }
        }.withRecyclerView(contentView.findViewById(R.id.popup_rv))
    }
}

/** 岗位: 全部岗位 and the store's posts; the block gets the name picked. */
class GwPopup(context: Context, inflater: LayoutInflater, block: (String) -> Unit) : PickPopup(context, inflater) {
    init {
        setOnClick(block)
    }

    fun setData(res: ResModel<List<PostModel>>): PickPopup = setData(listOf("全部岗位") + res.retData.orEmpty().map { it.name.getOe() })
}

/** 状态: the states the board filters by. */
class TechStatePopup(context: Context, inflater: LayoutInflater) : PickPopup(context, inflater) {
    init {
        setData(listOf("全部状态", "在房", "空闲", "忙碌", "请假", "未到", "待命"))
    }
}

/** 性别 */
class TechSexPopup(context: Context, inflater: LayoutInflater) : PickPopup(context, inflater) {
    init {
        setData(listOf("全部性别", "男", "女"))
    }
}
