/*
 * 考勤打卡 of the manager: the punch goes through the store's WiFi (vailWifi, then doAttCard) and
 * the month's punches are listed (getperMonAttResponse). A punch also tells the profile's
 * attendance card to reload.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqDoAttCardModel
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.ACTION_ATT_CARD
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getHasWifi
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getWifiInfo
import com.torvivo.www.utils.onClickSingle
import com.torvivo.www.utils.withRecyclerView
import java.util.Date

class PunchActivity : BaseActionbarActivity(R.layout.activity_punch) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("考勤打卡")
        // The WiFi label is set once when the screen opens.
        findViewById<TextView>(R.id.punch_wifi).text = "当前WiFi：${if (getHasWifi()) wifiName() else "未连接"}"
        findViewById<TextView>(R.id.punch_submit).onClickSingle { punch() }
        loadMonth()
    }

    /**
     * Removes the double quotes from the reported SSID.
     */
    private fun wifiName(): String = getWifiInfo().ssid.getOe().replace("\"", "")

    /**
     * The name and BSSID are read at the tap, and the same values go to vailWifi and then to
     * doAttCard. doAttCard runs only if the check succeeds. A successful punch sends
     * ACTION_ATT_CARD over the socket and reloads the month.
     */
    private fun punch() {
        val name = wifiName()
        val ssid = getWifiInfo().bssid
        netClient.vailWifi(name, ssid).dialogProgress(me).sub {
            if (!isSuccess(me)) return@sub
            netClient.doAttCard(ReqDoAttCardModel(me).apply {
                wifiName = name
                sSid = ssid
            }).dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast("打卡成功")
                    socketClient.sendInter(ACTION_ATT_CARD)
                    loadMonth()
                }
            }
        }
    }

    /** This month's punches, a row a day. */
    private fun loadMonth() {
        // The year and month of the device clock, formatted as yyyy-MM, are used both for the
        // heading and for the request.
        val month = formatDate("yyyy-MM", Date())
        findViewById<TextView>(R.id.punch_month).text = "${month}考勤"
        netClient.getperMonAttResponse(month).sub {
            if (!isSuccess(me)) return@sub
            // Each load builds a new adapter from retData and attaches it to the list. An empty
            // result shows the empty-data layout, and a missing on or off time shows as "--".
            adapterCreate<ResPerMonAttModel.RetData>(R.layout.item_punch_day, retData, R.layout.empty_data_img2) {
                onHasItem {
                    setText(R.id.item_day, day.getOe())
                    setText(R.id.item_on_time, "上班：${onTime ?: "--"}")
                    setText(R.id.item_off_time, "下班：${offTime ?: "--"}")
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.punch_rv))
        }
    }
}
