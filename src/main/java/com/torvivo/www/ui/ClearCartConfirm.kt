package com.torvivo.www.ui

import android.app.Dialog

internal class ClearCartConfirm(
    private val activity: ConsumeAddActivity
) : (Dialog) -> Unit {
    override fun invoke(p1: Dialog) {
        // -1.0 matches no other branch in CartUpdater, so the cart is emptied.
        activity.carAdd.tryEmit(-1.0 to null)
    }

}
