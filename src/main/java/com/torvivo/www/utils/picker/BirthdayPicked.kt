/*
 * Date-picker callback taking epoch milliseconds: it stores a full date-time string on the member,
 * but the dialog's birthday view shows only the date.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.utils.formatDate
import com.saas.qqinsoft.R
import java.util.Date

/**
 * 生日选择回调：更新 member 内存并刷新 UI。
 */
internal class BirthdayPicked(
    private val member: MemberModel?,
    private val dialog: DialogModel,
) : (Long) -> Unit {
    override fun invoke(millis: Long) {
        // The time part is kept so the edit dialog can parse it back with the same pattern.
        member?.birthday = formatDate("yyyy-MM-dd HH:mm:ss", Date(millis))
        dialog.setText(R.id.view_birthday, formatDate("yyyy-MM-dd", Date(millis)))
    }
}
