/*
 * Shows the current item from the intent extras, then lets the user pick a replacement through
 * pickerItemList. Each pick is checked against the right for its price direction, and an accepted
 * pick is kept in picked. Submit sends changeItem with the id_consume extra and the picked item's
 * id, and closes the screen on success. The type extra picks, through priceByType, which of an
 * item's prices is compared and shown.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getMoney2
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerItemList

/**
 * 更换项目: the technician's current item (extras id, id_consume, name, cat, price, during, type)
 * is changed to one picked from the same categories. A cheaper item needs APP_JSD_CZ_GDH, a
 * dearer one APP_JSD_CZ_HXM.
 */
class ServiceChangeActivity : BaseActionbarActivity(R.layout.activity_service_change) {
    /**
     * Stays null until a pick passes the rights check, and submit refuses to send while it is
     * null. A refused pick leaves any earlier accepted pick in place.
     */
    private var picked: PersonItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("更换项目")
        val consumeId = intent.getStringExtra("id_consume")
        val price = intent.getStringExtra("price")
        // Defaults to 1 when the extra is missing. The same value chooses the new item's price
        // both for the comparison and for the display.
        val type = intent.getIntExtra("type", 1)
        findViewById<TextView>(R.id.service_change_old_name).text = intent.getStringExtra("name").oe1
        // The old price arrives as a String and is parsed here only for display. The comparison
        // below parses it again.
        findViewById<TextView>(R.id.service_change_old_price).text = getDoubleValue(price).getMoney2()
        findViewById<TextView>(R.id.service_change_old_during).text = "${intent.getStringExtra("during").oe1}分钟"
        findViewById<TextView>(R.id.service_change_new).onClick { view ->
            pickerItemList(category = intent.getIntArrayExtra("cat") ?: intArrayOf(1)) { _, item ->
                // 高价项目换低价项目 or 低价项目换高价项目, each with its own right
                val lower = (getDoubleValue(price) ?: 0.0) > item.priceByType(type).getOe()
                // Worked example: old price 100 and new 80 gives lower = true, so APP_JSD_CZ_GDH
                // is needed. Old 80 and new 100, or equal prices, give false, so APP_JSD_CZ_HXM is
                // needed. A missing or unparsable old price counts as 0.0, so no item is ever
                // lower.
                if (hasAuth(if (lower) "APP_JSD_CZ_GDH" else "APP_JSD_CZ_HXM")) {
                    picked = item
                    view.text = item.name
                    findViewById<TextView>(R.id.service_change_new_price).text = item.priceByType(type).getMoney2()
                } else dialog(if (lower) "暂无高价项目换低价项目的权限" else "暂无低价项目换高价项目的权限")
            }
        }
        findViewById<TextView>(R.id.service_change_submit).onClick {
            // Without an accepted pick, this toasts and ends the click; no request is sent.
            val item = picked ?: return@onClick showToast("请选择项目")
            netClient.changeItem(ReqChangeItemModel(this).apply {
                this.consumeId = consumeId
                this.itemId = item.id
            }).dialogProgress(this).sub {
                if (isSuccess(me)) {
                    showToast("更换成功")
                    finish()
                }
            }
        }
    }
}
