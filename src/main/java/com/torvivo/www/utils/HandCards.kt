/*
 * Helpers of the hand-card screens: the key picked for opening, the
 * separator between the codes of a row list, and a row's context.
 */
package com.torvivo.www.utils

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.KeyInfo

/** The key checked in the key list, 0 when none. */
fun BaseQuickAdapter<KeyInfo, *>.openKey(): Int = data.firstOrNull { it.checked }?.key ?: 0

/** The separator after this row, none after the last one. */
fun EasyHolder<*>.splitBy(separator: String): String =
    if (bindingAdapterPosition < (bindingAdapter?.itemCount ?: 0) - 1) separator else ""

/** The context of the row's view (colours of the hand-card rows). */
val EasyHolder<*>.context: Context get() = itemView.context
