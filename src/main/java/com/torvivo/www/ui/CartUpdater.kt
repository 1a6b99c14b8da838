/*
 * Applies cart edits, carried as (number, item) pairs like those that showOnUI and
 * ClearCartConfirm emit on carAdd, to adapterCar's list. After every branch it recomputes the line
 * count, the badge of summed counts and the price total, so the totals follow the list.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getShow

internal class CartUpdater(
    private val adapterCar: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>,
    private val countView: List<TextView>,
    private val activity: ConsumeAddActivity
) : (Pair<Double, PersonItem?>) -> Unit {
    // first >= 0: set the matching item's count (0 removes it), -2.0: add the item, anything else: clear the cart
    override fun invoke(p1: Pair<Double, PersonItem?>) {
        if (p1.first >= 0) {
            var changed: PersonItem? = null
            for (i in adapterCar.data) {
                // A line matches when its id and count equal the emitted item's. showOnUI sets the
                // item's count before it emits, so for its events first and second.count agree.
                if (matchesSub(p1, i)) {
                    changed = i
                    break
                }
            }
            if (changed != null) {
                if (p1.first == 0.0) {
                    // Every line with that id and count is removed, so a full refresh covers the
                    // shifted positions.
                    adapterCar.data.removeIf { matchesSub(p1, it) }
                    adapterCar.notifyDataSetChanged()
                } else {
                    changed.count = p1.first
                    adapterCar.notifyItemChanged(adapterCar.data.indexOf(changed))
                }
            } else {
                // When no line matches, a copy is added, so the cart line is a separate object
                // from the emitted one.
                p1.second?.let { adapterCar.addData(it.copy()) }
            }
        } else if (p1.first == -2.0) {
            var selected: PersonItem? = null
            for (i in adapterCar.data) {
                if (i.id == p1.second?.id) {
                    selected = i
                    break
                }
            }
            // A category 3 line that is already in the cart only gains one, so a count of 2.0
            // becomes 3.0.
            if (selected != null && selected.category == 3) {
                selected.count += 1
                adapterCar.notifyItemChanged(adapterCar.data.indexOf(selected))
            } else {
                p1.second?.let { second ->
                    if (second.category in listOf(1, 2) && second.clockType == 1 && !activity.bu) {
                        if (second.countTechAll != 0) {
                            val ii = second.copy()
                            ii.sex = 2
                            ii.count = getDoubleValue(ii.countTechAll) ?: 0.0
                            adapterCar.addData(ii)
                        }
                        if (second.countTechMale != 0) {
                            val ii = second.copy()
                            ii.sex = 1
                            ii.count = getDoubleValue(ii.countTechMale) ?: 0.0
                            adapterCar.addData(ii)
                        }
                        if (second.countTechFemale != 0) {
                            val ii = second.copy()
                            ii.sex = 0
                            ii.count = getDoubleValue(ii.countTechFemale) ?: 0.0
                            adapterCar.addData(ii)
                        }
                    } else if (second.category in listOf(1, 2) && second.clockType == 4) {
                        val item = second.copy()
                        item.count = item.num
                        adapterCar.addData(item)
                    } else
                        adapterCar.addData(second.copy())
                }
            }
        } else {
            // Any other negative first, such as ClearCartConfirm's -1.0, empties the list.
            adapterCar.setNewInstance(mutableListOf())
        }
        // This shows the number of lines. The badge below sums their counts and is hidden when the
        // list is empty.
        countView.forEach { it.text = "合计${adapterCar.data.size}件商品" }
        activity.findViewById<TextView>(R.id.tv_badge).visibility =
            if (adapterCar.data.isNotEmpty()) View.VISIBLE else View.GONE
        activity.findViewById<TextView>(R.id.tv_badge).text =
            adapterCar.data.sumOf { it.count }.getShow()
                .toString()

        // For example, price 50 with count 2 plus price 30 with count 1 gives 130.00.
        activity.findViewById<TextView>(R.id.consume_price).text =
            String.format("%.2f", adapterCar.data.sumOf { it.showPrice(true) * it.count })
    }

    private fun matchesSub(
        p1: Pair<Double, PersonItem?>,
        i: PersonItem
    ) = i.id == p1.second?.id && i.count == p1.second?.count

}
