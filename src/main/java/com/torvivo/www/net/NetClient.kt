/*
 * Wraps the remote service calls for login, password reset, technician clock-up and clock-down,
 * notice updates, service calls and item lists, and returns each result as a Flow. Most methods
 * build a request model from the Context and their arguments, call the generated service, and pass
 * the service's Flow through net from BaseClient. The login-switch and one clock-down path add
 * side effects in onEach before that wrapping, either saving the user bean or writing the
 * "current_voice_mode" preference. The two clockUp methods instead call the service inside a
 * callbackFlow and emit at most one response.
 */
package com.torvivo.www.net

import android.content.Context

import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqCLockUpHandModel
import com.torvivo.www.net.model.ReqCallServiceModel
import com.torvivo.www.net.model.ReqClockDown
import com.torvivo.www.net.model.ReqClockUpBaseModel
import com.torvivo.www.net.model.ReqLoginSwitchModel
import com.torvivo.www.net.model.ReqPassWordVerifyModel
import com.torvivo.www.net.model.ReqPersonItemModel
import com.torvivo.www.net.model.ReqSmsSendModel
import com.torvivo.www.net.model.ReqSmsVerifyModel
import com.torvivo.www.net.model.ReqUpdateNoticeModel
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.ForgotPwdModel
import com.torvivo.www.ui.ReqForgotBean
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.getShp

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach

/**
 * ctx is kept as a property because request models, preferences and the saved user bean all need
 * it after construction.
 */
class NetClient(val ctx: Context) : BaseClient(ctx) {
    /**
     * Created once per NetClient, so every method shares this one service instance.
     */
    private val service: NetItFace = genIf(NetItFace::class.java)



    // 登录校验
    fun login( phone: String,password: String?=null,  code: String? =null): Flow<ResModel<ResUserBeanModel>> {
        return  net(
            service.login(ReqPassWordVerifyModel(phone, password, code))
        )
    }

    fun loginSmsSend( phone: String): Flow<ResBaseModel> {
        return  net(
            service.loginSmsSend(ReqSmsSendModel(phone))
        )
    }

    fun forgotSmsSend( phone: String): Flow<ForgotPwdModel> {
        return  net(
            service.forgotSmsSend(ReqSmsSendModel(phone))
        )
    }
    fun updatePasswordAllAfterForget( bean: ReqForgotBean): Flow<ResBaseModel> {
        return  net(
            service.updatePasswordAllAfterForget(bean)
        )
    }

    fun loginSmsVerify( phone: String, code: String): Flow<ResBaseModel> {
        return  net(
            service.loginSmsVerify(ReqSmsVerifyModel(phone, code))
        )
    }
    //加orgId和personId 切换组织
    fun loginSwitch( phone: String,orgId:String?,personId:String?, roleId:String?=null,pwd: String?=null): Flow<ResModel<ResUserBeanModel>> {
        // The onEach sits inside net, so the save runs on each upstream value before net handles
        // it.
        return  net(
            service.loginSwitch(ReqLoginSwitchModel(ctx).also {
                it.phone = phone
                it.password = pwd
                it.orgId = orgId
                it.personId = personId
                it.roleId=roleId
            }).onEach {
                if(it.isSuccess()){
                    it.retData?.also { bean ->
                        bean.roleId=roleId
                        bean.save(ctx,bean.password)
                    }
                }
            }
        )
    }


    // 技师上钟
    fun clockUp(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> = callbackFlow<ResBaseModel> {
        getShp(ctx).edit().putInt("current_voice_mode", getNotificationManager(ctx).currentInterruptionFilter).apply()
        getShp(ctx).edit().putInt("current_voice_mode", 3).apply()
        // Branch order matters: a hand-plate device always uses the hand-card request, whatever
        // isNotice says. Otherwise isNotice true picks the extra request and false picks the plain
        // one. A null clockInfo makes both comparisons false, which gives null.
        val  netModel = when{
                isHandPlate(ctx)->{
                    service.clockUpHandCard(ReqCLockUpHandModel(ctx, clockInfo))
                }
                clockInfo?.isNotice==true->{
                    service.clockUpTechExtra(ReqClockUpBaseModel(ctx, clockInfo))
                }
                clockInfo?.isNotice==false->{
                    service.clockUpTech(ReqClockUpBaseModel(ctx, clockInfo))
                }
                else->{
                    null
                }
            }
        // With a response, the flow emits it once and closes. With null, it closes without
        // emitting, so collectors simply complete.
        netModel?.also {
            trySendBlocking(it)
            close()
        }?:close()
        // callbackFlow requires awaitClose. Since close has already run, it returns at once.
        awaitClose()
    }

    fun clockUp(roomCode: String?, itemCode:String?, techCode: String?,clockType: Int?, consumeId: String?): Flow<ResBaseModel> = callbackFlow<ResBaseModel> {
        // Only non-hand-plate devices send this request, and they always use clockUpTech with the
        // fields copied from the arguments.
        if(isHandPlate(ctx).not()){
           trySendBlocking(service.clockUpTech(ReqClockUpBaseModel(ctx).let { it1 ->
                it1.roomCode = roomCode
                it1.itemCode = itemCode
                it1.clockType = clockType
                it1.consumeId = consumeId
                it1.techCode = techCode
                it1
            }))
            close()
        }
        awaitClose()
    }



    // 技师下钟
    fun clockDown(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> {
        return net(
             service.clockDown( ReqClockDown(ctx, clockInfo)).onEach {
                 // The preference is set to 1 only after a successful clock-down response.
                 if(it.isSuccess()){
                     getShp(ctx).getInt("current_voice_mode", 4)
                     getShp(ctx).edit().putInt("current_voice_mode", 1).apply()
                 }
             }
        )
    }
    fun clockDown(roomCode:String?=null,techCode:String?=null,force:Boolean=false): Flow<ResBaseModel> {
        return net(
            service.clockDown( ReqClockDown(ctx).also {
                it.roomCode=roomCode
                it.techCode=techCode
                // force defaults to false, so callers must opt in to forceDown.
                it.forceDown=force

            })
        )
    }

    // 更新提醒
    fun noticeUpdate(noticeId: String?, state: Int): Flow<ResBaseModel> {
        return net(
            service.noticeUpdate(ReqUpdateNoticeModel(ctx).also {
                it.noticeId = noticeId
                it.noticeState = state
            })
        )
    }

    // 呼叫服务
    fun callService(roomCode: String?, type: String?): Flow<ResBaseModel> {
        return net(
            service.callService(ReqCallServiceModel(ctx, roomCode, type))
        )
    }
    //获取项目列表
    fun getItemList(category: IntArray,techCode: String?=null): Flow<ResPersonItemListModel> {
        // Unlike the other methods, this returns the service Flow directly without passing it
        // through net.
        return  service.getItemList(ReqPersonItemModel(ctx,*category).also {
            it.techCode=techCode
        })
    }


}
