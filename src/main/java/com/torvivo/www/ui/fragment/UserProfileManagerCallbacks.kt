/*
 * What the manager's profile does on its taps and answers: log out, the store and role switch,
 * the attendance card and the meeting call.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.removeUser
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.socket.AppActionModel
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.picker.DialogModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull

/** The app's own action (SocketClient.sendInter) put out after a punch: the attendance card reloads. */
const val ACTION_ATT_CARD = 30

/** Log out: the bus and socket let go, the stored login removed, back to the login. */
fun logoutCallback(fragment: BaseFragment): () -> Unit = {
    fragment.busUnInit()
    ReportAuthRepository.shared().clear()
    fragment.requireContext().removeUser()
    fragment.jumpFinish(MainActivity::class.java)
}

/** The switch is done (loginSwitch saved the bean): the dialog closes and the role's home opens. */
fun BaseFragment.loginSwitchSuccess(dialog: DialogModel): suspend (ResModel<ResUserBeanModel>) -> Unit = {
    if (it.isSuccess()) {
        dialog.dismiss()
        busUnInit()
        ReportAuthRepository.shared().clear()
        jumpFinish(if (it.retData?.isTech == true) HomeActivity::class.java else HomeManagerActivity::class.java)
    }
}

/** The switch failed: the server's message is shown. */
fun loginSwitchFailure(fragment: BaseFragment): suspend (ResModel<ResUserBeanModel>) -> Unit = {
    if (!it.isSuccess()) fragment.showToast(it.msg ?: "切换失败，请稍后重试")
}

/** The app's actions that change the attendance card. */
fun Flow<AppActionModel>.filterAtt(): Flow<AppActionModel> = filter { it.code == ACTION_ATT_CARD }

/** Only answered requests go on (a failure's message is shown by nobody: the card keeps its text). */
fun Flow<ResPerAttModel>.filterPerAtt(): Flow<ResPerAttModel> = filter { it.isSuccess() }

fun Flow<ResPerAttModel>.mapNotNullPerAtt(): Flow<ResPerAttModel.RetData> = mapNotNull { it.retData }

/** Today's punches on the attendance card. */
val UserProfileManagerFragment.attCartInfoCallback: ResPerAttModel.RetData.() -> Unit
    get() = {
        requireView().findViewById<TextView>(R.id.home_profile_manager_att_on).text = "上班打卡：${onTime ?: "--"}"
        requireView().findViewById<TextView>(R.id.home_profile_manager_att_off).text = "下班打卡：${offTime ?: "--"}"
    }

/** Everyone in the store is called to a meeting (postAlarm). */
fun notifyAllOrgCallback(fragment: BaseFragment): () -> Unit = {
    with(fragment) {
        netClient.postAlarm().sub {
            if (isSuccess(requireContext())) showToast("已通知全体开会")
        }
    }
}
