/*
 * Edits the profile of the member in Id: name, numeric sex code, phone, birthday string, SMS
 * binding flag and remark. Each field is written under its SerializedName key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改会员信息
 */
class ReqUpdateMemberInfo(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Birthday")
    var birthday: String? = null

    /**
     * Whether the member is bound for SMS messages.
     */
    @SerializedName("IsBindSMS")
    var isBindSMS: Boolean? = null

    @SerializedName("Remark")
    var remark: String? = null
}
