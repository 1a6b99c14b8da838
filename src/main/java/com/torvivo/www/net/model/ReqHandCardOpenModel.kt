package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   开牌 / 取消开台 退回手牌
 */
class ReqHandCardOpenModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("GroupOpenHandCard")
    var groupOpenHandCard: Boolean? = null

    @SerializedName("Remark")
    var remark: String? = null

    /** 开局的钥匙（未选为 0） and the ids of the cards opened together (NetClient.handOpen). */
    @SerializedName("OpenKey")
    var openKey: Int? = null

    @SerializedName("HandCardIdList")
    var handCardIdList: List<String>? = null
}
