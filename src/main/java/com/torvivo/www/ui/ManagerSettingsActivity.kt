/*
 * Settings screen that wires up the update check, privacy page, version label, cache button and a
 * volume slider. The slider value is stored in shared preferences under "key_settings_volume". It
 * is read back on each start, with 100 used when nothing was saved.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.audioManager
import com.torvivo.www.utils.getVersionName
import com.torvivo.www.utils.jumpToWebView
import com.torvivo.www.utils.max
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress

class ManagerSettingsActivity : BaseActionbarActivity(R.layout.activity_manager_settings) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("设置")
        // 检查时间
        findViewById<TextView>(R.id.settings_check_time).apply { setText("2024-09-20 03:42:03") }
        // 检查更新
        findViewById<TextView>(R.id.settings_check_for_update).onClick {
            // The update request runs behind a progress dialog, and its result goes to
            // updateResultHandler.
            netClient.fetchUpdate().dialogProgress(me).sub(updateResultHandler())
        }
        // 隐私政策
        findViewById<TextView>(R.id.tv_prompt).onClick {
            jumpToWebView("http://app.example/privacy/")
        }
        findViewById<TextView>(R.id.tv_version).apply { setText(getVersionName()) }

        findViewById<TextView>(R.id.settings_clean).apply {
            onClick {
                dialog("缓存清除成功")
            }
        }
        // The saved value is applied before the listener is attached below, so restoring it does
        // not trigger a write.
        findViewById<AppCompatSeekBar>(R.id.settings_volume).setProgress(
            getShp().getInt(
                "key_settings_volume", 100
            )
        )

        findViewById<AppCompatSeekBar>(R.id.settings_volume).apply {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // This runs on every progress change during a drag, and apply() writes
                    // asynchronously each time.
                    getShp().edit().putInt("key_settings_volume", progress).apply()
                    audioManager.max(4)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        }
    }
}
