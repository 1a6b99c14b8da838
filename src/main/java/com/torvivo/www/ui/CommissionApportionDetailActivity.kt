/*
 * 酒水分摊 of a commission detail: the drinks whose commission is shared, for the range (sTime,
 * eTime) (getCommissionShareDetail), bound by CommissionApportionDetailItemBinder.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.withRecyclerView

class CommissionApportionDetailActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("酒水分摊")
        // The time channel is read from shared preferences under a key chosen by role: technicians
        // use key_channel_tech. The default is 1. This is the same lookup
        // CommissionRankingActivity makes.
        val timeChannel = getShp().getInt(if (getUser(this).isTech()) "key_channel_tech" else "key_channel", 1)
        netClient.getCommissionShareDetail(intent.getStringExtra("sTime"), intent.getStringExtra("eTime"), timeChannel).sub {
            // On a failed response no adapter is set, so the list stays blank and does not show
            // even the empty-data view.
            if (!isSuccess(me)) return@sub
            adapterCreate<CommissionShareDetailModel>(R.layout.item_commission_apportion_detail, retData, R.layout.empty_data_img2) {
                // Each row is bound by CommissionApportionDetailItemBinder, which gets the holder
                // and this activity.
                onHasItem(CommissionApportionDetailItemBinder(this, this@CommissionApportionDetailActivity))
            }.withRecyclerView(findViewById<RecyclerView>(R.id.simple_rv_vertical))
        }
    }
}
