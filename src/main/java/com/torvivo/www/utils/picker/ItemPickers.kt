/*
 * The parts the item pickers of Item.kt hand their rows, taps and loading to: the clock count
 * buttons, the clock type rows of the consume picker, the technician field, the item and type
 * lists and their loading.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.NamedCheckable
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getMoney2
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.grey
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** One step less of 加钟, not below the least clock count. */
internal class ClockSubClick(private val clockNum: EditText, private val minClockNum: Ref.DoubleRef) : () -> Unit {
    override fun invoke() {
        val num = (getDoubleValue(clockNum.text.toString()) ?: minClockNum.element) - 0.5
        clockNum.setText(maxOf(num, minClockNum.element).getShow())
    }
}

/** One step more of 加钟. */
internal class ClockAddClick(private val clockNum: EditText) : () -> Unit {
    override fun invoke() {
        clockNum.setText(((getDoubleValue(clockNum.text.toString()) ?: 0.0) + 0.5).getShow())
    }
}

// The head counts are read on submit; a tap only changes its counter.
internal val MaleCountListener: (Double) -> Unit = {}
internal val FemaleCountListener: (Double) -> Unit = {}
internal val AllCountListener: (Double) -> Unit = {}

/**
 * A clock type row of the consume picker. The checked type decides what else is asked: 轮钟
 * (without bu) the head counts, every other type the technician and the overtime switch, 加钟 also
 * the clock count.
 */
internal class ClockTypeBinder(
    private val tech: View,
    private val bu: Boolean,
    private val cell: View,
    private val add: View,
    private val clock: InfoBooleanView,
    private val minClockNum: Ref.DoubleRef,
    private val clockNum: EditText,
    private val techCode: Ref.ObjectRef<List<TechnicianInfo>>,
    private val cellB: InfoInputShowView
) : (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(holder: EasyHolder<ItemNameCheckable>) {
        val type = holder.item
        holder.getView<ShadowLayout>(R.id.layout_name).setStrokeColor(if (type.checked) Color.parseColor("#CFCBFF") else Color.TRANSPARENT)
        holder.setBackgroundColor(com.saas.qqinsoft.R.id.text_name, Color.parseColor(if (type.checked) "#F1F0FF" else "#EEEEEE"))
        holder.setText(com.saas.qqinsoft.R.id.text_name, type.name)
        holder.setTextColor(com.saas.qqinsoft.R.id.text_name, Color.parseColor(if (type.checked) "#4F4A96" else "#9B9B9B"))
        if (type.checked) {
            val round = type.name == "轮钟" && !bu
            tech.visibility = if (round) View.VISIBLE else View.GONE
            cell.visibility = if (round) View.GONE else View.VISIBLE
            clock.visibility = cell.visibility
            add.visibility = if (type.name == "加钟") View.VISIBLE else View.GONE
            if ((getDoubleValue(clockNum.text.toString()) ?: 0.0) < minClockNum.element) clockNum.setText(minClockNum.element.getShow())
        }
        holder.onItemClick { checkSingle() }
    }
}

/** The technician field of the consume picker: the technicians picked go to the field. */
internal class TechnicianPickClick(
    private val activity: BaseActivity,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>>,
    private val bu: Boolean,
    private val req: PersonItem,
    private val adapter: BaseQuickAdapter<ItemNameCheckable, EasyHolder<ItemNameCheckable>>,
    private val clock: InfoBooleanView
) : (InfoInputShowView) -> Unit {
    override fun invoke(view: InfoInputShowView) {
        activity.pickerTech(
            single = adapter.data.firstOrNull { it.checked }?.name in listOf("加钟", "M钟"),
            selected = choosed.element.orEmpty().mapNotNull { it.code },
            pItem = req,
            retData = TechnicianChoiceListener(adapter, choosed, view, clock)
        )
    }
}

/** A row of the item types: a tap hands on the type and closes the picker. */
internal class ItemPickerAdapterCreator(
    private val picker: PickerModel,
    private val block: (String) -> Unit
) : (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(holder: EasyHolder<ItemNameCheckable>) {
        holder.onHasItem(PickerItemBinder(holder))
        holder.onItemClick {
            block(item.name.getOe())
            picker.dismiss()
        }
    }
}

/** The item types of the service items, "全部" first. */
internal class TypePickCollector(
    private val activity: BaseActivity,
    private val picker: PickerModel,
    private val default: String?,
    private val block: (String) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items = loadItems(activity, picker, intArrayOf(1, 2), true) ?: return
        ItemSubPicker(picker, default, block)(LinkedHashMap(items.groupBy { it.itemTypeName }))
    }
}

/**
 * The items of the categories (with isAll false and a technician, those the technician can do),
 * of the sex when one is given: the types on one side, the items of the type tapped on the
 * other. A tap on an item hands on its position and the item.
 */
internal class PickerListCollector(
    private val sex: Int?,
    private val picker: PickerModel,
    private val isAll: Boolean,
    private val techCode: String?,
    private val activity: BaseActivity,
    private val category: IntArray,
    private val block: (Int, PersonItem) -> Unit,
    private val old: PersonItem?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items = (loadItems(activity, picker, category, isAll || techCode == null, techCode) ?: return)
            .filter { sex == null || it.sex == null || it.sex == sex }
        val adapterItems = adapterCreate(R.layout.item_item, items) {
            onHasItem(HolderItemBinder(this, item.clockType ?: 1))
            setTextColor(R.id.item_name, grey(old != null && item.id == old.id))
            onItemClick {
                block(layoutPosition, item)
                picker.dismiss()
            }
        }.withRecyclerView(picker.findDialogView<RecyclerView>(R.id.picker_item_rv))
        val types = (listOf("全部") + items.map { it.itemTypeName }.distinct()).to
        types.first().checked = true
        adapterCreate(R.layout.simple_item_tv_selectable, types) {
            setText(R.id.simple_item_tv, item.name)
            setTextColor(R.id.simple_item_tv, grey(item.checked))
            onItemClick {
                checkSingle()
                adapterItems.setList(if (layoutPosition == 0) items else items.filter { it.itemTypeName == item.name })
            }
        }.withRecyclerView(picker.findDialogView<RecyclerView>(R.id.picker_item_type_rv))
    }
}

/** The items of the list, a tap hands the item on and closes the picker. */
internal class PickerItemCollector(
    private val type: Int,
    private val picker: PickerModel,
    private val block: (PersonItem) -> Unit
) : (List<PersonItem?>) -> Unit {
    override fun invoke(list: List<PersonItem?>) {
        adapterCreate(R.layout.item_item, list.filterNotNull()) {
            onHasItem(HolderItemBinder(this, type))
            onItemClick {
                block(item)
                picker.dismiss()
            }
        }.withRecyclerView(picker.findDialogView<RecyclerView>(R.id.picker_item_rv))
    }
}

/** The items of the categories: all of them with isAll, else those the user can do. */
internal class TechPickCollector(
    private val activity: BaseActivity,
    private val type: Int,
    private val picker: PickerModel,
    private val isAll: Boolean,
    private val category: IntArray,
    private val old: PersonItem?,
    private val block: (PersonItem) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items = loadItems(activity, picker, category, isAll, getUser(activity).code) ?: return
        PickerItemCollector(type, picker, block)(items)
    }
}

/** An item row: its name and its price for the clock type. */
internal class HolderItemBinder(private val holder: EasyHolder<PersonItem>, private val type: Int) : (PersonItem) -> Unit {
    override fun invoke(item: PersonItem) {
        holder.setText(R.id.item_name, item.name)
        holder.setText(R.id.item_price, item.priceByType(type).getMoney2())
    }
}

/** A tap on an item row. */
internal class ItemClickListener(private val block: () -> Unit) : (EasyHolder<PersonItem>) -> Unit {
    override fun invoke(holder: EasyHolder<PersonItem>) = block()
}

/** The items of the categories, or of the technician's skills; null (and a toast) on failure. */
private suspend fun loadItems(
    activity: BaseActivity,
    picker: PickerModel,
    category: IntArray,
    isAll: Boolean,
    techCode: String? = null
): List<PersonItem>? = try {
    val res = if (isAll) activity.netClient.getItemList(category).first()
    else activity.netClient.getPersonItemList(*category, techCode = techCode)
    picker.view.findViewById<View>(R.id.item_progress)?.visibility = View.GONE
    if (res.isSuccess(activity)) res.retData.orEmpty().filterNotNull() else null
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    activity.showToast("网络波动，请稍后重试！")
    null
}

/** A row of the sub-item's clock types: a tap sets the sub-item's clock type. */
internal class ClockTypeItemCreate(
    private val model: ItemModel,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: MutableList<ItemModel>
) : (EasyHolder<Pair<Int, String>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<Int, String>>) {
        holder.onHasItem(ClockTypeItemBind(model, holder))
        holder.onItemClick {
            model.clockType = item.first
            outAdapter.element?.notifyItemChanged(dataList.indexOf(model))
        }
    }
}

/** A row of the sub-item's technician sex: a tap sets the sub-item's sex. */
internal class SexItemCreate(
    private val model: ItemModel,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: MutableList<ItemModel>
) : (EasyHolder<Pair<Int, String>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<Int, String>>) {
        holder.onHasItem(SexItemBind(model, holder))
        holder.onItemClick {
            model.sex = item.first
            outAdapter.element?.notifyItemChanged(dataList.indexOf(model))
        }
    }
}

/** The sub-item's technician: one picked from the technicians. */
internal class TechnicianPicker(
    private val activity: BaseActivity,
    private val model: ItemModel,
    private val bu: Boolean,
    private val holder: EasyHolder<ItemModel>
) : () -> Unit {
    override fun invoke() {
        activity.pickerTech(single = true, selected = listOfNotNull(model.techCode)) {
            TechnicianSelected(model, holder)(it.toMutableList())
        }
    }
}

/** A row of the overtime picker: a tap hands on its position (0 正常, 1 加班). */
internal class AddWorkItemLambda(private val picker: PickerModel, private val block: (Int) -> Unit) :
    (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(holder: EasyHolder<ItemNameCheckable>) {
        holder.onHasItem(AddWorkItemBinder(holder))
        holder.onItemClick {
            block(layoutPosition)
            picker.dismiss()
        }
    }
}
