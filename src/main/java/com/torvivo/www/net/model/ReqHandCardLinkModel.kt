package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   联牌
 */
class ReqHandCardLinkModel(ctx: Context) : ReqBaseModel(ctx)
