/*
 * Shows the rooms as a grid, grouped under type headers, and lets the user narrow the rooms with
 * tab filters, an "only me" toggle and a debounced search box. Room lists come from
 * RoomRepository, either from its cache at start or from each list it emits, and go into
 * handleData. handleData filters, groups and flattens the cached list on a private single-thread
 * dispatcher, then hands the rows to the adapter on the main thread. Header rows (itemType 1) fill
 * a whole grid row and fold or unfold their rooms when tapped. The dark-mode flow rewrites each
 * row's state so that diffs and redraws follow the current mode. loadRoomItem and the private
 * lookup functions bind a different room layout from a state number and isDeepColorMode.
 */
package com.torvivo.www.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.now
import com.torvivo.www.utils.parseDate
import kotlin.math.abs
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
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
import com.torvivo.www.ui.MainActivity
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
 * The flow of dark-mode values is a constructor parameter that defaults to deepColorSubject, and
 * onViewCreated collects it for the life of the view.
 */
class RoomManagerFragment(
    private val subject: MutableSharedFlow<Int> = deepColorSubject
) :
    BaseFragment(R.layout.fragment_room_manager) {
    //原始数据 多级数据 处理后数据
    private var originData = mutableListOf<RoomModel>()
    /**
     * Holds pairs of a generated header and its sorted rooms, replaced on the main thread after
     * each handleData run. Tapping a folded header looks up its rooms here by roomTypeName, so
     * this must match what the adapter shows.
     */
    val dataMapList = mutableListOf<Pair<RoomModel, List<RoomModel>>>()

    /**
     * Holds the flat rows, each header followed by its rooms. The adapter gets a fresh list
     * holding the same objects, not this list itself.
     */
    val dataList = mutableListOf<RoomModel>()
    /**
     * Assigned in onViewCreated before the first handleData call made there. handleData's
     * main-thread step and the span lookup both read it.
     */
    lateinit var adapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>
    //这个调度器就是线程池
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * This setter and every filter setter below rerun handleData without data, so the cached
     * originData is filtered again. Null, or the placeholder label, means no filter. Setting the
     * same value again still reruns the pipeline.
     */
    var filterFloor: String? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Compared with each room's rounded beltNum. "全房" and "-100" both select rooms whose beltNum
     * rounds to -100. Any other text is parsed as a number and rounded, so "2" matches a beltNum
     * of 2.4.
     */
    var bed: String? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Holds the first component of a ROOM_STATUS pair, compared with roomFree converted to Int.
     * Null shows every status.
     */
    var status: Int? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Matched exactly against roomTypeName.
     */
    var type: String? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Set to the current user's code while the order tab is selected, and to null otherwise. Rooms
     * pass only when openRoomCode equals it.
     */
    private var openRoomSelf: String? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Written only by the debounced text watcher. It is matched as a substring against several
     * room fields in handleData.
     */
    var searchText: String? = null
        set(value) {
            field = value
            handleData()
        }

    /**
     * Wires the search bar, tab popups, adapter, grid spans, diff rules, dark-mode collection and
     * repository in that order. The adapter must exist before the cached-data branch near the end
     * calls handleData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved mode is written into the shared isDeepColorMode before any row is bound.
        // newDeepColorMode starts equal to it, is then replaced by each value from subject, and is
        // read by areItemsTheSame.
        isDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
        var newDeepColorMode = isDeepColorMode

        // Opening the search bar shows and focuses the field at once and raises the keyboard. The
        // tab bar is hidden only when the slide-in animation ends, so it stays visible during the
        // animation.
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

        // The close button works in two steps. While the field has text, a tap clears it and sends
        // sendByType(1); clearing also triggers the watcher, so searchText becomes empty 500 ms
        // later. With the field already empty, a tap slides the bar out and shows the tabs at
        // once, hides the bar when the animation ends, and hides the keyboard.
        view.findViewById<ImageFilterView>(R.id.room_manager_search_close).onClick {
            val text = view.findViewById<EditText>(R.id.room_manager_search_et).text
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
            // The keyboard search action only sends sendByType(1). The local filter text still
            // comes from the text watcher.
            socketClient.sendByType(1)
        }
        // Shared by every watcher callback so that each keystroke can cancel the previous pending
        // update. For example, typing "8", "0" and "1" 200 ms apart cancels the first two jobs,
        // and searchText becomes "801" 500 ms after the last key.
        var searchJob: Job? = null
        view.findViewById<EditText>(R.id.room_manager_search_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchJob?.cancel() // 搜索输入框文本变化，先取消之前的任务
                searchJob =
                    lifecycleScope.launch { // 使用 lifecycleScope 启动协程
                        delay(500) // 延迟0.5秒后执行搜索，避免频繁触发搜索请求
                        // The job runs on the fragment's lifecycleScope on the main thread. The
                        // assignment goes through the setter, which starts handleData.
                        searchText = s.toString()
                    }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        //获取标签
        netClient.getRoomTab().sub {
            //楼层
            view.findViewById<TextView>(R.id.room_manager_tab_floor).text = filterFloor ?: "楼层"
            // Position 0 is always the all-floors entry from the tab data, so picking it clears
            // the filter. Any other pick stores the chosen text, which handleData compares with
            // floorName.
            view.findViewById<TextView>(R.id.room_manager_tab_floor).onClick {
                //选择楼层
                val list = mutableListOf<String>(this@sub.allFloor)
                list.addAll(this@sub.floorNumList.orEmpty())

                // A shadow backdrop is used only when isDeepColorMode is 0.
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
                    }.show()

            }
            //床铺
            view.findViewById<TextView>(R.id.room_manager_tab_bed).text = bed ?: "床位"
            // Works like the floor popup. The chosen bed text is later turned into a rounded
            // number by handleData's bed filter.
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
                            bed = null
                            view.findViewById<TextView>(R.id.room_manager_tab_bed).text = "床位"
                        } else if (text is String) {
                            bed = text
                            view.findViewById<TextView>(R.id.room_manager_tab_bed).text = bed
                        }
                    }.show()

            }
            //类型
            view.findViewById<TextView>(R.id.room_manager_tab_type).text = type ?: "类型"
            // Works like the floor popup, but the chosen type name is matched against
            // roomTypeName.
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
                            type = null
                            view.findViewById<TextView>(R.id.room_manager_tab_type).text = "类型"
                        } else if (text is String) {
                            type = text as String?
                            view.findViewById<TextView>(R.id.room_manager_tab_type).text =
                                text as String?
                        }
                    }.show()

            }
            //状态
            view.findViewById<TextView>(R.id.room_manager_tab_status).text =
                if (status != null) {
                    // The label shows the ROOM_STATUS text whose code equals status. If that text
                    // is "全部", the placeholder is shown instead.
                    ROOM_STATUS.firstOrNull { list -> list.first == status }?.second?.let { text ->
                        if ("全部" != text) text else "状态"
                    }
                } else "状态"
            // The popup lists ROOM_STATUS texts in order, so the chosen position indexes straight
            // back into ROOM_STATUS to get the status code. Position 0 clears the filter.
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
                            status = ROOM_STATUS[position].first
                            view.findViewById<TextView>(R.id.room_manager_tab_status).text =
                                text
                        }
                    }.show()

            }
        }
        //开房人 仅我
        view.findViewById<TextView>(R.id.room_manager_tab_order).text =
            if (openRoomSelf.getOe().isEmpty()) "开房人" else "我"
        // Each tap flips the selection and the label, and starts the refresh spinner. It then sets
        // openRoomSelf, which reruns handleData, and handleData's main-thread step stops the
        // spinner.
        view.findViewById<TextView>(R.id.room_manager_tab_order).onClick {
            it.isSelected = !it.isSelected
            it.setText(if (it.isSelected) "我" else "开房人")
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
            // Runs once per holder. View type 1 uses the header layout and 0 the room layout, and
            // the two kinds of row are bound and clicked differently below.
            val holder = this
            val clickActionAll: () -> Unit = {
                //元素点击
                if (holder.itemViewType == 0) {
                    holder.item?.let { item ->
                        val bottomPopup = XPopup.Builder(requireContext()).isDestroyOnDismiss(true)
                        dialogOrient(bottomPopup)
                            .setPopupCallback(object : SimpleCallback() {
                                override fun beforeShow(popupView: BasePopupView?) {
                                    //底色导入
                                    if (isDeepColorMode != 0) {
                                        (popupView as? BottomPopupView)?.let {
                                            // In dark mode, the popup body's background is
                                            // replaced before it is shown.
                                            it.popupImplView?.background = ContextCompat.getDrawable(it.context, R.color.black_30_underline2)
                                        }
                                    }
                                }
                            })
                            .asCustom(
                                RoomBottomPopupView(
                                    holder.itemView.context,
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
                    // A beltNum of -100.0 is shown as "全房". Other values are rounded, so 2.0 shows
                    // "2".
                    holder.setText(R.id.bed_num, if (item?.beltNum == -100.0) "全房" else item?.beltNum?.roundToInt()?.toString().orEmpty())
                    holder.setText(R.id.room_floor, item?.floorName.orEmpty())
                    holder.setText(R.id.room_type, item?.roomTypeName.orEmpty())
                    // ROOM_STATUS must hold an entry for every roomFree value that appears,
                    // because first throws when nothing matches.
                    holder.setText(R.id.room_status, item?.roomFree?.let { free -> ROOM_STATUS.first { list -> list.first == free.toInt() }.second } ?: "")
                    holder.setText(R.id.room_status_reason, item?.barrierReason?.let { "→ $it" }.orEmpty())
                    holder.setTextColorRes(R.id.room_status_reason,
                        if (isDeepColorMode != 0) R.color.red_70 else R.color.red_underline2
                    )
                    // The reason line is shown only for rooms whose roomFree is 5.0. Its text
                    // colour depends only on whether the mode is non-zero.
                    holder.setVisible(R.id.room_status_reason, item?.roomFree == 5.0)
                } else {
                    // A header row shows its type name and the number of rooms counted in
                    // handleData.
                    holder.setText(R.id.item_name_type, item?.roomTypeName)
                    holder.setText(R.id.item_num, item?.roomListSize?.toString())
                }
            }

            // Taps on a header fold or unfold its group, and taps on a room open the bottom popup.
            // Folding changes the header's expanded flag, which areItemsTheSame reads.
            holder.onItemClick {
                val itemModel = this
                if (holder.itemViewType == 1) {//分组标题
                    //点击标题，折叠展开
                    if (itemModel.item.expanded.not()){
                        itemModel.item.expanded = true
                        adapter.data.addAll(
                            holder.layoutPosition + 1,
                            dataMapList.firstOrNull { it.first.roomTypeName == itemModel.item.roomTypeName }?.second ?: emptyList()
                        )
                        adapter.notifyItemRangeInserted(holder.layoutPosition + 1,itemModel.item.roomListSize)
                    } else {
                        itemModel.item.expanded = false
                        // To fold, the roomListSize rows after the header are removed. This
                        // assumes those rows are exactly this group's rooms.
                        adapter.data.removeAll(adapter.data.subList(holder.layoutPosition + 1, holder.layoutPosition + 1 + itemModel.item.roomListSize))
                        adapter.notifyItemRangeRemoved(holder.layoutPosition + 1,itemModel.item.roomListSize)
                    }
                } else { //元素点击
                    clickActionAll()
                }
            }
        }.withRecyclerView(view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv))

        // A zero change duration makes rows that are redrawn in place switch at once, with no
        // cross-fade.
        view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv).itemAnimator?.changeDuration = 0

        // 设置GridLayoutManager的SpanSizeLookup
        (view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv).layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers get 3 spans, which fills a whole row in a three-column grid, and rooms get
            // 1. Positions outside the data also return 1.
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
            // Rooms are identified by roomNumName. Headers are identified by "1|type name", with
            // "|count" added while folded. So a folded header whose count goes from 4 to 5 counts
            // as a new item.
            override fun areItemsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                val newItemType = if (newItem.itemType == 1) {
                    if (newItem.expanded) "${newItem.itemType}|${newItem.roomTypeName}" else "${newItem.itemType}|${newItem.roomTypeName}|${newItem.roomListSize}"
                } else newItem.roomNumName
                val oldItemType = if (oldItem.itemType == 1) {
                    if (oldItem.expanded) "${oldItem.itemType}|${oldItem.roomTypeName}" else "${oldItem.itemType}|${oldItem.roomTypeName}|${oldItem.roomListSize}"
                } else oldItem.roomNumName
                // Any new row whose state differs from the current mode never matches an old row,
                // so the diff removes and reinserts it instead of binding it in place.
                return if (newDeepColorMode == newItem.state) newItemType == oldItemType else false
            }

            // Relies on RoomModel's equals to decide whether a matched row must be rebound.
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
                // States are changed in place, so a diff against the same rows would find nothing
                // to redraw: every row is drawn again. It only updates when some item is out of
                // step with the new mode, so repeated values cost nothing.
                if (adapter.data.any { model -> model.state != newDeepColorMode }) {
                    adapter.data.forEach { model -> model.state = newDeepColorMode }
                    adapter.notifyDataSetChanged()
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        //原始数据管理器
        if (RoomRepository.shared().getOriginDataList().isEmpty()) {
            //加载数据
            RoomRepository.shared().loadData()
        } else handleData(RoomRepository.shared().getOriginDataList())
        // Before subscribing, an empty repository cache triggers a load, while a filled cache goes
        // straight to handleData. After that, every list the repository emits replaces originData,
        // and isPatch is not used.
        RoomRepository.shared().subscribe(
            viewLifecycleOwner.lifecycleScope,
            view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv)
        ) { isPatch, list ->
            handleData(list)
        }

        //下拉刷新
        view.findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).setOnRefreshListener {
            // A pull-down starts a repository reload. The spinner stops when handleData's
            // main-thread step finishes.
            RoomRepository.shared().loadData()
        }
    }


    /**
     * The dispatcher thread is released when the fragment itself is destroyed, not its view.
     * handleData can therefore keep using it when the view is rebuilt.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.close()
    }

    /**
     * A non-null list replaces the cached originData, and null filters the current cache again.
     * The block never suspends and the dispatcher has one thread, so runs happen one at a time in
     * launch order and never touch originData together.
     */
    private fun handleData(data: List<RoomModel>? = null) {
        lifecycleScope.launch(dispatcher) {
            // This is true only while nothing has been cached yet, so the first non-empty result
            // skips the diff. If an empty list arrives, the cache stays empty and the next result
            // is treated as the first again.
            val isInit  = originData.isEmpty()
            // 在这里执行过滤和分组操作
          data?.let {
              originData.clear()
              originData.addAll(it)
          }
            // Each filter passes every room when its value is null or equal to the tab's
            // placeholder label. The bed filter compares rounded numbers: "全房" becomes -100, so a
            // beltNum of -100.0 matches it.
            val destination = originData
                .asSequence()
                .filter { (filterFloor ?: "楼层") == "楼层" || it.floorName == filterFloor }
                .filter { (bed ?: "床位") == "床位" || it.beltNum.roundToInt() == (bed!!.takeIf { it == "全房" || it == "-100" }?.let { -100 } ?: bed!!.toDoubleOrNull()!!.roundToInt()) }
                .filter { (type ?: "类型") == "类型" || it.roomTypeName == type }
                .filter { status == null || it.roomFree?.toInt() == status }
                .filter { openRoomSelf.isNullOrEmpty() || it.openRoomCode == openRoomSelf }
                .filter {
                    // A room matches when searchText is a substring of its room number, open-room
                    // code, last four phone digits or member code. For example, "12" matches a
                    // phone ending in 3120. The text labels in the pairs take no part in the
                    // match.
                    searchText.isNullOrEmpty() || listOf(
                        "房号:" to it.roomNumName,
                        "开房编号:" to it.openRoomCode,
                        "手机尾号:" to it.phone.orEmpty().takeLast(4),
                        "会员编号:" to it.vipCode,
                    ).any { it.second?.contains(searchText.orEmpty()) == true }
                }
                .groupBy { it.roomTypeName?.let { name -> name.oe1 } }
                .let {
                    // Groups are keyed by oe1 of roomTypeName, and each group becomes a new header
                    // holding that key, its room count and the first room's roomTypeSort. Rooms
                    // are sorted as strings, so "10" comes before "9". Groups with a null
                    // roomTypeSort sort first.
                    it.map { (key, value) ->
                        RoomModel().apply {
                            roomTypeName = key
                            // its rooms are shown under it, so a first tap folds them away
                            expanded = true
                            // The fold and unfold code uses this as the number of rows after the
                            // header.
                            roomListSize = value.size
                            roomTypeSort = value.firstOrNull()?.roomTypeSort
                        } to value.sortedWith { o1, o2 -> o1.roomNumName.orEmpty().compareTo(o2.roomNumName.orEmpty()) }
                    }
                }
                .sortedBy { it.first.roomTypeSort }
                .toMutableList() // 将结果转换为可变列表
            //装入数据
            val tmpDataList = mutableListOf<RoomModel>()
            // Each group is flattened as its header, marked with itemType 1 so that it gets the
            // header layout and a full row, followed by its rooms.
            destination.forEach {
                it.first.itemType = 1
                tmpDataList.add(it.first)
                tmpDataList.addAll(it.second)
            }
            //回到主线程更新UI
            lifecycleScope.launch(Dispatchers.Main) {
                // The shared lists are replaced here on the main thread, because header taps read
                // dataMapList on that thread.
                dataMapList.clear()
                dataMapList.addAll(destination)
                dataList.clear()
                dataList.addAll(tmpDataList)
                //首次状态不使用diff
                if (isInit) {
                    // The first result replaces the adapter data without a diff. Later results are
                    // diffed using the callback set in onViewCreated.
                    adapter.setNewInstance(mutableListOf<RoomModel>().apply { addAll(dataList) })
                } else {
                    adapter.setDiffNewData(mutableListOf<RoomModel>().apply { addAll(dataList) })
                }
                // Safe calls are used because the view may already be gone when this step runs.
                // Both the progress bar and the pull-to-refresh spinner are cleared.
                view?.findViewById<ProgressBar>(R.id.room_manager_progress)?.visibility = View.GONE
                view?.findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh)?.isRefreshing =
                    false
            }
        }
    }

}

/**
 * 房间自定义列表<ITEM>渲染
 */
fun EasyHolder<RoomModel>.loadRoomItem(click: (() -> Unit)? = null) {

    // Binds a room row from its roomState, a number from 1 to 8. Each view is hidden or shown by
    // testing that number against a fixed set, and colours and drawables come from the lookup
    // functions below, which read isDeepColorMode at bind time. The click passed in is called when
    // a touch lifts on either of the nested code lists.
    onHasItem {
        val i = this

        val roomState = i.roomState.getOe()

        /**
         * roomCode
         * @color
         */
        setText(R.id.item_manager_room_name, "${i.roomCode}")
        // The room number colour is fixed for states 1, 2, 3, 5 and 7, and follows the mode for
        // the other states.
        setTextColor(R.id.item_manager_room_name, getRoomCodeColor(roomState))

        /**
         * 状态
         * @gon/ON
         * @text
         */
        setText(R.id.item_manager_room_status, i.roomStateName.getOe())
        // The status text is hidden for states 3, 5 and 7. For states 2, 4, 6 and 8 the branches
        // further down overwrite its text.
        setGone(R.id.item_manager_room_status, roomState in listOf(3, 5, 7))
        setTextColor(R.id.item_manager_room_status, getStatusTxtColor(roomState))

        // The type text is shown only for states outside 2, 3, 4, 6 and 8.
        setGone(R.id.room_type, roomState in listOf(2, 3, 4, 6, 8))
        setText(R.id.room_type, i.roomTypeName.getOe())
        setTextColor(R.id.room_type, getRoomTypeColor(roomState))

        /**
         * 休息
         * @gon/ON
         */
        setGone(R.id.item_manager_room_rest_txt, roomState in listOf(1, 4, 5, 6, 7, 8))
        // The rest text is shown only for states 2 and 3, plus any state number outside 1 to 8.
        // State 3 fills it with a countdown below.
        setTextColor(R.id.item_manager_room_rest_txt, getRestColor(roomState))

        /**
         * 图标
         * @gon/ON
         */
        getStatusIcon(roomState)?.let { setImageResource(R.id.item_manager_room_icon, it) }
        // Only states 2, 3, 5 and 7 show the icon. For other states no image is set, but the icon
        // is hidden for them anyway.
        setVisible(R.id.item_manager_room_icon, roomState in listOf(2, 3, 5, 7))

        // This label is shown for states 2, 3, 5 and 7, and the state branches below replace its
        // text with a fixed word.
        setGone(R.id.item_manager_pres, roomState in listOf(1, 4, 6, 8))
        setText(R.id.item_manager_pres, i.roomStateName.getOe())
        setTextColor(R.id.item_manager_pres, getPresColor(roomState))

        /**
         * 人间
         * @gon/ON
         * @text
         * @color
         */
        setGone(R.id.count, roomState in listOf(4, 6, 8))
        // The capacity shows bedCount followed by "人间", and is hidden for states 4, 6 and 8.
        setText(R.id.count, "${i.bedCount}人间")
        setTextColor(R.id.count, getRootCapacityColor(roomState))

        /**
         * 背景色
         * @color
         */
        setBackgroundResource(R.id.item_manager_room_bottom_layout, getBottomRes(roomState))
        // The bottom strip has a drawable only for states 2, 3, 5 and 7, and the other states get
        // bg_none.
        setBackgroundResource(R.id.item_manager_room_layout, getBgRes(roomState))

        /**
         * 联房
         * @gon/ON
         * @text
         */
        setGone(
            R.id.item_manager_room_linked,
            i.isLink == false || (i.roomState in listOf(4, 6, 8)).not()
        )
        // The link badge shows only when isLink is not false and the raw roomState is 4, 6 or 8.
        // Its label falls back to "联" when linkName is empty. The night badge above follows the
        // same rule with isNight.
        setText(
            R.id.item_manager_room_linked_text,
            if (i.linkName.isEmpty()) "联" else i.linkName.getOe()
        )

        /**
         * 夜房
         * @gon/ON
         * @text
         */
        setGone(
            R.id.item_manager_room_night,
            i.isNight == false || (i.roomState in listOf(4, 6, 8)).not()
        )

        /**
         * 留
         * @gon/ON
         * @text
         */
        setGone(
            R.id.item_manager_room_liu, roomState in listOf(1, 3, 5, 7)
                    || i.leaveMessage == "null" || i.leaveMessage.isEmpty()
        )

        // The trigger time drives the countdowns below. Just after this point, the reservation
        // badge is shown only for state 3 with a non-empty trigger time.
        val triggerTime =
            i.triggerTime.getOe()
        // This is true when there is no trigger time. The countdown branches run only when it is
        // false.
        val isTrigger = TextUtils.isEmpty(triggerTime)
        val date = parseDate("yyyy-MM-dd HH:mm:ss", triggerTime)

        when (roomState) {
            // 休息
            2 -> {
                // Shows the elapsed minutes, using whole-minute division. For example, 125,000 ms
                // since the trigger time shows 2.
                setText(R.id.item_manager_room_status, "休息${abs(date.time - now) / 1000 / 60}'")
                setTextColor(R.id.item_manager_room_status, Color.parseColor("#9B9B9B"))
                setText(R.id.item_manager_pres, "休息中")
            }
            // 预约
            3 -> {
                if (!isTrigger) {
                    // Minutes until the trigger time, truncated toward zero. 30 minutes ahead
                    // shows the arrival text with 30. Anything from 0 down shows the overtime text
                    // with the absolute value, so 59 seconds late still reads 0.
                    val time = ((date.time.minus(now)) / (1000 * 60))
                    val format = if (time > 0) {
                        String.format("预计%d'后到店", time)
                    } else {
                        String.format("已超时%d'", abs(time))
                    }
                    setText(R.id.item_manager_room_rest_txt, format)
                }
                setText(R.id.item_manager_pres, "预约中")
            }
            // 开房
            4 -> {
                // A negative remaining time shows the overtime text with its absolute whole value,
                // so -12 reads "超时12'". Otherwise the remaining minutes are shown, in a colour
                // chosen by the mode.
                if (i.maxRemainTime.getOe() < 0) {
                    val format =
                        String.format("超时%d'", abs(i.maxRemainTime.getOe().toInt()))
                    setText(R.id.item_manager_room_status, format)
                    setTextColor(R.id.item_manager_room_status, Color.parseColor("#D0021B"))
                } else {
                    val format =
                        String.format("剩余%d'", i.maxRemainTime.getOe().toInt())
                    setText(R.id.item_manager_room_status, format)
                    setTextColor(
                        R.id.item_manager_room_status,
                        if (isDeepColorMode == 1)
                            Color.parseColor("#FFFFFF")
                        else
                            Color.parseColor("#6FD0C1")
                    )

                }
            }
            // 脏房
            5 -> {
                setText(R.id.item_manager_pres, "脏房")
            }
            // 待结房
            6 -> {
                if (!isTrigger) {
                    // Both branches format the same way, so only the absolute number of minutes is
                    // shown, whether the trigger time is ahead or behind. For example, -5 shows 5.
                    val time = ((date.time.minus(now)) / (1000 * 60))
                    val format = if (time > 0) {
                        String.format("待结%d'", time)
                    } else {
                        String.format("待结%d'", abs(time))
                    }
                    setText(R.id.item_manager_room_status, format)
                }
            }
            // 维修房
            7 -> {
                setText(R.id.item_manager_pres, "维修中")
            }
            // 等待
            8 -> {
                if (!isTrigger) {
                    val time = ((date.time.minus(now)) / (1000 * 60))
                    val format = if (time > 0) {
                        String.format("等待%d'", time)
                    } else {
                        String.format("等待%d'", abs(time))
                    }
                    setText(R.id.item_manager_room_status, format)
                }
            }
        }


        /**
         * 接待中
         * @gon/ON
         * @text
         * @color
         */
        (i.roomTechList ?: emptyList()).filterNotNull().filter { l ->
            val first = l.consumeState in listOf(3)
            // Technicians with consumeState 3, or with unClockOrWait true, go into the nested code
            // list. The list's icon is shown only when there is at least one.
            val second = l.unClockOrWait == true
            first || second
        }.let { techList ->
            setVisible(R.id.item_manager_tech_img, techList.isNotEmpty())
            // The touch listener always returns true and calls click when the touch lifts. Touches
            // on the nested list then act as a click on the room row, and the list never scrolls.
            getView<RecyclerView>(R.id.item_manager_tech_rv).setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) click?.invoke()
                return@setOnTouchListener  true
            }
            // A new nested adapter is built on every bind. Every code except the last gets a
            // trailing comma, so the codes A, B and C read "A," "B," "C".
            adapterCreate(R.layout.item_room_manager_tech_code, techList) {
                onHasItem {
                    // 更新Item
                    setText(
                        R.id.item_tech_code,
                        "${techCode}${
                            if (position != (bindingAdapter?.itemCount ?: 0) - 1) {
                                ","
                            } else ""
                        }"
                    )
                    // Technician codes use the status colour only when isDeepColorMode is 1.
                    setTextColorRes(
                        R.id.item_tech_code,
                        if (isDeepColorMode == 1)
                            R.color.item_tech_status_1
                        else
                            R.color.color_normal
                    )
                }
            }.withRecyclerView(getView(R.id.item_manager_tech_rv))

            (i.roomTechList ?: emptyList()).filterNotNull().filter { l ->
                l.consumeState in listOf(1, 2) && l.unClockOrWait == false
            }.let { l ->
                /**
                 * 等钟技师
                 * @text
                 * @gon/ON
                 */
                setText(
                    R.id.item_manager_room_tech_wait,
                    l.joinToString(separator = ",", transform = { "${it.techCode}" })
                )
                // This line lists technicians with consumeState 1 or 2 and unClockOrWait false,
                // joined with commas. It is hidden when there are none, and the same test is
                // repeated further down.
                setTextColorRes(
                    R.id.item_manager_room_tech_wait,
                    if (isDeepColorMode == 1)
                        R.color.item_tech_status_1
                    else
                        R.color.color_normal
                )
                setGone(R.id.item_manager_room_tech_wait, l.isEmpty())
            }
        }

        // Takes the same touch handling as the technician list, so touches on the hand-card codes
        // also count as a click on the room.
        getView<RecyclerView>(R.id.item_manager_hand_code_rv).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) click?.invoke()
            return@setOnTouchListener  true
        }
        // Each item is the code string itself, with commas placed as in the technician list. The
        // whole hand-card area shows only when the state is not 1, 3, 5 or 7, the context reports
        // hand plates, and the list is not empty.
        adapterCreate(R.layout.item_room_manager_tech_code, (i.handCardCodeList)) {
            onHasItem {
                // 更新Item
                setText(
                    R.id.item_tech_code,
                    "${this}${
                        if (position != (bindingAdapter?.itemCount ?: 0) - 1) {
                            ","
                        } else ""
                    }"
                )
                // In state 2 the codes always use the normal colour, whatever the mode.
                if (roomState == 2){
                    setTextColorRes(
                        R.id.item_tech_code,
                        R.color.color_normal
                    )
                }else{
                    setTextColorRes(
                        R.id.item_tech_code,
                        if (isDeepColorMode == 1)
                            R.color.item_tech_status_1
                        else
                            R.color.color_normal
                    )
                }

            }
        }.withRecyclerView(getView(R.id.item_manager_hand_code_rv))

        /**
         * 已结账
         * @text
         */
        val money = when {
            // A settled room shows "已结账" before anything else. Otherwise totalConsume is shown
            // with two decimals, so 128.5 reads "¥128.50". With neither, the text is empty.
            i.isSettle == true -> {
                "已结账"
            }
            i.totalConsume != null -> {
                String.format("¥%.2f", i.totalConsume)
            }
            else -> {
                ""
            }
        }
        setText(R.id.item_manager_amount, money)
        setTextColor(R.id.item_manager_amount, getAmountTxtColor(roomState))
        // In state 8 a settled room shows the amount with no background. An unsettled room in
        // state 8 shows it with a background only when there is text. All other states fall
        // through to the last branch.
        if (i.isSettle.getOe() && i.roomState == 8) {
            setGone(R.id.item_manager_amount, false)
            setBackgroundResource(R.id.item_manager_amount, 0)
        } else if (!i.isSettle.getOe() && i.roomState == 8 && (money.isNotEmpty())) {

            setGone(R.id.item_manager_amount, false)
            setBackgroundResource(R.id.item_manager_amount, getAmountBgColor(roomState))
        } else {
            /**
             * 金额
             * @gon/ON
             * @text
             * @color
             */
            setGone(R.id.item_manager_amount, i.roomState in listOf(1, 2, 3, 5, 7, 8))
            // In this branch the amount is hidden for states 1, 2, 3, 5, 7 and 8, so here it is
            // visible only in states 4, 6 and other numbers.
            setBackgroundResource(R.id.item_manager_amount, getAmountBgColor(roomState))
        }

        /**
         * 预
         * @gon/ON
         */
        setGone(R.id.item_manager_pre, roomState != 3 || isTrigger)

        /**
         * 小钟
         * @gon/ON
         */
        setGone(R.id.item_manager_tech_layout, roomState in listOf(1, 2, 3, 5, 6, 7))

        /**
         * 等钟备注
         */
        setGone(R.id.item_manager_room_tech_wait, (i.roomTechList ?: emptyList()).filterNotNull().filter { l ->
            l.consumeState in listOf(1, 2) && l.unClockOrWait == false
        }.let { l ->
            l.isEmpty()
        })

        /**
         * 手牌号
         */
        setGone(R.id.item_manager_hand_code_layout, !( roomState !in listOf(
                1,
                3,
                5,
                7
            ) && itemView.context.isHandPlate()) || i.handCardCodeList.isNullOrEmpty())
    }

}

/**
 * 房间背景
 *
 * @return Int
 */
@DrawableRes
private fun getBgRes(bgRes: Int?): Int {
    // States 2 to 8 pick one of two drawables, the first only when isDeepColorMode is exactly 1.
    // State 1 has a single drawable, and any other value, including null, gets bg_none.
    return when (bgRes) {
        1 -> R.drawable.bg_room_state_1
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_2
        else
            R.drawable.bg_room_state_22
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_3
        else
            R.drawable.bg_room_state_33
        // 开房
        4 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_4
        else
            R.drawable.bg_room_state_44
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_5
        else
            R.drawable.bg_room_state_55
        // 待结
        6 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_6
        else
            R.drawable.bg_room_state_66
        // 维修
        7 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_7
        else
            R.drawable.bg_room_state_77
        // 等待
        8 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_8
        else
            R.drawable.bg_room_state_88
        else -> R.drawable.bg_none

    }
}

/**
 * Only states 2, 3, 5 and 7 get a bottom drawable chosen by mode, the same states that show an
 * icon. All others get bg_none.
 */
@DrawableRes
private fun getBottomRes(bottomRes: Int?): Int {
    return when (bottomRes) {
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_2
        else
            R.drawable.bg_room_state_bottom_22
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_3
        else
            R.drawable.bg_room_state_bottom_33
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_5
        else
            R.drawable.bg_room_state_bottom_55
        // 维修
        7 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_bottom_7
        else
            R.drawable.bg_room_state_bottom_77
        else -> R.drawable.bg_none

    }
}

/**
 * 获得状态色
 *
 * @return Int
 */
@ColorInt
private fun getStatusColor(statusColor: Int?): Int {
    // Maps a state to a resource id chosen by whether isDeepColorMode is 1. States it does not
    // list, and null, give -1.
    return when (statusColor) {
        1 -> R.color.color_4A4A4A
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.color.blue_light
        else
            R.color.color_4A4A4A
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_3
        else
            R.drawable.bg_room_state_33
        // 开房
        4 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_4
        else
            R.drawable.bg_room_state_44
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_5
        else
            R.drawable.bg_room_state_55
        // 待结
        6 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_6
        else
            R.drawable.bg_room_state_66
        // 等待
        8 -> if (isDeepColorMode == 1)
            R.drawable.bg_room_state_8
        else
            R.drawable.bg_room_state_88
        else -> -1
    }
}

/**
 * 状态色
 * @return Int
 */
@ColorInt
private fun getStatusTxtColor(statusTxtColor: Int?): Int {
    // Returns a parsed colour value rather than a resource id, so callers pass it to setTextColor.
    // Each mode-dependent case switches only when isDeepColorMode is exactly 1.
    return when (statusTxtColor) {
        1 -> Color.parseColor("#4A4A4A")
        // 灰色
        3,
        4,
        7 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#9B9B9B")

        // 灰色
        5 -> Color.parseColor("#9B9B9B")
        // 微红
        6 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#D0021B")
        // 紫色
        8 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#8339C5")
        else -> Color.parseColor("#FFFFFF")

    }
}

/**
 * 状态图标
 * @return Int
 */
@DrawableRes
private fun getStatusIcon(statusIcon: Int?): Int? {
    // Returns null for states other than 2, 3, 5 and 7, and the caller then skips setting an
    // image.
    return when (statusIcon) {
        // 休息
        2 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_2
        else
            R.mipmap.icon_status_22
        // 预约
        3 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_3
        else
            R.mipmap.icon_status_33
        // 脏房
        5 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_5
        else
            R.mipmap.icon_status_55
        // 维修
        7 -> if (isDeepColorMode == 1)
            R.mipmap.icon_status_7
        else
            R.mipmap.icon_status_77
        else -> null
    }
}

/**
 * 房号色
 * @return Int
 */
@ColorInt
private fun getRoomCodeColor(roomCodeColor: Int?): Int {
    // States 1, 2, 3, 5 and 7 use one fixed colour in both modes. State 6 and every other value,
    // including 4, 8 and null, depend on the mode.
    return when (roomCodeColor) {
        // 黑色
        1,
        2,
        3,
        5,
        7,
        -> Color.parseColor("#222222")
        // 红色
        6 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#D0021B")
        else ->
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#222222")

    }
}

/**
 * 房间类型色
 * @return Int
 */
@ColorInt
private fun getRoomTypeColor(roomTypeColor: Int?): Int {
    // Works like the room number colour, but without a separate case for state 6.
    return when (roomTypeColor) {
        // 黑色
        1,
        2,
        3,
        5,
        7,
        -> Color.parseColor("#222222")
        else ->
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#222222")

    }
}

/**
 * 休息色
 * @return Int
 */
@ColorInt
private fun getRestColor(restColor: Int?): Int {
    // Only states 2 and 3 have their own colour. These are the only states in 1 to 8 where the
    // rest text is shown.
    return when (restColor) {
        2 -> Color.parseColor("#1BA9FB")
        3 -> Color.parseColor("#4A4A4A")
        else -> Color.parseColor("#FFFFFF")
    }
}

/**
 * 状态色
 * @return Int
 */
@ColorInt
private fun getPresColor(presColor: Int?): Int {
    // States 2 and 3 depend on the mode. Every other state gets the fixed fallback colour.
    return when (presColor) {
        2 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#4A4A4A")
        3 -> if (isDeepColorMode == 1)
            Color.parseColor("#FFFFFF")
        else
            Color.parseColor("#4A4A4A")
        else -> Color.parseColor("#FFFFFF")

    }
}

/**
 * 人数色
 * @return Int
 */
@ColorInt
private fun getRootCapacityColor(rootCapacityColor: Int?): Int {
    // Conditions are tested in order, and null matches none of them, so null falls through to the
    // else branch.
    return when {
        rootCapacityColor == 1 -> {
            Color.parseColor("#9B9B9B")
        }
        rootCapacityColor in listOf(2, 3) -> {
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#9B9B9B")
        }
        rootCapacityColor == 5 -> {
            Color.parseColor("#FFFFFF")
        }
        rootCapacityColor == 7 -> {
            if (isDeepColorMode == 1) {
                Color.parseColor("#FFFFFF")
            } else {
                Color.parseColor("#4A4A4A")
            }
        }
        else -> Color.parseColor("#FFFFFF")

    }
}

/**
 * 金额色
 * @return Int
 */
@ColorInt
private fun getAmountTxtColor(amountTxtColor: Int?): Int {
    // Only states 4 and 8 depend on the mode, and these are the states where the amount is shown
    // in the fragment's room rows.
    return when {
        amountTxtColor in listOf(4, 8) -> {
            if (isDeepColorMode == 1)
                Color.parseColor("#FFFFFF")
            else
                Color.parseColor("#4A4A4A")
        }
        else -> {
            Color.parseColor("#FFFFFF")
        }
    }
}

/**
 * 金额背景色
 * @return Int
 */
@DrawableRes
private fun getAmountBgColor(amountBgColor: Int?): Int {
    // States 4, 6 and 8 each pick one of two drawables by mode. All other states use bg_white_11.
    return when (amountBgColor) {
        4 -> if (isDeepColorMode == 1)
            R.drawable.a_resource_r_bj2
        else
            R.drawable.a_resource_r_bj22
        6 -> if (isDeepColorMode == 1)
            R.drawable.a_resource_r_bj3
        else
            R.drawable.a_resource_r_bj33
        8 -> if (isDeepColorMode == 1)
            R.drawable.a_resource_r_bj4
        else
            R.drawable.a_resource_r_bj44
        else -> R.drawable.bg_white_11

    }
}

/**
 * Returns a new list with "全部" put in front, so ["A", "B"] becomes ["全部", "A", "B"]. The receiver
 * is left unchanged.
 */
fun List<String>.getAll(): List<String> = listOf("全部") + this
