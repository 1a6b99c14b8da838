/*
 * Loads the current shift's cash summary with getHandover and shows its time span, its total and
 * its cash amount. The submit button lets the user pick the colleague taking over, then sends
 * setHandover with the summary, that person's code and the note. cashData keeps the loaded summary
 * for that call, so a submit before getHandover succeeds sends null.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetCashDataModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerStaff

/** 收银交班: the shift's takings, handed over to the colleague picked, with a note. */
class CashHandoverActivity : BaseActionbarActivity(R.layout.activity_cash_handover) {

    private var cashData: RetCashDataModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("收银交班")
        netClient.getHandover().sub {
            if (isSuccess(me)) {
                cashData = retData
                findViewById<TextView>(R.id.cash_time).text = "${retData?.sTime.getOe()} 至 ${retData?.eTime.getOe()}"
                findViewById<TextView>(R.id.cash_total).text = retData?.totalAmount.getMoney()
                findViewById<TextView>(R.id.cash_cash).text = retData?.cashAmount.getMoney()
            }
        }
        findViewById<TextView>(R.id.cash_submit).onClick {
            // The picked person may be null, in which case a null code is sent.
            pickerStaff("选择接班人", null, null, null, true) { person ->
                netClient.setHandover(cashData, person?.code, findViewById<EditText>(R.id.cash_tips).text.toString())
                    .dialogProgress(me).sub {
                        if (isSuccess(me)) {
                            showToast("交班成功")
                            // The screen closes only once the server confirms the handover; on
                            // failure it stays open for another try.
                            finish()
                        }
                    }
            }
        }
    }
}
