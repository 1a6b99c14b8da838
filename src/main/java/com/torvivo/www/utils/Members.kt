/*
 * Helpers of the member screens: the permissions granted to this account for a while, and a
 * dialog to enter one value.
 */
package com.torvivo.www.utils

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.torvivo.www.net.model.getUser

/** A permission granted to this account (its AuthorizeAuthCodeList), by its menu code. */
class TempPass(val menu: String)

fun Context.getTempPass(): List<TempPass> = getUser(this).authorizeAuthCodeList.map { TempPass(it) }

/** One value to enter; the block gets the text on 确定. */
fun Context.dialogInput(
    title: String,
    hint: String? = null,
    text: String? = null,
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    block: (String) -> Unit
) {
    val edit = EditText(this).apply {
        this.hint = hint
        this.inputType = inputType
        setText(text)
    }
    AlertDialog.Builder(this).setTitle(title).setView(edit)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ -> block(edit.text.toString().trim()) }
        .show()
}
