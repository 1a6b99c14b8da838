package com.torvivo.www.ui.view

import android.os.Bundle
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getMoney2
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.withRecyclerView

/** 房间消费: the consumption lines of the technician's room (extra id = room code), to read. */
class TechRoomConsumeDescActivity : BaseActionbarActivity(R.layout.activity_tech_room_consume_desc) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("房间消费")
        val roomCode = intent.getStringExtra("id")
        findViewById<TextView>(R.id.tech_room_consume_room).text = "房间：${roomCode.oe1}"
        val adapter = adapterCreate<ResConsumeListModel.RetData.Consume>(R.layout.item_tech_room_consume, null, R.layout.empty_data) {
            onHasItem {
                setText(R.id.item_consume_name, itemName.oe1)
                setText(R.id.item_consume_info, listOfNotNull(clockName, techCode, cTime).joinToString("  "))
                setText(R.id.item_consume_price, price.getMoney2())
            }
        }.withRecyclerView(findViewById(R.id.tech_room_consume_rv))
        netClient.getConsumeList(ReqConsumeListModel(this).apply { this.roomCode = roomCode }).dialogProgress(this).sub {
            if (isSuccess(me)) {
                val lines = retData?.consumeList.orEmpty().filterNotNull().filter { !it.isCancel }
                findViewById<TextView>(R.id.tech_room_consume_remark).text = retData?.roomRemark
                findViewById<TextView>(R.id.tech_room_consume_total).text =
                    "共${lines.size}项  合计${lines.sumOf { it.realAmount() }.getMoney2()}"
                adapter.setList(lines)
            }
        }
    }
}
