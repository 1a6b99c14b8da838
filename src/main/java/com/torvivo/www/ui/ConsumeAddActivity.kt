/*
 * The activity reads its mode and codes from intent extras and fetches items of categories 1 to 4,
 * handing them to CartSubscriber together with shared room and hand holders. Cart edits travel as
 * (count, item) pairs on carAdd. showOnUI binds one PersonItem row in catalog or cart mode, and
 * its counter, add button and delete dialog emit onto that flow. showPrice and showDuration choose
 * a price or duration field by clockType.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.CounterView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getClockTypeName
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.picker.getDuring
import com.torvivo.www.utils.picker.pickerPackageO
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapNotNull

class ConsumeAddActivity : BaseActionbarActivity(R.layout.activity_consume_add) {
    /**
     * tryEmit never suspends. When all 5 buffer slots are full, new events are dropped and tryEmit
     * returns false, and with no collector an emission is lost.
     */
    val carAdd = MutableSharedFlow<Pair<Double, PersonItem?>>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    var bu = false
    var channel = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bu sets the title and also changes how showOnUI and CartUpdater treat clockType 1 items.
        bu = intent.getBooleanExtra("bu", false)
        channel = intent.getIntExtra("channel", 1)
        setTitleActivity(if (bu) "消费补单" else "新增消费")
        // This is one mutable holder passed to CartSubscriber, so a later write through the same
        // ref is visible to it.
        val roomID = Ref.ObjectRef<String?>()
        roomID.element = intent.getStringExtra("roomCode")
        val handCode = Ref.ObjectRef<String?>()
        handCode.element = intent.getStringExtra("handCode")
        // mapNotNull drops null results before they reach sub.
        lifecycleScope.launchWhenCreated {
            netClient.getItemList(
                intArrayOf(1, 2, 3, 4)
            ).mapNotNull { it }.sub(CartSubscriber(this@ConsumeAddActivity, roomID, handCode))
        }
    }
}

/**
 * These keys match the literal extra names that onCreate reads, so the two must stay the same.
 */
const val KEY_CHANNEL = "channel"

const val KEY_CATE = "cate"

const val KEY_ITEM_CODE = "itemCode"

const val KEY_TECH_CODE = "techCode"

const val KEY_ROOM_CODE = "roomCode"

const val KEY_HAND_CODE = "handCode"

const val KEY_BU = "bu"

fun EasyHolder<PersonItem>.showOnUI(activity: ConsumeAddActivity, car: Boolean = false, bu: Boolean = false) {
    val item = item ?: return
    setText(R.id.item_goods_name, item.name)
    if (item.category in listOf(1, 2)) {
        if (item.clockType == 1 && !bu) {
            // getDuring().getOe() must yield an integer for %d, and the count is printed without
            // decimals.
            val show = "%d分钟 %s %s(%.0f)".format(item.getDuring().getOe(), getClockTypeName(item.clockType), item.sex?.sexStr, item.count)
            setText(R.id.item_goods_unit, show)
        } else if (item.clockType == 4) {
            val show = "${item.getDuring().getOe()}分钟 加${item.count.getShow()}个钟 ${item.techName}(${item.techCode})"
            setText(R.id.item_goods_unit, show)
        } else if (item.clockType == 6) {
            val show = "${item.getDuring().getOe()}分钟 买${item.count.getShow()}个钟 ${item.techName}(${item.techCode})"
            setText(R.id.item_goods_unit, show)
        } else {
            val show = "${item.getDuring().getOe()}分钟 ${getClockTypeName(item.clockType)} ${item.techName}(${item.techCode})"
            setText(R.id.item_goods_unit, show)
        }
    }else{
        val units = item.units.oe1
        setText(R.id.item_goods_unit, "(${units})")
    }

    val price = "￥" + item.showPrice(car)
    setText(R.id.item_goods_price, price)
    // For a category 1 or 2 item whose clockType is not 1, a counter value of -0.5 becomes 0. For
    // other items, 0.5 becomes 0. The new count is then emitted with the item.
    val change: (Double) -> Unit = {
        if (item.category in listOf(1, 2) && item.clockType != 1) {
            item.count = if (it == -0.5) 0.0 else it
        } else if (it == 0.5) {
            item.count = 0.0
        } else {
            item.count = it
        }
        activity.carAdd.tryEmit(item.count to item)
    }
    val counter = getView<CounterView>(R.id.item_goods_count)
    counter.init(item.count, change)
    if (car) {
        setGone(R.id.text_package_flag, item.category != 4)
        setVisible(R.id.item_goods_unit, item.category != 4)
        setVisible(R.id.text_package_info, item.category == 4)
        setText(R.id.text_package_info, "子项目${item.bindItemList?.size ?: 0}件")
        setVisible(R.id.image_edit, item.category == 4)
        // A category 1 line with count 2 gets true. A category 3 line gets false, so its counter
        // shows only if it is category 4, which it is not.
        val isGoneCounter = !(item.count == 0.0 || item.category !in listOf(1, 2))
        setVisible(R.id.item_goods_count, isGoneCounter || item.category == 4)
        val countView = getView<CounterView>(R.id.item_goods_count)
        countView.setCanAdd(item.category != 4)
    } else {
        // In catalog mode, the add button below uses the exact negation of this condition, so
        // exactly one of the two is visible.
        setVisible(R.id.item_goods_count, !(item.count == 0.0 || item.category in listOf(1, 2) && item.clockType !in listOf(1, 4)))
    }
    if (car) {
        setVisible(R.id.item_goods_add, false)
    } else {
        setVisible(R.id.item_goods_add, item.count == 0.0 || item.category in listOf(1, 2) && item.clockType !in listOf(1, 4))
    }

    val url = item.imgUrl
    val default = when (item.category) {
        1 -> R.mipmap.icon_default_item
        2 -> R.mipmap.icon_default_item_ex
        else -> R.mipmap.icon_default_goods
    }
    getView<ImageView>(R.id.item_goods_img).loadUrl(url, default)

    // For category 1 or 2, the click confirms a delete that emits count 0. Other items get a count
    // of 1.
    setClick(R.id.item_goods_add) {
        if (item.category in listOf(1, 2)) {
            itemView.context.dialog("是否删除${if (item.category == 1) "主" else "附"}项") {
                onDeleteConfirmed(item)
            }
        } else {
            change(1.0)
        }
    }
    if (car) {
        setImageResource(R.id.item_goods_add, R.mipmap.icon_delete_1)
    }

    if (car) {
        setClick(R.id.image_edit) {
            // The picker works on a copy. Only the block's receiver list is written back, and then
            // this row is redrawn.
            activity.pickerPackageO(item.copy(), bu) {
                onPackageItemChanged(item)
                bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
            }
        }
    }
}

/**
 * In the catalog, every item shows wheelPrice. In the cart, clockType 4 shows addPrice, and
 * unknown types fall back to wheelPrice.
 */
fun PersonItem.showPrice(car: Boolean): Double {
    return if (car.not()) wheelPrice.getOe() else {
        when (clockType) {
            1 -> wheelPrice.getOe()
            2 -> pointPrice.getOe()
            3 -> callPrice.getOe()
            4 -> addPrice.getOe()
            5 -> choosePrice.getOe()
            6 -> buyPrice.getOe()
            else -> wheelPrice.getOe()
        }
    }
}

fun PersonItem.showDuration(): Int {
    return when (clockType) {
        1 -> wheelDuration.getOe()
        2 -> pointDuration.getOe()
        3 -> callDuration.getOe()
        4 -> addDuration.getOe()
        5 -> chooseDuration.getOe()
        6 -> buyDuration.getOe()
        else -> wheelDuration.getOe()
    }
}

/**
 * These codes match what CartUpdater assigns: 2 for countTechAll, 1 for countTechMale and 0 for
 * countTechFemale.
 */
private val Int.sexStr: String
    get() = when (this) {
        0 -> "女"
        1 -> "男"
        2 -> "不限"
        else -> ""
    }

/** A main or add-on line is deleted: count 0 takes it out of the cart. */
private fun EasyHolder<PersonItem>.onDeleteConfirmed(item: PersonItem) {
    (itemView.context as? ConsumeAddActivity)?.carAdd?.tryEmit(0.0 to item)
}

/** The package's lines as filled in pickerPackageO go into the cart line. */
private fun PersonItem.onPackageItemChanged(item: PersonItem) {
    item.bindItemList = bindItemList
}
