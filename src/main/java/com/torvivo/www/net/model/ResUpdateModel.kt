/*
 * Parses the update-check reply and decides freshness in isUpToDate by comparing the server's
 * version code, which is sent as a string, with a fixed number.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.getIntValue

class ResUpdateModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    // Up to date when the installed version code is not lower than the server's
    fun isUpToDate(): Boolean {
        // Example: a server code of "157" gives 156 >= 157, which is false; "156" gives true.
        return 156 >= getIntValue(retData?.versionCode)
    }

    class RetData {
        @SerializedName("version_code")
        var versionCode: String? = null
        @SerializedName("platform")
        var platform: String? = null
        @SerializedName("content")
        var content: String? = null
        @SerializedName("en_force")
        var enForce: Boolean? = null
        @SerializedName("download_url")
        var downloadUrl: String? = null
    }
}
