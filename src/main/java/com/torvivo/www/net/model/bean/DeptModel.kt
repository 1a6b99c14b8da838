package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/** 部门 of the store, as deptList returns them. */
class DeptModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null
}
