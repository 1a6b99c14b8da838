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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ResHandCardBasicModel
import com.torvivo.www.net.sendByType
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.HAND_STATUS
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * The shared flow is collected for the whole view lifecycle through subjectCollector, using the
 * deep-mode value read in onViewCreated.
 */
class HandCodeManagerFragment(private val subject: MutableSharedFlow<Int>) :
    BaseFragment(R.layout.fragment_hand_code_manager) {

    private lateinit var adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>

    /**
     * Unfiltered cards from the repository; handleData rebuilds dataList from it on every filter
     * or data change.
     */
    private var originData: MutableList<HandCardInfo> = mutableListOf()
    // Single thread so that the list updates in handleData run one after another
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private fun loadInfo() {
        sub(
            getNetClient().getHandCardStatistics().mapNotNull { it.retData }
        ) {
            requireView().findViewById<TextView>(R.id.hand_card_bill_1).text =
                String.format("账单：%.2f", totalAmount)
            requireView().findViewById<TextView>(R.id.hand_card_un_pay_1).text =
                String.format("%.2f", notSettleTotalAmount)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view creation; a missing key means 0, and every colour rule below only
        // treats exactly 1 as deep mode.
        isDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
        // Frozen copy handed to the diff callback and the subject collector, so they keep this
        // view's mode.
        val newDeepColorMode = isDeepColorMode
        loadInfo()
        requireView().findViewById<View>(R.id.hand_code_manager_open_img).onClick {
            this@HandCodeManagerFragment.authCheck("APP_LP_SP_KP", handCodeOpenAuthAction())
        }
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

        requireView().findViewById<ImageFilterView>(R.id.hand_code_manager_search_close).onClick {
            val query =
                requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).text
            if (query.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).setText("")
                getSocketClient().sendByType(1)
            } else {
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

        requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).onSearch {
            getSocketClient().sendByType(9)
        }

        var job : Job? = null
        // Each edit stores the text in searchText, whose setter re-filters through handleData.
        requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).doOnTextChanged { text, _, _, _ ->
            job?.cancel()
            job = lifecycleScope.launch {
                searchText = text?.toString()
            }
        }

        adapter = adapterCreate<HandCardInfo>(R.layout.item_hand, data = listOf()) {
            onHasItem {
                val hand = this
                setText(R.id.item_hand_code, hand.code)
                // Cards in state 1 never get the deep-mode white, because they use the top
                // background instead.
                setTextColorRes(R.id.item_hand_code, if(isDeepColorMode == 1 && hand.handCardState != 1) R.color.white else R.color.color_title)
                // Sex 2 hides the icon; other values choose one below.
                setVisible(R.id.item_hand_sex, hand.sex != 2)
                setImageResource(
                    R.id.item_hand_sex, when (hand.sex) {
                        1 -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_male
                        0 -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female
                        3 -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_child_1
                        else -> if(isDeepColorMode ==1 && hand.handCardState != 1) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female
                    }
                )
                // State 1 hides the info, room and tech blocks.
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

                // The room row needs both a state other than 1 and a non-empty room code.
                setVisible(R.id.layout_item_room, hand.handCardState != 1 && !hand.roomCode.isNullOrEmpty())
                setText(R.id.item_hand_room, hand.roomCode)
                setTextColorRes(R.id.item_hand_room, if(isDeepColorMode ==1 && hand.handCardState != 1) R.color.white else R.color.color_title)
                setVisible(R.id.item_hand_tech_layout, hand.handCardState != 1)
                // Shows the day of month followed by 号, then HH:mm; states 7 and 9 put 超 before
                // the time.
                setText(
                    R.id.view_hand_code,
                    "${hand.openHandCardTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "dd") }号 / ${
                        if (listOf(7, 9).contains(hand.handCardState)) "超" else ""
                    }${hand.openHandCardTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "HH:mm")}"
                )
                setTextColorRes(R.id.view_hand_code, if(isDeepColorMode ==1 && hand.handCardState != 1) R.color.white else R.color.color_title)
                // Status text appears only for states 1, 3, 4, 5 and 6; the amount appears only
                // for 2, 7 and 8.
                setVisible(R.id.item_hand_open_status, listOf(1, 3, 4, 5, 6).contains(hand.handCardState))
                setTextColorRes(R.id.item_hand_open_status, hand.handCardState.getColorHandStatus())
                setText(
                    R.id.item_hand_open_status,
                    hand.handCardState.let { HAND_STATUS.toMap()[it] })
                setVisible(R.id.item_hand_amount, listOf(2, 7, 8).contains(hand.handCardState))
                // Always two decimals, e.g. money 12.5 in state 7 gives "超¥ 12.50".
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
                setBackgroundResource(R.id.item_hand_amount, hand.handCardState.getBgHandCardStatus())

                // The link mark shows only for linked cards, and the message mark only when a
                // message exists.
                setGone(R.id.view_lian, !hand.isLink)
                setGone(R.id.view_liu, hand.leaveMessage.isEmpty())
                setVisible(R.id.view_surpass, listOf(7, 9).contains(hand.handCardState))
                setBackgroundResource(R.id.item_hand_code_img, getHandCodeImgRes())
                setBackgroundResource(R.id.item_hand_room_img, getHandRoomImgRes())

            }
            onItemClick(handCardItemClick())
        }.withRecyclerView(requireView().findViewById<RecyclerViewAtViewPager2>(R.id.hand_rv).withGrid(3))



        // The diff callback is set before any data arrives; handleData uses it on every load
        // except the first.
        adapter.setDiffCallback(handCardDiffCallback(newDeepColorMode))

        subject.onEach(subjectCollector(newDeepColorMode)).launchIn(lifecycleScope)

        // Cached cards are drawn at once; an empty cache starts a load whose result comes back
        // through subscribe.
        if (HandCardRepository.shared().originDataList.isEmpty()) {
            HandCardRepository.shared().loadData()
        } else {
            handleData(HandCardRepository.shared().originDataList)
        }
        HandCardRepository.shared().subscribe(lifecycleScope,
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.hand_rv)
        ) { _, data ->
            handleData(data)
        }
        // Pull to refresh reloads both the totals and the card list; handleData clears the
        // spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.hand_manger_refresh).setOnRefreshListener {
            loadInfo()
            HandCardRepository.shared().loadData()
        }

        // Falls back to "状态" while no status is selected.
        requireView().findViewById<TextView>(R.id.room_manager_tab_hand_status).text = HAND_STATUS.find { it.first == status }?.second ?: "状态"
        requireView().findViewById<TextView>(R.id.room_manager_tab_hand_status).onClick {
            this@HandCodeManagerFragment.pickerList(
                "状态",
                HAND_STATUS.map {
                    it.second
                },
                text.toString(),
                handStatusPicked()
            )
        }
        // The area and type tabs get their click handlers only once the basic data has loaded,
        // since the handlers receive that model.
        sub(getNetClient().handCardBasic()) {
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_area).text = area?.areaName ?: "区域"
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_area).onClick(handAreaClick(this))
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_type).text = type?.name ?: "类型"
            requireView().findViewById<TextView>(R.id.room_manager_tab_hand_type).onClick(handTypeClick(this))
        }
    }

    /**
     * A null argument re-filters the cached originData; a list replaces it first. Runs on the
     * single-thread dispatcher.
     */
    private fun handleData(data : List<HandCardInfo>? = null) {
        lifecycleScope.launch(dispatcher) {
            // Read before replacing, so the first non-empty result uses setNewInstance instead of
            // a diff.
            val firstData = originData.isEmpty()
            data?.let {
                originData.clear()
                originData.addAll(data)
            }
            // Newest cards first, then every active filter is applied.
            val tmp = originData
                .asSequence()
                .sortedByDescending { it.openHandCardTime }
                .filter(handDataFilter2())
                .filter(handDataFilter3())
                .filter(handDataFilter4())
                .filter(handDataFilter5())
                .toMutableList()
            dataList.clear()
            dataList.addAll(tmp)
            // The adapter is only touched on Main. It gets a copy so the next clear of dataList on
            // the worker cannot change the list it shows.
            lifecycleScope.launch(Dispatchers.Main) {
                val data = mutableListOf<HandCardInfo>().also { it.addAll(dataList) }
                if (firstData) {
                    adapter.setNewInstance(data)
                } else {
                    adapter.setDiffNewData(data)
                }
                // The progress bar and refresh spinner stop after every render, including
                // re-filters.
                requireView().findViewById<ProgressBar>(R.id.hand_manager_progress).visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.hand_manger_refresh).isRefreshing = false
            }
        }
    }

    /**
     * Setting any of these filters re-runs handleData without a network call.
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

    var status : Int? = null
        set(value) {
            field = value
            handleData()
        }
    var searchText : String? = null
        set(value) {
            field = value
            handleData()
        }

    /**
     * The filtered and sorted view of originData, replaced in full on each handleData.
     */
    var dataList : MutableList<HandCardInfo> = mutableListOf()
}
