/*
 * Adds nothing to ReqTimeRangeChannelModel. Its three optional arguments default to null and pass
 * straight through.
 */
package com.torvivo.www.net.model

import android.content.Context

class ReqSortTimeRangeModel(ctx: Context, sTime: String? = null, eTime: String? = null, channel: Int? = null) : ReqTimeRangeChannelModel(ctx, sTime, eTime, channel)
