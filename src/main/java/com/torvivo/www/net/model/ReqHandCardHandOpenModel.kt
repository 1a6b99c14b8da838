/*
 * Hand card opening request that takes no Context from the caller: the base class is built from
 * CommonContext.get(). Every field, including the inherited optId, comes from an optional
 * constructor argument that defaults to null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.CommonContext

/**
 *   手牌开局：openType 0 个人 / 1 团队，openKey 为所选钥匙（未选为 0），optId 为推销员。
 *   其余公共字段取自当前登录用户。
 */
class ReqHandCardHandOpenModel(
    remark: String? = null,
    openType: Int? = null,
    optId: String? = null,
    openKey: Int? = null,
    handCardIdList: List<String>? = null
) : ReqBaseModel(CommonContext.get()) {

    @SerializedName("Remark")
    var remark: String? = remark

    @SerializedName("OpenType")
    var openType: Int? = openType

    @SerializedName("OpenKey")
    var openKey: Int? = openKey

    @SerializedName("HandCardIdList")
    var handCardIdList: List<String>? = handCardIdList

    /**
     * optId is not declared here, so it is an inherited property. This init block runs after the
     * ReqBaseModel constructor, so it replaces any optId the base stored. Passing null, the
     * default, clears that value.
     */
    init {
        this.optId = optId
    }
}
