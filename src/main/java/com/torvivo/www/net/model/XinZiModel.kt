package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/** The reply of the technician salary query. */
class XinZiModel : ResBaseModel()
