/*
 * Builds the dialog pickers for items: item type, consuming an item with clock type, technician
 * and head counts, and item lists with or without a technician filter. Each entry point opens a
 * dialog through pickerTitle or dialogPickerClose and passes its settings and the caller's
 * callback to a collector, binder or click object that loads data and reports the choice. Fragment
 * overloads forward to the host activity. In pickerItemConsume, Ref holders pass the same minimum
 * clock number and technician code to several handlers, so a change made by one is seen by the
 * others.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.Counter1View
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.showDuration
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * If the activity is not a BaseActivity, the as? cast gives null, no dialog is shown and the call
 * returns null.
 */
fun BaseFragment.pickerItemType(
    default: String? = null,
    block: (String) -> Unit
) = (requireActivity() as? BaseActivity)?.pickerItemType(default, block)

fun BaseActivity.pickerItemType(
    default: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical_loading,
        title = "项目类型",
        width = 267.dp
    ) {
        // The collector runs in the dialog's scope; default is the preselected type and block gets
        // the chosen type string.
        dialog.dialogScope.launch(
            block = TypePickCollector(
                this@pickerItemType,
                this,
                default,
                block
            )
        )
    }
}

fun BaseActivity.pickerItemConsume(
    org: PersonItem,
    bu: Boolean = false,
    block: (List<PersonItem>) -> Unit
) {
    // The handlers below get req, a copy() of org, rather than org itself.
    val req = org.copy()

    pickerCustom(R.layout.picker_item_consume) {
        findDialogView<TextView>(R.id.picker_item_name).setText(req.name)
        findDialogView<TextView>(R.id.picker_item_during)
            .setText("${req.during}分钟")

        val tech = findDialogView<View>(R.id.picker_item_tech_num)
        val cell = findDialogView<View>(R.id.picker_item_artificer)
        val add = findDialogView<View>(R.id.picker_item_clock_add)
        val clock = findDialogView<InfoBooleanView>(R.id.picker_item_add_clock)

        // bu picks which field is visible: the technician number when false, the artificer field
        // when true. The clock switch starts hidden and is passed to several handlers.
        tech.isVisible = !bu
        cell.isVisible = bu
        clock.isVisible = false

        val clockNum = findDialogView<EditText>(R.id.picker_clock_num)

        // shared with the handlers below, which may change it
        val minClockNum = Ref.DoubleRef()
        // Starts at 0.5; ClockSubClick and ClockTypeBinder both hold this same Ref.
        minClockNum.element = 0.5

        setClick(
            R.id.picker_clock_sub,
            block = ClockSubClick(clockNum, minClockNum)
        )

        setClick(
            R.id.picker_clock_add,
            block = ClockAddClick(clockNum)
        )

        // Only the counter whose code matches sysOrgSet.defaultSex starts at 1 (1 male, 0 female,
        // 2 all). For example, defaultSex 0 gives male 0, female 1, all 0. If sysOrgSet is null,
        // all three counters start at 0.
        val male = findDialogView<Counter1View>(R.id.picker_item_count_male).apply {
            val mal = sysOrgSet?.defaultSex == 1
            init(if (mal) 1.0 else 0.0, MaleCountListener)
        }

        val female = findDialogView<Counter1View>(R.id.picker_item_count_female).apply {
            val fmal = sysOrgSet?.defaultSex == 0
            init(if (fmal) 1.0 else 0.0, FemaleCountListener)
        }

        val all = findDialogView<Counter1View>(R.id.picker_item_count_all).apply {
            val mal = sysOrgSet?.defaultSex == 2
            init(if (mal) 1.0 else 0.0, AllCountListener)
        }

        val cellB = findDialogView<InfoInputShowView>(R.id.picker_item_artificer)

        // the chosen value is shared between the handlers below
        val techCode = Ref.ObjectRef<List<TechnicianInfo>>()
        // A technician in bu mode gets the list without "轮钟"; everyone else gets all six clock
        // types.
        val rightClockType = if (getUser(this@pickerItemConsume).isTech() && bu) {
            listOf("点钟", "Call钟", "选钟", "加钟", "M钟")
        } else {
            listOf("轮钟", "点钟", "Call钟", "选钟", "加钟", "M钟")
        }

        val adapter = adapterCreate(
            R.layout.item_clock_type,
            rightClockType.to.apply { first().checked = true },
            block = ClockTypeBinder(
                tech,
                bu,
                cell,
                add,
                clock,
                minClockNum,
                clockNum,
                techCode,
                cellB
            )
        )

        // A technician in bu mode fills the artificer field from the socket filter stream and does
        // not open a picker. The collector is launched in dialog.lifecycleScope, so it stops with
        // the dialog, and it is attached before sendByType(2) sends the request.
        if (getUser(this@pickerItemConsume).isTech() && bu) {
            socketClient.getFilterBase()
                .onEach(
                    PickerItemConsumeReceiver(
                        2,
                        techCode,
                        this@pickerItemConsume,
                        cellB,
                        clock
                    )::invoke
                )
                .launchIn(dialog.dialogScope)

            socketClient.sendByType(2)

        } else {
            // In every other case, a click on the artificer field opens a technician picker that
            // writes to techCode and can update the adapter and the clock switch.
            cellB.onClick(
                block = TechnicianPickClick(
                    this@pickerItemConsume,
                    techCode,
                    bu,
                    req,
                    adapter,
                    clock
                )
            )
        }

        // On submit, SubmitClick reads the adapter's selection, the three counters, techCode, req
        // and clockNum, and passes the result list to block.
        setClick(
            R.id.picker_item_submit,
            block = ConfirmClickListener(
                adapter,
                bu,
                male,
                female,
                all,
                this@pickerItemConsume,
                techCode,
                req,
                clockNum,
                block,
                this,
                clock
            )
        )

        adapter.withRecyclerView(
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.picker_item_type_rv)
        )
    }
}

/**
 * category defaults to 1 and 2; old, techCode and sex are passed unchanged to PickerListCollector.
 */
fun BaseFragment.pickerItemList(
    old: PersonItem? = null,
    category: IntArray = intArrayOf(1, 2),
    isAll: Boolean = true,
    techCode: String? = null,
    sex: Int? = null,
    block: (Int, PersonItem) -> Unit
) = (requireActivity() as? BaseActivity)?.pickerItemList(old, category, isAll, techCode, sex, block)

fun BaseActivity.pickerItemList(
    old: PersonItem? = null,
    category: IntArray = intArrayOf(1, 2),
    isAll: Boolean = true,
    techCode: String? = null,
    sex: Int? = null,
    block: (Int, PersonItem) -> Unit
) {
    pickerTitle(
        R.layout.picker_item_list,
        title = "选择项目"
    ) {
        dialog.dialogScope.launch(block = PickerListCollector(
            sex, this, isAll, techCode, this@pickerItemList, category, block, old
        ))
    }
}

fun BaseActivity.pickerItem(
    old: PersonItem? = null,
    type: Int = 1,
    category: IntArray = intArrayOf(1, 2),
    techCode: String? = null,
    block: (PersonItem) -> Unit
) {
    pickerTitle(
        R.layout.picker_item,
        title = "选择项目"
    ) {
        // Each category is passed as a separate vararg, and responses with null data are dropped.
        // Collection runs in dialogScope and ends with it.
        netClient.getItemList(category)
            .mapNotNull { it.retData }
            .onEach(PickerItemCollector(type, this, block))
            .launchIn(dialog.dialogScope)
    }
}

fun BaseActivity.pickerItemTech(
    old: PersonItem? = null,
    isAll: Boolean = false,
    type: Int = 1,
    category: IntArray = intArrayOf(1, 2),
    block: (PersonItem) -> Unit
) {
    pickerTitle(
        R.layout.picker_item,
        title = "选择项目"
    ) {
        dialog.dialogScope.launch(block = TechPickCollector(
            this@pickerItemTech, type, this, isAll, category, old, block
        ))
    }
}

/**
 * type is passed to HolderItemBinder for each row, and each item click goes to ItemClickListener,
 * which holds block.
 */
fun adapterItem(
    list: List<PersonItem>,
    type: Int = 1,
    block: () -> Unit
): BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>> {
    return adapterCreate(R.layout.item_item, list) {
        onHasItem(HolderItemBinder(this, type))
        onItemClick(ItemClickListener(block))
    }
}

/**
 * Alias for pointDuration; the consume dialog shows it followed by "分钟".
 */
val PersonItem.during get() = pointDuration

/** The minutes of the line's clock type (轮钟's for none). */
fun PersonItem.getDuring(): Int = showDuration()

/** The order was refused because a technician picked cannot do the item: it may be forced. */
fun String.getCheckForce(): Boolean = contains("不会做")

