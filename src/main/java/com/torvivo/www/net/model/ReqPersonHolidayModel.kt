package com.torvivo.www.net.model

/**
 *   员工休假：与 ReqHolidaysModel 是同一请求（同一接口 /api/Person/PersonHolidays）
 */
typealias ReqPersonHolidayModel = ReqHolidaysModel
