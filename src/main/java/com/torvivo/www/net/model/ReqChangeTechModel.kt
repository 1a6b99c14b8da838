package com.torvivo.www.net.model

/**
 *   技师转房 单条
 */
class ReqChangeTechModel
