package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   设置人员校牌号、角色: PersonId and RoleId name the person and the role given.
 */
class ReqSetUserAuth(ctx: Context) : ReqBaseModel(ctx)
