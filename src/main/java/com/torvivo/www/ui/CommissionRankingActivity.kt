/*
 * The technician's ranking in the store for the range of the commission tab (sTime, eTime): one
 * row per figure (getCommissionRankDetail), bound by CommissionRankingItemBinder.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.withRecyclerView

class CommissionRankingActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("提成排行")
        val timeChannel = getShp().getInt(if (getUser(this).isTech()) "key_channel_tech" else "key_channel", 1)
        netClient.getCommissionRankDetail(intent.getStringExtra("sTime"), intent.getStringExtra("eTime"), timeChannel).sub {
            if (!isSuccess(me)) return@sub
            adapterCreate<CommissionRankDetailModel>(R.layout.item_commission_ranking, retData, R.layout.empty_data_img2) {
                onHasItem(CommissionRankingItemBinder(this))
            }.withRecyclerView(findViewById<RecyclerView>(R.id.simple_rv_vertical))
        }
    }
}

/** The rank in Chinese numerals, e.g. 3 → 三, 12 → 十二, 25 → 二十五; 100 and over stay digits. */
fun Int.numberToChinese(): String {
    val digits = "零一二三四五六七八九"
    return when {
        this < 0 || this >= 100 -> toString()
        this < 10 -> digits[this].toString()
        else -> (if (this / 10 == 1) "" else digits[this / 10].toString()) + "十" + (if (this % 10 == 0) "" else digits[this % 10].toString())
    }
}
