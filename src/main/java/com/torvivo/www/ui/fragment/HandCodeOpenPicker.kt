/*
 * Sets up the dialog for opening hand cards. The user adds cards by code to a list, picks an
 * operator, and presses one of two submit buttons to send a single handOpen request. Cards are
 * looked up through HandCardRepository.findByCode and held in an adapter, and the local check
 * guards both submits against an empty list or a missing operator. On a successful response the
 * list is cleared, the repository reloads and the dialog closes. Network calls and toasts go
 * through the owning HandCodeManagerFragment.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqHandCardHandOpenModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.findByCode
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.KeyInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.openKey
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.pickerInvite
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Runs once per dialog, as the content builder passed to dialogCustom.
 */
class HandCodeOpenPicker(private val fragment: HandCodeManagerFragment) : (DialogModel) -> Unit {

    override fun invoke(dialog: DialogModel) {
        // Shows a toast and skips block when no card was added or no operator id is set; the card
        // list is checked first.
        fun check(a1 : BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>, optId: String?, block: () -> Unit) {
            when {
                a1.data.isEmpty() -> fragment.showToast("请选择手牌")
                optId == null -> fragment.showToast("请选择推销员")
                else -> block()
            }
        }

        dialog.findDialogView<View>(R.id.dialog_close).onClick(handCodeDialogClose(dialog))

        val et = dialog.findDialogView<EditText>(R.id.picker_hand_code_open_et)

        val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>> = adapterCreate(R.layout.item_hand_code) {
            onHasItem(HandCodePickerItemBinder(this))
        }

        // A code already in the list is refused. Otherwise, the card is added and the input
        // cleared only when the repository lookup calls back.
        dialog.setClick(R.id.picker_hand_open_code) {
            val code = et.text?.toString()
            when {
                adapter.data.find { a -> a.code == code } != null -> fragment.showToast("已添加牌子")
                else -> {
                    HandCardRepository.shared().findByCode(code) { hand ->
                        adapter.addData(hand)
                        et.text?.clear()
                    }
                }
            }
        }

        val a11 = adapter.withRecyclerView(dialog.findDialogView(R.id.picker_hand_open_rv))

        val optView = dialog.findDialogView<TextView>(R.id.hand_code_manager_opt)
        // Defaults to the signed-in user from getUser, and the invite picker replaces both the id
        // and the label.
        var optId : String? = fragment.getUser().id
        optView.text = String.format("(%s)%s", fragment.getUser().code, fragment.getUser().name)
        dialog.setClick(R.id.picker_hand_open_invite) {
            (fragment.me as AppCompatActivity).pickerInvite {
                optId = it.id
                optView.text = String.format("(%s)%s", it.code, it.name)
            }
        }

        // The two submit buttons differ only in the second request value: 0 here, and 1 for
        // picker_hand_code_open_submit_team.
        dialog.setClick(R.id.picker_hand_code_open_submit_person) {
            check(a11, optId) {
                with(fragment) { netClient.handOpen(
                    ReqHandCardHandOpenModel(
                        et.text.toString(),
                        0,
                        optId!!,
                        dialog.findDialogView<FrameLayout>(R.id.picker_hand_code_open_end).run {
                            // The key value is 0 while the end section is hidden; otherwise it is
                            // the result of openKey on the key list's adapter.
                            when {
                                visibility != View.VISIBLE -> 0
                                else -> (findViewById<RecyclerView>(R.id.picker_key).adapter as BaseQuickAdapter<KeyInfo, EasyHolder<KeyInfo>>).openKey()
                            }
                        },
                        a11.data.map { it.id!! }
                    )
                ).filter { it.isSuccess(me) }.sub {
                    fragment.showToast("开局成功")
                    // Clears the picked cards, asks the repository to reload and closes the
                    // dialog, all inside the fragment's scope.
                    fragment.lifecycleScope.launch {
                        a11.setNewInstance(mutableListOf())
                        HandCardRepository.shared().loadData()
                        dialog.dismiss()
                    }
                } }
            }
        }
        dialog.setClick(R.id.picker_hand_code_open_submit_team) {
            check(a11, optId) {
                with(fragment) { netClient.handOpen(
                    ReqHandCardHandOpenModel(
                        et.text.toString(),
                        1,
                        optId!!,
                        dialog.findDialogView<FrameLayout>(R.id.picker_hand_code_open_end).run {
                            when {
                                visibility != View.VISIBLE -> 0
                                else -> (findViewById<RecyclerView>(R.id.picker_key).adapter as BaseQuickAdapter<KeyInfo, EasyHolder<KeyInfo>>).openKey()
                            }
                        },
                        a11.data.map { it.id!! }
                    )
                ).filter { it.isSuccess(me) }.sub {
                    fragment.showToast("开局成功")
                    fragment.lifecycleScope.launch {
                        a11.setNewInstance(mutableListOf())
                        HandCardRepository.shared().loadData()
                        dialog.dismiss()
                    }
                } }
            }
        }

    }

    /** The close button closes the dialog. */
    private fun handCodeDialogClose(dialog: DialogModel): (View) -> Unit = { dialog.dismiss() }

}
