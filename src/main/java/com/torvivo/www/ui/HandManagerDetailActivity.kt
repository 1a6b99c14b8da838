/*
 * Shows the detail screen for one hand card passed in the intent: its room, open time, linked card
 * codes, its consumption list and an action menu. onCreate fills handCardInfo, opendCardTime and
 * linkHandCardCodeList before anything reads them. Pull to refresh, bus event 1010 and socket
 * messages of request type 9 that name this card all end in loadData. loadData requests the card's
 * consumptions, redraws the header through renderUi, places package items under their package row,
 * and rebuilds the menu, whose refund entry depends on that list.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.onBack
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.splitBy
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerHandChange
import com.torvivo.www.utils.picker.pickerHandLinked
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.picker.pickerTitle
import kotlinx.coroutines.flow.onEach

class HandManagerDetailActivity : ManagerDetailBaseActivity() {
    var handCardInfo: HandCardInfo? = null
    override val isRoom: Boolean get() = false

    /**
     * Set in onCreate before renderUi reads them, and replaced whenever a socket update for this
     * card arrives; reading them earlier throws because they are lateinit.
     */
    lateinit var opendCardTime: String
    lateinit var linkHandCardCodeList: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Closes at once when isHandPlate() is false or the intent lacks a HandCardInfo under
        // "key_obj", so the rest of the screen can rely on handCardInfo being set.
        if (!isHandPlate()) {
            finish()
            return
        }

        val handCard = intent.getParcelableExtra<HandCardInfo>("key_obj")
        if (handCard == null) {
            finish()
            return
        }

        handCardInfo = handCard
        opendCardTime = handCard.openHandCardTime ?: ""
        // Splitting a null or empty value still yields one empty string, so the list is never
        // empty; "A1,A2" gives ["A1", "A2"].
        linkHandCardCodeList = (handCard.linkHandCardCodeList ?: "").split(",")
        findViewById<TextView>(R.id.room_detail_manager_settle_title).text =
            "手牌：${handCardInfo?.code.getOe()}"
        renderUi()
        socketClient.getFilterBase().onEach {
            // Only type 9 messages are handled, and their retData is parsed as a JSON array of
            // cards. Only the entry whose code equals this card's code updates the state and
            // triggers a reload; other cards are ignored.
            if (it.requestType == 9) {
                val bodyResult = it.retData?.let { json ->
                    GSON.fromJson<List<HandCardInfo>>(json, object : TypeToken<List<HandCardInfo>>() {}.type)
                }

                bodyResult?.firstOrNull { data -> data.code == handCardInfo?.code }?.let { data ->
                    opendCardTime = data.openHandCardTime ?: ""
                    linkHandCardCodeList = (data.linkHandCardCodeList ?: "").split(",")
                    handCardInfo = data
                    loadData()
                }
            }
        }.launchIn(lifecycleScope)

        // 下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh)
            .setOnRefreshListener {
                loadData()
            }
        // handCardInRoom sends event 1010 after a successful room entry, so the screen reloads
        // itself after that action.
        busListen<Any?>(1010) { loadData() }
        loadData()
    }

    /**
     * Rebuilds both adapters on each call, from onCreate and from every successful loadData, so
     * the room code, open time and linked codes follow the latest handCardInfo.
     */
    private fun renderUi() {
        findViewById<TextView>(R.id.room_detail_manager_link_room_hint).text =
            "房间"
        findViewById<TextView>(R.id.room_detail_manager_link_self).apply {
            text = handCardInfo?.roomCode.getOe()
        }
        findViewById<AppCompatImageView>(R.id.room_detail_manager_link_flag).apply {
            visibility = View.GONE
        }

        findViewById<TextView>(R.id.room_detail_manager_link_hand_hint).text =
            "联牌"
        findViewById<TextView>(R.id.room_detail_manager_open_time_hint).text =
            "开牌"
        findViewById<TextView>(R.id.room_detail_manager_open_time).text =
            opendCardTime

        adapterCreate<String>(
            R.layout.item_room_manager_tech_code, emptyList()
        ) {
            onHasItem {
                setText(R.id.item_tech_code, "$this${splitBy(", ")}")
            }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_hand_code_rv))
            .setNewInstance(linkHandCardCodeList.toMutableList())

        // This second list always starts with one empty entry, drawn in color_999.
        adapterCreate<String>(
            R.layout.item_room_manager_tech_code, listOf("")
        ) {
            onHasItem {
                setText(R.id.item_tech_code, "$this${splitBy(", ")}")

                setTextColor(
                    R.id.item_tech_code,
                    resources.getColor(R.color.color_999)
                )
            }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_link_rv))
    }

    /**
     * Requests the consumptions of this single hand card, cancelled ones included. The onBack
     * block clears the pull-to-refresh indicator, and the sub block rebuilds the view.
     */
    fun loadData() {
        netClient.getConsumeListPC(
            ReqConsumeListModel(me).also {
                it.handCardCode = handCardInfo?.code
                it.singleHandCard = true
                it.includeCancelConsume = true
            }
        ).onBack {
            findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing = false
        }.sub {
            renderUi()
            val listShow = mutableListOf<ResConsumeListModel.RetData.Consume>()
            retData?.consumeList?.apply {
                // Items that are not category 4 and have no meal group stay as rows. Package
                // headers (category 4 with a meal group) get, as packageItems, every non-header
                // item that shares their mealGroupId. A category 4 item without a group, or a
                // grouped non-header item, never becomes a top-level row.
                val list: MutableList<ResConsumeListModel.RetData.Consume> = this.filterNotNull().let { data ->
                    val listSingle = data.filter { item -> item.itemCategory != 4 && item.mealGroupId.getOe().isEmpty() }.toMutableList()
                    val listPackage = data.filter { item -> item.itemCategory == 4 && item.mealGroupId.getOe().isNotEmpty() }
                    listPackage.forEach { item -> item.packageItems = data.filter { p -> p.mealGroupId == item.mealGroupId && p.itemCategory != 4 } }
                    listSingle.addAll(listPackage)

                    // 按消费时间倒序
                    if (listSingle.size > 1) {
                        // Compares o2 against o1 so the later cTime comes first; on the same day,
                        // an item at 12:30:00 is placed before one at 09:15:00.
                        listSingle.sortWith { o1, o2 ->
                            compareValues(
                                parseDate("yyyy-MM-dd HH:mm:ss", o2.cTime).time,
                                parseDate("yyyy-MM-dd HH:mm:ss", o1.cTime).time
                            )
                        }
                    }

                    return@let listSingle
                }

                // A header with children is followed by those children, and the last child is
                // flagged packageLastIndex; header P with children a and b gives P, a, b with b
                // flagged. A header without children is added alone.
                for (data in list) {
                    if (data.itemCategory == 4 && !data.packageItems.isNullOrEmpty()) {
                        listShow.add(data)
                        listShow.addAll(data.packageItems ?: emptyList())
                        listShow.last().packageLastIndex = true
                    } else listShow.add(data)
                }
            }

            showConsume(listShow)
            // all() is true for an empty list, so a card with no consumptions, or with only
            // cancelled ones, gets the refund entry.
            loadMenu(listShow.all { item -> item.isCancel })
        }
    }

    private fun loadMenu(canRefund: Boolean) {
        findViewById<TextView>(R.id.room_detail_manager_settle_submit).apply {
            onClick {
                toSettle(listOf(handCardInfo?.code.getOe()), handCard = handCardInfo)
            }
        }

        // These five entries are always present; the rest depend on roomCode and canRefund, which
        // is why the menu is rebuilt on every load.
        val menu = mutableListOf(
            MenuModel(R.mipmap.icon_room_menu_xzxf, "新增消费") { authCheck("APP_LP_FJ_XD") { foodOrder(false) } },
            MenuModel(R.mipmap.icon_room_menu_xfbd, "消费补单") { authCheck("APP_LP_FJ_BD") { supplementConsume() } },

            MenuModel(R.mipmap.icon_room_menu_lfcf, "联牌拆牌") { authCheck("APP_LP_SP_LP") { linkHandCard() } },
            MenuModel(R.mipmap.icon_room_menu_hf, "换牌") { pickerHandChange(listOf(1), handCardInfo?.code ?: "") { toChangeHand(it) } },

            MenuModel(R.mipmap.icon_room_menu_plzd, "批量转单") { showTrans() },
        )

        // 有房间时可出房，无房间时可进房
        handCardInfo?.roomCode?.let { roomCode ->
            menu.add(MenuModel(R.mipmap.icon_room_menu_spcf, "手牌出房") { authCheck("APP_LP_FJ_CF") { handRoomOut(roomCode) } })
        } ?: run {
            // Added only when roomCode is null. With a room, the entry for leaving it and the room
            // transfer entry appear instead.
            menu.add(MenuModel(R.mipmap.icon_room_menu_spjf, "手牌进房") { handCardInRoom() })
        }

        // 有房间时可转房
        handCardInfo?.roomCode?.let { roomCode ->
            menu.add(MenuModel(R.mipmap.icon_room_menu_spzf, "手牌转房") {
                pickerTitle(R.layout.picker_item_transfer_room, "手牌转房") {
                    transferRoom(roomCode)
                }
            })
        }

        // Refund first asks for confirmation through dialog and calls refundHand only after that.
        if (canRefund) menu.add(MenuModel(R.mipmap.icon_room_menu_refund, "退牌") {
            dialog("是否退牌") {
                refundHand()
            }
        })

        // Each tile runs its own action on click; the grid is set through withGrid(5).
        adapterCreate(R.layout.item_tech_manager, menu) {
            onHasItem {
                setImageResource(R.id.item_tech_manager_icon, icon)
                setText(R.id.item_tech_manager_name, name)
                itemView.setOnClickListener { action() }
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_menu_rv).withGrid(5))
    }

    /**
     * Reads this card's current linked codes from a fresh hand list and preselects them in
     * pickerHandLinked, filtered by 2, 6, 7 and 8. The chosen value is sent through addFilter with
     * code 851.
     */
    fun linkHandCard() {
        netClient.handList().dialogProgress(me).sub {
            val selected = retData?.firstOrNull { it?.code == handCardInfo?.code }
            val linkedList = selected?.linkHandCardCodeList?.split(",") ?: listOf()

            pickerHandLinked(
                listOf(2, 6, 7, 8), handCardInfo?.code ?: "", linkedList
            ) { value ->
                addFilter(851, value) {

                }
            }
        }
    }

    private fun handCardInRoom() {
        authCheck("APP_LP_FJ_JF") {
            // After a room is picked, saves a ReqOpenCard with requestType 7 that holds this
            // card's code and that room. On success, busSend(1010) makes loadData run.
            pickerRoom(listOf(1, 2, 4, 6, 8)) { value ->
                ReqOpenCard().also { req ->
                    req.hand_card_code = handCardInfo!!.code
                    req.room_code = value.roomCode
                    req.requestType = 7
                }.saveOk {
                    busSend(1010)
                }
            }
        }
    }

    /**
     * Fills the linked-code list with this card's linked codes from a fresh hand list, leaving out
     * the card's own code.
     */
    private fun showLinked() {
        netClient.handList().sub {
            val selected = retData?.firstOrNull { it?.code == handCardInfo?.code }
            val linkedList = selected?.linkHandCardCodeList?.split(",")?.filter { it != handCardInfo?.code } ?: listOf()

            adapterCreate<String>(
                R.layout.item_room_manager_tech_code, linkedList
            ) {
                onHasItem {
                    setText(R.id.item_tech_code, this)
                }
            }.withRecyclerView(findViewById(R.id.room_detail_manager_hand_code_rv))
        }
    }
}
