/*
 * Requests the goods notices and the added-clock notices together and merges them into one list,
 * goods rows first. Each row carries the consume ids it stands for. Its buttons send those ids to
 * the done or cancel call that matches the row's type, and every successful action reloads both
 * lists.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.zip

/** 服务通知: goods to bring to rooms (done or cancelled) and clocks added to rooms (cancelled). */
class ServiceNoticeActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    /** A goods notice of a room (type 0) or an added clock (type 1), and the consume lines it stands for. */
    private class NoticeRow(val type: Int, val roomCode: String?, val content: String?, val time: String?, val ids: List<String?>)

    /**
     * Loads once here. Later loads come only from a successful done or cancel, not from onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("服务通知")
        load()
    }

    private fun load() {
        // zip pairs the first answer of each request, so the list is built only once both have
        // answered. A goods row joins the item names of its notices with 、 and keeps each notice's
        // consumeId. For example, two notices named 足疗 and 茶 give content 足疗、茶 and two ids. An
        // added-clock row has the fixed text 上钟提醒 and a single id.
        netClient.noticeService().zip(netClient.noticeExt()) { goods, ext ->
            goods.retData.orEmpty().map { g ->
                NoticeRow(0, g.groupKey?.roomCode, g.noticeList?.joinToString("、") { it.itemName.getOe() }, g.groupKey?.cTime,
                    g.noticeList.orEmpty().map { it.consumeId })
            } + ext.retData.orEmpty().map { NoticeRow(1, it.roomCode, "上钟提醒", it.cTime, listOf(it.consumeId)) }
        }.sub {
            adapterCreate(R.layout.item_manager_row, this, R.layout.empty_data) {
                onHasItem {
                    setText(R.id.item_row_title, "房间【${roomCode.getOe()}】$content")
                    setText(R.id.item_row_sub, time.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm:ss"))
                    setText(R.id.item_row_action1, "完成")
                    // 完成 is hidden for added-clock rows (type 1), since only goods notices can be
                    // completed.
                    setGone(R.id.item_row_action1, type != 0)
                    setText(R.id.item_row_action2, "取消")
                    setGone(R.id.item_row_action2, false)
                }
                setClick(R.id.item_row_action1) {
                    // Sends every id of the row at once as varargs, so all items of a goods group
                    // are completed together.
                    netClient.noticeServiceDone(*item.ids.toTypedArray()).dialogProgress(me).sub { if (isSuccess(me)) load() }
                }
                setClick(R.id.item_row_action2) {
                    // Cancel is shown on every row, but goes to noticeServiceCancel for goods rows
                    // and to noticeExtCancel for added-clock rows.
                    val ids = item.ids.toTypedArray()
                    (if (item.type == 0) netClient.noticeServiceCancel(*ids) else netClient.noticeExtCancel(*ids))
                        .dialogProgress(me).sub { if (isSuccess(me)) load() }
                }
            }.withRecyclerView(findViewById(R.id.simple_rv_vertical))
        }
    }
}
