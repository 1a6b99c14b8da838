/*
 * Shows technicians grouped by post name in a three-column grid, with one header row before each
 * group. The repository subscription copies each pushed list into originData, and handleData
 * rebuilds the header and member lists on a single-thread dispatcher. It then hands a copy to the
 * adapter on the main thread, where DiffUtil works out the row changes. Pull-to-refresh and the
 * first load only send a type-2 socket request, and the reply arrives through the same
 * subscription, which also stops the refresh spinner. The String and Int? extensions pick icons
 * and colours, switching to the highlighted variant when a code equals the current user's.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.sendByType
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.withRecyclerView
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_tech_ranking.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class TechRankingActivity : BaseActionbarActivity(R.layout.activity_tech_ranking) {


    /**
     * Refilled on every repository push and read only by handleData.
     */
    private var originData: MutableList<TechnicianInfo> = mutableListOf()
    /**
     * Each pair is a group header item and that group's members, in display order.
     */
    val dataMapList: MutableList<Pair<TechnicianInfo, List<TechnicianInfo>>> = mutableListOf()
    val dataList: MutableList<TechnicianInfo> = mutableListOf()
    /**
     * One thread runs every handleData body in turn, so overlapping pushes rebuild dataMapList and
     * dataList one after another, not at the same time.
     */
    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Assigned first in onCreate because the span lookup and diff setup read it.
     */
    lateinit var adapter: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("技师排位")
        // Item type 1 uses the header layout and type 0 the ranking row.
        adapter = multiItemAdapterCreate(
            arrayOf(1 to R.layout.item_layout_tech_type, 0 to R.layout.item_layout_tech_ranking),
            mutableListOf<TechnicianInfo>()
        ) {
            // A header shows the post and its size. A row shows the technician's place in the
            // group, code, sex, shift and state, in white on a coloured ground for the user's own.
            onHasItem {
                if (itemType == 1) {
                    setText(R.id.item_tech_type_name, "${postName.getOe()}（${techListSize}人）")
                } else {
                    val code = code.getOe()
                    val rank = layoutPosition - adapter.data.subList(0, layoutPosition).indexOfLast { it.itemType == 1 }
                    setText(R.id.item_tech_ranking_num, "$rank")
                    setTextColorRes(R.id.item_tech_ranking_num, code.getTechRankingColorRes())
                    setText(R.id.item_tech_ranking_code, code)
                    setTextColorRes(R.id.item_tech_ranking_code, code.getTechCodeColorRes())
                    setImageResource(R.id.item_tech_ranking_sex, if (sex == 1) code.getMalRes() else code.getFemalRes())
                    setText(R.id.item_tech_ranking_work_type, className)
                    setTextColorRes(R.id.item_tech_ranking_work_type, code.getWorkTypeStrColor())
                    setText(R.id.item_tech_ranking_status, personStateName)
                    setTextColorRes(R.id.item_tech_ranking_status, personState.techStatusColorRes(code))
                    setBackgroundResource(R.id.item_tech_ranking_layout, if (code == getUser(me).code) R.color.color_3D31DE else R.color.white)
                }
            }
            onItemClick {
            }
        }.withRecyclerView(rv_content)

        // With zero duration, rows the diff reports as changed are rebound without a cross-fade.
        rv_content.itemAnimator?.changeDuration = 0
        rv_content.setRecycledViewPool(RecyclerView.RecycledViewPool())
        ((rv_content.layoutManager) as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    // A position outside the current data gets one span instead of indexing past
                    // the list.
                    val isValidPosition = position in adapter.data.indices

                    // group headers take the whole row
                    return if (isValidPosition) {
                        if (adapter.data[position].itemType == 1) 3
                        else 1
                    } else 1
                }
            }

        adapter.setDiffCallback(object : DiffUtil.ItemCallback<TechnicianInfo>() {
            // Type, code and postName form identity, so a technician who moves to another post
            // shows as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: TechnicianInfo, newItem: TechnicianInfo): Boolean =
                oldItem.itemType == newItem.itemType && oldItem.code == newItem.code &&
                        oldItem.postName == newItem.postName

            // Full equality decides whether a row whose identity matches is rebound.
            override fun areContentsTheSame(oldItem: TechnicianInfo, newItem: TechnicianInfo): Boolean =
                oldItem == newItem
        })

        TechRepository.shared().subscribe(lifecycleScope, rv_content) { _, data ->
            val pushed = data.orEmpty()
            lifecycleScope.launch(dispatcher) {
                originData.clear()
                originData.addAll(pushed)
            }
            handleData()
        }

        layout_refresh.setOnRefreshListener {
            loadData()
        }

        // The reply is handled by the subscription above.
        loadData()
    }

    private fun handleData() {
        lifecycleScope.launch(dispatcher) {

            // If no one is logged in, nothing matches and no group is moved to the front.
            val selfPostName: List<String> = originData.filter { it.code == getUser(me).code }
                .map {
                    it.postName
                }.filterNotNull()

            // groupBy keeps the input order inside each group, and the comparator puts a null
            // postName first. For example, keys "B", "A", null end up as null, "A", "B".
            val groupList = originData.groupBy {
                it.postName
            }.toSortedMap(compareBy { it })
                .toMutableMap()

            // the current user's own groups are listed first
            val finalGroupList = LinkedHashMap<String?, List<TechnicianInfo>?>()
            selfPostName.forEach {
                val sortGroup = groupList.remove(it)
                finalGroupList[it] = sortGroup
            }

            // The user's groups were removed above, so only the other groups are appended, in
            // sorted order.
            finalGroupList.putAll(groupList)

            val tmpDataMapList = finalGroupList.map {
                // A fresh object acts as the header and carries the group size. A null group gives
                // size 0 and no members.
                val info = TechnicianInfo()
                info.postName = it.key
                info.techListSize = it.value?.size ?: 0
                return@map info to (it.value ?: emptyList())
            }.toMutableList()

            dataMapList.clear()
            dataMapList.addAll(tmpDataMapList)

            val tmpDataList: MutableList<TechnicianInfo> = mutableListOf()
            dataMapList.forEach {
                val headerInfo = it.first
                // itemType 1 selects the header layout and the full-row span.
                headerInfo.itemType = 1
                tmpDataList.add(headerInfo)
                tmpDataList.addAll(it.second)
            }
            dataList.clear()
            dataList.addAll(tmpDataList)

            // Adapter and view updates must run on main. The adapter gets a copy, so a later clear
            // of dataList on the dispatcher doesn't change the list it holds.
            val newData = dataList.toMutableList()
            lifecycleScope.launch(Dispatchers.Main) {
                layout_refresh.isRefreshing = false
                adapter.setDiffNewData(newData)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.close()
    }

    private fun loadData() {
        socketClient.sendByType(2)
    }

    /**
     * Compares the receiver with the current user's code to choose the highlighted icon.
     */
    internal fun String.getMalRes() =
        if (this == getUser(me).code) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_male

    internal fun String.getFemalRes() =
        if (this == getUser(me).code) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female

    internal fun String.getWorkTypeStrColor() =
        if (this == getUser(me).code) R.color.white else R.color.color_normal

    internal fun String.getTechCodeColorRes() =
        if (this == getUser(me).code) R.color.white else R.color.color_title

    internal fun String.getTechRankingColorRes() =
        if (this == getUser(me).code) R.color.white else R.color.color_4A4A4A

    /**
     * Maps a status number to a colour. The current user's row is always white, statuses 5 and 6
     * share a colour, and null or any unlisted value falls to the else colour. For example, 3 on
     * another technician's row gives color_9013FE.
     */
    internal fun Int?.techStatusColorRes(code: String): Int {

        val isMy = getUser(me).code == code

        return when (this) {
            2 -> if (isMy) R.color.white else R.color.color_green
            3 -> if (isMy) R.color.white else R.color.color_9013FE
            4 -> if (isMy) R.color.white else R.color.color_F5A623
            5 -> if (isMy) R.color.white else R.color.color_D0021B
            6 -> if (isMy) R.color.white else R.color.color_D0021B
            7 -> if (isMy) R.color.white else R.color.color_3D31DE
            else -> if (isMy) R.color.white else R.color.color_9B9B9B
        }
    }


}
