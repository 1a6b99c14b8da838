/*
 * Fills one row of the fast-down list: room code, project name, minutes left or overdue, tech code
 * with shift, and up to two badges marking appointment and circle-card items. The badges use
 * item_state first and item_state1 only when both flags apply.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.ui.model.FastDown
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class FastDownTechItemBinder(
    private val holder: EasyHolder<FastDown>,
) : (FastDown) -> Unit {
    override fun invoke(item: FastDown) {
        holder.setText(com.saas.qqinsoft.R.id.item_room_code, item.roomCode.getOe())
        holder.setText(R.id.item_proj_name, item.itemName.getOe())
        // A negative countDown means overdue and is shown without its sign: -5 gives "超时5分", 12
        // gives "剩余12分", and 0 counts as remaining.
        holder.setText(
            com.saas.qqinsoft.R.id.item_time,
            if (item.countDown.getOe() < 0)
                "超时%d分".format(Math.abs(item.countDown.getOe()))
            else
                "剩余%d分".format(item.countDown.getOe()),
        )
        holder.setText(R.id.item_tech_info, "技师/班次：${item.techCode.getOe()} ${item.className}")

        // Both flags set: item_state shows the appointment badge and item_state1 the circle-card
        // badge. Only the value 1 counts as a circle card.
        if (item.isAppointment && item.isCircleCard == 1) {
            holder.setGone(R.id.item_state, false)
            holder.setGone(R.id.item_state1, false)
            holder.setBackgroundColor(R.id.item_state, Color.parseColor("#D0021B"))
            holder.setText(R.id.item_state, "预")

            holder.setBackgroundColor(R.id.item_state1, Color.parseColor("#9013FE"))
            holder.setText(R.id.item_state1, "圈")
        } else if (item.isAppointment || item.isCircleCard == 1) {
            holder.setGone(R.id.item_state, false)
            holder.setGone(R.id.item_state1, true)

            holder.setBackgroundColor(
                R.id.item_state,
                if (item.isAppointment) Color.parseColor("#D0021B") else Color.parseColor("#9013FE")
            )
            holder.setText(R.id.item_state, if (item.isAppointment) "预" else "圈")
        } else {
            // Every branch sets the visibility of both badges, so the result never depends on what
            // the holder showed before.
            holder.setGone(R.id.item_state, true)
            holder.setGone(R.id.item_state1, true)
        }
    }
}
