/*
 * Click handler that opens the hand-code picker from the room detail screen, preselecting the
 * adapter's current cards and passing HandCardListUpdate for that same adapter as the result
 * handler.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.fragment.pickerHandCode
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

class HandCodePickClick(
    private val activity: RoomManagerDetailActivity,
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>
) : (View) -> Unit {
    override fun invoke(it: View) {
        val org = sysOrgSet
        // Missing org settings count as off, so only type 2 is offered; a value of 1 adds type 1.
        val autoOpen = org?.dispatchOpenHandCard == 1
        (activity.me as FragmentActivity).pickerHandCode(
            if (autoOpen) {
                listOf(1, 2)
            } else listOf(2),
            false,
            choosed = adapter.data,
            HandCardListUpdate(adapter)
        )
    }
}
