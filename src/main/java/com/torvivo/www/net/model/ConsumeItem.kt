/*
 * Gson-mapped record of one consumed entry, carrying its nested ItemModel list, quantity, sales
 * person and remark.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class ConsumeItem {
    @SerializedName("ItemId")
    var itemId:String? = null

    @SerializedName("ItemCode")
    var itemCode:String? = null

    @SerializedName("Items")
    var items:MutableList<ItemModel>? = null

    @SerializedName("ItemName")
    var itemName:String? = null

    @SerializedName("Num")
    var num:Int? = null

    @SerializedName("SalesCode")
    var salesCode:String? = null

    @SerializedName("SalesName")
    var salesName:String? = null

    /**
     * Remark is the only non-nullable field and starts as an empty string when the key is absent.
     */
    @SerializedName("Remark")
    var remark:String = ""
}
