/*
 * Decides whether a picked item may replace the clock's current one by comparing prices. It runs
 * ClockUpDoIt only when the user holds the permission for that direction, and otherwise shows a
 * dialog message.
 */
package com.torvivo.www.utils.dialog

import android.content.Context
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.picker.DialogModel

internal class ClockUpItemPicked(private val info: TechnicianClockInfo,
                                 private val applyInfo: TechnicianClockInfo,
                                 private val context: Context,
                                 private val dialogCustom: DialogModel) : (Int?, PersonItem?) -> Unit {
    override fun invoke(position: Int?, item: PersonItem?) {
        // chao is true only when the current price is strictly greater than the picked item's
        // price for applyInfo's clock type. For example, 198 against 128 is a high-to-low change,
        // while equal prices fall to the low-to-high branch and need APP_JSD_CZ_HXM.
        val chao = context.run {
            getDoubleValue(info.price)!! > item?.priceByType(applyInfo.clockType).getOe()
        }

        val doIt = ClockUpDoIt(info, item, dialogCustom)

        (context as BaseActivity).run {
            if (chao) {
                // 高价项目换低价项目
                if (hasAuth("APP_JSD_CZ_GDH")) {
                    doIt()
                } else context.dialog("暂无高价项目换低价项目的权限")
            } else {
                // 低开高
                if (hasAuth("APP_JSD_CZ_HXM")) {
                    doIt()
                } else context.dialog("暂无低价项目换高价项目的权限")
            }
        }
    }
}
