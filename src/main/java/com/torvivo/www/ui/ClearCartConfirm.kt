/*
 * Emits -1.0 with no item, which CartUpdater answers by emptying the cart.
 */
package com.torvivo.www.ui

internal class ClearCartConfirm(
    private val activity: ConsumeAddActivity
) : () -> Unit {
    override fun invoke() {
        activity.carAdd.tryEmit(-1.0 to null)
    }

}
