package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   联房
 */
class ReqRoomLinkModel(ctx: Context) : ReqBaseModel(ctx)
