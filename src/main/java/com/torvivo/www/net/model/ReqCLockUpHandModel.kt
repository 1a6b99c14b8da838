package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.ui.model.TechnicianClockInfo

/**
 *   手牌上钟
 */
class ReqCLockUpHandModel(ctx: Context, clockInfo: TechnicianClockInfo? = null) : ReqClockUpBaseModel(ctx, clockInfo)
