package com.torvivo.www.net.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * A configured package (套餐). In the grouping list itemType 1 marks a header row that carries the
 * room or hand-card code in showCode; sIndex and matchItems record which list row chose the package
 * and the consume lines it takes.
 */
class PackageModel : MultiItemEntity {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("Items")
    var items: List<PersonItem>? = null

    override var itemType: Int = 0
    var showCode: String? = null
    var sIndex: Int? = null
    var matchItems: List<ResConsumeListModel.RetData.Consume>? = null
}
