/*
 * Builds an order request from the cart and submits it. It fills the order-level room, seller and
 * hand card fields, then splits cart rows by category into consume items, extra items and dispatch
 * entries. It sends the request through the activity's network client under a progress dialog and
 * hands the result, with callback f, to ConsumeAddSubmitResult. Room, seller and hand code are
 * read from shared Ref holders when invoked, so their current values are used.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ConsumeExtraItem
import com.torvivo.www.net.model.ConsumeItem
import com.torvivo.www.net.model.Dispatch
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqDoOrderModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.getDuring

import kotlin.jvm.internal.Ref

/** 确认后按购物车内容组装订单，并请求下单（补单）接口。 */
internal class ConsumeAddActivityDoIt(
    private val activity: ConsumeAddActivity,
    private val roomID: Ref.ObjectRef<String?>,
    private val seller: Ref.ObjectRef<Triple<String, String, String>?>,
    private val handCode: Ref.ObjectRef<String?>,
    private val adapterCar: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>,
) : Function2<Boolean, Function0<Unit>, Unit> {

    /**
     * force is copied only into extra items and dispatch entries; f is not run here but passed on
     * to ConsumeAddSubmitResult.
     */
    override fun invoke(
        force: Boolean,
        f: Function0<Unit>,
    ) {
        val reqOrder = ReqDoOrderModel(this.activity.me)
        reqOrder.roomCode = this.roomID.element
        // A chosen seller triple supplies its second and third values as code and name; with a
        // null element the logged-in user from getUser is used instead, while item-level sales
        // fields below always use the logged-in user.
        reqOrder.salesCode =
            this.seller.element?.second ?: getUser(this.activity).code
        reqOrder.salesName =
            this.seller.element?.third ?: getUser(this.activity).name
        // The hand card code is sent only in hand-plate mode; otherwise handCardCode is not set
        // here.
        if (this.activity.isHandPlate()) {
            reqOrder.handCardCode = this.handCode.element
        }
        // Categories 3 and 4 both become ConsumeItem entries in cart order; for example a cart
        // with rows of category 1, 2, 3 and 4 yields two consume items, one extra item and one
        // dispatch, and rows of any other category go into no list.
        val consumeItems = adapterCar.data.filter { it.category == 3 || it.category == 4 }.map {
            val consumeItem = if (it.category == 3) {
                ConsumeItem()
                    .apply {
                        // Prefers itemId over id, and code over itemCode, falling back only when
                        // the preferred one is null.
                        itemId = it.itemId ?: it.id
                        itemCode = it.code ?: it.itemCode
                        itemName = it.itemName ?: it.name
                        num = getIntValue(it.count.toDouble())
                        salesCode = getUser(activity).code
                        salesName = getUser(activity).name
                        if (activity.isHandPlate()) {
                            reqOrder.handCardCode = this@ConsumeAddActivityDoIt.handCode.element
                        }

                    }
            } else {
                ConsumeItem().apply {
                    itemId = it.itemId ?: it.id
                    itemName = it.itemName ?: it.name
                    itemCode = it.code ?: it.itemCode
                    num = getIntValue(it.count.toDouble())
                    salesCode = getUser(activity).code
                    salesName = getUser(activity).name
                    if (activity.isHandPlate()) {
                        reqOrder.handCardCode = this@ConsumeAddActivityDoIt.handCode.element
                    }
                    // Only category 4 rows carry their bindItemList along as sub-items.
                    items = it.bindItemList
                }
            }
            consumeItem
        }
        reqOrder.consumeItemList = consumeItems
        reqOrder.consumeExtraItemList =
            adapterCar.data.filter { it.category == 2 }.map {
                ConsumeExtraItem()
                    .apply {
                        // Extra items take duration from getDuring and the count unchanged, unlike
                        // consume items, whose count passes through getIntValue.
                        duration = it.getDuring()
                        itemCode = it.code
                        num = it.count
                        remark = ""
                        salesCode = getUser(activity).code
                        salesName = getUser(activity).name
                        clockType = it.clockType
                        this.force = force
                        techCode = it.techCode
                        sex = it.sex
                        if (activity.isHandPlate()) {
                            reqOrder.handCardCode = this@ConsumeAddActivityDoIt.handCode.element
                        }
                    }
            }
        reqOrder.dispatchList =
            adapterCar.data.filter { it.category == 1 }.map {
                Dispatch()
                    .apply {
                        sex = it.sex
                        itemCode = it.code
                        itemNum = it.count.toFloat()
                        clockType = it.clockType
                        this.force = force
                        if (activity.isHandPlate()) {
                            handCardCode = this@ConsumeAddActivityDoIt.handCode.element
                        }
                        techCode = it.techCode
                        salesCode = getUser(activity).code
                        salesName = getUser(activity).name
                    }
            }
        // bu picks the supplement call over a normal order; both send the same request under
        // a progress dialog.
        activity.run {
            (if (activity.bu) activity.netClient.supplement(reqOrder) else activity.netClient.doOrder(
                reqOrder
            )).dialogProgress(
                activity.me,
            ).sub(
                ConsumeAddSubmitResult(this@ConsumeAddActivityDoIt.activity, f),
            )
        }
    }
}
