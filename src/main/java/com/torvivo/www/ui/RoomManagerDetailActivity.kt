/*
 * Shows one room's detail screen, with the header colour, image, tips, buttons and menu chosen by
 * the room's integer state (1, 2, 3, 5 and 7 have their own handling, and any other state falls
 * back to white or empty text). onCreate reads the RoomModel extra, renders it once with load,
 * then listens to a filtered socket stream and calls load again when a pushed list has a room with
 * the same roomCode. Each load call binds every view from scratch and sends a consume-list request
 * whose reply overwrites the remark text. The private state helpers return colours, drawables and
 * images, and menuAction animates the empty-room menu.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.now
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogMsg
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull
import kotlin.math.abs

class RoomManagerDetailActivity :
    BaseActivity(R.layout.activity_room_manager_detail) {
    /**
     * Loaded on first use and then kept as one shared Animation per direction, so each menuAction
     * call registers its end callback on the same object.
     */
    private val on by lazy {
        AnimationUtils.loadAnimation(
            me,
            R.anim.menu_on
        )
    }
    private val off by lazy {
        AnimationUtils.loadAnimation(
            me,
            R.anim.menu_off
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a room the screen closes before any view is bound.
        val roomInfo = intent.getParcelableExtra<RoomModel>("key_obj")
        if (roomInfo == null) {
            finish()
            return
        }
        load(roomInfo)
        // Matching uses the roomCode of the room from the intent. Each matching push repeats all
        // of load, including a new adapter and a new consume-list request.
        socketClient.getFilterBase()
            .filterOne<RoomModel>(1) {
                it.firstOrNull { room -> room.roomCode == roomInfo.roomCode }?.let { room -> load(room) }
            }.sub()
    }

    /**
     * Takes all state decisions from roomInfo.roomState, so the same screen serves every state.
     * Views and handlers are set again on each call, and none of them keep anything from the
     * earlier state.
     */
    fun load(roomInfo: RoomModel) {
        val state = roomInfo.roomState
        val roomCode = roomInfo.roomCode.getOe()
        val remark = roomInfo.leaveMessage.getOe()

        findViewById<TextView>(R.id.room_detail_code).apply {
            text = roomCode
            setTextColor(getTcTop(state))
        }
        findViewById<ImageView>(R.id.room_detail_back).apply {
            imageTintList = ColorStateList.valueOf(getTcTop(state))
            onClick { onBackPressed() }
        }
        findViewById<LinearLayoutCompat>(R.id.room_detail_top_layout)
            .setBackgroundColor(getBgTop(state))

        getImg(state)?.let {
            findViewById<ImageView>(R.id.room_detail_img).setImageResource(it)
        }
        findViewById<TextView>(R.id.room_detail_remark).apply {
            setTextColor(getTcRemark(state))
        }
        findViewById<TextView>(R.id.room_detail_remark_title).apply {
            setTextColor(getTcRemarkTitle(state))
        }
        findViewById<LinearLayoutCompat>(R.id.room_detail_remark_layout).apply {
            // The remark block is hidden for states 1 and 2. The tips block shows for 1, 2, 3, 5
            // and 7, so state 1 shows an empty tips line.
            isVisible = !listOf(1, 2).contains(state)
        }
        findViewById<LinearLayoutCompat>(R.id.room_detail_tips_layout).apply {
            isVisible = listOf(1, 2, 3, 5, 7).contains(state)
        }
        findViewById<TextView>(R.id.room_detail_tips).apply {
            setTextColor(getBgTop(state))
            text = when (state) {
                1 -> ""
                2 -> "休息中..."
                // A null triggerTime makes this branch null, so the tips text is set to null. This
                // time is parsed with a space between date and time, while startDirtyTime below
                // uses a literal 'T'.
                3 -> roomInfo.triggerTime?.toString()?.let {
                    val time = parseDate("yyyy-MM-dd HH:mm:ss", it).time
                    // Integer division truncates to whole minutes. A trigger 125,000 ms ahead
                    // gives 2; one 30,000 ms past gives 0 and, being past, shows the
                    // overdue text with 0.
                    val diff = (time - now) / (1000 * 60)
                    if (time > now) "${diff}分钟后"
                    else "已超时${abs(diff)}分钟"
                }
                // Besides returning the tips text, this branch writes leaveMessage into the remark
                // view. The consume-list reply at the end of load may replace it later. The
                // elapsed minutes are truncated, so a cleaning started 90,000 ms ago shows 1, and
                // a null start shows 0.
                5 -> {
                    this@RoomManagerDetailActivity.findViewById<TextView>(R.id.room_detail_remark).text = remark
                    "房间打扫中，已打扫${
                        roomInfo.startDirtyTime?.toString()?.let {
                            val time = parseDate("yyyy-MM-dd'T'HH:mm:ss", it).time
                            val diff = (now - time) / (1000 * 60)
                            diff
                        } ?: 0}分钟"
                }
                7 -> "房间维修中..."
                else -> ""
            }
        }

        findViewById<Button>(R.id.room_detail_btn_submit).apply {
            // getBgBtn returns a drawable id for every state, with bg_white_5 for unknown ones, so
            // the non-null assertion does not throw.
            setBackgroundResource(getBgBtn(state)!!)
            text = when (state) {
                1 -> "开房"
                2 -> "休息完成"
                3 -> "预约入客"
                5 -> "清房完成"
                7 -> "维修完成"
                else -> ""
            }
            // RoomStateClick acts on the current state: open, rest done, check in the booking, clean
            // or repair done.
            onClick(RoomStateClick(state, this@RoomManagerDetailActivity, roomCode))
        }
        // The menu layout and its toggle icon appear only for state 1. For that state the layout
        // starts out visible until menuAction hides it.
        findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).apply {
            isVisible = state == 1
        }
        findViewById<ImageView>(R.id.room_empty_manager_menu).apply {
            isVisible = state == 1
        }
        findViewById<ImageView>(R.id.room_empty_manager_menu).onClick { menuAction(true) }
        findViewById<ImageView>(R.id.room_empty_manager_menu_min).onClick { menuAction(false) }
        // The first two entries open ConsumeAddActivity with the same extras: this roomCode and
        // channel 1. The last two ask for confirmation first and run their action object only if
        // the user confirms.
        val menu = listOf(
            MenuModel(
                R.mipmap.icon_room_empty_menu_jspg,
                "技师派工"
            ) {
                jump(
                    ConsumeAddActivity::class.java,
                    "roomCode", roomCode,
                    "channel", 1
                )
            },
            MenuModel(
                R.mipmap.icon_room_empty_menu_spxd,
                "商品下单"
            ) {
                jump(
                    ConsumeAddActivity::class.java,
                    "roomCode", roomCode,
                    "channel", 1
                )
            },
            MenuModel(
                R.mipmap.icon_room_empty_menu_swzf,
                "置为脏房"
            ) {
                dialog("是否设置为脏房") {
                    RoomCleanDialogAction(this@RoomManagerDetailActivity, roomCode)()
                }
            },
            MenuModel(
                R.mipmap.icon_room_empty_menu_wxf,
                "维修房"
            ) {
                dialog("是否设置为维修房") {
                    RoomRepairDialogAction(this@RoomManagerDetailActivity, roomCode)()
                }
            }
        )
        adapterCreate(R.layout.item_room_empty_manager, menu, block = AdapterCreator)
            .withRecyclerView(
                findViewById<RecyclerView>(R.id.room_empty_manager_menu_rv)
            )
        // For state 3, this loads the appointment list behind a progress dialog and opens the
        // first appointment whose roomCode equals this room's. If none matches, the tap does
        // nothing.
        findViewById<TextView>(R.id.room_detail_edit).apply {
            isVisible = state == 3
            onClick {
                netClient.appointmentListPage().dialogProgress(me)
                    .mapNotNull { it.retData?.list }
                    .filterNotNull()
                    .sub {
                        firstOrNull { item -> item.roomCode == roomCode }?.let {
                            jump(AppointmentAddActivity::class.java, "key_obj", it)
                        }
                    }
            }
        }
        findViewById<Button>(R.id.room_detail_btn_left).apply {
            isVisible = listOf(1, 3).contains(state)
            text = when (state) {
                1 -> "预约"
                3 -> "取消预约"
                else -> ""
            }
        }
        findViewById<TextView>(R.id.room_detail_tips_pre).apply {
            isVisible = listOf(1, 3).contains(state)
            text = when (state) {
                1 -> "请先开房再进行消费"
                3 -> "预计到达时间"
                else -> ""
            }
        }
        // The same left button as above. Here it gets its style and a click handler: state 1
        // starts a new appointment for this room, and any other state hands the button itself to
        // RoomBookingButtonClick.
        findViewById<Button>(R.id.room_detail_btn_left).apply {
            setBackgroundResource(getBgBtnLeft(state))
            setTextColor(getTcBtnLeft(state))
            onClick {
                if (state == 1) jump(AppointmentAddActivity::class.java, "roomCode", roomCode)
                else RoomBookingButtonClick(state, this@RoomManagerDetailActivity, roomCode)(this)
            }
        }
        findViewById<ImageView>(R.id.room_detail_msg).apply {
            imageTintList = ColorStateList.valueOf(getTcRemarkEditImg(state))
            onClick {
                // The message dialog starts with the text shown in the remark view right now. The
                // edited text goes to RoomRemarkSubmit with this room's code.
                dialogMsg(
                    this@RoomManagerDetailActivity.findViewById<TextView>(R.id.room_detail_remark).text.toString(),
                    onClick = RoomRemarkSubmit(roomCode, this@RoomManagerDetailActivity)
                )
            }
        }
        // This request uses the raw roomInfo.roomCode, not the converted roomCode value. It asks
        // for a single room without cancelled consumes, and its reply replaces the remark view
        // text.
        netClient.getConsumeListPC(ReqConsumeListModel(me).apply {
            this.roomCode = roomInfo.roomCode
            singleRoom = true
            includeCancelConsume = false
        }).sub {
            findViewById<TextView>(R.id.room_detail_remark).text =
                retData?.roomRemark.oe1
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request code 1 closes this detail screen as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * The animation starts before visibility changes. The new visibility is applied only in the
     * end callback, so during the animation the layout keeps its old visibility.
     */
    private fun menuAction(fly: Boolean) {
        val ac: Animation = if (fly) on else off
        findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).startAnimation(ac)
        ac.onEnd {
            findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).apply {
                isVisible = (fly)
            }
        }
    }

    /**
     * Besides the header background, this colour is used for the tips text, so both always match.
     * Unknown states get white.
     */
    private fun getBgTop(state: Int?) =
        when (state) {
            1 -> {
                resources.getColor(R.color.color_bg_light, null)
            }
            2 -> resources.getColor(R.color.color_state_2, null)
            3 -> resources.getColor(R.color.color_state_3, null)
            5 -> resources.getColor(R.color.color_state_5, null)
            7 -> resources.getColor(R.color.color_state_7, null)
            else -> Color.WHITE
        }

    /**
     * Each `?.let { it }` returns the non-null id unchanged.
     */
    private fun getBgBtn(state: Int?) =
        when (state) {
            1 -> R.drawable.bg_btn_state_1?.let { it }
            2 -> R.drawable.bg_btn_state_2?.let { it }
            3 -> R.drawable.bg_btn_state_3?.let { it }
            5 -> R.drawable.bg_btn_state_5?.let { it }
            7 -> R.drawable.bg_btn_state_7?.let { it }
            else -> R.drawable.bg_white_5
        }

    /**
     * Only state 1 gets the accent text colour. Every other state, including 3 where the button
     * reads as cancel, uses the grey.
     */
    private fun getTcBtnLeft(state: Int?) =
        if (state == 1) resources.getColor(R.color.color_3D31DE, null)
        else resources.getColor(R.color.color_4A4A4A, null)

    /**
     * The cancel background is used only for state 3. In the other states the button is hidden, so
     * bg_white_5 is not visible.
     */
    private fun getBgBtnLeft(state: Int?) =
        when (state) {
            1 -> {
                R.drawable.bg_btn_style_1
            }
            3 -> {
                R.drawable.bg_btn_cancel
            }
            else -> R.drawable.bg_white_5
        }

    /**
     * States 3, 5 and 7 get white remark text, for contrast with their coloured backgrounds. State
     * 1, state 2 and unknown states use the title colour.
     */
    private fun getTcRemark(state: Int?) =
        if (state in listOf(3, 5, 7)) Color.WHITE
        else resources.getColor(R.color.color_title)

    /**
     * Only state 3 gets the fixed literal colour, and all other states get color_999.
     */
    private fun getTcRemarkTitle(state: Int?) =
        if (state == 3) Color.parseColor("#FFB37B")
        else resources.getColor(R.color.color_999)

    /**
     * White for every state except 1, whose light header background needs the darker title colour.
     */
    private fun getTcTop(state: Int?) =
        if (state == 1) resources.getColor(R.color.color_title)
        else Color.WHITE

    private fun getTcRemarkEditImg(state: Int?) =
        if (state == 1) resources.getColor(R.color.color_title)
        else Color.WHITE

    /**
     * A null result for unknown states makes load skip setImageResource, so the image shown before
     * stays on screen.
     */
    private fun getImg(state: Int?) =
        when (state) {
            1, 2 -> {
                R.mipmap.empty_nodata3
            }
            3 -> {
                R.mipmap.empty_nodata
            }
            5, 7 -> {
                R.mipmap.empty_nodata2
            }
            else -> null
        }
}
