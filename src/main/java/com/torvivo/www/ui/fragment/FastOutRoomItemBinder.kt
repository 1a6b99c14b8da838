/*
 * Fills one row of the fast-out list with room code, estimated minutes, room type with bed count,
 * and the reformatted time the room was opened.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.ui.model.FastOut
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.parseDate
import kotlin.math.abs

internal class FastOutRoomItemBinder(
    private val holder: EasyHolder<FastOut>,
) : (FastOut) -> Unit {
    override fun invoke(item: FastOut) {
        holder.setText(com.saas.qqinsoft.R.id.item_room_code, item.roomCode.getOe())
        // The sign is dropped, so -8 and 8 both show "8分".
        holder.setText(com.saas.qqinsoft.R.id.item_time, "${abs(item.estimateTime.getOe())}分")
        holder.setText(R.id.item_room_name, item.roomTypeName.oe1 + " " + item.bedCount.getOe() + "人间")
        // The open time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd HH:mm", which drops
        // the year and seconds.
        val openTime = formatDate("MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", item.openTime))
        holder.setText(R.id.item_create_time, "开房时间：${openTime}")
    }
}
