/*
 * Maps one GroupByModel entry from JSON with its id and name, linked item, price and diffPrice,
 * platform id, name and icon, and an isVerify flag that defaults to false. items holds child
 * entries of the same type, so the data can nest.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class GroupByModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("DiffPrice")
    var diffPrice: Double? = null

    @SerializedName("PlatformId")
    var platformId: String? = null

    @SerializedName("PlatformName")
    var platformName: String? = null

    @SerializedName("Icon")
    var icon: String? = null

    @SerializedName("IsVerify")
    var isVerify: Boolean = false

    @SerializedName("Items")
    var items: List<GroupByModel>? = null
}
