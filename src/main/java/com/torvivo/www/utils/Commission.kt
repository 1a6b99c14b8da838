/*
 * Small helpers of the commission screens: a page's int argument and a request's end.
 */
package com.torvivo.www.utils

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

/** The int a page was created with under "key_obj" (0 when none). */
fun Fragment.getDataInt(): Int = arguments?.getInt("key_obj") ?: 0

/** The block runs once the request is back, answered or failed. */
fun <T> Flow<T>.onBack(block: () -> Unit): Flow<T> = onCompletion { block() }
