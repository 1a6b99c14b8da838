package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetDataPerson {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("IdCard")
    var idCard: String? = null

    @SerializedName("Birthday")
    var birthday: String? = null

    @SerializedName("HireDate")
    var hireDate: String? = null

    @SerializedName("IsJob")
    var isJob: Boolean? = null

    @SerializedName("IsMajor")
    var isMajor: Int? = null

    @SerializedName("PostId")
    var postId: String? = null

    @SerializedName("PostName")
    var postName: String? = null

    @SerializedName("PostType")
    var postType: Int? = null

    @SerializedName("ClassId")
    var classId: String? = null

    @SerializedName("ClassName")
    var className: String? = null

    @SerializedName("LevelId")
    var levelId: String? = null

    @SerializedName("TechRoomId")
    var techRoomId: String? = null

    @SerializedName("TechRoomName")
    var techRoomName: String? = null

    @SerializedName("ItemList")
    var itemList: List<Item>? = null

    var selItemList: List<Item>? = null
    var extraList: MutableList<RetDataPerson>? = mutableListOf()

    class Item
}
