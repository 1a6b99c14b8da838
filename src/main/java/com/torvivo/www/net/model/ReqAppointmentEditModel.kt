package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改预约
 */
class ReqAppointmentEditModel(ctx: Context) : ReqBaseModel(ctx)
