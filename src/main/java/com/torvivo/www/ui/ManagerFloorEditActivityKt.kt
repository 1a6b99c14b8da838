/*
 * Extension functions that fill in the shared itemData of ManagerFloorEditActivity through
 * pickers, then validate and save it. Each picker callback writes the chosen values into itemData
 * and shows them in the matching text view. Every write goes through itemData?., so nothing is
 * stored while itemData is null. actionEnsure reads those same fields and sends itemData to
 * savePerson. On success it broadcasts the result and closes the screen.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isIdCard
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import java.util.Date

/**
 * 岗位选择
 */
fun ManagerFloorEditActivity.dialogPost(model: PostModel? = null) {
    // The callback may receive a null choice, so postId, postName and postType are all set to null
    // rather than keeping their old values.
    pickerPost(1, model, cancel = false) {
        itemData?.postId = it?.id
        itemData?.postName = it?.name
        itemData?.postType = it?.postType
        findViewById<AppCompatTextView>(R.id.view_post).text = it?.name.getOe()
    }
}

/**
 * 班次选择
 */
fun ManagerFloorEditActivity.dialogClassic(model: RetClassicModel? = null) {
    // As with the post picker, a null choice clears both classId and className.
    pickerClassic(1, model, cancel = false) {
        itemData?.classId = it?.id
        itemData?.className = it?.name
        findViewById<AppCompatTextView>(R.id.view_classic).text = it?.name.getOe()
    }
}

/**
 * 入职时间
 */
fun ManagerFloorEditActivity.dialogEntryTime(date: Date? = null) {
    // The range runs from 80 years back to today, so future dates cannot be chosen. The initial
    // selection is the given date, or today when none is given.
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        date?.let { DateEntity.target(date) } ?: DateEntity.today(), "选择时间"
    ) {
        // itemData keeps the full "yyyy-MM-dd HH:mm:ss" form, while the label shows only the day
        // part.
        itemData?.hireDate = (formatDate("yyyy-MM-dd HH:mm:ss", Date(it)))
        findViewById<AppCompatTextView>(R.id.view_entry_time).text = (formatDate("yyyy-MM-dd", Date(it)))
    }
}

/**
 * 生日
 */
fun ManagerFloorEditActivity.dialogBirthday(date: Date? = null) {
    // Same bounds as the entry-time picker, so a birthday can be at most today and at least 80
    // years back.
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        date?.let { DateEntity.target(date) } ?: DateEntity.today(), "选择时间"
    ) {
        itemData?.birthday = (formatDate("yyyy-MM-dd HH:mm:ss", Date(it)))
        findViewById<AppCompatTextView>(R.id.view_birthday).text = (formatDate("yyyy-MM-dd", Date(it)))
    }
}

/**
 * 权限选择
 */
fun ManagerFloorEditActivity.dialogClockModel(s: String? = null) {
    pickerTitle(R.layout.simple_rv_vertical, "选择报钟器权限", 267.dp) {
        findDialogView<android.view.View>(com.saas.qqinsoft.R.id.layout_root).setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"))
        val tmpData = clockAuths.to
        if (s == null) {
            // With no current value, the first entry is preselected.
            tmpData.firstOrNull()?.checked = true
        } else {
            // Only an entry whose name equals s exactly is checked, so an unmatched s leaves
            // nothing checked.
            tmpData.forEach { it.checked = it.name == s }
        }
        // Each row is drawn by ClockModelItemBinder, which colors it from the checked flags set
        // above.
        adapterCreate(
            R.layout.picker_item_layout_org, tmpData, block = { onHasItem(ClockModelItemBinder(this)) }
        ).withRecyclerView(findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical))
    }
}

/**
 * Checks run in a fixed order and stop at the first failure with a toast, so the user sees one
 * problem at a time.
 */
fun ManagerFloorEditActivity.actionEnsure() {
    if (itemData?.code.isEmpty()) {
        showToast("请输入工号")
        return
    }
    if (itemData?.name.isEmpty()) {
        showToast("请输入姓名")
        return
    }
    if (itemData?.phone.isEmpty()) {
        showToast("请输入手机号")
        return
    }
    if (!itemData?.phone.isPhoneNumber()) {
        showToast("请输入正确的手机号")
        return
    }
    if (itemData?.postId.isEmpty()) {
        showToast("请选择岗位")
        return
    }
    // The ID card is optional and is validated only when it is filled in.
    if (itemData?.idCard.isNotEmpty() && !itemData?.idCard.isIdCard()) {
        showToast("请输入正确的身份证号")
        return
    }
    // Mode 2 is sent when editing and 1 when adding.
    netClient.savePerson(if (isEdit()) 2 else 1, itemData!!, null).dialogProgress(me)
        .sub {
            // The 1020 event carries position and itemData, so the listening screen can update
            // that entry; the screen then closes.
            if (isSuccess()) {
                busSend(1020, ActionManagerPerson().apply {
                    this.position = this@actionEnsure.position
                    this.itemData = this@actionEnsure.itemData
                })
                onBackPressedDispatcher.onBackPressed()
            }
            // A toast shows on every result: the edit or add success text, or else the server's
            // msg, with a network message when msg is null.
            showToast(
                let { res ->
                    if (res.isSuccess()) if (isEdit()) "修改成功" else "添加成功" else res.msg ?: "网络波动，请稍后重试"
                }
            )
        }
}
