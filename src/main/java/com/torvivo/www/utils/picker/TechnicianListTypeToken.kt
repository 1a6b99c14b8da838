/*
 * Gives Gson the full generic type List<TechnicianInfo> for deserialising technician lists.
 */
package com.torvivo.www.utils.picker

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.TechnicianInfo

class TechnicianListTypeToken : TypeToken<List<TechnicianInfo>>()
