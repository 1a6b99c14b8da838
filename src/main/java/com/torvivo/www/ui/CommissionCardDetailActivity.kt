/*
 * 售卡明细 of a commission detail (also the achievement card screen): three AchievementCardFragment
 * tabs, 全部, 开卡 and 续充 (types 0, 1, 2), over the range (sTime, eTime) they read as timeRange.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager

class CommissionCardDetailActivity : BaseActionbarActivity(R.layout.activity_commission_card_detail) {

    lateinit var timeRange: Pair<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        timeRange = Pair(intent.getStringExtra("sTime").orEmpty(), intent.getStringExtra("eTime").orEmpty())
        super.onCreate(savedInstanceState)
        setTitleActivity("售卡明细")
        adapterViewPager((0..2).map { type ->
            AchievementCardFragment().apply { arguments = Bundle().apply { putInt("key_obj", type) } }
        }).withViewPager(findViewById(R.id.commission_card_vp), findViewById(R.id.commission_card_tab), listOf("全部", "开卡", "续充"))
    }
}
