/*
 * 权限设置: battery optimisation, notifications and do-not-disturb access, each row showing whether
 * it is set and opening the system's setting; the rows are read again on return.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.enableBattle
import com.torvivo.www.utils.enableNotify
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.isBatteryOptimize
import com.torvivo.www.utils.isEnableNotify
import com.torvivo.www.utils.onClick

class PermissionActivity : BaseActionbarActivity(R.layout.activity_permission) {

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("权限设置")
        // Each row opens its system setting. The state labels are refreshed in onResume, which
        // runs again on return.
        findViewById<TextView>(R.id.permission_battery).onClick { enableBattle(this) }
        findViewById<TextView>(R.id.permission_notify).onClick { enableNotify(this) }
        findViewById<TextView>(R.id.permission_dnd).onClick {
            startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        }
    }

    /**
     * The states are read on every resume, so a change made in system settings shows once the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        state(R.id.permission_battery_state, isBatteryOptimize(this))
        state(R.id.permission_notify_state, isEnableNotify(this))
        // Do-not-disturb access is read from the notification manager's policy access grant.
        state(R.id.permission_dnd_state, getNotificationManager(this).isNotificationPolicyAccessGranted)
    }

    /**
     * A true value shows 已设置 and a false one 去设置. The battery row passes isBatteryOptimize
     * unchanged.
     */
    private fun state(id: Int, on: Boolean) {
        findViewById<TextView>(id).text = if (on) "已设置" else "去设置"
    }
}
