/*
 * The boards: 房间, 技师 and, in hand-plate stores, 手牌, one tab each ("position" picks the tab the
 * screen opens on: 0 rooms, 1 technicians, as 技师状态 does). The deep-colour switch keeps its mode
 * in key_deep_mode and hands it to every board through the one shared flow.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.fragment.HandCodeManagerFragment
import com.torvivo.www.ui.fragment.RoomManagerFragment
import com.torvivo.www.ui.fragment.TechManagerFragment
import com.torvivo.www.ui.fragment.deepColorSubject
import com.torvivo.www.ui.fragment.isDeepColorMode
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withViewPager

class RoomManagerActivity : BaseActivity(R.layout.activity_room_manager) {
    private val subject = deepColorSubject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.room_manager_back).onClick { finish() }
        val titles = mutableListOf("房间", "技师")
        val fragments = mutableListOf<Fragment>(RoomManagerFragment(subject), TechManagerFragment(subject))
        if (isHandPlate()) {
            titles += "手牌"
            fragments += HandCodeManagerFragment(subject)
        }
        val pager = findViewById<ViewPager2>(R.id.room_manager_vp)
        adapterViewPager(fragments).withViewPager(pager, findViewById(R.id.room_manager_tab), titles)
        pager.setCurrentItem(intent.getIntExtra("position", 0), false)

        findViewById<SwitchCompat>(R.id.room_manager_deep).apply {
            isChecked = getAppShp().getInt("key_deep_mode", 0) == 1
            setOnCheckedChangeListener { _, checked ->
                val mode = if (checked) 1 else 0
                getAppShp().edit().putInt("key_deep_mode", mode).apply()
                isDeepColorMode = mode
                subject.tryEmit(mode)
            }
        }
    }
}
