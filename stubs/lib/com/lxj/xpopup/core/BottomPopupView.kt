// A small stand-in for XPopup's BottomPopupView, used by RoomManagerFragment's room popup: a
// BasePopupView whose content spans the width at the bottom of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override val implGravity: Int get() = Gravity.BOTTOM
    override val implWidth: Int get() = ViewGroup.LayoutParams.MATCH_PARENT
}
