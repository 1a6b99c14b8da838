/*
 * Shows the hand cards as a three-column grid with a totals header, status, area and type filters
 * and a search bar, and also provides top-level deep-mode helpers and two card-picker dialogs.
 * Card lists come from HandCardRepository, either its cached originDataList or its subscription
 * callback, and all of them go through handleData. On one worker thread handleData keeps the last
 * full list, sorts and filters it, and passes a copy to the adapter on Main. Setting type, area,
 * status or searchText runs handleData again on the kept list. Styling reads the top-level
 * isDeepColorMode; the diff callback and the subject collector compare it with the mode read at
 * view creation so that cards are redrawn after a change.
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.ResHandCardBasicModel
import com.torvivo.www.net.sendByType
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.HandManagerDetailActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.HAND_STATUS
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * subject defaults to the shared deepColorSubject; its emissions only trigger a re-read of the
 * mode, and their values are ignored.
 */
class HandCodeManagerFragment(private val subject: MutableSharedFlow<Int> = deepColorSubject) :
    BaseFragment(R.layout.fragment_hand_code_manager) {

    /**
     * Assigned in onViewCreated, so handleData's Main block and the collector must not run before
     * the view exists.
     */
    private lateinit var adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>

    /**
     * Last full list received, before sorting and filtering. It is read and written only inside
     * handleData's worker coroutines and is kept so that a filter change can run again without new
     * data.
     */
    private var originData: MutableList<HandCardInfo> = mutableListOf()
    // Single thread so that the list updates in handleData run one after another
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onDestroy() {
        super.onDestroy()
        // The executor thread lasts as long as the fragment and is released here, after
        // super.onDestroy().
        dispatcher.close()
    }

    /**
     * Fetches the header totals on view creation and on every pull-to-refresh. Only responses with
     * a non-null retData reach the block, which reads totalAmount and notSettleTotalAmount.
     */
    private fun loadInfo() {
        netClient.getHandCardStatistics().mapNotNull { it.retData }
            .sub {
            // Both amounts show two decimals; for example, 1234.5 becomes 账单：1234.50 in the first
            // field and 1234.50 in the second.
            requireView().findViewById<TextView>(R.id.hand_card_bill_1).text =
                String.format("账单：%.2f", totalAmount)
            requireView().findViewById<TextView>(R.id.hand_card_un_pay_1).text =
                String.format("%.2f", notSettleTotalAmount)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the mode from preferences into the shared top-level value before any card is
        // bound. 1 means deep mode, and a missing key gives 0.
        isDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
        // Snapshot of the mode this view was first drawn with, passed to the diff callback and the
        // collector for comparison.
        val newDeepColorMode = isDeepColorMode
        loadInfo()
        // Opening cards is gated by authCheck on this permission code, and the dialog content is
        // built by HandCodeOpenPicker.
        requireView().findViewById<View>(R.id.hand_code_manager_open_img).onClick {
            this@HandCodeManagerFragment.authCheck("APP_LP_SP_KP", handCodeOpenAuthAction())
        }
        // Shows the search bar, focuses its input and raises the keyboard. The filter tabs are
        // hidden only when the slide-in animation ends.
        requireView().findViewById<View>(R.id.hand_code_manager_search_img).onClick {
            val et = AnimationUtils.loadAnimation(this@HandCodeManagerFragment.me, R.anim.et_on)
            requireView().findViewById<RelativeLayout>(R.id.hand_code_manager_search_layout)
                .visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).requestFocus()
            requireView().findViewById<RelativeLayout>(R.id.hand_code_manager_search_layout)
                .startAnimation(et)
            et.onEnd(searchOpenEndAction())

            requireActivity().showSoftInputMethod(
                requireView().findViewById<EditText>(R.id.hand_code_manager_search_et)
            )
        }

        // Closing takes two steps. If the input has text, a tap only clears it and sends request
        // type 9. A tap on an empty input slides the bar out and brings the tabs back.
        requireView().findViewById<ImageFilterView>(R.id.hand_code_manager_search_close).onClick {
            val query =
                requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).text
            if (query.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).setText("")
                socketClient.sendByType(9)
            } else {
                // The tabs become visible at once, while the search layout stays until et_off
                // finishes, so both are shown during the animation.
                val anim = AnimationUtils.loadAnimation(this@HandCodeManagerFragment.me, R.anim.et_off)
                requireView().findViewById<RelativeLayout>(R.id.hand_code_manager_search_layout).startAnimation(anim)
                requireView().findViewById<LinearLayoutCompat>(R.id.hand_code_manager_tab_layout)
                    .visibility = View.VISIBLE
                anim.onEnd(searchCloseEndAction())

                requireActivity().hideSoftInputMethod(
                    requireView().findViewById<EditText>(R.id.hand_code_manager_search_et)
                )
            }
        }

        // The keyboard search action sends the same type 9 request as clearing does. The local
        // filtering itself follows searchText.
        requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).onSearch {
            socketClient.sendByType(9)
        }

        // Holds the last launch. Cancelling it only has an effect on a launch that has not run
        // yet.
        var job : Job? = null
        requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).doOnTextChanged { text, _, _, _ ->
            job?.cancel()
            // Assigning searchText runs handleData again through its setter.
            job = lifecycleScope.launch {
                searchText = text?.toString()
            }
        }

        // Binds each card. The deep-mode styling below applies only to cards whose state is not 1;
        // state-1 cards keep the light look.
        adapter = adapterCreate<HandCardInfo>(R.layout.item_hand, data = listOf()) {
            onHasItem {
                val hand = this
                setText(R.id.item_hand_code, hand.code)
                // Text is white only in deep mode for cards not in state 1, and the same test
                // picks the _2 icons below.
                setTextColorRes(R.id.item_hand_code, if(isDeepColorMode == 1 && hand.handCardState != 1) R.color.white else R.color.color_title)
                setVisible(R.id.item_hand_sex, hand.sex != 2)
                // Sex 1 uses icon_sex_male, 0 uses icon_sex_female, 3 uses icon_sex_child_1, and
                // any other value uses icon_sex_female. In deep mode, sex 3 shows icon_sex_male_2.
                // The image is still set for sex 2, whose view is hidden.
                setImageResource(
                    R.id.item_hand_sex, when (hand.sex) {
                        1 -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_male
                        0 -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female
                        3 -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_child_1
                        else -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female
                    }
                )
                // State-1 cards hide the info, room and tech rows and use item_bg_shoupai_top in
                // both modes.
                setVisible(R.id.item_hand_info_layout, hand.handCardState != 1)
                if (hand.handCardState == 1) {
                    setBackgroundResource(R.id.rl_hand, R.drawable.item_bg_shoupai_top)
                } else {
                    if (isDeepColorMode == 1) {
                        setBackgroundResource(R.id.rl_hand, R.drawable.item_bg_shoupai_top1)
                    } else {
                        setBackgroundResource(R.id.rl_hand, R.drawable.item_bg_shoupai_top2)
                    }
                }

                // The room row needs a card not in state 1 that has a room code. Its text is set
                // even when the row is hidden.
                setVisible(R.id.layout_item_room, hand.handCardState != 1 && !hand.roomCode.isNullOrEmpty())
                setText(R.id.item_hand_room, hand.roomCode)
                setTextColorRes(R.id.item_hand_room, if(isDeepColorMode ==1 && hand.handCardState != 1) R.color.white else R.color.color_title)
                setVisible(R.id.item_hand_tech_layout, hand.handCardState != 1)
                // Formats openHandCardTime from yyyy-MM-dd HH:mm:ss into the day, then 号 / , then
                // HH:mm. For states 7 and 9, 超 is placed before the time.
                setText(
                    R.id.view_hand_code,
                    "${hand.openHandCardTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "dd") }号 / ${
                        if (listOf(7, 9).contains(hand.handCardState)) "超" else ""
                    }${hand.openHandCardTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm")}"
                )
                setTextColorRes(R.id.view_hand_code, if(isDeepColorMode ==1 && hand.handCardState != 1) R.color.white else R.color.color_title)
                // The status label shows for states 1, 3, 4, 5 and 6. Its colour comes from
                // colorHandStatus and its text from the HAND_STATUS pairs.
                setVisible(R.id.item_hand_open_status, listOf(1, 3, 4, 5, 6).contains(hand.handCardState))
                setTextColorRes(R.id.item_hand_open_status, hand.handCardState.colorHandStatus)
                setText(
                    R.id.item_hand_open_status,
                    hand.handCardState.let { HAND_STATUS.toMap()[it] })
                // The amount shows for states 2, 7 and 8. For example, money 88.5 reads 超¥ 88.50
                // in state 7 and ¥ 88.50 in state 2. Its colour follows deep mode for every card,
                // unlike the fields above.
                setVisible(R.id.item_hand_amount, listOf(2, 7, 8).contains(hand.handCardState))
                setText(
                    R.id.item_hand_amount,
                    String.format(
                        "${if (listOf(7, 9).contains(hand.handCardState)) "超" else ""}¥ %.2f",
                        hand.money
                    )
                )
                setTextColorRes(
                    R.id.item_hand_amount,
                    if (isDeepColorMode == 1) R.color.color_FFFFFF else R.color.color_4A4A4A
                )
                // The background for states 2 to 8 depends on deep mode, and other states get
                // item_bg_shoupai_top.
                setBackgroundResource(R.id.item_hand_amount, hand.handCardState.bgHandCardStatus)

                // The link and message markers are gone, not invisible, when absent, so they take
                // no space.
                setGone(R.id.view_lian, !hand.isLink)
                setGone(R.id.view_liu, hand.leaveMessage.isEmpty())
                setVisible(R.id.view_surpass, listOf(7, 9).contains(hand.handCardState))
                // The row icons follow isDeepColorMode through the top-level getters.
                setBackgroundResource(R.id.item_hand_code_img, handCodeImgRes)
                setBackgroundResource(R.id.item_hand_room_img, handRoomImgRes)

            }
            onItemClick(handCardItemClick())
        }.withRecyclerView(requireView().findViewById<RecyclerViewAtViewPager2>(R.id.hand_rv).withGrid(3))



        // Used by setDiffNewData in handleData. After a mode change, every card compares as
        // changed.
        adapter.setDiffCallback(handCardDiffCallback(newDeepColorMode))

        // Collected in the view's scope, so the collector stops with the view and a new one starts
        // on each onViewCreated.
        subject.onEach(subjectCollector(newDeepColorMode)).launchIn(viewLifecycleOwner.lifecycleScope)

        // Cached repository data is shown at once; otherwise a load is requested. Lists passed to
        // the subscription callback also go through handleData.
        if (HandCardRepository.shared().originDataList.isEmpty()) {
            HandCardRepository.shared().loadData()
        } else {
            handleData(HandCardRepository.shared().originDataList)
        }
        HandCardRepository.shared().subscribe(viewLifecycleOwner.lifecycleScope,
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.hand_rv)
        ) { _, data ->
            handleData(data)
        }
        // Pull-to-refresh reloads both the header totals and the card list. The spinner is stopped
        // in handleData, not here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.hand_manger_refresh).setOnRefreshListener {
            loadInfo()
            HandCardRepository.shared().loadData()
        }

        // The label shows the name paired with the current status, or 状态 when none matches. status
        // is a fragment field, so it outlives view recreation.
        requireView().findViewById<TextView>(R.id.room_manager_tab_hand_status).text = HAND_STATUS.find { it.first == status }?.second ?: "状态"
        requireView().findViewById<TextView>(R.id.room_manager_tab_hand_status).onClick {
            this@HandCodeManagerFragment.pickerList(
                "状态",
                HAND_STATUS.map {
                    it.second
                },
                it.text.toString(),
                handStatusPicked()
            )
        }
        // The area and type pickers are wired only after the basic data returns, and each click
        // handler keeps that response for its option list.
        netClient.handCardBasic().sub {
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_area).text = area?.areaName ?: "区域"
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_area).onClick(handAreaClick(this))
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_type).text = type?.name ?: "类型"
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_type).onClick(handTypeClick(this))
        }
    }

    /**
     * Null data means the kept originData is reused, which is how the filter setters call it.
     * Every call launches on the single worker thread, so the calls run one at a time in launch
     * order.
     */
    private fun handleData(data : List<HandCardInfo>? = null) {
        lifecycleScope.launch(dispatcher) {
            // Read before originData is replaced. The first list goes to setNewInstance and later
            // ones are diffed. A filter change made before any data arrives also counts as first.
            val firstData = originData.isEmpty()
            data?.let {
                originData.clear()
                originData.addAll(data)
            }
            // Sorts by descending openHandCardTime, then applies the status, area, type and search
            // filters. For example, status 3 with search text 12 keeps only state-3 cards whose
            // code contains 12.
            val tmp = originData
                .asSequence()
                .sortedByDescending { it.openHandCardTime }
                .filter(statusFilter())
                .filter(areaFilter())
                .filter(typeFilter())
                .filter(searchFilter())
                .toMutableList()
            // dataList mirrors the list handed to the adapter but is written on the worker thread.
            dataList.clear()
            dataList.addAll(tmp)
            // The adapter is only touched on Main. It gets a copy taken on the worker so the next
            // clear of dataList on the worker cannot change the list it shows.
            val data = mutableListOf<HandCardInfo>().also { it.addAll(dataList) }
            lifecycleScope.launch(Dispatchers.Main) {
                if (firstData) {
                    adapter.setNewInstance(data)
                } else {
                    adapter.setDiffNewData(data)
                }
                // view is null if it was destroyed before this block ran, hence the safe calls.
                view?.findViewById<ProgressBar>(R.id.hand_manager_progress)?.visibility = View.GONE
                view?.findViewById<SwipeRefreshLayout>(R.id.hand_manger_refresh)?.isRefreshing = false
            }
        }
    }

    /**
     * Each filter setter runs handleData again even when the value is unchanged, and null means no
     * filter.
     */
    var type : ResHandCardBasicModel.HandCardType? = null
    set(value) {
        field = value
        handleData()
    }
    var area : ResHandCardBasicModel.HandCardArea? = null
        set(value) {
            field = value
            handleData()
        }

    /**
     * Null or 0 shows every state.
     */
    var status : Int? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Set from the text watcher. Null or empty turns off the code filter, and matching is a plain
     * substring test.
     */
    var searchText : String? = null
        set(value) {
            field = value
            handleData()
        }

    /**
     * The sorted, filtered list last prepared for the adapter.
     */
    var dataList : MutableList<HandCardInfo> = mutableListOf()

    /** 点击手牌：进入手牌详情 */
    private fun handCardItemClick(): EasyHolder<HandCardInfo>.() -> Unit = {
        jump(HandManagerDetailActivity::class.java, "key_obj", item)
    }

    /** 开牌 */
    private fun handCodeOpenAuthAction(): () -> Unit = {
        dialogCustom(R.layout.picker_hand_code_open, HandCodeOpenPicker(this))
    }

    /** The search bar has slid in: it takes the place of the filter tabs. */
    private fun searchOpenEndAction(): () -> Unit = {
        requireView().findViewById<LinearLayoutCompat>(R.id.hand_code_manager_tab_layout).visibility = View.GONE
    }

    private fun searchCloseEndAction(): () -> Unit = {
        requireView().findViewById<RelativeLayout>(R.id.hand_code_manager_search_layout).visibility = View.GONE
    }

    /** Cards are the same by code; a card drawn in another deep mode is always redrawn. */
    private fun handCardDiffCallback(newDeepColorMode: Int) = object : DiffUtil.ItemCallback<HandCardInfo>() {
        override fun areItemsTheSame(oldItem: HandCardInfo, newItem: HandCardInfo) = oldItem.code == newItem.code

        // Compares the captured mode with the global one, not old with new, so after a deep-mode
        // change every item differs. Otherwise, contents are equal when both items serialise to
        // the same Gson JSON.
        override fun areContentsTheSame(oldItem: HandCardInfo, newItem: HandCardInfo) =
            isDeepColorMode == newDeepColorMode && GSON.toJson(oldItem) == GSON.toJson(newItem)
    }

    /** The deep-mode switch stores key_deep_mode and emits: the cards are redrawn when the mode changed. */
    private fun subjectCollector(newDeepColorMode: Int): suspend (Int) -> Unit {
        // Remembers the mode the grid was last drawn in, starting from the mode read at view
        // creation.
        var drawnMode = newDeepColorMode
        return {
            // The emitted value is ignored and the mode is re-read from preferences, so
            // key_deep_mode must be written before emitting.
            isDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
            if (isDeepColorMode != drawnMode) {
                drawnMode = isDeepColorMode
                adapter.notifyDataSetChanged()
            }
        }
    }

    /** 状态：0（全部）或未选时不过滤 */
    private fun statusFilter(): (HandCardInfo) -> Boolean = {
        status == null || status == 0 || it.handCardState == status
    }

    /** 区域 */
    private fun areaFilter(): (HandCardInfo) -> Boolean = {
        area == null || it.handCardAreaId == area?.id
    }

    /** 类型 */
    private fun typeFilter(): (HandCardInfo) -> Boolean = {
        type == null || it.handCardTypeId == type?.id
    }

    /** 搜索手牌号 */
    private fun searchFilter(): (HandCardInfo) -> Boolean = {
        searchText.isNullOrEmpty() || it.code?.contains(searchText.orEmpty()) == true
    }

    /**
     * Maps the picked name back to its code. A name with no pair sets status to null, which shows
     * all cards and resets the label to 状态.
     */
    private fun handStatusPicked(): (String) -> Unit = { name ->
        status = HAND_STATUS.find { it.second == name }?.first
        requireView().findViewById<TextView>(R.id.room_manager_tab_hand_status).text =
            HAND_STATUS.find { it.first == status }?.second ?: "状态"
    }

    /** 区域：“全部”清除筛选 */
    private fun handAreaClick(basic: ResModel<ResHandCardBasicModel>): (TextView) -> Unit = { view ->
        val areas = basic.retData?.handCardAreaList.orEmpty()
        pickerList("区域", listOf("全部") + areas.map { it.areaName.orEmpty() }, view.text.toString()) { name ->
            area = areas.find { it.areaName == name }
            // 全部 matches no area unless an area has that name, so area becomes null and the label
            // returns to 区域.
            view.text = area?.areaName ?: "区域"
        }
    }

    /** 类型：“全部”清除筛选 */
    private fun handTypeClick(basic: ResModel<ResHandCardBasicModel>): (TextView) -> Unit = { view ->
        val types = basic.retData?.handCardTypeList.orEmpty()
        pickerList("类型", listOf("全部") + types.map { it.name.orEmpty() }, view.text.toString()) { name ->
            type = types.find { it.name == name }
            // As with areas, 全部 normally clears type and the label returns to 类型.
            view.text = type?.name ?: "类型"
        }
    }
}

/**
 * Null and states outside 2 to 8 use the plain top background.
 */
val Int?.bgHandCardStatus: Int
    get() = if (this in 2..8) {
        if (isDeepColorMode == 1) {
            R.drawable.bg_hand_card_status
        } else {
            R.drawable.bg_hand_card_status1
        }
    } else {
        R.drawable.item_bg_shoupai_top
    }

/**
 * Process-wide mode flag, with 1 for deep. Every fragment and top-level getter shares it, so the
 * last value loaded applies to all.
 */
var isDeepColorMode: Int = 0

/**
 * The deep-colour switch's changes: one flow for all the boards, so that a board the system
 * restores with its screen still hears them.
 */
val deepColorSubject = MutableSharedFlow<Int>(extraBufferCapacity = 1)

val handCodeImgRes: Int
    get() = if (isDeepColorMode == 1) {
        R.mipmap.icon_hand_code_list_white
    } else {
        R.mipmap.icon_hand_code_list
    }

val handRoomImgRes: Int
    get() = if (isDeepColorMode == 1) {
        R.mipmap.icon_hand_room_white
    } else {
        R.mipmap.icon_hand_room
    }

/**
 * State 6, null and unknown states fall back to color_title.
 */
val Int?.colorHandStatus: Int
    get() = when (this) {
        1 -> R.color.color_title
        in 2..5 -> R.color.color_green
        in 7..8 -> R.color.hand_status_8
        else -> R.color.color_title
    }

/**
 * 选择手牌
 * @param wanted 可选择的手牌状态
 * @param inRoom 不为空时，状态1以外的手牌还需按是否在房筛选
 */
fun FragmentActivity.pickerHandCode(
    wanted: List<Int>? = null,
    inRoom: Boolean? = null,
    choosed: List<HandCardInfo?>? = null,
    block: (List<HandCardInfo>) -> Unit
) {
    // Codes of cards already chosen, with null entries and null codes dropped; used to pre-check
    // cards.
    val choosedCodes = choosed?.mapNotNull { it?.code } ?: emptyList()
    pickerTitle(R.layout.picker_hand_code_choose, "选择手牌") {
        // Only a BaseActivity supplies socketClient; for any other activity, nothing is requested
        // or collected.
        if (this@pickerHandCode is BaseActivity) {
            var tabs: Map<String, PickerHandCodeFragment>? = null
            this@pickerHandCode.socketClient.getFilterBase()
                .onEach {
                    // Only full responses to request type 9 build tabs. Each such response
                    // replaces tabs and binds the pager and submit action again.
                    if (it.requestType == 9) {
                        it.retData?.let { retData ->
                            val list: List<HandCardInfo>? =
                                GSON.fromJson(retData, object : TypeToken<List<HandCardInfo>>() {}.type)
                            if (list != null && it.isAll == true) {
                                // With inRoom set, state 1 passes whatever its room; other wanted
                                // states need a room code when inRoom is true and none when false.
                                // For example, with wanted [1, 2] and inRoom true, a state-2 card
                                // without a room code is dropped.
                                tabs = list.filter { hand ->
                                    // 状态1不看是否在房，其他状态需与 inRoom 一致
                                    wanted == null
                                            || (inRoom == null && wanted.contains(hand.handCardState))
                                            || (inRoom != null
                                            && wanted.filter { s -> s != 1 }.contains(hand.handCardState)
                                            && hand.roomCode.isNullOrEmpty() == !inRoom)
                                            || (inRoom != null
                                            && wanted.filter { s -> s == 1 }.contains(hand.handCardState))
                                }.sortedBy {
                                    // 性别为0、1、3的排在前面
                                    listOf(0, 1, 3).contains(it.sex).not()
                                }.groupBy {
                                    // sortedBy puts false first, so sex 0, 1 and 3 lead; groupBy
                                    // and toMap keep first-seen order, so their tabs come first.
                                    it.sexText
                                }.map { map ->
                                    map.value.forEach {
                                        // checked is set on the parsed cards before they are put
                                        // into the bundle.
                                        it.checked = choosedCodes.contains(it.code)
                                    }
                                    // Creates one page per group by reflection, with the group's
                                    // cards under key_obj.
                                    val fragment: PickerHandCodeFragment = PickerHandCodeFragment::class.java.newInstance()
                                    val bundle = Bundle()
                                    bundle.putParcelableArrayList(
                                        "key_obj",
                                        map.value.filterNotNull().toArrayList()
                                    )
                                    fragment.arguments = bundle
                                    map.key to fragment
                                }.toMap()
                                // Keeps up to three pages alive on each side of the current one.
                                findDialogView<ViewPager2>(R.id.picker_hand_open_vp).offscreenPageLimit = 3
                                this@pickerHandCode.adapterViewPager(tabs!!.map { map -> map.value })
                                    .withViewPager(
                                        findDialogView<ViewPager2>(R.id.picker_hand_open_vp),
                                        findDialogView<TabLayout>(R.id.picker_hand_open_tab),
                                        tabs!!.map { map ->
                                            map.key
                                        }
                                    )
                                // Submit collects the checked cards from every page through
                                // data_2. tabs is non-null here because it was just assigned.
                                onSubmitDismiss {
                                    block(tabs!!.values.mapNotNull { map -> map.data_2 }
                                        .flatten()
                                        .filter { it.checked })
                                }
                            }
                        }
                    }
                }.launchIn(this@pickerTitle.dialog.dialogScope)
            // Search text is passed to each page's load. Before the first full response tabs is
            // null, so input is ignored.
            this.dialog.dialogScope.launch {
                findDialogView<EditText>(R.id.picker_hand_code_search).changeFlow.collectLatest {
                    tabs?.forEach { map -> map.value.load(s = it) }
                }
            }
            // The request goes out after the collector has been launched in the dialog scope.
            this@pickerHandCode.socketClient.sendByType(9)
        }
    }
}

/**
 * 选择手牌 单选
 */
fun FragmentActivity.pickerHandCodeSingle(
    wanted: List<Int>? = null,
    choosed: List<String?>? = null,
    block: (HandCardInfo) -> Unit
) {
    // Chosen cards arrive as codes, with nulls dropped.
    val choosedCodes = choosed?.filterNotNull() ?: emptyList()
    pickerTitle(R.layout.picker_hand_code_choose, "选择手牌") {
        if (this@pickerHandCodeSingle is BaseActivity) {
            var tabs: Map<String, PickerHandCodeSingleFragment>? = null
            // The last card checked on any page; only this card is submitted.
            var choosedCode: HandCardInfo? = null
            this@pickerHandCodeSingle.socketClient.getFilterBase()
                .onEach {
                    if (it.requestType == 9) {
                        it.retData?.let { retData ->
                            val list: List<HandCardInfo>? =
                                GSON.fromJson(retData, object : TypeToken<List<HandCardInfo>>() {}.type)
                            // Same grouping as pickerHandCode, but filtered by wanted only, with
                            // no room test.
                            if (list != null && it.isAll == true) {
                                tabs = list.filter { hand ->
                                    wanted == null || wanted.contains(hand.handCardState)
                                }.sortedBy {
                                    // 性别为0、1、3的排在前面
                                    listOf(0, 1, 3).contains(it.sex).not()
                                }.groupBy {
                                    it.sexText
                                }.map { map ->
                                    map.value.forEach {
                                        it.checked = choosedCodes.contains(it.code)
                                    }
                                    val fragment = PickerHandCodeSingleFragment::class.java.newInstance()
                                    val bundle = Bundle()
                                    bundle.putParcelableArrayList(
                                        "key_obj",
                                        map.value.filterNotNull().toArrayList()
                                    )
                                    fragment.arguments = bundle
                                    map.key to fragment
                                }.toMap()
                                // Every page gets a callback that stores the checked card, so the
                                // most recent check across all tabs wins.
                                tabs?.forEach { t ->
                                    t.value.setOnCheck { handCard ->
                                        choosedCode = handCard
                                        // 其他分页重新加载以取消选中
                                        tabs?.filter { item ->
                                            item != t
                                        }?.forEach { map ->
                                            map.value.load(checkAll = true)
                                        }
                                    }
                                }
                                this@pickerHandCodeSingle.adapterViewPager(tabs!!.map { map -> map.value })
                                    .withViewPager(
                                        findDialogView<ViewPager2>(R.id.picker_hand_open_vp),
                                        findDialogView<TabLayout>(R.id.picker_hand_open_tab),
                                        tabs!!.map { map ->
                                            map.key
                                        }
                                    )
                                // block runs only if a card was checked.
                                onSubmitDismiss {
                                    choosedCode?.let { code -> block(code) }
                                }
                            }
                        }
                    }
                }
                .launchIn(this@pickerTitle.dialog.dialogScope)
            this.dialog.dialogScope.launch {
                findDialogView<EditText>(R.id.picker_hand_code_search).changeFlow.collectLatest {
                    tabs?.forEach { map -> map.value.load(s = it) }
                }
            }
            this@pickerHandCodeSingle.socketClient.sendByType(9)
        }
    }
}
