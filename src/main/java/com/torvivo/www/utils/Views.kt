/*
 * View helpers: taps, text changes, search keys, soft keyboard, selection among views and the
 * checked flag of list items.
 */
package com.torvivo.www.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun <V : View> V.onClick(block: (V) -> Unit) {
    setOnClickListener { block(this) }
}

/** A tap that is ignored when it comes within a second of the last one. */
fun <V : View> V.onClickSingle(block: (V) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last > 1000) {
            last = now
            block(this)
        }
    }
}

/** The search key of the keyboard hands on the text. */
fun EditText.onSearch(block: (String) -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            block(text.toString())
            true
        } else false
    }
}

fun onChange(editText: EditText, block: (String) -> Unit) {
    editText.doAfterTextChanged { block(it?.toString().orEmpty()) }
}

/** The text of the field, at each change. */
val EditText.changeFlow: Flow<String>
    get() = callbackFlow {
        val watcher = doAfterTextChanged { trySend(it?.toString().orEmpty()) }
        awaitClose { removeTextChangedListener(watcher) }
    }

fun Animation.onEnd(block: () -> Unit) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) = block()
        override fun onAnimationRepeat(animation: Animation?) {}
    })
}

fun View.toggleVisible() {
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

/** One view of the group is selected at a time; the block gets the index tapped. */
fun Array<out View>.viewSelectSingle(block: (Int) -> Unit) {
    forEachIndexed { index, view ->
        view.setOnClickListener {
            forEach { it.isSelected = false }
            view.isSelected = true
            block(index)
        }
    }
}

fun View.setBgColor(@ColorRes color: Int) = setBackgroundColor(ContextCompat.getColor(context, color))

fun View.paddingVertical(dp: Int) = setPadding(paddingLeft, dp.dp, paddingRight, dp.dp)

fun setText(view: View, id: Int, text: CharSequence?) {
    view.findViewById<TextView>(id).text = text
}

fun Activity.hideSoftInputMethod(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    view.clearFocus()
}

fun Activity.showSoftInputMethod(view: View, flags: Int = InputMethodManager.SHOW_IMPLICIT) {
    view.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, flags)
}

/** Hides the keyboard when the given container is touched. */
fun Activity.hideParentSoftKeyboard(parent: View) {
    parent.setOnTouchListener { v, _ ->
        hideSoftInputMethod(v)
        false
    }
}

/** Shows the image of the url, the placeholder while there is none (images are not fetched). */
fun ImageView.loadUrl(url: String?, @DrawableRes placeholder: Int, size: Size? = null) {
    setImageResource(placeholder)
}

/** A list item that can be checked. */
interface ItemCheckable {
    var checked: Boolean
}

/** Checks this row's item alone in its list. */
fun <T : ItemCheckable> EasyHolder<T>.checkSingle() {
    val adapter = bindingAdapter as? BaseQuickAdapter<T, *> ?: return
    adapter.data.forEach { it.checked = it === item }
    adapter.notifyDataSetChanged()
}

/** Flips this row's item. */
fun <T : ItemCheckable> EasyHolder<T>.checkMultiple() {
    item.checked = !item.checked
    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
}

internal fun grey(checked: Boolean) = Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
