/*
 * Shows a room that is in the settlement stage and the actions a manager can take on it. onCreate
 * reads the RoomModel from the intent, wires the remark editor, the linked-room list, the refresh
 * triggers and a socket listener, then calls loadData. loadData fetches the room's consumption
 * list and calls renderUi to redraw the room fields from mRoomModel. It then builds a flat list of
 * packages and items for showConsume and calls loadMenu to rebuild the action grid. mRoomModel is
 * the shared state: socket pushes replace it and the night toggle changes it, and each later
 * render reads it.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onBack
import com.torvivo.www.utils.splitBy
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogMsg
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerHand
import com.torvivo.www.utils.picker.pickerHandExitRoom

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

class RoomManagerDetailSettleActivity : ManagerDetailBaseActivity() {

    override val isRoom = true
    /**
     * Created once in onCreate and refilled by renderUi on every load, so renderUi must not run
     * before this is assigned.
     */
    private lateinit var adapterLinked: BaseQuickAdapter<String, EasyHolder<String>>
    var mRoomModel: RoomModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        mRoomModel = intent.getParcelableExtra("key_obj");
        // Without a key_obj extra the screen finishes before any view or listener is set up, so
        // the later code can expect a model here.
        if (null == mRoomModel) {
            finish()
            return
        }
        findViewById<LinearLayoutCompat>(R.id.room_detail_remark_layout_settle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.room_detail_manager_remark).setText(intent.getStringExtra("leaveMessage"))
        // The dialog starts with the shown remark. The view takes the new text only after the
        // server reports success, so a failed save leaves the old remark on screen.
        findViewById<ImageView>(R.id.room_detail_manager_remark_edit).onClick {
            dialogMsg(
                findViewById<TextView>(R.id.room_detail_manager_remark).text.toString()
            ) { _, msg ->
                netClient.roomMsg(mRoomModel?.roomCode ?: "", msg).dialogProgress(me).sub {
                    if (isSuccess(this@RoomManagerDetailSettleActivity)) {
                        findViewById<TextView>(R.id.room_detail_manager_remark).text = msg
                    }
                }
            }
        }
        findViewById<TextView>(R.id.room_detail_manager_settle_title).text =
            "${mRoomModel?.roomCode.getOe()}房间信息"
        findViewById<TextView>(R.id.room_detail_manager_link_self).text = mRoomModel?.roomCode.getOe()
        adapterLinked =
            adapterCreate<String>(R.layout.item_room_manager_tech_code) {
                onHasItem {
                    setText(R.id.item_tech_code, this + splitBy(", "))
                    setTextColor(R.id.item_tech_code, resources.getColor(R.color.color_999))
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_link_rv))


        socketClient.getFilterBase().onEach {
            // Only requestType 1 pushes are handled. Their retData is parsed as a JSON list of
            // rooms, and only the entry with this room's roomCode is used. For example, roomState
            // 3 for this room opens RoomManagerDetailActivity, while 4 reloads here.
            if (it.requestType == 1) {
                it.retData?.let { GSON.fromJson<List<RoomModel>>(it, object : TypeToken<List<RoomModel>>() {}.type) }
                    ?.find { it.roomCode == mRoomModel?.roomCode }?.let {
                        // Odd states leave the settle view, even states refresh it in place
                        when (it.roomState) {
                            1, 3, 5, 7 -> {
                                // Navigation waits until the activity is resumed, so a push that
                                // arrives while it is in the background takes effect when the user
                                // returns.
                                lifecycleScope.launchWhenResumed {
                                    jumpFinish(
                                        RoomManagerDetailActivity::class.java,
                                        "key_obj", it
                                    )
                                }
                            }
                            2, 4, 6, 8 -> {
                                // The pushed model replaces the current one before loading, so
                                // renderUi and loadMenu read the new state.
                                mRoomModel = it
                                loadData()
                            }
                            else -> {}
                        }

                    }
            }
        }.sub()

        findViewById<ImageView>(R.id.room_detail_manager_settle_night).visibility = View.VISIBLE
        // Pull-to-refresh and bus event 1010 both take the same loadData path as the first load.
        findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).setOnRefreshListener {
            loadData()
        }

        busListen<Any?>(1010) {
            loadData()
        }

        loadData()
    }


    private fun renderUi() {
        val bgView = findViewById<ImageView>(R.id.room_detail_manager_bg_night)
        // The night background follows the current flag on every render, not just after the toggle
        // below.
        bgView.visibility = if (mRoomModel?.isNight == true) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.room_detail_manager_settle_night).onClick {
            authCheck("APP_LP_FJ_GY") {
                dialog(if (mRoomModel?.isNight == true) "是否取消过夜" else "是否设置过夜房") {
                    // The request asks for the opposite of the current flag. The filter passes
                    // only successful responses, so a failed call leaves the flag and the
                    // background unchanged.
                    netClient.nightRoom(mRoomModel?.isNight != true, mRoomModel?.roomCode).dialogProgress(me).filter { it.isSuccess(me) }.sub {
                        // The flag held in mRoomModel is flipped, and the background follows it.
                        mRoomModel?.isNight = mRoomModel?.isNight != true
                        bgView.visibility = if (mRoomModel?.isNight == true) View.VISIBLE else View.GONE
                    }
                }
            }
        }
        // A null or empty link code hides the flag.
        findViewById<AppCompatImageView>(R.id.room_detail_manager_link_flag).visibility =
            if (mRoomModel?.linkRoomCode.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The comma-separated linkRoomCode gives one row per code, so "A01,A02" shows two rows.
        adapterLinked.setNewInstance(mRoomModel?.linkRoomCode?.split(",")?.toMutableList())
        val techList =
            mRoomModel?.roomTechList?.filterNotNull() ?: emptyList()
        findViewById<TextView>(R.id.room_detail_manager_open_time).text = mRoomModel?.openTime ?: ""
        findViewById<TextView>(R.id.room_detail_manager_leave_time).text =
            getStr(mRoomModel?.startSettleTime).transFormatDate(to = "MM-dd HH:mm")

        // Lists each techCode once, keeping only entries with consumeState 1, 2 or 3 and a
        // non-empty code. Two entries with techCode 12 give a single row. A new adapter is built
        // on every render.
        adapterCreate(
            R.layout.item_room_manager_tech_code,
            techList.filter { it.consumeState in listOf(1, 2, 3) && !TextUtils.isEmpty(it.techCode) }
                .distinctBy { it.techCode }.toList()
        ) {
            onHasItem {
                setText(R.id.item_tech_code, techCode + splitBy(", "))
                setTextColorRes(R.id.item_tech_code, R.color.color_ccc)
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_tech_rv))

        // Hand-card codes are shown only in hand-plate mode; otherwise their whole section is
        // hidden.
        if (isHandPlate()) {
            adapterCreate(
                R.layout.item_room_manager_tech_code,
                mRoomModel?.handCardCodeList,
                block = RoomManagerDetailSettleActivityHandCodeRenderer
            ).withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_hand_code_rv))
        } else {
            findViewById<LinearLayoutCompat>(R.id.room_detail_manager_hand_code_layout).visibility = View.GONE
        }
    }

    fun loadData() {
        // Asks for this single room's consumption, leaving out cancelled consumption.
        netClient.getConsumeListPC(ReqConsumeListModel(me).also {
            it.roomCode = mRoomModel?.roomCode
            it.singleRoom = true
            it.includeCancelConsume = false
        }).onBack { findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing = false }.sub {
            renderUi()
            findViewById<TextView>(R.id.room_detail_manager_remark).text =
                retData?.roomRemark.oe1
            val allList = ArrayList<ResConsumeListModel.RetData.Consume>()

            retData?.consumeList?.filterNotNull()?.let { its ->
                val dataList = its.filter { it.itemCategory != 4 && it.mealGroupId.getOe().isEmpty() }.toMutableList()
                val newList =
                    its.filter { it.itemCategory == 4 && it.mealGroupId.getOe().isNotEmpty() }
                newList.forEach { i ->
                    i.packageItems = its.filter { i.mealGroupId == it.mealGroupId && it.itemCategory != 4 }
                }
                dataList.addAll(newList.toList())
                if (dataList.size > 1) {
                    // Newest first by cTime, parsed as yyyy-MM-dd HH:mm:ss. A package sorts by its
                    // own time, and its items move with it.
                    dataList.sortByDescending { parseDate("yyyy-MM-dd HH:mm:ss", it.cTime).time }
                }
                // Packages are followed by their items, the last item flagged
                dataList.forEach {
                    // A package P with items A and B gives P, A, B, with B's packageLastIndex set.
                    // A package with no items is added alone and carries no flag.
                    if (it.itemCategory == 4 && it.packageItems?.isNotEmpty() == true) {
                        allList.add(it)
                        allList.addAll(it.packageItems ?: mutableListOf())
                        allList.last().packageLastIndex = true
                    } else {
                        allList.add(it)
                    }
                }
            }

            showConsume(allList)
            // Check-out is offered only when no consumption is still open
            val canRefund = allList.any { !it.isCancel && !it.isSettle }
            // loadMenu gets the negation. An empty list gives any() false, so the check-out entry
            // is offered then too.
            loadMenu(!canRefund)
            findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing =
                false
        }
    }

    private fun loadMenu(canRefund: Boolean) {
        val roomCode = mRoomModel?.roomCode

        // Without a room code no menu action can target the room, so the screen is left.
        if (null == roomCode) {
            onBackPressed()
            return
        }
        // In hand-plate mode settlement covers the room's hand-card codes, otherwise just the room
        // code. The list is read once when the menu is built.
        val codeList =
            if (isHandPlate()) mRoomModel?.handCardCodeList else listOf(roomCode)
        findViewById<TextView>(R.id.room_detail_manager_settle_submit).onClick {
            toSettle(codeList, mRoomModel)
        }

        // These five entries are always present. Hand-card entries and check-out are appended
        // below depending on isHandPlate, the room state and the canRefund argument.
        val list = ArrayList<MenuModel>(
            listOf<MenuModel>(
                MenuModel(
                    R.mipmap.icon_room_menu_xzxf,
                    "新增消费"
                ) {
                    authCheck("APP_LP_FJ_XD", newConsumeAction(roomCode))
                },
                MenuModel(
                    R.mipmap.icon_room_menu_xfbd,
                    "消费补单"
                ) {
                    authCheck("APP_LP_FJ_BD", supplementConsumeAction(roomCode))
                },
                MenuModel(R.mipmap.icon_room_menu_lfcf, "联房/联牌") {
                    authCheck("APP_LP_FJ_LF", linkRoomAction())
                }, MenuModel(R.mipmap.icon_room_menu_hf, "换房") {
                    authCheck("APP_LP_FJ_HF", changeRoomAction(roomCode))
                }, MenuModel(R.mipmap.icon_room_menu_plzd, "批量转单") {
                    showTrans()
                }
            )
        )


        if (isHandPlate()) {
            list.add(MenuModel(R.mipmap.icon_room_menu_spjf, "手牌进房") {
                    pickerHand(
                        null,
                        hands = if (sysOrgSet?.dispatchOpenHandCard == 1) listOf(1, 2, 6, 7, 8) else listOf(
                            2, 6, 7, 8
                        ),
                        needResult = false,
                        useCodes = mRoomModel?.handCardCodeList ?: emptyList(),
                        back = handPickedAction(roomCode)
                    )
            }
            )
        }

        if (isHandPlate()) {
            list.add(MenuModel(R.mipmap.icon_room_menu_spcf, "手牌出房") {
                    // The exit picker is offered only the room's non-null hand-card codes.
                    pickerHandExitRoom(
                        this,
                        mRoomModel?.handCardCodeList?.filterNotNull() ?: emptyList(),
                        handExitAction(roomCode)
                    )
            })
        }


        // Transfer-in is offered only in the even states, the same states in which a socket push
        // refreshes this screen in place.
        if (isHandPlate() && listOf(2, 4, 6, 8).contains(mRoomModel?.roomState)) {
            list.add(MenuModel(R.mipmap.icon_room_menu_spzr, "手牌转入") {
                    pickerHand(
                        "选择转入本房手牌",
                        listOf(2, 6, 7, 8),
                        true,
                        useCodes = mRoomModel?.handCardCodeList?.filterNotNull() ?: emptyList(),
                        back = handTransferAction()
                    )
            }
            )
        }

        if (canRefund) {
            list += MenuModel(R.mipmap.icon_room_menu_refund, "退房") {
                dialog("是否退房") {
                    // refundAction(roomCode) returns a function, which is invoked here with the
                    // dialog's receiver.
                    refundAction(roomCode)(this)
                }
            }
        }

        // The menu is rebuilt on each load as a five-column grid, so entries appear or disappear
        // as the room's data changes.
        adapterCreate(R.layout.item_tech_manager, list, block = RoomManagerDetailSettleActivityMenuItemRenderer)
            .withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_menu_rv).withGrid(5))


    }
}

/** A hand code of the room, a comma after all but the last. */
object RoomManagerDetailSettleActivityHandCodeRenderer : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        // Unlike the linked-room rows, no text colour is set here, so the layout's own colour
        // applies.
        holder.setText(R.id.item_tech_code, holder.item + holder.splitBy(", "))
    }
}

/** A menu entry: its icon and name; a tap runs its action. */
object RoomManagerDetailSettleActivityMenuItemRenderer : (EasyHolder<MenuModel>) -> Unit {
    override fun invoke(holder: EasyHolder<MenuModel>) {
        holder.setImageResource(R.id.item_tech_manager_icon, holder.item.icon)
        holder.setText(R.id.item_tech_manager_name, holder.item.name)
        // The listener is set again on each bind, so a recycled row runs the action of the item it
        // currently shows.
        holder.itemView.setOnClickListener { holder.item.action() }
    }
}
