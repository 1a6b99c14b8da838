/*
 * The app's message dialogs: a message with buttons, a confirmation, a text to edit, a list to
 * pick from, and the progress dialog shown while a request runs.
 */
package com.torvivo.www.utils.dialog

import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/** A message with an ok button (button1) and, when a cancel text is given, a second one. */
fun Context.dialog(
    message: String?,
    title: String? = null,
    ok: String = "确定",
    cancel: String? = null,
    cancelable: Boolean = true,
    marginLeft: Int = Gravity.CENTER,
    cancelAction: (() -> Unit)? = null,
    button1: (() -> Unit)? = null,
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(ok) { _, _ -> button1?.invoke() }
        .apply { if (cancel != null) setNegativeButton(cancel) { _, _ -> cancelAction?.invoke() } }
        .setOnCancelListener { cancelAction?.invoke() }
        .show()
        .findViewById<android.widget.TextView>(android.R.id.message)?.gravity = marginLeft
}

fun Fragment.dialog(message: String?, title: String? = null, button1: (() -> Unit)? = null) =
    requireContext().dialog(message, title, button1 = button1)

/** A question with cancel and confirm; the block runs on confirm. */
fun Context.dialogConfirm(title: String?, message: String?, onCancel: (() -> Unit)? = null, callback: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton("取消") { _, _ -> onCancel?.invoke() }
        .setPositiveButton("确定") { _, _ -> callback() }
        .show()
}

fun Fragment.dialogConfirm(title: String?, message: String?, onCancel: (() -> Unit)? = null, callback: () -> Unit) =
    requireContext().dialogConfirm(title, message, onCancel, callback)

/** A text to edit, given first; the block gets the dialog and the text entered. */
fun Context.dialogMsg(text: String?, onClick: (DialogModel, String) -> Unit) {
    val edit = EditText(this).apply { setText(text) }
    val dialog = DialogLifeCycle(this)
    val model = DialogModel(edit, dialog)
    AlertDialog.Builder(this).setTitle("备注").setView(edit)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ -> onClick(model, edit.text.toString()) }
        .show()
}

/** A list of rows of the given layout to pick from; the block binds each row, onBindSelectedEvent runs on submit. */
fun <T> Context.dialogList(
    @LayoutRes itemId: Int,
    data: List<T>?,
    title: String?,
    onBindSelectedEvent: (() -> Unit)? = null,
    block: EasyHolder<T>.() -> Unit
) = pickerTitle(R.layout.simple_rv_vertical, title, 300.dp) {
    adapterCreate(itemId, data, block = block).withRecyclerView(findDialogView<RecyclerView>(R.id.simple_rv_vertical))
    onBindSelectedEvent?.let { onSubmitDismiss(it) }
}

/** A progress dialog to show and dismiss around some work. */
fun Context.dialogProgress(): DialogLifeCycle = DialogLifeCycle(this).apply {
    setContentView(ProgressBar(context))
    setCancelable(false)
}

/** Shows a progress dialog while the request runs. */
fun <T> Flow<T>.dialogProgress(ctx: Context): Flow<T> {
    val progress = ctx.dialogProgress()
    return onStart { progress.show() }.onCompletion { progress.dismiss() }
}
