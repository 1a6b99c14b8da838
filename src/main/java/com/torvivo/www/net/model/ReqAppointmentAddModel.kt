package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   新增预约
 */
class ReqAppointmentAddModel(ctx: Context) : ReqBaseModel(ctx)
