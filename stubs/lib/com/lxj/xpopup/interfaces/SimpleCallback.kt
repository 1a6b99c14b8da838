// A small stand-in for XPopup's SimpleCallback, used by RoomManagerFragment: hooks a popup calls.
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.BasePopupView

open class SimpleCallback {
    /** Called once the popup's content is built, just before it is shown. */
    open fun beforeShow(popupView: BasePopupView?) {}
}
