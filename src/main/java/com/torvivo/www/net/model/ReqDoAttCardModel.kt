package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤打卡
 */
class ReqDoAttCardModel(ctx: Context) : ReqBaseModel(ctx)
