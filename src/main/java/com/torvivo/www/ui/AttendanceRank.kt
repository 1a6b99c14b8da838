/*
 * Shows the attendance ranking for a department and a range of time. RANK_TYPES pairs each label
 * shown with the type number sent to rankKq. dialogKqRank keeps the chosen department and range as
 * local variables that the dialog's closures capture. load writes both choices onto the filter
 * texts, asks rankKq for the ranking and lists the rows. Each filter pick updates its variable and
 * calls load again.
 */
package com.torvivo.www.ui

import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.bean.DeptModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.fragment.pickDept
import com.torvivo.www.ui.fragment.showRows
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerTitle

/** The attendance ranking (rankKq). */
class ResKqRankModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("PersonName")
        var personName: String? = null

        @SerializedName("Count")
        var count: Int? = null
    }
}

/** The ranges the ranking is over, as rankKq's type. */
private val RANK_TYPES = listOf("本周" to 1, "本月" to 2, "本年" to 3)

/** 考勤排名: the staff ranked by attendance over a range, by department. */
fun BaseFragment.dialogKqRank() {
    var dept: DeptModel? = null
    var type = RANK_TYPES[0]
    pickerTitle(R.layout.dialog_manager_list, "考勤排名") {
        // load is declared before it is assigned so that the filter click handlers below can call
        // it. It also runs once at the end to fill the dialog when it first opens.
        lateinit var load: () -> Unit
        load = {
            setText(R.id.dialog_filter_1, dept?.name ?: "全部部门")
            setText(R.id.dialog_filter_2, type.first)
            netClient.rankKq(dept?.id.getOe(), type.second).sub {
                // Rows are numbered from 1 in the server's order, so the third entry shows as "3
                // name" beside its count. A missing Count shows as 0.
                showRows(retData.orEmpty().mapIndexed { i, it -> Triple("${i + 1}  ${it.personName.getOe()}", null, "${it.count ?: 0}") })
            }
        }
        // Both filter rows are hidden in the shared layout by default, so this dialog turns them
        // on.
        setVisible(R.id.dialog_filter_1, true)
        setVisible(R.id.dialog_filter_2, true)
        setClick(R.id.dialog_filter_1) { pickDept(dept) { dept = it; load() } }
        setClick(R.id.dialog_filter_2) {
            pickerList("选择时间", RANK_TYPES.map { it.first }, type.first) { name ->
                type = RANK_TYPES.first { it.first == name }
                load()
            }
        }
        load()
    }
}
