/*
 * Shows technicians from TechRepository as a grid grouped by postName, filtered by post, on-duty
 * state, sex and search text, and optionally sorted by remaining clock time. Setting any filter
 * property calls handleData, which filters originData on a single-thread dispatcher and builds one
 * header row per post followed by that post's technicians. It then switches to the main thread to
 * hand the result to the adapter, using setNewInstance while originData was empty and
 * setDiffNewData afterwards. Header rows expand or collapse their group by editing adapter.data
 * directly, and dataMapList keeps the full groups so a collapsed group can be restored.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.sendByType
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.PERSON_SEX
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.model.withItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.nowAfterThisDate
import com.torvivo.www.utils.nowBeforeThisDate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TechManagerFragment(private val subject: MutableSharedFlow<Int> = deepColorSubject) :
    BaseFragment(R.layout.fragment_tech_manager) {

    /**
     * Assigned in onViewCreated by withRecyclerView; the span lookup, the item clicks and the
     * main-thread step of handleData all read it.
     */
    lateinit var adapter: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>

    //岗位
    var gw: String? = null
        set(value) {
            // Each filter setter calls handleData with no argument, so the new filter is applied
            // to the current originData without a reload; null means no post filter.
            field = value
            handleData()
        }

    //排序方式
    private var order: String? = null
        set(value) {
            // Only the value 最快下钟 changes the ordering; any other value, including 排位顺序 or null,
            // gives every row the key 0, and the stable sort keeps the existing order.
            field = value
            handleData()
        }


    //搜索文字
    var searchText: String? = null
        set(value) {
            // Both null and "" match every row, because contains("") is true.
            field = value
            handleData()
        }

    //性别
    var sex: String? = null
        set(value) {
            // Compared against PERSON_SEX[it.sex]; null keeps all rows.
            field = value
            handleData()
        }

    //在岗状态
    var state: String? = null
        set(value) {
            // Matched against the labels in the when inside handleData; a null or unlisted value
            // keeps every row.
            field = value
            handleData()
        }

    /**
     * Choices for the order popup; handleData checks only 最快下钟.
     */
    val ORDERS = listOf("排位顺序", "最快下钟")

    //原始数据
    private var originData = mutableListOf<TechnicianInfo>()

    //展示数据
    val dataMapList = mutableListOf<Pair<TechnicianInfo, List<TechnicianInfo>>>()
    /**
     * dataMapList pairs each header row with its full member list and is read by the expand branch
     * of the click handler; dataList is the flattened header-then-members list last given to the
     * adapter, and both are replaced only on the main thread.
     */
    val dataList = mutableListOf<TechnicianInfo>()

    /**
     * A single thread means handleData runs one at a time, so two quick filter changes cannot
     * clear and refill originData at the same moment.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag defaults to 0; newDeepColorMode keeps the value read here, and both the diff
        // callback and the subject handler compare isDeepColorMode against it, so once they differ
        // every technician row counts as changed.
        isDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
        var newDeepColorMode = isDeepColorMode

        // The tab labels and popups are wired only after the post list arrives, and the post popup
        // receives that list (this@sub) as its choices; each label shows the current filter or a
        // default word.
        netClient.postList().sub {
            view.findViewById<TextView>(R.id.room_manager_tab_gw).apply {
                text = gw ?: "岗位"
                onClick {
                    // 全部岗位 becomes null, which clears the post filter.
                    GwPopup(me, layoutInflater) { _gw ->
                        gw = if (_gw == "全部岗位") {
                            null
                        } else {
                            _gw
                        }
                    }.setData(this@sub)
                        .showAsDropDown(view.findViewById(R.id.room_manager_top), 0, 0)
                }
            }
            view.findViewById<TextView>(R.id.room_manager_tab_status).apply {
                text = state ?: "状态"
                onClick {
                    TechStatePopup(me, layoutInflater)
                        .setCurr(state)
                        .setOnDismissListener {
                            // The state changes only when the popup reports a change, so
                            // dismissing it without a pick leaves the filter as it is and triggers
                            // no handleData.
                            if (getIsChange()) {
                                state = getCurrText()
                            }
                        }
                        .showAsDropDown(view.findViewById(R.id.room_manager_top), 0, 0)
                }
            }
            view.findViewById<TextView>(R.id.room_manager_tab_sex).apply {
                text = sex ?: "性别"
                onClick {
                    TechSexPopup(me, layoutInflater)
                        .setCurr(sex)
                        .setOnDismissListener {
                            if (getIsChange()) {
                                sex = getCurrText()
                            }
                        }
                        .showAsDropDown(view.findViewById(R.id.room_manager_top), 0, 0)
                }
            }
            view.findViewById<TextView>(R.id.room_manager_tab_order).apply {
                text = order ?: "排序"
                onClick {
                    // Picking an order assigns it, which reruns handleData; setCurr gets "" while
                    // no order has been chosen.
                    PickPopup(me, layoutInflater, R.layout.popup_order)
                        .setData(ORDERS)
                        .setOnClick { _order ->
                            order = _order
                        }
                        .setCurr(order ?: "")
                        .showAsDropDown(view.findViewById(R.id.room_manager_top), 0, 0)

                }
            }
        }

        //搜索
        view.findViewById<TextView>(R.id.room_manager_tech_search_img).onClick {
            // The search bar is made visible and animated in, the field is focused and the
            // keyboard shown; the tab bar is hidden only when the animation ends.
            val on = AnimationUtils.loadAnimation(me, R.anim.et_on)
            view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout)
                .startAnimation(on)
            view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout).visibility =
                View.VISIBLE
            view.findViewById<EditText>(R.id.room_manager_tech_search_et).requestFocus()
            on.onEnd {
                view.findViewById<LinearLayoutCompat>(R.id.room_manager_tech_tab_layout).visibility =
                    View.GONE
            }
            requireActivity().showSoftInputMethod(
                view.findViewById(R.id.room_manager_tech_search_et)
            )
        }
        view.findViewById<ImageFilterView>(R.id.room_manager_tech_search_close).onClick {
            // The close button works in two steps: with text present it clears the field and sends
            // socket message type 2; with the field already empty it animates the bar out,
            // restores the tabs and hides the keyboard. Clearing the text also fires the text
            // listener, so searchText becomes "" after the debounce.
            if (view.findViewById<EditText>(R.id.room_manager_tech_search_et).text.isNotEmpty()) {
                view.findViewById<EditText>(R.id.room_manager_tech_search_et).setText("")
                socketClient.sendByType(2)
            } else {
                val off = AnimationUtils.loadAnimation(me, R.anim.et_off)
                view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout)
                    .startAnimation(off)
                view.findViewById<LinearLayoutCompat>(R.id.room_manager_tech_tab_layout).visibility =
                    View.VISIBLE
                off.onEnd {
                    view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout).visibility =
                        View.GONE
                }
                requireActivity().hideSoftInputMethod(
                    view.findViewById(R.id.room_manager_tech_search_et)
                )
            }
        }


        // The search key sends the same type-2 socket message as clearing; the list itself is
        // filtered by the debounced text listener.
        view.findViewById<EditText>(R.id.room_manager_tech_search_et).onSearch {
            //回车
            socketClient.sendByType(2)
        }

        //搜索自动刷新
        var searchJob: Job? = null
        view.findViewById<EditText>(R.id.room_manager_tech_search_et).doOnTextChanged { text, _, _, _ ->
            //多久操作后会给一次回调
            searchJob?.cancel()
            // Each change cancels the pending job, so only the text still present 500 ms after the
            // last keystroke reaches searchText; typing "a" then "ab" within 200 ms sets
            // searchText once, to "ab". The assignment runs on Main, so the setter launches
            // handleData from the main thread.
            searchJob = CoroutineScope(Dispatchers.IO).launch {
                delay(500)
                withContext(Dispatchers.Main) {
                    //除了searchText那里有点特殊其他跟 gw、state、sex 都差不多 都是监听操作后自动调用 handleData() 进行刷新操作 数据
                    searchText = text?.toString() ?: ""
                }
            }
        }

        //头部
        val multiAdapter = multiItemAdapterCreate<TechnicianInfo>(
            arrayOf(
                1 to R.layout.item_type_layout,
                0 to R.layout.item_tech_manager_item,
            ), mutableListOf()
        ) {
            // Type 1 is a header row showing postName and the group count techListSize; type 0 is
            // a technician cell bound by withItem with the current deep mode.
            onHasItem {
                if (itemType == 1) {
                    setText(R.id.item_name_type, postName)
                    setText(R.id.item_num, "$techListSize")
                } else withItem(this, isDeepColorMode)
            }
            //点击列表 单独处理
            onItemClick {
                if (itemViewType == 1) {
                    // Collapsing removes the techListSize rows right after the header, which
                    // relies on handleData placing a group's members directly after its header; a
                    // header at position 4 with techListSize 3 drops positions 5 to 7.
                    if (item.expanded) {
                        //关闭更多
                        item.expanded = false
                        //移除该组item
                        adapter.data.removeAll(
                            adapter.data.subList(
                                layoutPosition + 1,
                                layoutPosition + 1 + item.techListSize
                            )
                        )
                        //删除更新
                        adapter.notifyItemRangeRemoved(
                            layoutPosition + 1,
                            item.techListSize
                        )
                    } else {
                        // Expanding inserts the full group from dataMapList, matched by postName;
                        // techListSize equals that list's size because both come from the same
                        // groupBy entry.
                        item.expanded = true
                        //增加数据
                        adapter.data.addAll(
                            layoutPosition + 1,
                            dataMapList.find { item.postName == it.first.postName }?.second
                                ?: listOf()
                        )
                        adapter.notifyItemRangeInserted(
                            layoutPosition + 1,
                            item.techListSize
                        )
                    }
                } else {
                    // Technician rows pass the tapped item to the fragment's optMenuClick.
                    this@TechManagerFragment.optMenuClick(item)
                }
            }
        }

        adapter = multiAdapter.withRecyclerView(
            view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv_tech)
        )

        view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv_tech).apply {
            //关闭条目变更动画
            itemAnimator?.changeDuration = 0
            // A pool of its own keeps recycled holders from being shared with any other
            // RecyclerView.
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            (layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val adapter = this@TechManagerFragment.adapter
                        // Header rows return span 3 and technician cells return 1; the index check
                        // returns 1 for any position outside the current adapter.data.
                        return if (position in 0 until adapter.data.size && adapter.data[position].itemType == 1)
                            3
                        else
                            1
                    }
                }
        }
        adapter.setDiffCallback(object : DiffUtil.ItemCallback<TechnicianInfo>() {
            // Technicians are matched by code and headers by postName; rows of different types are
            // never the same item.
            override fun areItemsTheSame(oldItem: TechnicianInfo, newItem: TechnicianInfo): Boolean {
                //item 是分组
                return if (oldItem.itemType == newItem.itemType) {
                    if (oldItem.itemType == 0) {
                        oldItem.code == newItem.code
                    } else {
                        oldItem.postName == newItem.postName
                    }
                } else {
                    false
                }
            }

            override fun areContentsTheSame(
                oldItem: TechnicianInfo,
                newItem: TechnicianInfo,
            ): Boolean {
                //数据是否更改
                return if (oldItem.itemType == newItem.itemType) {
                    if (oldItem.itemType == 0) {
                        // Rows with personState 2 or 7, the states the 在房 filter keeps, always
                        // count as changed and are rebound on every diff; other technicians are
                        // compared field by field, together with the deep-mode snapshot.
                        if (oldItem.personState in listOf(2, 7)) {
                            false
                        } else {
                            val compare =
                                (isDeepColorMode == newDeepColorMode) &&
                                        oldItem.code == newItem.code &&
                                        oldItem.personState == newItem.personState &&
                                        oldItem.consumeRoomCode == newItem.consumeRoomCode &&
                                        oldItem.consumeItemName == newItem.consumeItemName &&
                                        oldItem.isAddClass == newItem.isAddClass &&
                                        oldItem.isDuty == newItem.isDuty &&
                                        oldItem.isAppointment == newItem.isAppointment

                            compare
                        }
                    } else {
                        // A header's content is its name and count, so a change in group size
                        // refreshes the header.
                        val compare =
                            oldItem.postName == newItem.postName && oldItem.techListSize == newItem.techListSize
                        compare
                    }

                } else {
                    false
                }
            }
        })


        subject.onEach {
            when (it) {
                7 -> {
                    // Only value 7 is handled: it triggers a full rebind when the deep mode
                    // differs from the snapshot taken at view creation.
                    if ((isDeepColorMode != newDeepColorMode)) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // An empty repository cache starts a load; otherwise the cached list is shown at once. The
        // subscription then sends each later list to handleData for as long as the view exists.
        if (TechRepository.shared().originDataList.isEmpty()) {
            TechRepository.shared().loadData()
        } else {
            handleData(TechRepository.shared().originDataList)
        }
        TechRepository.shared().subscribe(viewLifecycleOwner.lifecycleScope, view.findViewById(R.id.room_manager_rv_tech)) { _, data ->
            handleData(data)
        }
        // Pull-to-refresh reloads the data; the spinner is stopped at the end of the main-thread
        // step of handleData.
        view.findViewById<SwipeRefreshLayout>(R.id.tech_manager_refresh).setOnRefreshListener {
            TechRepository.shared().loadData()
        }
    }

    //处理数据
    private fun handleData(data: List<TechnicianInfo>? = null) {
        // isInit is read before originData is replaced, so it is true only while no data has been
        // kept yet, and that run uses setNewInstance instead of a diff.
        lifecycleScope.launch(dispatcher) {
            val isInit = originData.isEmpty()
            // A null argument keeps the previous originData; the filter setters depend on this.
            if (data != null) {
                originData.clear()
                originData.addAll(data)
            }
            //岗位过滤 -- gw
            val tmpDataMapFilter1 =
                originData.asSequence().filter { gw == null || it.postName == gw }
                    //状态过滤 -- state
                    .filter {
                        // onTime means post state "1" with now between beginTime and endTime;
                        // endFree means end-shift flag "1", endTime passed and no remaining time.
                        // Only the 啊啊状态 and 待命 branches use them.
                        val onTime =
                            it.postState == "1" && it.beginTime.nowAfterThisDate() && it.endTime.nowBeforeThisDate()
                        val endFree =
                            it.isEndShift == "1" && it.endTime.nowAfterThisDate() && it.remainTime == 0
                        // Each state keeps the rows in its personState (PERSON_STATUS), and 待命
                        // keeps rows failing both checks. A null or unlisted state keeps everything.
                        when (state) {
                            "啊啊状态",//为了 空 的时候数据能出
                            -> onTime || endFree
                            "在房" -> it.personState in listOf(2, 7)
                            "空闲" -> it.personState == 1
                            "忙碌" -> it.personState in listOf(3, 4, 8, 9)
                            "请假" -> it.personState == 6
                            "未到" -> it.personState == 5
                            "待命", -> !onTime && !endFree
                            else -> true
                        }
                    }
                    //性别过滤 -- sex
                    .filter { sex == null || sex == PERSON_SEX[it.sex] }
                    //排序 -- order: 最快下钟 puts the shortest remaining clock first
                    .sortedBy { if (order == "最快下钟") it.consumeDuration ?: Int.MAX_VALUE else 0 }
                    //搜索过滤 -- searchText
                    .filter {
                        "房间${it.clockRoom}"
                            .replace("房间房间", "房间", true).contains(searchText ?: "", true) ||
                                it.postName.orEmpty().contains(searchText ?: "", true) ||
                                it.name.contains(searchText ?: "", true) ||
                                it.consumeRoomCode.contains(searchText ?: "", true) ||
                                it.consumeItemName.contains(searchText ?: "", true)
                    }

            //执行到这里已经 获得 我们筛选后的数据了
            //先统计内容
            val groupBy = tmpDataMapFilter1.groupBy { it.postName }.map {
                // Rows arriving here also passed the search, a case-insensitive match on 房间 plus
                // clockRoom (a doubled 房间 collapsed), postName, name, room code and item name.
                // groupBy keeps the first-appearance order of each post and the sorted order
                // inside each group; a new header object carries the key and the member count.
                TechnicianInfo().apply {
                    postName = it.key
                    techListSize = it.value.size
                } to it.value
            }.toMutableList()

            val tmpDataList = mutableListOf<TechnicianInfo>()
            groupBy.forEach {
                // Each header is marked type 1 and followed at once by its members, which is the
                // layout the collapse branch counts on.
                tmpDataList.add(it.first.apply {
                    itemType = 1
                })
                tmpDataList.addAll(it.second)
            }

            // The adapter gets a fresh copy of dataList, so later clears of dataList never alter
            // the list the adapter holds.
            lifecycleScope.launch(Dispatchers.Main) {
                dataMapList.clear()
                dataMapList.addAll(groupBy)
                dataList.clear()
                dataList.addAll(tmpDataList)
                if (isInit)
                    adapter.setNewInstance(
                        mutableListOf<TechnicianInfo>().apply { addAll(dataList) }
                    )
                else
                    adapter.setDiffNewData(
                        mutableListOf<TechnicianInfo>().apply { addAll(dataList) }
                    )
                // The view lookups return null once the view is gone, so the progress and refresh
                // updates are skipped then.
                view?.findViewById<ProgressBar>(R.id.tech_manager_progress)?.visibility = View.GONE
                view?.findViewById<SwipeRefreshLayout>(R.id.tech_manager_refresh)?.isRefreshing =
                    false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the executor thread behind the handleData dispatcher.
        dispatcher.close()
    }

    //技师修改状态
    fun TechnicianInfo.updateState(
        type: Int,
        remark: String = "",
        isCan: Boolean = false,
        block: () -> Unit = {}
    ) = netClient.updatePersonState(
        code,
        type,
        remark,
        isCan,
    ).dialogProgress(me).sub {
        // The request sends this technician's code and shows a progress dialog; block runs only
        // when isSuccess reports success.
        if (isSuccess(requireContext())) {
            block()
        }
    }


}
