/*
 * A response model that adds no fields or methods to ResBaseModel.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

class ResClockTypeRet : ResBaseModel()
