/*
 * Handles the reply to an order submit. On success it closes the activity, shows a toast, and
 * posts bus event 1005 and socket type 38. A message flagged by getCheckForce asks for
 * confirmation, and any other message is shown as a toast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.sendByType
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.getCheckForce

class ConsumeAddSubmitResult(
    private val activity:ConsumeAddActivity ,
    private val block:  (() -> Unit),
) : (ResBaseModel) -> Unit {
    override fun invoke(sub: ResBaseModel) {
        if (sub.isSuccess()) {
            activity.finish()
            activity.showToast("下单成功")
            activity.busSend(1005)
            activity.socketClient.sendByType(38)

        } else if(sub.msg?.getCheckForce() == true){
            // 继续派工 runs block.
            activity.dialog("你选中的技师\n不会做该项目\n是否继续派工", title = "技师排工", ok = "继续派工", cancel = "取消派工", button1 = {block()})
        }else{
            activity.showToast(sub.msg)
        }
    }
}
