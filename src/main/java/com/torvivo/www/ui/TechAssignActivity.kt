/*
 * Holds no state and makes no requests: one entry opens TechOrderActivity and the other opens
 * RoomOrderActivity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick

/** 钟房安排: the technicians' order and the rooms by type, both titled 钟房管理. */
class TechAssignActivity : BaseActionbarActivity(R.layout.activity_tech_assign) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("钟房安排")
        // Opens the technicians' order.
        findViewById<View>(R.id.tech_assign_tech).onClick { jump(TechOrderActivity::class.java) }
        // Opens the rooms ordered by type.
        findViewById<View>(R.id.tech_assign_room).onClick { jump(RoomOrderActivity::class.java) }
    }
}
