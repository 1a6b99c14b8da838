/*
 * Declares no fields of its own; Gson fills only what ResBaseModel declares.
 */
package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

class ResPersonClockListModel : ResBaseModel()
