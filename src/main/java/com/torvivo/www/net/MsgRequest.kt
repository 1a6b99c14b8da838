/*
 * Message request body that Gson serializes under the annotated field names.
 */
package com.torvivo.www.net

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.CommonContext

class MsgRequest {
  @SerializedName("OrgId")
  var orgId: String? = "4"
  @SerializedName("PersonId")
  var personId: String? = "4"
  @SerializedName("SysId")
  var sysId: Int? = CommonContext.get()?.let { getUser(it) }?.sysId ?: 4
  @SerializedName("DeviceToken")
  var deviceToken: String? = "3asdfasdf"
  @SerializedName("RequestType")
  var requestType: Int? = null
  @SerializedName("Data")
  var data: String? = null
}
