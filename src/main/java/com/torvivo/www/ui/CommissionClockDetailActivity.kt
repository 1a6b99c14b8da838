/*
 * 上钟明细 of a commission detail: hosts CommissionClockDetailFragment for the range (sTime, eTime)
 * and holds the range and clock totals it writes.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.CommissionClockDetailFragment

class CommissionClockDetailActivity : BaseActionbarActivity(R.layout.activity_commission_clock_detail) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("上钟明细")
        supportFragmentManager.beginTransaction().replace(
            R.id.commission_clock_container,
            CommissionClockDetailFragment.newInstance(intent.getStringExtra("sTime"), intent.getStringExtra("eTime"))
        ).commitNow()
    }
}
