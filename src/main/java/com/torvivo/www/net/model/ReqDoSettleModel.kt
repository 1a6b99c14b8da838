/*
 * A ReqBaseModel subclass, built from a Context, that adds no fields of its own.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

class ReqDoSettleModel(ctx: Context) : ReqBaseModel(ctx)
