package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** A technician's record with the items (skills) they can do. */
class ResTechDetailSkillModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("ItemList")
        var itemList: List<RetDataPerson.Item>? = null
    }
}
