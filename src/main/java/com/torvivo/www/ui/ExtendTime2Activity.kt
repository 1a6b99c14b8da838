/*
 * Adds clocks to an existing consumption. The consumption id comes from the "id_consume" extra and
 * the count from the counter. On submit both are sent through clockAddTech, and the screen closes
 * once the call succeeds.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.Counter1View
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.onClick

/** 加钟: clocks added to the technician's current consumption (extra id_consume). */
class ExtendTime2Activity : BaseActionbarActivity(R.layout.activity_extend_time2) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("加钟")
        // This may be null, yet the screen still opens; the check waits until submit.
        val consumeId = intent.getStringExtra("id_consume")
        // The counter starts at 1.0 and its change callback does nothing.
        val counter = findViewById<Counter1View>(R.id.extend_time_count).apply { init(1.0) {} }
        findViewById<TextView>(R.id.extend_time_submit).onClick {
            if (consumeId.isNullOrEmpty()) return@onClick showToast("当前无项目")
            // count is a Double, so zero and negatives are both refused here.
            if (counter.count <= 0) return@onClick showToast("加钟数不能为空")
            netClient.clockAddTech(ReqClockAddTechModel(this).apply {
                this.consumeId = consumeId
                this.num = counter.count
            }).dialogProgress(this).sub {
                if (isSuccess(me)) {
                    showToast("加钟成功")
                    finish()
                }
            }
        }
    }
}
