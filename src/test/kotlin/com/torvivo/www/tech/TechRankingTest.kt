/*
 * Tests the technician ranking screen. Three technicians come from server.reply(2, ...), and
 * technician p1 (code 101) from loginTech is one of them. The list must show a header per post
 * with its head count, then that post's members numbered from 1 within the post. The signed-in
 * technician's post comes first, and the code 101 is drawn in white.
 */
package com.torvivo.www.tech

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.TechRankingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class TechRankingTest : TechTest() {

    @Test
    fun techniciansAreGroupedByPostWithTheOwnPostFirst() {
        // The reply lists 103 first and 101 last, but the expected rows put 101's post first and
        // 102 above 101 within it, so the order on screen is the screen's own.
        server.reply(2, """[{"Id":"p3","Code":"103","Sex":1,"PostName":"A按摩","PersonStateName":"空闲"},
            {"Id":"p2","Code":"102","PostName":"足疗技师","PersonState":2,"PersonStateName":"上钟"},
            {"Id":"p1","Code":"101","PostName":"足疗技师","ClassName":"早班","PersonState":1,"PersonStateName":"空闲"}]""")
        loginTech()
        val activity = Robolectric.buildActivity(TechRankingActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_content)
        // a header per post with its size, places counted within the post
        idleUntil { pass(250); rv.findText("A按摩（1人）") != null }
        // Only rows laid out as children are read. A row with item_tech_type_name counts as a
        // header; any other row becomes place, code and state joined by spaces, such as "1 102
        // 上钟".
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }.map { row ->
            row.findViewById<TextView>(R.id.item_tech_type_name)?.text?.toString()
                ?: "${row.text(R.id.item_tech_ranking_num)} ${row.text(R.id.item_tech_ranking_code)} ${row.text(R.id.item_tech_ranking_status)}"
        }
        assertEquals(listOf("足疗技师（2人）", "1 102 上钟", "2 101 空闲", "A按摩（1人）", "1 103 空闲"), rows)
        // the own row stands out in white
        assertEquals(activity.getColor(R.color.white), rv.findText("101")!!.currentTextColor)
        assertEquals(activity.getColor(R.color.color_title), rv.findText("102")!!.currentTextColor)
    }
}
