/*
 * Request body for an employee commission query. It identifies the employee by code and filters by
 * bill category, time range, time type and clock type, and every field is nullable.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqCommissionModel(ctx: Context) : ReqBaseModel(ctx){
    @SerializedName("Code")
    var code : String?= null //员工编码
    @SerializedName("Category")
    var category : Int ?=null//类型 2-充值账单， 3-耗卡账单（1、2 已废弃）
    @SerializedName("STime")
    var sTime : String ?=null
    @SerializedName("ETime")
    var eTime : String ?=null
    @SerializedName("TimeType")
    var timeType : Int ?=null // 类型 0-开单， 1-职位业绩，2-提成 ，
    @SerializedName("ClockType")
    var clockType : Int ?=null
}
