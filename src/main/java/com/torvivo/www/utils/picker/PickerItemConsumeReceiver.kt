/*
 * Handles a socket message of the configured request type. It parses retData into TechnicianInfo
 * items and keeps those whose code equals the current user's code. It then shows their labels in
 * techCodeView and stores them in choosed.
 */
package com.torvivo.www.utils.picker

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.GSON
import kotlin.jvm.internal.Ref

class PickerItemConsumeReceiver(
    private val type: Int,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>>,
    private val activity: BaseActivity,
    private val techCodeView: InfoInputShowView,
    private val v4: InfoBooleanView,
) {
    operator fun invoke(receiver: MsgSocketReceiver) {
        // Messages of any other request type, or with null retData, are ignored.
        if (receiver.requestType == type) {
            receiver.retData?.let {
                val list = GSON.fromJson<List<TechnicianInfo>>(
                    it,
                    object : TypeToken<List<TechnicianInfo>>() {}.type
                )
                // If no item matches, techCodeView gets an empty string and choosed an empty list.
                list?.filter { item -> item.code == getUser(activity.baseContext).code }?.let {
                    techCodeView.value = it.joinToString(",", transform = TechnicianLabel)
                    // Only the first kept item is checked; either condition sets v4 to "是" and
                    // disables it, and nothing here enables it again.
                    if (it.firstOrNull()?.personState == 5) {
                        v4.value = "是"
                        v4.isEnabled = false
                    } else if (it.firstOrNull()?.isAddWork == true) {
                        v4.value = "是"
                        v4.isEnabled = false
                    }
                    choosed.element = it
                }
            }
        }
    }
}
