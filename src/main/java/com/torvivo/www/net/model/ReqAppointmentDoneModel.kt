package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   预约到店
 */
class ReqAppointmentDoneModel(ctx: Context) : ReqBaseModel(ctx)
