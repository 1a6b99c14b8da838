/*
 * Shows a person list split across three tabs, filtered by a search key. Data comes from a network
 * call that the pull-to-refresh control starts and that bus event 1020 also starts. Each load
 * replaces originDataList. Typing in the search field (after 250 ms of quiet) or tapping the
 * search box reruns renderUi. renderUi filters the cached list again and pushes one sublist into
 * each of the three fragments, so none of them keeps its own copy.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.onClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerFloorActivity : BaseActivity(R.layout.activity_manager_floor) {
    /**
     * renderUi casts these by index 0, 1 and 2, so the list must hold three ManagerFloorFragment
     * instances before any render runs.
     */
    private val fragments: ArrayList<BaseFragment> = arrayListOf()
    val originDataList: ArrayList<RetDataPerson> = arrayListOf()
    /**
     * An empty key lets every record through the search filter.
     */
    var searchKey = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        run {
            val layoutParams =
                findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
            // Pushes the action bar below the status bar by exactly the status bar's height.
            layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        lifecycleScope.launchWhenCreated {
            findViewById<AppCompatEditText>(R.id.view_search).changeFlow
                .debounce(250)
                .collectLatest {
                    searchKey = it.toString()
                    renderUi()
                }
        }
        findViewById<ShadowLayout>(R.id.layout_search).onClick {
            renderUi()
        }
        findViewById<AppCompatTextView>(R.id.view_edit).onClick {
            jump(ManagerFloorEditActivity::class.java)
        }
        run {
            fragments.add(ManagerFloorFragment())
            fragments.add(ManagerFloorFragment())
            fragments.add(ManagerFloorFragment())
            // A limit of 3 keeps the pages next to the current one alive while their lists are
            // updated.
            findViewById<ViewPager2>(R.id.layoutPager).offscreenPageLimit = 3
        }
        run {
            // The tab order here must match the fragment indices that renderUi filters for.
            mapOf<String, BaseFragment>(
                "全部" to fragments[0],
                "在职" to fragments[1],
                "离职" to fragments[2],
            ).let { adapterViewPager(it.values.toList()).withViewPager(
                findViewById<ViewPager2>(R.id.layoutPager),
                findViewById<TabLayout>(R.id.layoutTab), it.keys.toList()
            ) }
        }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        // autoRefresh fires the refresh listener above, so the first load also goes through
        // loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        app.bus.busReceiver.onEach {
            when (it.key) {
                1020 -> {
                    loadData()
                }
            }
        }.launchIn(lifecycleScope)
    }

    fun loadData() {
        // A null result empties the list rather than keeping old rows. The refresh spinner stops
        // only after the new data is rendered.
        val completeLoad = { result: ResPersonListModel? ->
            originDataList.apply {
                clear()
                addAll(result?.retData ?: emptyList())
            }
            renderUi()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        netClient.getPersonListWith(1, 2).sub {
            completeLoad(this)
        }
    }

    internal fun renderUi() {
        (fragments[0] as ManagerFloorFragment).renderUi(
            originDataList.filter {
                // Matching is a substring check on code or phone. For example, key "13" keeps
                // phone "13800" but drops a record whose code and phone are both null.
                searchKey.isEmpty()
                        || it.code?.contains(searchKey) == true
                        || it.phone?.contains(searchKey) == true
            }
        )
        (fragments[1] as ManagerFloorFragment).renderUi(
            originDataList.filter { it.isJob == true }.filter {
                searchKey.isEmpty()
                        || it.code?.contains(searchKey) == true
                        || it.phone?.contains(searchKey) == true
            }
        )

        (fragments[2] as ManagerFloorFragment).renderUi(
            originDataList.filter { it.isJob == false }.filter {
                searchKey.isEmpty()
                        || it.code?.contains(searchKey) == true
                        || it.phone?.contains(searchKey) == true
            }
        )
    }
}
