/*
 * Formats a technician as its name followed by its code in parentheses.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.TechnicianInfo

internal val TechnicianLabel: (t: TechnicianInfo) -> CharSequence = { "${it.name}(${it.code})" }
