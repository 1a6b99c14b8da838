/*
 * Request for a post list filtered by department id and post type. Both filters stay null until
 * the caller sets them.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqPostListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeptId")
    var deptId: Int? = null

    //岗位类型 （0：普通员工(技师)，1：前台，2：区域经理，3：管理人员，4：店长）
    @SerializedName("PostType")
    var postType: Int? = null

}
