/*
 * Callback passed to doNet after roomClean; invoking it runs no code.
 */
package com.torvivo.www.ui

object RoomCleanDoneAction : () -> Unit {
    override fun invoke() {

    }
}
