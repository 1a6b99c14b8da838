package com.torvivo.www.net.model

/**
 *   手动组包 单个套餐
 */
class ReqPackageModel
