/*
 * Callback passed to doNet after roomRepair; invoking it runs no code.
 */
package com.torvivo.www.ui

object RoomRepairDoneAction : () -> Unit {
    override fun invoke() {

    }
}
