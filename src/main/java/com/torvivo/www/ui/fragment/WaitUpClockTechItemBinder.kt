/*
 * Binds a DelayUp row showing the room code, item name, wait time in minutes and technician code,
 * each passed through getOe.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.ui.model.DelayUp
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import kotlin.math.abs

internal class WaitUpClockTechItemBinder(private val holder: EasyHolder<DelayUp>) : (DelayUp) -> Unit {
    override fun invoke(item: DelayUp) {
        holder.setText(com.saas.qqinsoft.R.id.item_room_code,item.roomCode.getOe())
        holder.setText(R.id.item_proj_name,item.itemName.getOe())
        // abs makes a negative waitTime display as a positive minute count, so -5 shows as 5分.
        holder.setText(com.saas.qqinsoft.R.id.item_time,"${abs(item.waitTime.getOe())}分")
        holder.setText(R.id.item_tech_code,"技师："+item.techCode.getOe())
    }
}
