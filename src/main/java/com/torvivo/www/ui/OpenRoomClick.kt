/*
 * Click handler that opens a room, either with a bare roomOpen call when no hand cards are listed
 * or with one handCardInOutRoom call per card that has a code. The requests run on the IO
 * dispatcher while a progress dialog stays up. A toast then reports the outcome and the dialog
 * model is dismissed.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.picker.DialogModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenRoomClick(
    private val activity: RoomManagerDetailActivity,
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>,
    private val roomCode: String,
    private val model: DialogModel
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // success turns true if any response succeeds, and errorMsg keeps only the last
            // failure, so mixed results still report success.
            var success = false
            var errorMsg: String? = null

            val progress = activity.dialogProgress().apply { show() }
            try {
            withContext(Dispatchers.IO) {
                if (adapter.data.isEmpty()) {
                    async {
                        activity.netClient.roomOpen(roomCode).collect {
                            if (it.isSuccess()) {
                                success = true
                            } else {
                                errorMsg = it.msg
                            }
                        }
                    }.await()
                } else {
                    adapter.data.filter { it.code.isNotEmpty() }.forEach {
                        // Calling async and then await at once makes the card requests run one
                        // after another, not in parallel.
                        async {
                            activity.netClient.handCardInOutRoom(roomCode, it.code, null, true).collect {
                                if (it.isSuccess()) {
                                    success = true
                                } else {
                                    errorMsg = it.msg
                                }
                            }
                        }.await()
                    }
                }
            }
            } finally {
                // An exception from a request still closes the progress dialog, but it then
                // propagates, so the toast and model.dismiss() are skipped.
                progress.dismiss()
            }
            // If every card code is empty, nothing is sent, so success stays false and errorMsg
            // stays null, and the fixed fallback text is shown.
            activity.showToast(
                if (success) {
                    "开房成功"
                } else errorMsg ?: "开房失败"
            )
            model.dismiss()
        }
    }
}
