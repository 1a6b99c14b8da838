package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResPersonItemListModel
import kotlin.jvm.internal.Ref

/**
 * The item list of categories 1 to 4 arrived: the screen is built from it, grouped by category
 * (the keys ConsumeAddSetup gives its pages).
 */
internal class CartSubscriber(
    private val activity: ConsumeAddActivity,
    private val roomID: Ref.ObjectRef<String?>,
    private val handCode: Ref.ObjectRef<String?>,
) : (ResPersonItemListModel) -> Unit {
    override fun invoke(res: ResPersonItemListModel) {
        if (!res.isSuccess(activity)) return
        val map: Map<Int, List<PersonItem>> = res.retData.orEmpty().filterNotNull().groupBy { it.category ?: 0 }
        ConsumeAddSetup(activity, roomID, handCode)(map)
    }
}
