/*
 * 意见反馈: the text written goes to adviceSet.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.onClick

class FeedbackActivity : BaseActionbarActivity(R.layout.activity_feedback) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("意见反馈")
        findViewById<TextView>(R.id.feedback_submit).onClick {
            // Trimming makes input of only spaces count as empty.
            val advice = findViewById<EditText>(R.id.feedback_content).text.toString().trim()
            if (advice.isEmpty()) return@onClick showToast("请输入您的意见或建议")
            // The trimmed text is what gets sent.
            netClient.adviceSet(advice).dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast("感谢您的反馈")
                    // The screen closes only on success. After a failure the text stays in the
                    // box, so it can be sent again.
                    finish()
                }
            }
        }
    }
}
