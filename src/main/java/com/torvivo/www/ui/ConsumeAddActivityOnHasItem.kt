package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

internal class ConsumeAddActivityOnHasItem(
    private val holder: EasyHolder<PersonItem>,
    private val activity: ConsumeAddActivity,
) : Function1<PersonItem, Unit> {

    /**
     * The bound item is ignored; the holder is redrawn with bu passed through.
     */
    override fun invoke(onHasItem: PersonItem) {
        holder.showOnUI(activity, true, activity.bu)
    }
}
