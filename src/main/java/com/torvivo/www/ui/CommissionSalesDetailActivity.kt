/*
 * 推销明细 of a commission detail: hosts CommissionSalesDetailFragment for the range (sTime, eTime).
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.CommissionSalesDetailFragment

class CommissionSalesDetailActivity : BaseActionbarActivity(R.layout.activity_commission_sales_detail) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("推销明细")
        // commitNow attaches the fragment synchronously, before onCreate returns. The range extras
        // are passed on as they are, and each is null when absent.
        supportFragmentManager.beginTransaction().replace(
            R.id.commission_sales_container,
            CommissionSalesDetailFragment.newInstance(intent.getStringExtra("sTime"), intent.getStringExtra("eTime"))
        ).commitNow()
    }
}
