/*
 * Sets up a submit dialog for a new consumption. It shows the user as seller, the room and the
 * hand code, then on submit works out from hand-plate mode, the bu flag, the cart categories and
 * the channel whether a room and a hand code are needed. Room, code and seller sit in
 * Ref.ObjectRef boxes shared with the caller, so the activity sees the picks and the typed code.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.picker.DialogTitleModel
import android.view.View
import android.widget.EditText
import com.torvivo.www.utils.onClick
import kotlin.jvm.internal.Ref

class ConsumeAddDialogSetup(
    private val activity: ConsumeAddActivity,
    private val roomID: Ref.ObjectRef<String?>,
    private val handCode: Ref.ObjectRef<String?>,
    private val canChooseCode: Boolean,
    private val seller: Ref.ObjectRef<Triple<String, String, String>?>,
    private val adapterCar: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>,
    private val doIt: (Boolean, (() -> Unit)) -> Unit,
) : (DialogTitleModel) -> Unit {
    override fun invoke(p1: DialogTitleModel) {
        p1.setText(
            R.id.dialog_hand_seller,
            "%s(%s)".format(
                getUser(activity).name,
                getUser(activity).code
            )
        )
        // With no room yet, the label shows a placeholder and only then becomes clickable to pick
        // one; a preset room cannot be changed here.
        p1.setText(R.id.dialog_hand_room_code, if (roomID.element.isEmpty()) "请选择" else roomID.element)
        if (roomID.element.isEmpty())
            p1.findDialogView<View>(R.id.dialog_hand_room_code).onClick(RoomPickClick(activity, roomID, p1))
        p1.findDialogView<View>(R.id.dialog_hand_seller_layout).onClick(SellerPickClick(activity, p1, seller))

        val et = p1.findDialogView<EditText>(R.id.dialog_hand_code)
        p1.setVisible(
            R.id.dialog_hand_code_layout,
            activity.isHandPlate()
        )
        if (activity.isHandPlate()) {
            et.setText(handCode.element)
            // The code field is shown only in hand-plate mode, and is editable only when
            // canChooseCode is true.
            et.isEnabled = canChooseCode
        }

        p1.setVisible(R.id.dialog_base_submit, true)
        p1.setClick(R.id.dialog_base_submit) {
            // The code is written back before the checks below, so the shared value updates even
            // when the submit is rejected.
            handCode.element = getStr(et.text)

            var needHand = true //是否要手牌
            var needRoom: Boolean
            if (activity.isHandPlate()) {//检查牌子
                if (!activity.bu) {
                    // Categories 1–2 and 3–4 form two groups. A cart with only the first group
                    // needs a room but no hand code, and one with only the second needs a hand
                    // code but no room. A mixed or empty cart needs both.
                    val haveProj = adapterCar.data.any { it.category == 1 || it.category == 2 }
                    val haveShop = adapterCar.data.any { it.category == 3 || it.category == 4 }

                    //有一项 减少一项
                    if (haveProj && !haveShop) {
                        needHand = false
                        needRoom = true
                    } else if (!haveProj && haveShop) {
                        needHand = true
                        needRoom = false
                    } else {
                        needHand = true
                        needRoom = true
                    }
                } else {
                    // Channel 1 requires both; every other channel requires only the hand code.
                    when (activity.channel) {
                        1 -> {
                            needHand = true
                            needRoom = true
                        }

                        2 -> {
                            needHand = true
                            needRoom = false
                        }

                        else -> {
                            needHand = true
                            needRoom = false
                        }
                    }
                }
            } else {
                // Without hand-plate mode, only the room is required.
                needHand = false
                needRoom = true
            }

            if (needRoom && roomID.element == null) {
                activity.showToast("请选择房间")
                return@setClick
            }
            if (needHand && handCode.element.isNullOrBlank()) {
                activity.showToast("请选择手牌")
                return@setClick
            }
            // The dialog closes as soon as this call returns; doIt(true) runs only if doIt invokes
            // its callback.
            doIt(false) {
                doIt(true) {}
            }
            p1.dismiss()
        }
    }

}
