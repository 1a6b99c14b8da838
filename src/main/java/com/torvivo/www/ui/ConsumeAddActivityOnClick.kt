/*
 * Handles the order button: with an empty cart it only shows a toast and stops. Otherwise it
 * prepares the order submitter and opens a titled dialog for entering guest details, passing the
 * shared room, hand code and seller holders to the dialog setup.
 */
package com.torvivo.www.ui

import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.dialogTitle

import kotlin.jvm.internal.Ref

/** 点击下单按钮：购物车非空时弹出消费客人信息录入框。 */
internal class ConsumeAddActivityOnClick(
    private val adapterCar: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>,
    private val activity: ConsumeAddActivity,
    private val roomID: Ref.ObjectRef<String?>,
    private val handCode: Ref.ObjectRef<String?>,
) : Function1<Button, Unit> {

    override fun invoke(button: Button) {
        // A new seller holder is made on each click and shared by the dialog setup and the
        // submitter, so a seller picked in an earlier dialog is not reused.
        val seller = Ref.ObjectRef<Triple<String, String, String>?>()
        if (adapterCar.data.isEmpty()) {
            activity.showToast("购物车为空")
            return
        }
        val doIt = ConsumeAddActivityDoIt(activity, roomID, seller, handCode, adapterCar)
        // 未通过 Intent 传入手牌号时才允许选择
        val canChooseCode = activity.getIntent().getStringExtra("handCode") == null
        activity.dialogTitle(
            R.layout.dialog_hand_show,
            "录入消费客人信息",
            ConsumeAddDialogSetup(
                activity,
                roomID,
                handCode,
                canChooseCode,
                seller,
                adapterCar,
                doIt,
            ),
        )
    }
}
