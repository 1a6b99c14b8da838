/*
 * The dialog and picker frame: a dialog that lives as long as it is shown (its own coroutine
 * scope), the model its content blocks work on, the titled picker with its submit button, custom
 * dialogs of a layout, and the checkable rows pickers list.
 */
package com.torvivo.www.utils.picker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import com.torvivo.www.R
import com.torvivo.www.ui.NamedCheckable
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelpicker.widget.DatimeWheelLayout
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.plus

/**
 * A dialog with a coroutine scope that ends when it is dismissed. The scope starts its work at once
 * on the main thread, so a collector launched in it listens before a request that follows is sent.
 */
open class DialogLifeCycle(context: Context, @StyleRes theme: Int = R.style.dialogPicker) : AppCompatDialog(context, theme) {
    var dialogScope: CoroutineScope = MainScope() + Dispatchers.Main.immediate
        private set

    override fun show() {
        // the work launched while the dialog was being filled stays in its scope; a dialog shown
        // again after a dismiss gets a new one
        if (!dialogScope.isActive) dialogScope = MainScope() + Dispatchers.Main.immediate
        super.show()
    }

    override fun dismiss() {
        dialogScope.cancel()
        super.dismiss()
    }
}

/** What a dialog's content block works on: its views and the dialog. */
open class DialogModel(val view: View, val dialog: DialogLifeCycle) {
    fun <T : View> findDialogView(id: Int): T = view.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        findDialogView<TextView>(id).text = text
    }

    fun setTextColor(id: Int, color: Int) {
        findDialogView<TextView>(id).setTextColor(color)
    }

    fun setVisible(id: Int, visible: Boolean) {
        findDialogView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setClick(id: Int, block: () -> Unit) {
        findDialogView<View>(id).onClick { block() }
    }

    /** A tap on the view runs the block and closes the dialog. */
    fun dismissBy(id: Int, block: () -> Unit) = setClick(id) {
        block()
        dismiss()
    }

    fun dismiss() = dialog.dismiss()

    fun clearMe() = dismiss()
}

/** A titled picker: the submit button shows once something is to be done on submit. */
class PickerModel(view: View, dialog: DialogLifeCycle) : DialogModel(view, dialog) {
    fun onSubmitDismiss(block: () -> Unit) {
        findDialogView<View>(R.id.dialog_base_submit).apply {
            visibility = View.VISIBLE
            onClick {
                block()
                dismiss()
            }
        }
    }
}

/** A titled dialog of a layout, with a title and a close button. */
class DialogTitleModel(view: View, dialog: DialogLifeCycle) : DialogModel(view, dialog)

/** Shows a layout in a dialog at the bottom (or the centre); the block fills it. */
private fun <M : DialogModel> Context.showDialog(
    @LayoutRes layout: Int,
    gravity: Int,
    width: Int,
    create: (View, DialogLifeCycle) -> M,
    frame: ((View) -> View)? = null,
    block: M.() -> Unit
): DialogLifeCycle {
    val dialog = DialogLifeCycle(this)
    val content = LayoutInflater.from(this).inflate(layout, null)
    val root = frame?.invoke(content) ?: content
    dialog.setContentView(root)
    dialog.window?.apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setGravity(gravity)
        setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setWindowAnimations(R.style.dialogAnim)
    }
    block(create(root, dialog))
    dialog.show()
    return dialog
}

/** A dialog of the given layout, in the middle of the screen. */
fun Context.dialogCustom(@LayoutRes layout: Int, block: DialogModel.() -> Unit): DialogLifeCycle =
    showDialog(layout, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ::DialogModel, block = block)

fun Fragment.dialogCustom(@LayoutRes layout: Int, block: DialogModel.() -> Unit): DialogLifeCycle =
    requireContext().dialogCustom(layout, block)

/** A picker of the given layout at the bottom of the screen. */
fun Context.pickerCustom(@LayoutRes layout: Int, block: DialogModel.() -> Unit): DialogLifeCycle =
    showDialog(layout, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ::DialogModel, block = block)

/** A picker with a title bar over the given layout; width in px, the screen's when not given. */
fun Context.pickerTitle(
    @LayoutRes layout: Int,
    title: String?,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    block: PickerModel.() -> Unit
): DialogLifeCycle = showDialog(layout, Gravity.CENTER, width, ::PickerModel, { content ->
    LayoutInflater.from(this).inflate(R.layout.picker_title_frame, null).also { frame ->
        frame.findViewById<TextView>(R.id.picker_title).text = title
        frame.findViewById<FrameLayout>(R.id.picker_content).addView(content)
    }
}) {
    findDialogView<View>(R.id.picker_close).onClick { dismiss() }
    block()
}

fun Fragment.pickerTitle(@LayoutRes layout: Int, title: String?, width: Int = ViewGroup.LayoutParams.MATCH_PARENT, block: PickerModel.() -> Unit) =
    requireContext().pickerTitle(layout, title, width, block)

/** A titled dialog in the middle of the screen. */
fun Context.dialogTitle(@LayoutRes layout: Int, title: String?, block: DialogTitleModel.() -> Unit): DialogLifeCycle =
    showDialog(layout, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ::DialogTitleModel, { content ->
        LayoutInflater.from(this).inflate(R.layout.picker_title_frame, null).also { frame ->
            frame.findViewById<TextView>(R.id.picker_title).text = title
            frame.findViewById<FrameLayout>(R.id.picker_content).addView(content)
        }
    }) {
        findDialogView<View>(R.id.picker_close).onClick { dismiss() }
        block()
    }

/** A row of a picker: a name and whether it is checked. */
typealias ItemNameCheckable = NamedCheckable

/** The names as checkable rows. */
val List<String?>.to: List<ItemNameCheckable> get() = map { ItemNameCheckable(it) }

/** A list of names to pick one from, the current one checked; the block gets the name picked. */
fun Context.pickerList(title: String, list: List<String>, selected: String?, block: (String) -> Unit) =
    pickerTitle(R.layout.simple_rv_vertical, title, 267.dp) {
        val rows = list.to.onEach { it.checked = it.name == selected }
        adapterCreate(R.layout.picker_item_layout_org, rows) {
            onHasItem {
                setText(R.id.item_name, name)
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
            }
            onItemClick {
                block(item.name.getOe())
                dismiss()
            }
        }.withRecyclerView(findDialogView(R.id.simple_rv_vertical))
    }

fun Fragment.pickerList(title: String, list: List<String>, selected: String?, block: (String) -> Unit) =
    requireContext().pickerList(title, list, selected, block)

/** A day between start and end, the default first shown; the block gets its time in ms. */
fun Context.pickerDate(start: DateEntity, end: DateEntity, default: DateEntity, title: String, block: (Long) -> Unit) =
    pickerTitle(R.layout.picker_date, title) {
        val wheel = findDialogView<DatimeWheelLayout>(R.id.picker_date_wheel)
        wheel.setRange(DatimeEntity().apply { date = start }, DatimeEntity().apply { date = end })
        wheel.setDefaultValue(DatimeEntity().apply { date = default })
        var picked = Calendar.getInstance().apply { set(default.year, default.month - 1, default.day, 0, 0, 0) }.timeInMillis
        wheel.setOnDatimeSelectedListener { year, month, day, hour, minute, second ->
            picked = Calendar.getInstance().apply { set(year, month - 1, day, hour, minute, second) }.timeInMillis
        }
        onSubmitDismiss { block(picked) }
    }
