/*
 * Helpers of the technician home and its clock service: the popup shown from a view, the progress
 * shown while a clock request goes out on the socket, and the log of a failed flow.
 */
package com.torvivo.www.utils

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.torvivo.www.App
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** Shows the popup for the view it was opened from. */
fun popDefGravity(popupView: BasePopupView, view: View): BasePopupView =
    XPopup.Builder(view.context).asCustom(popupView).show()

/** A progress dialog until the backend's next socket frame (the answer), ten seconds at most. */
fun Fragment.showProgress() {
    val progress = requireContext().dialogProgress()
    progress.show()
    progress.dialogScope.launch {
        withTimeoutOrNull(10_000) { App.instance?.socketClient?.getFilterBase()?.first() }
        progress.dismiss()
    }
}

/** Logs a failure that ended a flow. */
fun Throwable.track() {
    Log.e("track", message, this)
}
