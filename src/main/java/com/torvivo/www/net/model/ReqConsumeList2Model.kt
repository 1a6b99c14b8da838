package com.torvivo.www.net.model

/**
 *   消费列表（V3）：与 ReqConsumeListModel 是同一请求（同一接口 /api/Consume/GetConsumeListPC_V3）
 */
typealias ReqConsumeList2Model = ReqConsumeListModel
