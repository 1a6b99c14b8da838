/*
 * 我的业绩 of the manager's profile: the commission overview (CommissionFragment) under an action
 * bar whose 详情 opens the detail of the whole range shown.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.CommissionFragment

class CommissionActivity : BaseActionbarActivity(R.layout.activity_commission) {

    private val fragment = CommissionFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("我的业绩")
        supportFragmentManager.beginTransaction().replace(R.id.commission_container, fragment).commitNow()
        onMenu("详情") {
            // The range's totals are ready once the first load is back.
            val itemData = fragment.headerDayModel ?: return@onMenu showToast("数据加载中，请稍后")
            jump(
                CommissionDetailActivity::class.java,
                "from", 0,
                "sTime", fragment.sTime,
                "eTime", fragment.eTime,
                "itemData", itemData,
            )
        }
    }
}
