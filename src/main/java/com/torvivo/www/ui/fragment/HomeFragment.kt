/*
 * Builds the home screen for a logged-in staff member: a profile header, a grid of function icons,
 * a clock status button, a live room list and earnings figures. Data arrives from two places.
 * Socket replies (request types 8 and 2) fill the room list and `technicianInfo`, while `loadData`
 * makes two API calls for earnings and card details. A one-second tick reads `app.clockInfo` and
 * assigns `currentRes`, whose setter redraws the labels, colours and action buttons. Taps on the
 * status button then branch on that same `currentRes`. In `onViewCreated`, `socketStuff`
 * subscribes before the first `updateSocket` request, so the first reply is already being listened
 * for.
 */
package com.torvivo.www.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.api
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.ext.toRes
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.send
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.ExtendTime2Activity
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.ReservationSearchActivity
import com.torvivo.www.ui.ServiceChangeActivity
import com.torvivo.www.ui.TechChangeRoomActivity
import com.torvivo.www.ui.TechRankingActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.TechRoomConsumeDescActivity
import com.torvivo.www.ui.view.YjPopView
import com.torvivo.www.utils.Cons
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getMilli2Str
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getTimeRemain
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.getClockTypeName
import com.torvivo.www.utils.getNetworkFlow
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.popDefGravity
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.showProgress
import com.torvivo.www.utils.tickEvery
import com.torvivo.www.utils.toJson
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogClickUp
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : BaseFragment(R.layout.fragment_home) {
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the notification manager's current interruption filter in shared preferences
        // under "current_voice_mode", so the value captured when the screen opens can be read back
        // later.
        me.getShp().edit().putInt(
            "current_voice_mode",
            getNotificationManager(me).currentInterruptionFilter
        ).apply()
        me.getShp().edit().putInt(
            "current_voice_mode",
            getNotificationManager(me).currentInterruptionFilter
        ).apply()
        // A null user name is shown as an empty string. The second line shows the job code and
        // post name after the label "工号".
        requireView().findViewById<TextView>(R.id.home_manager_name).text =
            getUser().name ?: ""
        requireView().findViewById<TextView>(R.id.home_manager_name_org).text =
            "工号  ${getUser().code}  ${getUser().postName}"
        // Each IconModel pairs an icon, a label and a tap action. Most actions are wrapped in
        // `authCheck`, so the jump runs only when the user holds the named permission code.
        val chargeBean =
            IconModel(R.mipmap.icon_home_fun_charge, "会员充值") {
                authCheck("APP_JSD_CZ_CZ") {
                    jump(MemberCardActivity::class.java, "from", MemberCardFrom.TECH.value)
                }
            }
        val payBean =
            IconModel(R.mipmap.icon_home_fun_pay, "消费结账") {
                authCheck("APP_JSD_CZ_JZ") {
                    // The current clock's consume id is passed as "id". When there is no current
                    // clock it becomes an empty string, so the pay screen always receives a
                    // non-null extra.
                    val id = if (app.clockInfo != null) app.clockInfo?.consumeId else ""
                    jump(PayActivity::class.java, "id", id)
                }
            }
        val orderBean =
            IconModel(R.mipmap.icon_home_fun_order, "自由开单") {
                authCheck("APP_JSD_CZ_KD") {
                    jump(ConsumeAddActivity::class.java)
                }
            }

        // Picks which room's consumption page to open. A null room list shows the "no room
        // message" toast. An empty list shows the "no room consumption" toast and returns.
        // Otherwise the sorted list is searched by state in priority order.
        val consumeBean =
            IconModel(R.mipmap.icon_home_fun_consume, "房间消费") {
                app.clockInfos?.let {
                    if (it.isEmpty()) {
                        showToast("暂无房间消费消息")
                        return@IconModel
                    }
                    // Rooms are searched in this order: state 3 (in progress), then 2 (waiting),
                    // then 4, and finally any room at all. For example, rooms with states [2, 4,
                    // 3] open the state 3 room, even though it is not first in the sorted list.
                    val datas = it.getSort()
                    datas.filter {
                        // 进行中
                        it.state == 3
                    }.let {
                        if (it.isNotEmpty()) {
                            jump(
                                TechRoomConsumeDescActivity::class.java,
                                "id",
                                it.first().roomCode
                            )
                            return@IconModel
                        }
                    }
                    datas.filter {
                        // 等待
                        it.state == 2
                    }.let {
                        if (it.isNotEmpty()) {
                            jump(
                                TechRoomConsumeDescActivity::class.java,
                                "id",
                                it.first().roomCode
                            )
                            return@IconModel
                        }
                    }
                    datas.filter {
                        it.state == 4
                    }.let {
                        if (it.isNotEmpty()) {
                            jump(
                                TechRoomConsumeDescActivity::class.java,
                                "id",
                                it.first().roomCode
                            )
                            return@IconModel
                        }
                    }
                    // Fallback when no room has state 2, 3 or 4. The first sorted entry is opened,
                    // so a non-empty list always leads to a jump.
                    if (datas.isNotEmpty()) {
                        jump(
                            TechRoomConsumeDescActivity::class.java,
                            "id",
                            datas.first().roomCode
                        )
                        return@IconModel
                    }
                } ?: showToast("暂无房间消息")
            }

        val preOrderBean =
            IconModel(R.mipmap.icon_home_fun_pre, "我的预约") {
                jump(ReservationSearchActivity::class.java, "tc", getUser().code)
            }

        // The five icons are shown in this fixed order in the vertical icon list bound to
        // home_fun_rv.
        adapterIconVertical(
            chargeBean, payBean, orderBean, consumeBean, preOrderBean
        )
            .withRecyclerView(requireView().findViewById<RecyclerView>(R.id.home_fun_rv))
        // The status button does nothing while there is no current clock. Otherwise `btnClick`
        // decides the action from the state last drawn into `currentRes`.
        requireView().findViewById<LinearLayoutCompat>(R.id.home_btn).onClick {
            app.clockInfo?.let {
                btnClick(it)
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_today).onClick {
            authCheck("APP_JSD_CZ_YJ") {
                // The earnings popup is anchored to the same ll_today view that was tapped.
                popDefGravity(
                    YjPopView(me!!),
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_today)
                )
            }
        }
        requireView().findViewById<TextView>(R.id.home_service_change)
            .onClick {
                // Either of two permission codes allows changing the service item. Without both,
                // only a toast is shown.
                if (hasAuth("APP_JSD_CZ_HXM") || hasAuth("APP_JSD_CZ_GDH")) {
                    app.clockInfo?.let {
                        // In clock states 1 and 2 the item can be changed right away. In any other
                        // state, the time since `sTime` is checked first.
                        if (listOf(1, 2).contains(it.state)) {
                            jump(
                                ServiceChangeActivity::class.java,
                                Bundle().apply {
                                    // The item id, consume id, name, category, price, duration and
                                    // clock type are all handed to the change screen. Category and
                                    // clock type default to 1 when the clock is missing. Price
                                    // goes through `toString` directly, so a null price arrives as
                                    // the text "null".
                                    putString("id", app.clockInfo?.itemId)
                                    putString("id_consume", app.clockInfo?.consumeId)
                                    putString("name", app.clockInfo?.itemName)
                                    putIntArray("cat", intArrayOf(app.clockInfo?.itemCategory ?: 1))
                                    putString("price", app.clockInfo?.price.toString())
                                    putString("during", app.clockInfo?.duration?.toString())
                                    putInt("type", app.clockInfo?.clockType ?: 1)
                                }
                            )
                        } else {
                            // Compares the absolute value of `getTimeRemain` for the start time
                            // against `changeItemDuration * 60`. With `changeItemDuration` = 10
                            // the threshold is 600, and any smaller value blocks the change with a
                            // dialog naming the 10-minute rule.
                            if (abs(app.clockInfo?.sTime.getTimeRemain()) < getUser().changeItemDuration * 60) {
                                dialog("当前门店规定在起钟后${getUser().changeItemDuration}分钟内不能换项目")
                            } else {
                                jump(
                                    ServiceChangeActivity::class.java,
                                    Bundle().apply {
                                        putString("id", app.clockInfo?.itemId)
                                        putString("id_consume", app.clockInfo?.consumeId)
                                        putString("name", app.clockInfo?.itemName)
                                        putIntArray("cat", intArrayOf(app.clockInfo?.itemCategory ?: 1))
                                        putString("price", app.clockInfo?.price.toString())
                                        putString("during", app.clockInfo?.duration?.toString())
                                        putInt("type", app.clockInfo?.clockType ?: 1)
                                    }
                                )
                            }
                        }
                    } ?: dialog("当前无项目")
                } else showToast("暂无更换项目权限")
            }
        // Opens the extend-time screen with the current consume id, or an empty string when there
        // is no clock.
        requireView().findViewById<TextView>(R.id.home_service_delay).onClick {
            authCheck("APP_JSD_CZ_JD") {
                jump(
                    ExtendTime2Activity::class.java, Bundle().apply {
                        putString("id_consume", app.clockInfo?.consumeId ?: "")
                    }
                )
            }
        }
        // The add-order screen receives the current clock's room code, or null when there is no
        // clock.
        requireView().findViewById<TextView>(R.id.home_consume_add).onClick {
            authCheck("APP_JSD_CZ_XD") {
                jump(
                    ConsumeAddActivity::class.java, Bundle().apply {
                        putString("roomCode", app.clockInfo?.roomCode)
                    }
                )
            }
        }
        requireView().findViewById<TextView>(R.id.home_room_bu).onClick {
            authCheck("APP_JSD_CZ_ZZXD") {
                jump(ConsumeAddActivity::class.java, "bu", true)
            }
        }
        // The change-room screen receives the current room code, which is null when there is no
        // clock.
        requireView().findViewById<TextView>(R.id.home_room_change)
            .onClick {
                authCheck("APP_JSD_CZ_HFJ") {
                    Bundle().apply {
                        putString("id", app.clockInfo?.roomCode)
                    }.let {
                        jump(TechChangeRoomActivity::class.java, it)
                    }
                }
            }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_tech_ranking).onClick {
            authCheck("APP_JSD_CZ_CKPW") {
                jump(TechRankingActivity::class.java)
            }
        }

        // Subscribes to room and technician socket replies before any request is sent below.
        socketStuff()

        // Each time the network flow emits 1, the room or clock data is requested again. This
        // keeps the list current after the connection comes back.
        getNetworkFlow(requireActivity()).sub {
            if (this == 1) {
                updateSocket()
            }
        }
        updateSocket()
        // Redraws the clock button every 1000 ms from whatever `app.clockInfo` holds at that
        // moment. Remaining and waiting times therefore count down on screen without new socket
        // data.
        tickEvery(1000L).sub {
            tick(app.clockInfo)
        }
        // Pull-to-refresh reruns `loadData`, which clears the spinner once both API calls have
        // returned.
        requireView().findViewById<SwipeRefreshLayout>(R.id.home_tech_refresh_layout).setOnRefreshListener {
            loadData()
        }
        loadData()
        // Events on bus id 99999 and socket replies with request type 90 both trigger a fresh
        // `updateSocket` request.
        busListen<Any?>(99999) { updateSocket() }
        socketClient.getFilterBase()
            .onEach {
                if (it.requestType == 90) {
                    updateSocket()
                }
            }
            .sub()
    }

    /**
     * The entry from the latest type 2 socket reply whose id equals `user.id`, or null when no
     * entry matches. `tick` reads its `personState` when the clock is in neither state 2 nor state
     * 3.
     */
    private var technicianInfo: TechnicianInfo? = null

    /**
     * Technicians send request type 8, and everyone else sends type 0. Type 8 matches the reply
     * type that `socketStuff` parses into the room list.
     */
    private fun updateSocket() =
        socketClient.sendByType(if (getUser().isTech()) 8 else 0)

    // 房间列表与技师状态
    private fun socketStuff() {
        // The adapter shows empty_data_img2 whenever its list is empty. Each row shows the room,
        // the item with its clock type, the clock's state and its start and end times.
        val adapter = adapterCreate<TechnicianClockInfo>(
            R.layout.item_home_room,
            layoutEmpty = R.layout.empty_data_img2
        ) {
            onHasItem {
                setText(R.id.item_home_room_code, roomCode.oe1)
                setText(R.id.item_home_room_item, "${itemName.oe1} ${getClockTypeName(clockType)}")
                setText(R.id.item_home_room_state, when (state) { 2 -> "等待"; 3 -> "进行中"; 4 -> "已下钟"; else -> "" })
                setText(R.id.item_home_room_time, "${sTime.transFormatDate(to = "HH:mm")}-${eTime.transFormatDate(to = "HH:mm")}")
            }
        }.apply {
            socketClient.getFilterBase()
                .onEach {
                    // Type 8 replies are parsed from JSON into a list of `TechnicianClockInfo`,
                    // which replaces the adapter's whole list. A reply with null `retData` leaves
                    // the list unchanged.
                    if (it.requestType == 8) {
                        it.retData?.let { json ->
                            GSON.fromJson<List<TechnicianClockInfo>>(
                                json,
                                object : TypeToken<List<TechnicianClockInfo>>() {}.type
                            )
                        }?.let { list ->
                            setList(list)
                        }
                    }
                }
                .onEach {
                    // Type 2 replies are parsed as a list of `TechnicianInfo`. Only the entry for
                    // the current user is kept, and `technicianInfo` is overwritten on every such
                    // reply, becoming null when the user is absent.
                    if (it.requestType == 2) {
                        it.retData?.let { json ->
                            GSON.fromJson<List<TechnicianInfo>>(
                                json,
                                object : TypeToken<List<TechnicianInfo>>() {}.type
                            )
                        }?.let {
                            technicianInfo = it.firstOrNull {
                                it.id == getUser().id
                            }
                        }
                    }
                }
                .sub()
        }
        adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.home_rooms_rv))
    }

    // 钟状态
    @SuppressLint("SetTextI18n")
    private fun tick(clockInfo: TechnicianClockInfo?) {
        // With no current clock the button always falls back to the idle state, clock_status_1.
        if (clockInfo == null) {
            clockReset()
        } else {
            when (clockInfo.state) {
                // 等待
                2 -> {
                    // The setter runs before the text line below. The setter writes a placeholder
                    // into home_btn_time, and the elapsed waiting time then overwrites it.
                    // Swapping the two lines would leave the placeholder on screen.
                    currentRes = R.drawable.clock_status_2
                    requireView().findViewById<TextView>(R.id.home_btn_time).text =
                        abs(clockInfo.waitTime?.getTimeRemain() ?: 0L).getMilli2Str()
                }
                // 进行中
                3 -> {
                    Log.e(
                        "HomeFragment",
                        clockInfo.timeRemain.getMilli2Str() + "  socketConnected=" + app.socketClient.connected
                    )
                    // A positive `timeRemain` gives the normal in-progress look. Zero or below
                    // switches to clock_status_5, the overtime style with red text.
                    currentRes =
                        if (clockInfo.timeRemain > 0) R.drawable.clock_status_3 else R.drawable.clock_status_5
                    // Collects add-on clocks queued behind this one. These are other entries, with
                    // a different notice id and a different consume id, for the same item and
                    // room, with clock type 4 and still waiting in state 2. A null clock list
                    // gives null, which the fold below treats as 0.
                    val addClockConsumes =
                        app.clockInfos?.filter {
                            it.noticeId != clockInfo.noticeId && it.consumeId != clockInfo.consumeId
                        }?.filter {
                            it.itemId == clockInfo.itemId && it.roomCode == clockInfo.roomCode && it.clockType == 4 && it.state == 2
                        }
                    // The display adds `count * duration * 60` for each add-on to `timeRemain`.
                    // For example, one add-on with count 2 and duration 30 adds 3600. The absolute
                    // value keeps overtime readable as a positive length.
                    requireView().findViewById<TextView>(R.id.home_btn_time).text =
                        abs(
                            clockInfo.timeRemain.plus(
                                addClockConsumes?.fold(0L) { s, t ->
                                    s.plus((t.count * t.duration * 60).toLong())
                                } ?: 0L
                            )
                        ).getMilli2Str()
                }
                else -> {
                    // Outside states 2 and 3, a person state of 3 shows the clock_status_4 look.
                    // Any other value, or a missing `technicianInfo`, resets to idle.
                    if (technicianInfo?.personState == 3) {
                        currentRes = R.drawable.clock_status_4
                    } else {
                        clockReset()
                    }
                }
            }
        }
    }

    /**
     * The drawable id is both the button background and the state key that `btnClick` reads. Every
     * assignment runs the whole setter, even when the value is unchanged, so the UI is redrawn
     * each second by `tick`.
     */
    @DrawableRes
    private var currentRes = R.drawable.clock_status_1
        @SuppressLint("SetTextI18n")
        set(value) {
            field = value
            // The first pass sets the status labels and the tv_shangz prompt. clock_status_1 and
            // clock_status_4 hide the prompt. The other states show it, and the overtime state
            // uses the red background.
            when (value) {
                R.drawable.clock_status_1 -> {
                    requireView().findViewById<TextView>(R.id.home_btn_time).text =
                        "空闲"
                    requireView().findViewById<TextView>(R.id.home_btn_status).text =
                        "暂无安排"
                    requireView().findViewById<TextView>(R.id.tv_shangz).visibility = GONE
                }

                R.drawable.clock_status_2 -> {
                    requireView().findViewById<TextView>(R.id.home_btn_status).text =
                        "未上钟"
                    requireView().findViewById<TextView>(R.id.home_btn_time).text =
                        "点我上钟"
                    requireView().findViewById<TextView>(R.id.tv_shangz).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_shangz).text =
                        "点我上钟"
                    requireView().findViewById<TextView>(R.id.tv_shangz)
                        .setBackgroundResource(R.drawable.bg_3d31de_20)
                }

                R.drawable.clock_status_3 -> {
                    requireView().findViewById<TextView>(R.id.home_btn_time).text =
                        "落钟"
                    requireView().findViewById<TextView>(R.id.home_btn_status).text =
                        "待下钟"
                    requireView().findViewById<TextView>(R.id.tv_shangz).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_shangz).text =
                        "点我下钟"
                    requireView().findViewById<TextView>(R.id.tv_shangz)
                        .setBackgroundResource(R.drawable.bg_3d31de_20)
                }

                R.drawable.clock_status_4 -> {
                    requireView().findViewById<TextView>(R.id.home_btn_time)
                        .text =
                        "暂无钟房安排"
                    requireView().findViewById<TextView>(R.id.home_btn_status)
                        .text =
                        "已圈牌"
                    requireView().findViewById<TextView>(R.id.tv_shangz).visibility = GONE
                }

                R.drawable.clock_status_5 -> {
                    requireView().findViewById<TextView>(R.id.home_btn_status)
                        .text = "已超时"
                    requireView().findViewById<TextView>(R.id.tv_shangz).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_shangz).text =
                        "点我下钟"
                    requireView().findViewById<TextView>(R.id.tv_shangz)
                        .setBackgroundResource(R.drawable.bg_3d31de_20red)
                }

                else -> {}
            }
            // The second pass sets the text colour and the visibility of the five action buttons,
            // then hides the ll_jishi container entirely when none of them is visible.
            when (value) {
                R.drawable.clock_status_1 -> {
                    val textColor = resources.getColor(R.color.color_title)
                    requireView().findViewById<TextView>(R.id.home_btn_time).setTextColor(textColor)
                    requireView().findViewById<TextView>(R.id.home_btn_status).setTextColor(textColor)
                    // When idle, only two buttons can show. The add-order button shows when the
                    // organisation setting `isTechOrderGoods` passes `getOe`. The colleague-sync
                    // button shows when `isHandPlate` is set and the user holds APP_JSD_CZ_ZZXD.
                    // Every other button becomes INVISIBLE, which keeps its space in the layout.
                    getFunBtns().onEach {
                        if (it == requireView().findViewById<TextView>(R.id.home_consume_add) &&
                            sysOrgSet?.isTechOrderGoods.getOe()
                        ) {
                            it.visibility = VISIBLE
                        } else if (it == requireView().findViewById<TextView>(R.id.home_room_bu) &&
                            isHandPlate() && hasAuth("APP_JSD_CZ_ZZXD")
                        ) {
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = INVISIBLE
                        }
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_jishi).visibility =
                        if (getFunBtns().none {
                                it.visibility == VISIBLE
                            }) View.GONE else VISIBLE
                }

                R.drawable.clock_status_5 -> {
                    val textColor = resources.getColor(R.color.red_2)
                    requireView().findViewById<TextView>(R.id.home_btn_time).setTextColor(textColor)
                    requireView().findViewById<TextView>(R.id.home_btn_status).setTextColor(textColor)
                    // Every branch here sets VISIBLE, so in the overtime state all five buttons
                    // show whatever the setting, flag or permission.
                    getFunBtns().onEach {
                        if (it == requireView().findViewById<TextView>(R.id.home_consume_add) &&
                            sysOrgSet?.isTechOrderGoods.getOe()
                        ) {
                            it.visibility = VISIBLE
                        } else if (it == requireView().findViewById<TextView>(R.id.home_room_bu) &&
                            isHandPlate() &&
                            hasAuth("APP_JSD_CZ_ZZXD")
                        ) {
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.VISIBLE
                        }
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_jishi).visibility =
                        if (getFunBtns().none {
                                it.visibility == VISIBLE
                            }) View.GONE else VISIBLE
                }

                R.drawable.clock_status_2, R.drawable.clock_status_3 -> {
                    val textColor = resources.getColor(R.color.black3)
                    requireView().findViewById<TextView>(R.id.home_btn_time).setTextColor(textColor)
                    requireView().findViewById<TextView>(R.id.home_btn_status).setTextColor(textColor)
                    // As in the overtime branch, all five buttons end up visible in the waiting
                    // and in-progress states.
                    getFunBtns().onEach {
                        if (it == requireView().findViewById<TextView>(R.id.home_consume_add) &&
                            sysOrgSet?.isTechOrderGoods.getOe()
                        ) {
                            it.visibility = VISIBLE
                        } else if (it == requireView().findViewById<TextView>(R.id.home_room_bu) &&
                            isHandPlate() && hasAuth("APP_JSD_CZ_ZZXD")
                        ) {
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.VISIBLE
                        }
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_jishi).visibility =
                        if (getFunBtns().none {
                                it.visibility == VISIBLE
                            }) View.GONE else VISIBLE
                }

                R.drawable.clock_status_4 -> {
                    val textColor = resources.getColor(R.color.black3)
                    requireView().findViewById<TextView>(R.id.home_btn_time).setTextColor(textColor)
                    requireView().findViewById<TextView>(R.id.home_btn_status).setTextColor(textColor)
                    getFunBtns().onEach {
                        if (it == requireView().findViewById<TextView>(R.id.home_consume_add) &&
                            sysOrgSet?.isTechOrderGoods.getOe()
                        ) {
                            it.visibility = VISIBLE
                        } else if (it == requireView().findViewById<TextView>(R.id.home_room_bu) &&
                            isHandPlate() && hasAuth("APP_JSD_CZ_ZZXD")
                        ) {
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.VISIBLE
                        }
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_jishi).visibility =
                        if (getFunBtns().none {
                                it.visibility == VISIBLE
                            }) View.GONE else VISIBLE
                }

                else -> {}
            }
            // The background is set last, using the same drawable id that was chosen as the state.
            requireView().findViewById<LinearLayoutCompat>(R.id.home_btn)
                .setBackgroundResource(value)
        }

    private fun clockReset() {
        currentRes = R.drawable.clock_status_1
    }

    /**
     * Looks up the five action buttons again on each call, so the result always reflects the
     * current view.
     */
    private fun getFunBtns() =
        arrayOf(
            requireView().findViewById<TextView>(R.id.home_consume_add),
            requireView().findViewById<TextView>(R.id.home_service_delay),
            requireView().findViewById<TextView>(R.id.home_service_change),
            requireView().findViewById<TextView>(R.id.home_room_change),
            requireView().findViewById<TextView>(R.id.home_room_bu)
        )

    private fun btnClick(clockInfo: TechnicianClockInfo) {
        // The action depends on the state last drawn by `tick`, not on `clockInfo.state` directly.
        // Idle (status 1) and status 4 taps do nothing.
        when (currentRes) {
            // 待上钟
            R.drawable.clock_status_2 -> {
                authCheck("APP_JSD_CZ_BZ") {
                    // The dialog returns a choice `rb` and is always dismissed first. A null
                    // choice sends nothing. Any non-null choice shows progress and then sends one
                    // socket message.
                    me.dialogClickUp(clockInfo) { rb, it ->
                        Log.e(javaClass.simpleName, "${clockInfo.timeRemain}  $rb")
                        it.dismiss()
                        rb?.let {
                            showProgress()
                            when (rb) {
                                // Choice 30 sends a delay request with payload 30. Choice 1 sends
                                // the start-clock request carrying the clock's `sTime`. Any other
                                // value sends the start-clock request with payload 1.
                                30 -> {
                                    socketClient.send(
                                        Cons.TECHNICIAN_DELAY_TIME,
                                        30.toJson()
                                    )
                                }

                                1 -> {
                                    socketClient.send(
                                        Cons.TECHNICIAN_SHANGZHONG,
                                        JsonObject().apply {
                                            addProperty("sTime", clockInfo.sTime)
                                        }
                                    )
                                }

                                else -> {
                                    socketClient.send(
                                        Cons.TECHNICIAN_SHANGZHONG,
                                        1.toJson()
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // 进行中
            R.drawable.clock_status_3, R.drawable.clock_status_5 -> {
                // In progress or overtime, a tap with APP_JSD_CZ_BZ sends the end-clock request
                // with a JSON null payload.
                authCheck("APP_JSD_CZ_BZ") {
                    socketClient.send(
                        Cons.TECHNICIAN_XIAZHONG,
                        null.toJson()
                    )
                }
            }
        }
    }

    fun loadData() {
        // Both calls run on the IO dispatcher. Each `async` is awaited at once, so the person
        // detail request finishes before the room request starts. All view updates then switch to
        // the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
            lifecycleScope.launch {
                view?.findViewById<SwipeRefreshLayout>(R.id.home_tech_refresh_layout)?.isRefreshing = false
            }
        }) {
            val result: ResPersonDetailModel = async { api.getPersonDetail() }.await()
            val resultComm =
                async { api.getClockDeskRoom(getUser().code ?: "").toRes() }.await()
            withContext(Dispatchers.Main) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.home_tech_refresh_layout)
                    .isRefreshing = false
                // Today's output and the monthly commission show 0元 when the detail data is
                // missing.
                requireView().findViewById<TextView>(R.id.home_btn_yj).text =
                    "${result.data?.todayOutput ?: 0}元"
                requireView().findViewById<TextView>(R.id.home_btn_yj2).text =
                    "${result.data?.monthCommission ?: 0}元"

                when {
                    // An empty or null card code is labelled "(散 客)", meaning walk-in guest.
                    // Otherwise it is labelled "(会员卡)", meaning membership card. A rebooking count
                    // ("回钟次数") of 0 is shown when none is given.
                    resultComm is ResModel.ResModelSuccess -> {
                        val shk =
                            if (resultComm.res.data?.haoKaCode.isNullOrEmpty()) "(散 客)" else "(会员卡)"
                        requireView().findViewById<TextView>(R.id.home_card_code_tv).text =
                            "${resultComm.res.data?.haoKaCode ?: ""} $shk"
                        requireView().findViewById<TextView>(R.id.home_card_type_tv).text =
                            "回钟次数: ${resultComm.res.data?.bCount ?: 0}"
                    }

                    else -> {
                        // Any non-success result clears both card fields, so stale card details
                        // from an earlier load never stay on screen.
                        requireView().findViewById<TextView>(R.id.home_card_code_tv).text = ""
                        requireView().findViewById<TextView>(R.id.home_card_type_tv).text = ""
                    }
                }
            }
        }
    }
}
