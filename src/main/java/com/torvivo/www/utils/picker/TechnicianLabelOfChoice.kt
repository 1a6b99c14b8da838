/*
 * Gives the same name(code) text as TechnicianLabel, for chosen technicians.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.TechnicianInfo

internal val TechnicianLabelOfChoice: (t: TechnicianInfo) -> CharSequence = { "${it.name}(${it.code})" }
