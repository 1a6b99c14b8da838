/*
 * 休假申请 of the technician: the first and last day and a remark go to personHoliday.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqPersonHolidayModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerDate

class HolidayActivity : BaseActionbarActivity(R.layout.activity_holiday) {

    /**
     * Both dates are null until picked, and submit refuses to go on while either one is missing.
     */
    private var start: String? = null
    private var end: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("休假申请")
        findViewById<TextView>(R.id.holiday_start).onClick { view ->
            pickerDate(DateEntity.today(), DateEntity.yearOnFuture(1), DateEntity.today(), "开始日期") {
                // The date is stored as zero-padded yyyy-MM-dd, which the string comparison on
                // submit needs.
                start = formatDate("yyyy-MM-dd", it)
                view.text = start
            }
        }
        findViewById<TextView>(R.id.holiday_end).onClick { view ->
            pickerDate(DateEntity.today(), DateEntity.yearOnFuture(1), DateEntity.today(), "结束日期") {
                end = formatDate("yyyy-MM-dd", it)
                view.text = end
            }
        }
        findViewById<TextView>(R.id.holiday_submit).onClick {
            val s = start ?: return@onClick showToast("请选择开始日期")
            val e = end ?: return@onClick showToast("请选择结束日期")
            // All dates have the same zero-padded width, so comparing the strings gives calendar
            // order. Equal dates pass, which is a one-day leave.
            if (e < s) return@onClick showToast("结束日期不能早于开始日期")
            netClient.personHoliday(ReqPersonHolidayModel(me).apply {
                // The request is for the user saved at login.
                personCode = getUser(me).code
                // The two times cover whole days, from the first second of the start day to the
                // last second of the end day.
                startTime = "$s 00:00:00"
                endTime = "$e 23:59:59"
                // The remark is optional and is sent untrimmed.
                remark = findViewById<EditText>(R.id.holiday_remark).text.toString()
            }).dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast("休假申请已提交")
                    finish()
                }
            }
        }
    }
}
