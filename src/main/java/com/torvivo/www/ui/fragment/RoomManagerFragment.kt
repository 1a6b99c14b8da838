package com.torvivo.www.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.sendByType
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.ROOM_STATUS
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.hideSoftInputMethod
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * subject carries deep-color mode values; each one restyles the rows already shown.
 */
class RoomManagerFragment(
    private val subject: MutableSharedFlow<Int>
) :
    BaseFragment(R.layout.fragment_room_manager) {
    //原始数据 多级数据 处理后数据
    private var originData = mutableListOf<RoomModel>()
    /**
     * Each entry is a header model paired with its sorted rooms. Headers read it to reinsert rooms
     * when expanded.
     */
    val dataMapList = mutableListOf<Pair<RoomModel, List<RoomModel>>>()

    /**
     * Flattened rows: each header followed by its rooms, in group order.
     */
    val dataList = mutableListOf<RoomModel>()
    lateinit var adapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>
    //这个调度器就是线程池
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Each filter setter re-runs handleData over the current originData.
     */
    var filterFloor: String? = null
        set(value) {
            field = value
            handleData()
        }
    var bed: String? = null
        set(value) {
            field = value
            handleData()
        }
    var status: Int? = null
        set(value) {
            field = value
            handleData()
        }
    var type: String? = null
        set(value) {
            field = value
            handleData()
        }
    private var openRoomSelf: String? = null
        set(value) {
            field = value
            handleData()
        }
    var searchText: String? = null
        set(value) {
            field = value
            handleData()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isDeepColorMode is the mode stored at start; newDeepColorMode follows later values from
        // subject and is what the diff compares item state against.
        isDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
        var newDeepColorMode = isDeepColorMode

        view.findViewById<TextView>(R.id.room_manager_search_img).onClick {
            val anim = AnimationUtils.loadAnimation(me, R.anim.et_on)
            view.findViewById<RelativeLayout>(R.id.room_manager_search_layout).startAnimation(anim)
            view.findViewById<RelativeLayout>(R.id.room_manager_search_layout).visibility = View.VISIBLE
            view.findViewById<EditText>(R.id.room_manager_search_et).requestFocus()
            anim.onEnd {
                //隐藏tab
                view.findViewById<LinearLayoutCompat>(R.id.room_manager_tab_layout).visibility = View.GONE
            }
            // 弹出软键盘
            requireActivity().showSoftInputMethod(view.findViewById<EditText>(R.id.room_manager_search_et))
        }

        view.findViewById<ImageFilterView>(R.id.room_manager_search_close).onClick {
            val text = view.findViewById<EditText>(R.id.room_manager_search_et).text
            // With text present, this clears the field, and the text watcher then resets the
            // search after its delay. With no text, it closes the search bar.
            if (text.length > 0) {
                view.findViewById<EditText>(R.id.room_manager_search_et).setText("")
                socketClient.sendByType(1)
            } else {
                val anim = AnimationUtils.loadAnimation(me, R.anim.et_off)
                view.findViewById<RelativeLayout>(R.id.room_manager_search_layout).startAnimation(anim)
                view.findViewById<LinearLayoutCompat>(R.id.room_manager_tab_layout).visibility = View.VISIBLE
                anim.onEnd {
                    //隐藏搜索框
                    view.findViewById<RelativeLayout>(R.id.room_manager_search_layout).visibility = View.GONE
                }
                // 隐藏软键盘
                requireActivity().hideSoftInputMethod(view.findViewById<EditText>(R.id.room_manager_search_et))
            }
        }
        //软键盘回车
        view.findViewById<EditText>(R.id.room_manager_search_et).onSearch {
            socketClient.sendByType(1)
        }
        var searchJob: Job? = null
        view.findViewById<EditText>(R.id.room_manager_search_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This debounces typing: each change cancels the pending job, so only text left
                // unchanged for 500 ms reaches searchText, which triggers one re-filter.
                searchJob?.cancel() // 搜索输入框文本变化，先取消之前的任务
                searchJob =
                    lifecycleScope.launch { // 使用 lifecycleScope 启动协程
                        delay(500) // 延迟0.5秒后执行搜索，避免频繁触发搜索请求
                        searchText = s.toString()
                    }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        //获取标签
        sub(netClient.roomTab) {
            //楼层
            view.findViewById<TextView>(R.id.room_manager_tab_floor).text = filterFloor ?: "楼层"
            view.findViewById<TextView>(R.id.room_manager_tab_floor).onClick {
                //选择楼层
                val list = mutableListOf<String>(this@sub.allFloor)
                list.addAll(this@sub.floorNumList.orEmpty())

                val popup = XPopup.Builder(view.context)
                    .hasShadowBg(isDeepColorMode == 0)
                    .isCenterHorizontal(true)
                dialogOrient(popup)
                    .asCenterList("选择楼层", list.toTypedArray()) { position, text ->
                        if (position == 0) {
                            filterFloor = null
                            view.findViewById<TextView>(R.id.room_manager_tab_floor).text = "楼层"
                        } else if (text is String) {
                            filterFloor = text
                            view.findViewById<TextView>(R.id.room_manager_tab_floor).text =
                                filterFloor
                        }
                    }

            }
            //床铺
            view.findViewById<TextView>(R.id.room_manager_tab_bed).text = bed ?: "床位"
            view.findViewById<TextView>(R.id.room_manager_tab_bed).onClick {
                //选择床铺
                val list = mutableListOf<String>(this@sub.allBelt)
                list.addAll(this@sub.beltNum.orEmpty())

                val popup = XPopup.Builder(view.context)
                    .hasShadowBg(isDeepColorMode == 0)
                    .isCenterHorizontal(true)
                dialogOrient(popup)
                    .asCenterList("选择床位", list.toTypedArray()) { position, text ->
                        if (position == 0) {
                            //第一项不处理
                        } else if (text is String) {
                            bed = text
                            view.findViewById<TextView>(R.id.room_manager_tab_bed).text = bed
                        }
                    }

            }
            //类型
            view.findViewById<TextView>(R.id.room_manager_tab_type).text = type ?: "类型"
            view.findViewById<TextView>(R.id.room_manager_tab_type).onClick {
                //选择类型
                val list = mutableListOf<String>(this@sub.allType)
                list.addAll(this@sub.typeList.orEmpty())

                val popup = XPopup.Builder(view.context)
                    .hasShadowBg(isDeepColorMode == 0)
                    .isCenterHorizontal(true)
                dialogOrient(popup)
                    .asCenterList("选择类型", list.toTypedArray()) { position, text ->
                        if (position == 0) {
                            //第一项不处理
                        } else if (text is String) {
                            type = text as String?
                            view.findViewById<TextView>(R.id.room_manager_tab_type).text =
                                text as String?
                        }
                    }

            }
            //状态
            view.findViewById<TextView>(R.id.room_manager_tab_status).text =
                if (status != null) {
                    // The label shows the status name, except "全部", which shows the placeholder.
                    ROOM_STATUS.firstOrNull { list -> list.first == status }?.second?.let { text ->
                        if ("全部" != text) text else "状态"
                    }
                } else "状态"
            view.findViewById<TextView>(R.id.room_manager_tab_status).onClick {
                //选择状态

                val popup = XPopup.Builder(view.context)
                    .hasShadowBg(isDeepColorMode == 0)
                    .isCenterHorizontal(true)
                dialogOrient(popup)
                    .asCenterList("选择状态", ROOM_STATUS.map { it.second }.toTypedArray()) { position, text ->
                        if (position == 0) {
                            status = null
                            view.findViewById<TextView>(R.id.room_manager_tab_status).text =
                                "状态"
                        } else {
                            // The popup list is built from ROOM_STATUS in order, so the position
                            // indexes it directly, and the first entry clears the filter.
                            status = ROOM_STATUS[position].first
                            view.findViewById<TextView>(R.id.room_manager_tab_status).text =
                                text
                        }
                    }

            }
        }
        //开房人 仅我
        view.findViewById<TextView>(R.id.room_manager_tab_order).text =
            if (openRoomSelf.getOe().isEmpty()) "开房人" else "我"
        // Toggles "only mine". The refresh spinner stays on until handleData's UI step turns it
        // off.
        view.findViewById<TextView>(R.id.room_manager_tab_order).onClick {
            isSelected = !isSelected
            setText(if (isSelected) "我" else "开房人")
            view.findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).isRefreshing = true
            //按开房人筛选
            openRoomSelf = if (view.findViewById<TextView>(R.id.room_manager_tab_order).isSelected) getUser().code else null
        }


        // 创建基础适配器
        adapter = multiItemAdapterCreate(
            arrayOf(
                1 to R.layout.item_type_layout,
                0 to R.layout.item_room_manager_room,
            ),
            mutableListOf<RoomModel>()
        ) {
            val holder = this
            val clickActionAll: () -> Unit = {
                //元素点击
                if (holder.itemViewType == 0) {
                    holder.item?.let { item ->
                        val bottomPopup = XPopup.Builder(context).isDestroyOnDismiss(true)
                        dialogOrient(bottomPopup)
                            .setPopupCallback(object : SimpleCallback() {
                                override fun beforeShow(popupView: BasePopupView?) {
                                    //底色导入
                                    if (isDeepColorMode != 0) {
                                        (popupView as? BottomPopupView)?.let {
                                            it.popupImplView?.background = ContextCompat.getDrawable(it.context, R.color.black_30_underline2)
                                        }
                                    }
                                }
                            })
                            .asCustom(
                                RoomBottomPopupView(
                                    holder.context,
                                    mutableListOf(item).mapWithoutNullElementSafe { item.toDO() })
                                    .onWxDo { wx ->
                                        wx.popupDismiss = {
                                            if (wx.resultOk) {
                                                //刷新
                                                if (me is MainActivity) {
                                                    (me as MainActivity).updateRoomStatus()
                                                }
                                            }
                                        }
                                    }
                            )
                            .show()
                    }
                }
            }
            //填充数据
            holder.onHasItem {
                val item = holder.item
                if (holder.itemViewType == 0) {
                    holder.setText(R.id.name, item?.roomNumName.orEmpty())
                    // A beltNum of -100.0 marks a whole-room booking; other values are rounded, so
                    // 2.0 shows "2".
                    holder.setText(R.id.bed_num, if (item?.beltNum == -100.0) "全房" else item?.beltNum?.roundToInt()?.toString().orEmpty())
                    holder.setText(R.id.room_floor, item?.floorName.orEmpty())
                    holder.setText(R.id.room_type, item?.roomTypeName.orEmpty())
                    // roomFree is a numeric code looked up in ROOM_STATUS; first throws when no
                    // entry matches.
                    holder.setText(R.id.room_status, item?.roomFree?.let { free -> ROOM_STATUS.first { list -> list.first == free.toInt() }.second } ?: "")
                    holder.setText(R.id.room_status_reason, item?.barrierReason?.let { "→ $it" }.orEmpty())
                    holder.setTextColorRes(R.id.room_status_reason,
                        if (isDeepColorMode != 0) R.color.red_70 else R.color.red_underline2
                    )
                    // The reason text shows only for status code 5.
                    holder.setVisible(R.id.room_status_reason, item?.roomFree == 5.0)
                } else {
                    holder.setText(R.id.item_name_type, item?.roomTypeName)
                    holder.setText(R.id.item_num, item?.roomListSize?.toString())
                }
            }

            holder.onItemClick {
                val itemModel = this
                if (holder.itemViewType == 1) {//分组标题
                    //点击标题，折叠展开
                    if (itemModel.item.expanded.not()){
                        itemModel.item.expanded = true
                        itemModel.adapter.data.addAll(
                            holder.layoutPosition + 1,
                            dataMapList.firstOrNull { it.first.roomTypeName == itemModel.item.roomTypeName }?.second ?: emptyList()
                        )
                        itemModel.adapter.notifyItemRangeInserted(holder.layoutPosition + 1,itemModel.item.roomListSize)
                    } else {
                        itemModel.item.expanded = false
                        // Collapsing removes the roomListSize rows that follow the header; it
                        // relies on the header's rooms sitting directly below it.
                        itemModel.adapter.data.removeAll(itemModel.adapter.data.subList(holder.layoutPosition + 1, holder.layoutPosition + 1 + itemModel.item.roomListSize))
                        itemModel.adapter.notifyItemRangeRemoved(holder.layoutPosition + 1,itemModel.item.roomListSize)
                    }
                } else { //元素点击
                    clickActionAll()
                }
            }
        }.withRecyclerView(view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv))

        // With no change animation, items rebound after a diff, such as a mode switch, don't
        // cross-fade.
        view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv).itemAnimator?.changeDuration = 0

        // 设置GridLayoutManager的SpanSizeLookup
        (view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv).layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers fill a whole row of three columns; rooms take one cell. Positions outside
            // the data get one cell.
            override fun getSpanSize(position: Int): Int {
                return if (position in 0 until adapter.data.size){
                    if (adapter.data[position].itemType == 1) {
                        3 // 类型项占用3列（整行）
                    } else {
                        1 // 普通数据项占用1列
                    }
                } else 1
            }
        }

        // 初始化 DiffUtil 配置
        adapter.setDiffCallback(object : DiffUtil.ItemCallback<RoomModel>() {
            // A header's identity is its type and name, plus its room count while collapsed, so
            // "1|<type>|4" turning into "1|<type>|5" counts as a new item; rooms are matched by
            // roomNumName. Any item whose state differs from the current mode never matches, so it
            // is rebound after a mode change.
            override fun areItemsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                val newItemType = if (newItem.itemType == 1) {
                    if (newItem.expanded) "${newItem.itemType}|${newItem.roomTypeName}" else "${newItem.itemType}|${newItem.roomTypeName}|${newItem.roomListSize}"
                } else newItem.roomNumName
                val oldItemType = if (oldItem.itemType == 1) {
                    if (oldItem.expanded) "${oldItem.itemType}|${oldItem.roomTypeName}" else "${oldItem.itemType}|${oldItem.roomTypeName}|${oldItem.roomListSize}"
                } else oldItem.roomNumName
                return if (newDeepColorMode == newItem.state) newItemType == oldItemType else false
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                // 判断内容是否相同
                return oldItem == newItem
            }
        })

        // 收集状态变化
        subject
            .onEach {
                // 当深色模式发生变化时，更新适配器数据
                newDeepColorMode = it
                // States are changed in place, then a copied list is pushed. It only updates when
                // some item is out of step with the new mode, so repeated values cost nothing.
                if (adapter.data.any { model -> model.state != newDeepColorMode }) {
                    adapter.setDiffNewData(adapter.data.onEach { model -> model.state = newDeepColorMode }.toMutableList())
                }
            }.launchIn(this.lifecycleScope)
        //原始数据管理器
        if (RoomRepository.shared().getOriginDataList().isEmpty()) {
            //加载数据
            RoomRepository.shared().loadData()
        } else handleData(RoomRepository.shared().getOriginDataList())
        // Every repository emission is sent through the same filtering and grouping path.
        RoomRepository.shared().subscribe(
            lifecycleScope,
            view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv)
        ) { isPatch, list ->
            handleData(list)
        }

        //下拉刷新
        view.findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).setOnRefreshListener {
            // A reload ends in handleData, which turns the spinner off.
            RoomRepository.shared().loadData()
        }
    }


    /**
     * Null data re-filters the current originData; a non-null list replaces it first.
     */
    private fun handleData(data: List<RoomModel>? = null) {
        // Every filter setter calls this, so calls can overlap; the single-thread dispatcher runs
        // them one at a time, in launch order, over the shared lists.
        lifecycleScope.launch(dispatcher) {
            // This is read before originData is replaced, so only the very first load skips
            // diffing.
            val isInit  = originData.isEmpty()
            // 在这里执行过滤和分组操作
          data?.let {
              originData.clear()
              originData.addAll(it)
          }
            // The filters run lazily in sequence; only rooms that pass all of them are grouped.
            val destination = originData
                .asSequence()
                .filter { (filterFloor ?: "楼层") == "楼层" || it.floorName == filterFloor }
                .filter { (bed ?: "床位") == "床位" || it.beltNum.roundToInt() == (bed!!.takeIf { it == "全房" || it == "-100" }?.let { -100 } ?: bed!!.toDoubleOrNull()!!.roundToInt()) }
                .filter { (type ?: "类型") == "类型" || it.roomTypeName == type }
                .filter { status == null || it.roomFree?.toInt() == status }
                .filter { openRoomSelf.isNullOrEmpty() || it.openRoomCode == openRoomSelf }
                .filter {
                    // Search is a plain substring match on room number, open-room code, the
                    // phone's last four digits (such as "13800001234" → "1234") or member code.
                    // The labels are not matched.
                    searchText.isNullOrEmpty() || listOf(
                        "房号:" to it.roomNumName,
                        "开房编号:" to it.openRoomCode,
                        "手机尾号:" to it.phone.orEmpty().takeLast(4),
                        "会员编号:" to it.vipCode,
                    ).any { it.second?.contains(searchText.orEmpty()) == true }
                }
                .groupBy { it.roomTypeName?.let { name -> name.oe1 } }
                .let {
                    // Groups are keyed by getOe1 of the type name, and rooms without a type share
                    // the null key. Each header takes its sort order from the group's first room.
                    // Rooms are sorted as strings, so "10" comes before "9".
                    it.map { (key, value) ->
                        RoomModel().apply {
                            roomTypeName = key
                            roomListSize = value.size
                            roomTypeSort = value.firstOrNull()?.roomTypeSort
                        } to value.sortedWith { o1, o2 -> o1.roomNumName.orEmpty().compareTo(o2.roomNumName.orEmpty()) }
                    }
                }
                .sortedBy { it.first.roomTypeSort }
                .toMutableList() // 将结果转换为可变列表
            dataMapList.clear()
            dataMapList.addAll(destination)
            //装入数据
            val tmpDataList = mutableListOf<RoomModel>()
            dataMapList.forEach {
                // itemType 1 marks a header row, which the span lookup and click handling check
                // for. Rooms keep their own type.
                it.first.itemType = 1
                tmpDataList.add(it.first)
                tmpDataList.addAll(it.second)
            }
            dataList.clear()
            dataList.addAll(tmpDataList)

            //回到主线程更新UI
            lifecycleScope.launch(Dispatchers.Main) {
                //首次状态不使用diff
                if (isInit) {
                    // The adapter gets its own copy, because expanding and collapsing change
                    // adapter.data and must leave dataList alone.
                    adapter.setNewInstance(mutableListOf<RoomModel>().apply { addAll(dataList) })
                } else {
                    adapter.setDiffNewData(mutableListOf<RoomModel>().apply { addAll(dataList) })
                }
                requireView().findViewById<ProgressBar>(R.id.room_manager_progress).visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).isRefreshing =
                    false
            }
        }
    }

}
