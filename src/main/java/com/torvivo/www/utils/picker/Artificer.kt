/*
 * Shows a technician picker dialog. A socket request of type 2 returns a JSON technician list that
 * fills a main list, and a second list holds the picks, which are handed back on submit. Tapping a
 * main row toggles that technician in the picks, with a single-pick mode and, when a work item is
 * given, a server check that the technician can do it. Main rows draw their checked state from the
 * picks, so every change to the picks is followed by a full refresh of the main adapter. Sex,
 * shift, post and text filters rebuild the main list from the last received data.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Forwards to the activity version; returns null and shows nothing when the host activity is not a
 * BaseActivity.
 */
fun BaseFragment.pickerTech(
    single: Boolean = false,
    selected: List<String> = emptyList(),
    wanted: List<Int> = emptyList(),
    pItem: PersonItem? = null,
    retData: (List<TechnicianInfo>) -> Unit = {}
): Unit? = (requireActivity() as? BaseActivity)?.pickerTech(single, selected, wanted, pItem, retData)

/**
 * single keeps at most one pick, selected holds codes preselected from the received list, wanted
 * limits the personState values shown (empty keeps all), pItem turns on the skill check, and
 * retData receives the picks on submit.
 */
fun BaseActivity.pickerTech(
    single: Boolean = false,
    selected: List<String> = emptyList(),
    wanted: List<Int> = emptyList(),
    pItem: PersonItem? = null,
    retData: (List<TechnicianInfo>) -> Unit = {}
) {
    pickerTitle(R.layout.picker_artificer, "选择技师") {
        // Declared before the picks adapter so that adapter's click handler can refresh the main
        // list, which is assigned only further down.
        var quickAdapter: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>? = null
        val adapterAlready = adapterCreate<TechnicianInfo>(R.layout.item_artificer_selected) {
            // tapping a selected technician removes it and refreshes the main list
            onItemClick {
                // After removal the main list is redrawn so the removed technician loses its
                // checked mark and stroke.
                @Suppress("UNCHECKED_CAST")
                (bindingAdapter as? BaseQuickAdapter<TechnicianInfo, *>)?.remove(item)
                quickAdapter?.notifyDataSetChanged()
            }
        }.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_artificer_rv_selected))
        // Reads the picks adapter's data at submit time, so the caller gets whatever was tapped or
        // removed up to then.
        onSubmitDismiss { retData(adapterAlready.data) }
        quickAdapter = adapterCreate<TechnicianInfo>(R.layout.item_artificer) {
            // States 2 and 7 get coloured cards, so the code, shift and status text turn white on
            // them; for example state 2 gives a #6FD0C1 card with white text, while state 5 gives
            // a white card with #4A4A4A text.
            onHasItem {
                setText(R.id.item_artificer_id, code)
                setTextColor(
                    R.id.item_artificer_id,
                    when (personState) {
                        2 -> {
                            Color.parseColor("#FFFFFF")
                        }
                        7 -> {
                            Color.parseColor("#FFFFFF")
                        }
                        else -> {
                            Color.parseColor("#4A4A4A")
                        }
                    }
                )
                setText(R.id.item_artificer_type, className)
                setTextColor(
                    R.id.item_artificer_type,
                    when (personState) {
                        2 -> {
                            Color.parseColor("#FFFFFF")
                        }
                        7 -> {
                            Color.parseColor("#FFFFFF")
                        }
                        else -> {
                            Color.parseColor("#4A4A4A")
                        }
                    }
                )
                setText(R.id.item_artificer_status, personStateStr)
                setTextColor(
                    R.id.item_artificer_status,
                    when (personState) {
                        2 -> {
                            Color.parseColor("#FFFFFF")
                        }
                        7 -> {
                            Color.parseColor("#FFFFFF")
                        }
                        3 -> {
                            getColor(R.color.color_state_4)
                        }
                        6 -> {
                            getColor(R.color.color_pink)
                        }
                        else -> {
                            getColor(R.color.color_999)
                        }
                    }
                )
                // The prefix is picked by the sign of getOe(): a negative value gets one prefix
                // and red text, any other the other prefix and green text; for example -5 is shown
                // in red ending in -5'.
                setText(R.id.item_duration, "${if (totalDuration.getOe() < 0) "超时" else "预等"}${totalDuration.getOe()}'")
                // Shown only for states 2 and 7, the same states that get a coloured card.
                setGone(R.id.item_duration, personState !in listOf(2, 7))
                setTextColor(R.id.item_duration, Color.parseColor(if (totalDuration.getOe() < 0) "#D0021B" else "#417505"))
                // Checked is matched by code, not by object identity, so a row from a newly
                // received list still shows as checked when the picks hold the same code.
                val isChecked = adapterAlready.data.any { it.code == item?.code }
                (getView<ShadowLayout>(R.id.item_root)).apply {
                    setLayoutBackground(
                        when (personState) {
                            2 -> {
                                Color.parseColor("#6FD0C1")
                            }
                            7 -> {
                                Color.parseColor("#81CAE8")
                            }
                            else -> {
                                Color.parseColor("#FFFFFF")
                            }
                        }
                    )
                    // 0 is the fully transparent colour int, so unpicked cards show no visible
                    // stroke.
                    setStrokeColor(if (isChecked) Color.parseColor("#D64528") else 0)
                }
                (getView<View>(R.id.item_checked)).apply { visibility = if (isChecked) View.VISIBLE else View.GONE }
                // Sex 0 shows the female icon, 1 the male icon, and any other value the close
                // icon.
                setImageResource(
                    R.id.item_artificer_sex,
                    when (sex) {
                        0 -> {
                            R.mipmap.icon_sex_female
                        }
                        1 -> {
                            R.mipmap.icon_sex_male
                        }
                        else -> {
                            R.mipmap.icon_close
                        }
                    }
                )
            }
            onItemClick {
                // toggles the technician in the selected list
                val actionChecked = {
                    val others = adapterAlready.data.filter { it.code != item.code }
                    adapterAlready.setNewInstance(
                        when {
                            // If dropping the code shrank the list, the item was picked and is now
                            // removed; otherwise single mode replaces the picks with this item and
                            // multi mode appends it. For example, with picks [A, B], tapping B
                            // gives [A], and tapping C gives [C] in single mode or [A, B, C]
                            // otherwise.
                            others.size != adapterAlready.data.size -> others.toMutableList()
                            single -> mutableListOf(item)
                            else -> (adapterAlready.data + item).toMutableList()
                        }
                    )
                    quickAdapter?.notifyDataSetChanged()
                }
                // launch returns a Job, so the elvis branch runs only when pItem is null, and then
                // the toggle happens without any check.
                pItem?.let { workItem ->
                    dialog.dialogScope.launch {
                        // Deselecting needs no skill check, so a code that is already picked
                        // toggles at once.
                        if (adapterAlready.data.map { it.code }.contains(item.code)) {
                            actionChecked()
                            return@launch
                        }
                        // check whether the technician can do the requested item
                        val canDoItems = (netClient.getPersonItemList(techCode = item.code).retData?.filterNotNull() ?: emptyList())
                            .filter { it.itemCode == workItem.code }
                        // A null retData counts as empty; if no returned item has the work item's
                        // code, a confirm dialog is shown and the toggle happens only from its
                        // confirm action.
                        if (canDoItems.isEmpty()) {
                            this@pickerTech.dialog("您选中的[${item.code}(${item.name})]\n不会做${workItem.name}\n是否继续派工") {
                                actionChecked()
                            }
                        } else {
                            actionChecked()
                        }
                    }
                } ?: actionChecked()
            }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.picker_artificer_rv)).apply {
            (this@pickerTech.application as App).let { app ->
                app.socketClient.getFilterBase()
                    .onEach {
                        // Only requestType 2 messages are handled; other messages, or ones with
                        // null retData, fall through the safe calls and change nothing.
                        if (it.requestType == 2) it.retData?.let { json ->
                            GSON.fromJson<List<TechnicianInfo>>(json, object : TypeToken<List<TechnicianInfo>>() {}.type)
                        }?.filter {
                            wanted.isEmpty() || it.personState in wanted
                        }?.run {
                            // Each handled message resets the picks to the received technicians
                            // whose code is in selected, replacing earlier taps; codes in selected
                            // that are missing from the list are dropped.
                            adapterAlready.setNewInstance(filter { selected.contains(it.code) }.toMutableList())
                            this@apply.setNewInstance(this.toMutableList())
                            // These filter values belong to one message: a later message starts
                            // again from these all-value defaults and binds the listeners below
                            // anew.
                            var sex = "男女不限"//    性别不限
                            var type = "全部班次"//    班次不限
                            var status = "全部技师"
                            var search: String? = null
                            // Rebuilds the main list from the full received list with all four
                            // filters applied together, so changing one keeps the others;
                            // distinctBy keeps the first technician for each code, and a null
                            // search matches any id, code or name.
                            val se = {
                                this@apply.setNewInstance(asSequence()
                                    .filter {
                                        sex in listOf(it.sexName, "男女不限")
                                    }.filter {
                                        type in listOf(it.className, "全部班次")
                                    }.filter {
                                        search == null ||
                                            it.id?.contains(search!!) == true ||
                                            it.code?.contains(search!!) == true ||
                                            it.name?.contains(search!!) == true
                                    }.filter {
                                        // This filter, set from the status control, compares
                                        // postName.
                                        status in listOf(it.postName, "全部技师")
                                    }.distinctBy { it.code }.toMutableList())
                            }
                            // Each picker offers the all-value option plus the distinct values in
                            // the received list, with the current label preselected; a choice
                            // updates the label and its filter value, then reruns se.
                            findDialogView<TextView>(R.id.picker_artificer_filter_status).onClick { v ->
                                pickerList("选择状态", listOf("全部技师") + map { it.postName.getOe() }.distinct(), v.text.toString()) {
                                    v.text = it
                                    status = it
                                    se()
                                }
                            }
                            // Every text change refilters at once, matching the text as a
                            // substring of id, code or name.
                            findDialogView<TextView>(R.id.picker_artificer_search).doAfterTextChanged {
                                search = it?.toString()
                                se()
                            }
                            findDialogView<TextView>(R.id.picker_artificer_filter_sex).onClick { v ->
                                pickerList("选择性别", listOf("男女不限") + map { it.sexName }.distinct(), v.text.toString()) {
                                    v.text = it
                                    sex = it
                                    se()
                                }
                            }
                            findDialogView<TextView>(R.id.picker_artificer_filter_type).onClick { v ->
                                pickerList("选择班次", listOf("全部班次") + map { it.className.getOe() }.distinct(), v.text.toString()) {
                                    v.text = it
                                    type = it
                                    se()
                                }
                            }
                        }
                    }.launchIn(dialog.dialogScope)
                // Requests the technician list; the reply arrives through the flow collected above
                // in the dialog scope.
                app.socketClient.sendByType(2)
            }
        }
    }
}
