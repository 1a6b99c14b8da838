package com.torvivo.www.utils.dialog

import android.content.Context
import android.view.View
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.pickerItemList

internal class ClockUpClick(private val context: Context,
                            private val info: TechnicianClockInfo,
                            private val applyInfo: TechnicianClockInfo,
                            private val dialogCustom: DialogModel) : (View) -> Unit {

    /**
     * Either swap right is enough to open the picker; the right matching the price direction is
     * checked after an item is picked. Other context types do nothing.
     */
    override fun invoke(view: View) {
        (context as? BaseActivity)?.apply {
            if (hasAuth("APP_JSD_CZ_GDH") || hasAuth("APP_JSD_CZ_HXM")) {
                (context as BaseActivity).pickerItemList(searchable = false, user = getUser(context).code, sel = ClockUpItemPicked(info, applyInfo, context, dialogCustom))
            } else showToast("暂无更换项目的权限")
        }
    }
}
