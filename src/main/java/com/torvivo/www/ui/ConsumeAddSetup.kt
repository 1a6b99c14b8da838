/*
 * Builds the add-consumption screen from item lists grouped under the keys 1 to 4. It fills three
 * item pages and one goods page, wires the search box to all four pages, and picks which pages and
 * tab titles the pager shows from the user's isTech() result and activity.bu. It resets the cart
 * totals, binds the cart list to the activity's carAdd subscription, and attaches the clear, show,
 * hide and submit click handlers.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onChange
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlin.jvm.internal.Ref

/**
 * Nothing runs until the returned lambda is called with the map. roomID and handCode are passed on
 * as Ref holders rather than read here, so the submit handler gets the holders themselves.
 */
fun ConsumeAddSetup(
    activity: ConsumeAddActivity,
    roomID: Ref.ObjectRef<String?>,
    handCode: Ref.ObjectRef<String?>,
) = { map: Map<Int, List<PersonItem>> ->
    //数据
    val item1 = ItemFragment::class.java.newInstance().apply {
        // Each page gets the same number as both its key_obj argument and its map key, and a
        // missing key gives it an empty list. Creating pages through newInstance needs a public
        // no-argument constructor.
        arguments = Bundle().apply { putInt("key_obj", 1) }
        setData(map[1] ?: emptyList())
    }
    val item2 = ItemFragment::class.java.newInstance().apply {
        arguments = Bundle().apply { putInt("key_obj", 2) }
        setData(map[2] ?: emptyList())
    }
    val goods = GoodsFragment::class.java.newInstance().apply {
        arguments = Bundle().apply { putInt("key_obj", 3) }
        setData(map[3] ?: emptyList())
    }
    val item3 = ItemFragment::class.java.newInstance().apply {
        arguments = Bundle().apply { putInt("key_obj", 4) }
        setData(map[4] ?: emptyList())
    }
    //搜索
    onChange(activity.findViewById(R.id.consume_add_et), ConsumeAddChangeListener(item1, item2, goods, item3))
    //page
    activity.findViewById<ViewPager2>(R.id.consume_add_vp).offscreenPageLimit = 4
    if (getUser(activity).isTech()) {
        if (activity.bu) {
            activity.adapterViewPager(item1, item2, goods).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
            )
            activity.findViewById<TabLayout>(R.id.consume_add_tab).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
                arrayOf("主项", "附项", "商品"),
            )
        } else {
            // A tech user without bu sees three tabs starting at 附项, so item1 gets data but is
            // never shown.
            activity.adapterViewPager(item2, goods, item3).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
            )
            activity.findViewById<TabLayout>(R.id.consume_add_tab).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
                arrayOf("附项", "商品", "套餐"),
            )
        }
    } else {
        if (activity.bu) {
            activity.adapterViewPager(item1, item2, goods).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
            )
            activity.findViewById<TabLayout>(R.id.consume_add_tab).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
                arrayOf("主项", "附项", "商品"),
            )
        } else {
            // This is the only case that shows all four pages, for example a non-tech user without
            // bu.
            activity.adapterViewPager(item1, item2, goods, item3).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
            )
            activity.findViewById<TabLayout>(R.id.consume_add_tab).withViewPager(
                activity.findViewById<ViewPager2>(R.id.consume_add_vp),
                arrayOf("主项", "附项", "商品", "套餐"),
            )
        }
    }
    //购物车
    activity.findViewById<TextView>(R.id.consume_price).text = "0.00"
    activity.findViewById<TextView>(R.id.consume_tips).text = "共计0件商品"
    //购物车列表
    val adapterCar = adapterCreate(R.layout.item_goods, null, R.layout.empty_data, ConsumeAddActivityAdapterCreate(activity)).withRecyclerView(
        activity.findViewById<RecyclerView>(R.id.consume_car_rv).apply { itemAnimator = null },
    )
    val hst = listOf(activity.findViewById<TextView>(R.id.consume_car_count), activity.findViewById<TextView>(R.id.consume_tips))
    //车清空
    ClearCartClick(activity).let { click ->
        activity.findViewById<TextView>(R.id.consume_car_clean).onClick { click(it) }
    }
    //个体车数据订阅
    activity.run { carAdd.sub(CartUpdater(adapterCar, hst, activity)) }
    ShowCarTopClick(activity).let { click ->
        activity.findViewById<ImageView>(R.id.consume_shopping_car).onClick { click(it) }
    }
    HideCarTopClick(activity).let { click ->
        activity.findViewById<View>(R.id.consume_car_empty).onClick { click(it) }
    }
    //提交
    ConsumeAddActivityOnClick(adapterCar, activity, roomID, handCode).let { click ->
        activity.findViewById<Button>(R.id.consume_submit).onClick { click(it) }
    }
}
