package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   技师加钟
 */
class ReqClockAddTechModel(ctx: Context) : ReqBaseModel(ctx)
