/*
 * Shows a tabbed pager with a room tab, and adds a hand-plate tab only when isHandPlate() returns
 * true; the back image just goes back.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.ImageView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withViewPager

class LinkedActivity : BaseActivity(R.layout.activity_linked) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.linked_back).onClick{
            onBackPressed()
        }
        when(isHandPlate()){
            true->{
                // mapOf keeps insertion order, so "联房" is the first tab and "联牌" the second.
                val k = mapOf("联房" to LinkedRoomFragment(), "联牌" to LinkedHandCodeFragment())
                adapterViewPager(k.values.toList()).withViewPager(findViewById(R.id.linked_vp), findViewById(R.id.linked_tab), k.keys.toList())
            }
            else->{
                val k = mapOf("联房" to LinkedRoomFragment())
                adapterViewPager(k.values.toList()).withViewPager(findViewById(R.id.linked_vp), findViewById(R.id.linked_tab), k.keys.toList())
            }
        }

    }
}
