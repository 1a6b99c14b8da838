/*
 * A sales-performance row keyed by Code and Name; ItemSales, ProductSales and Commission are
 * separate nullable Doubles, and none of them is derived here.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalysePerformanceSalesModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("ItemSales")
    var itemSales: Double? = null

    @SerializedName("ProductSales")
    var productSales: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}
