/*
 * Gson maps the Id, Name, PostType and DeptId keys; checked has no SerializedName, so Gson uses
 * its field name, and it starts false.
 */
package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/** 岗位 */
class PostModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("PostType")
    var postType: Int? = null

    @SerializedName("DeptId")
    var deptId: String? = null

    var checked: Boolean = false
}
