/*
 * Builds a manager home screen with a greeting, a grid of shortcut icons, a news marquee, a
 * waiting-technician badge and two headcount figures with pull-to-refresh. Live data arrives on
 * the shared socketClient.getFilterBase() stream, and each handler picks responses by requestType.
 * Handlers for types 3 and 4 parse JSON with Gson into notice models, insert one MsgModel per push
 * into a shared list and hand that list to the marquee adapter. The collectors are launched before
 * the sendByType requests go out. show() loads the headcounts and runs only while the fragment is
 * attached.
 */
package com.torvivo.www.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.AuthManagerActivity
import com.torvivo.www.ui.CashHandoverActivity
import com.torvivo.www.ui.BillRoomChooseActivity
import com.torvivo.www.ui.EqualityOrderActivity
import com.torvivo.www.ui.LinkedActivity
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.ReservationSearchActivity
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.ServiceNoticeActivity
import com.torvivo.www.ui.TechAssignActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.AdditionalNoticeInfo
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.ui.model.TechOrder
import com.torvivo.www.ui.view.marquee.XMarqueeView
import com.torvivo.www.ui.view.marquee.XMarqueeViewAdapter
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class HomeManagerFragment : BaseFragment(R.layout.fragment_manager_home) {

    /**
     * Wires every view and listener first, then sends the socket requests, and ends with a first
     * call to show() for the attendance figures.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化滚动模版
        socketClient.getFilterBase()
            .mapNotNull {
                val tmpData: List<MsgModel>? = if (it.requestType == 3) {       // 追加通知
                    it.retData?.let { json ->
                        GSON.fromJson<List<AdditionalNoticeInfo>>(json, object : TypeToken<List<AdditionalNoticeInfo>>() {}.type)
                    }?.map { i ->
                        MsgModel(
                            1,
                            i.roomCode,
                            i.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
                        )
                    }
                } else {
                    it.retData?.let { json ->
                        GSON.fromJson<List<GoodsNoticeInfo>>(json, object : TypeToken<List<GoodsNoticeInfo>>() {}.type)
                    }
                        ?.take(5)?.reversed()?.map { t ->
                            MsgModel(
                                0,
                                t.groupKey?.roomCode.oe1,
                                t.groupKey?.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
                            )
                        }
                }
                tmpData
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)


        (requireView().findViewById<TextView>(R.id.home_manager_name_org)).text =
            String.format("%s", getUser().name ?: "--")
        requireView().findViewById<TextView>(R.id.home_manager_name).text =
            String.format("Hi,%s", getUser().orgName ?: "--")

        // Tapping the top card opens EqualityOrderActivity without extras.
        requireView().findViewById<ConstraintLayout>(R.id.top_1).onClick {
            jump(EqualityOrderActivity::class.java)
        }

        // 功能区
        var icons =  adapterIconVertical(
            IconModel(
                R.mipmap.icon_home_manager_1,
                if (me.isHandPlate()) "房间/手牌" else "房间"
            ) {
                // Each shortcut passes its jump as the block given to authCheck under its own
                // permission key. This one opens RoomManagerActivity with position 0, and the
                // technician-status entry opens the same activity with position 1.
                authCheck("APP_LP_FJ") {
                    jump(RoomManagerActivity::class.java, "position" , 0)
                }
            },
            IconModel(R.mipmap.icon_home_manager_2, "技师状态") {
                authCheck("APP_JS") {
                    jump(RoomManagerActivity::class.java, "position", 1)
                }
            },
            IconModel(R.mipmap.icon_home_manager_3, "会员管理") {
                authCheck("APP_HY") {
                    // The member screen is told where it was opened from through the "from" extra,
                    // set to MemberCardFrom.OPEN.value.
                    jump(MemberCardActivity::class.java, "from", MemberCardFrom.OPEN.value)
                }
            },
            IconModel(R.mipmap.icon_home_manager_4, "预约管理") {
                authCheck("APP_YY") {
                    // The "hp" extra carries the same isHandPlate() flag that picks the labels of
                    // the room and linking icons.
                    jump(ReservationSearchActivity::class.java, "hp" , me.isHandPlate() )
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_1, "消费结账") {
                authCheck("APP_JZ") {
                    jump(BillRoomChooseActivity::class.java , "sign" , "consump-select")
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_2, "新增消费") {
                authCheck("APP_XD") {
                    // Same target and "sign" value as the checkout entry above; the only
                    // difference is the added position 0 extra.
                    jump(BillRoomChooseActivity::class.java , "position" , 0 , "sign" , "consump-select")
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_3, "服务通知") {
                authCheck("APP_FW") {
                    jump(ServiceNoticeActivity::class.java)
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_4, "授权管理") {
                authCheck("APP_SQ") {
                    jump(AuthManagerActivity::class.java)
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_5, "收银交班") {
                authCheck("APP_JJB") {
                    jump(CashHandoverActivity::class.java)
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_6, if (me.isHandPlate()) "联房/联牌" else "联房/拆房") {
                // Like the first icon, the label text switches with isHandPlate(), while the
                // target and permission key stay the same.
                authCheck("APP_LPCP") {
                    jump(LinkedActivity::class.java)
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_7, "钟房安排") {
                authCheck("APP_ZFGL") {
                    jump(TechAssignActivity::class.java)
                }
            },
            IconModel(R.mipmap.icon_home_manager_fun_8, "运营监管") {
                // This entry has no authCheck and no jump; it only shows a "not yet open" toast.
                showToast("暂未开放")
            },
        )
        var funRecyclerView = requireView().findViewById<RecyclerView>(R.id.home_manager_fun_rv)
        // Binds the icon list to the function grid's RecyclerView.
        icons.withRecyclerView(funRecyclerView)

        // 公告
        (requireView().findViewById<XMarqueeView>(R.id.home_manager_news_rv)).apply {
            // This list is shared by the type 3 and type 4 handlers below. Both only insert into
            // it, and adapter.setData always receives the whole list.
            val tmpData = ArrayList<MsgModel>()
            val adapter = object : XMarqueeViewAdapter<MsgModel>() {
                @SuppressLint("SetTextI18n")
                override fun onBindView(parent: View, view: View, position: Int) {
                    val imgView: ImageView = view.findViewById(R.id.item_home_manager_news_icon)
                    val typeView: TextView = view.findViewById(R.id.item_home_manager_news_type)
                    val contentView: TextView = view.findViewById(R.id.item_home_manager_news_content)
                    val timeView: TextView = view.findViewById(R.id.item_home_manager_news_time)

                    // When getData returns null for a position, the row's views are left as they
                    // are.
                    getData(position)?.let {
                        imgView.setImageResource(
                            if (it.type == 1) R.mipmap.icon_news_clock
                            else R.mipmap.icon_news_service)
                        // Type 1 gets the clock icon and the on-clock reminder label. Every other
                        // type, in practice the 0 used for goods notices, gets the service icon
                        // and label.
                        typeView.text = if (it.type == 1) "上钟提醒" else "服务提醒"
                        contentView.text = it.content.oe1
                        timeView.text = it.time.oe1

                    }
                }

                override fun onCreateView(parent: XMarqueeView): View {
                    // Inflated with a null parent, so the row is not attached to the marquee at
                    // inflation.
                    return LayoutInflater.from(this@apply.context).inflate(R.layout.item_news, null)
                }
            }.also { setAdapter(it) }

            // One stream passes through three onEach stages. Each stage ignores responses of other
            // types, so a response is handled by at most one of them.
            socketClient.getFilterBase()
                .onEach { resp ->
                    if (resp.requestType == 3) {        // 追加通知
                        // A null retData skips this whole branch, including the dot update.
                        resp.retData?.let { json ->
                            GSON.fromJson<List<AdditionalNoticeInfo>>(json, object : TypeToken<List<AdditionalNoticeInfo>>() {}.type)
                        }?.let {
                            // The red dot shows when the pushed list is non-empty and is hidden
                            // when it is empty.
                            launchInMain {
                                requireView().findViewById<View>(R.id.home_manager_news_dot).visibility =
                                    if (it.isNotEmpty()) View.VISIBLE else View.GONE
                            }
                            // takeLast(1).firstOrNull() gives the list's last element, or null for
                            // an empty list. Only that one notice enters the marquee.
                            it.takeLast(1).firstOrNull()?.let { i ->
                                val item = MsgModel(1 , i.roomCode , i.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm:ss"))
                                // Both branches put the new item at the front. For example, [A, B]
                                // becomes [new, A, B].
                                if (tmpData.size == 0) tmpData.add(item) else tmpData.add(0, item)
                                launchInMain {
                                    adapter.setData(tmpData)
                                }
                            }
                        }
                    }

                }
                .onEach { resp ->
                    if (resp.requestType == 38) {       // 技师排序
                        resp.retData?.let { json ->
                            GSON.fromJson<TechOrder>(json, object : TypeToken<TechOrder>() {}.type)
                        }?.let {
                            // A null waitTechList counts as 0.
                            val count = it.waitTechList?.size ?: 0
                            launchInMain {
                                val bagde = view.findViewById<TextView>(R.id.dengwei_badge)
                                // For example, three waiting technicians show "3" on the badge,
                                // and zero hides it.
                                if (count > 0) {
                                    bagde.text = count.toString()
                                    bagde.visibility = View.VISIBLE
                                } else {
                                    bagde.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
                .onEach { resp ->
                    if (resp.requestType == 4) {        // 物品通知
                        resp.retData?.let { json ->
                            GSON.fromJson<List<GoodsNoticeInfo>>(json, object : TypeToken<List<GoodsNoticeInfo>>() {}.type)
                        }?.let {
                            launchInMain {
                                requireView().findViewById<View>(R.id.home_manager_news_dot).visibility =
                                    if (it.isNotEmpty()) View.VISIBLE else View.GONE
                            }
                            it.takeLast(1).firstOrNull()?.let { i ->
                                val content = i.noticeList?.firstOrNull()?.itemName.orEmpty()
                                // Formats the room code in brackets followed by the item name.
                                val con = String.format("房间【%s】%s", i.groupKey?.roomCode.oe1 , content)
                                val time = i.groupKey?.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
                                val item = MsgModel(0, con,time )
                                // A goods item goes to index 1, right behind the current head. [A,
                                // B] becomes [A, new, B], and an empty list just receives the
                                // item.
                                if (tmpData.size == 0) tmpData.add(item) else tmpData.add(1, item)
                            }
                            // Unlike the type 3 branch, setData runs even when the parsed list was
                            // empty and nothing was inserted.
                            launchInMain {
                                adapter.setData(tmpData)
                            }
                        }
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }.startFlipping()

        // These three request types match the ones the collectors above handle. The collectors are
        // launched before the requests are sent.
        socketClient.sendByType(3)
        socketClient.sendByType(4)
        socketClient.sendByType(38)

        requireView().findViewById<TextView>(R.id.home_manager_notice_more).onClick {
            authCheck("APP_FW") {
                jump(ServiceNoticeActivity::class.java)
            }
        }

        // Bus event 1011 re-requests only type 38. The type 38 handler then redraws the waiting
        // badge.
        busListen<Any?>(1011) {
            // 推送回来刷新一次等位
            socketClient.sendByType(38)
        }

        // 下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            // Pull-to-refresh reloads only the attendance figures. The spinner is cleared in
            // show()'s response callback.
            show()
        }

        show()

    }

    /**
     * Set in onAttach and cleared in onDetach. show() reads it to skip the request while the
     * fragment is detached.
     */
    private var isAttached = false;

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true;
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false;
    }

    fun show() {
        if (!isAttached){
            return
        }
        val m = HashMap<String, String>()
        m["orgId"] = getUser().orgId.toString()
        // The request body holds only the user's orgId, as a string.
        netClient.attendance(m)
            .sub {
                // Passenger and attendance counts are written only when the response code is 200.
                if (code == 200) {
                    requireView().findViewById<TextView>(R.id.tv_top_2).text = "当时客流    ${retData.passenger}"
                    requireView().findViewById<TextView>(R.id.tv_top_3).text = "技师出勤    ${retData.attendance}"
                }
                // The spinner is stopped whatever the code, so a non-200 reply also ends the
                // refresh.
                requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isRefreshing = false
            }
    }
}
