package com.torvivo.www.net.model

/**
 *   人员 / 技师详情：按 PersonCode 查询，与 ReqPersonModel 是同一请求
 */
typealias ReqTechDetailModel = ReqPersonModel
