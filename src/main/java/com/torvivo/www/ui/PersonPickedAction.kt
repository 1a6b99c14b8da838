/*
 * Forwards the picked person's code to the clean callback as its argument.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.RetDataPerson

//选中人员后按其编码清房
class PersonPickedAction(private val clean:(String?)->Unit
):(RetDataPerson)->Unit{
    override fun invoke(p1: RetDataPerson) {
        clean(p1.code)
    }
}
