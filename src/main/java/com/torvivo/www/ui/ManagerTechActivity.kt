/*
 * Shows a searchable list of people in three tabs, each backed by its own ManagerTechFragment.
 * Pull-to-refresh, the first automatic refresh and bus events with key 1020 all call loadData.
 * loadData rebuilds originDataList from the network result and then calls renderUi. renderUi also
 * runs after debounced edits to the search box and on taps on the search layout; it filters the
 * shared list by searchKey and isJob and passes each subset to its fragment. renderUi indexes and
 * casts fragments 0 to 2, so all three must be added before any data arrives.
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
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerTechActivity : BaseActivity(R.layout.activity_manager_tech) {

    private val fragments: MutableList<BaseFragment> = mutableListOf()
    /**
     * Only the search-text flow writes this. When it is empty nothing is filtered; otherwise a
     * record matches if its code or phone contains it as a case-sensitive substring.
     */
    var searchKey: String = ""

    /**
     * Holds only isMajor == 1 records, and each one carries its isMajor == 2 records with the same
     * code in extraList. The list is cleared and refilled on every load.
     */
    var originDataList = mutableListOf<RetDataPerson>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the action bar's top margin to the status bar height and assigns the params back so
        // the new margin takes effect.
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams
            .let { it as ViewGroup.MarginLayoutParams }
            .apply { topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerTechActivity) }
            .run { findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = this }

        findViewById<AppCompatTextView>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }
        // debounce(250) runs a search only after 250 ms with no edits, and collectLatest drops an
        // unfinished handling step when a newer value arrives.
        lifecycleScope.launchWhenCreated {
            findViewById<AppCompatEditText>(R.id.view_search)
                .changeFlow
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
            jump(ManagerTechEditActivity::class.java)
        }

        // 初始化分页视图
        fragments.add(ManagerTechFragment())
        fragments.add(ManagerTechFragment())
        fragments.add(ManagerTechFragment())
        // The limit equals the fragment count, so all three pages stay alive and renderUi can
        // update tabs that aren't on screen.
        findViewById<ViewPager2>(R.id.layoutPager).offscreenPageLimit = fragments.size
        // mapOf keeps insertion order, so the tab titles line up with fragments 0 to 2.
        val pairs = mapOf(
            "全部" to fragments[0],
            "在职" to fragments[1],
            "离职" to fragments[2],
        )
        adapterViewPager(pairs.values.toList()).withViewPager(findViewById<ViewPager2>(R.id.layoutPager), findViewById<TabLayout>(R.id.layoutTab), pairs.keys.toList())

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        // autoRefresh fires the refresh listener, so the first load also goes through loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        // reload when a bus event with key 1020 arrives
        app.bus
            .busReceiver
            .onEach { event -> if (event.key == 1020) loadData() }
            .launchIn(lifecycleScope)
    }

    fun loadData() {
        val callback: (result: ResPersonListModel?) -> Unit = { result ->
            // keep the main records and attach secondary ones to the main record with the same code
            originDataList.clear()
            originDataList.addAll(result?.retData?.filter { it.isMajor == 1 } ?: listOf())
            result?.retData?.filter { it.isMajor == 2 }?.forEach { d ->
                originDataList.firstOrNull { it.code == d.code }?.extraList?.add(d)
            }

            renderUi()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // A null result or null retData leaves originDataList empty. finishRefresh runs only after
        // the list has been rendered.
        netClient.getPersonListWith(2, 2)
            .sub { callback(this) }
    }

    /**
     * For example, with searchKey "138", a record whose phone contains 138 and whose isJob is true
     * appears in the first and second tabs. A matching record with isJob null appears only in the
     * first tab.
     */
    fun renderUi() {
        (fragments[0] as ManagerTechFragment)
            .renderUi(originDataList.filter { searchKey.isEmpty() || it.code?.contains(searchKey) ?: false || it.phone?.contains(searchKey) ?: false })
        (fragments[1] as ManagerTechFragment)
            .renderUi(
                originDataList
                    .filter { it.isJob == true }
                    .filter { searchKey.isEmpty() || it.code?.contains(searchKey) ?: false || it.phone?.contains(searchKey) ?: false }
            )
        (fragments[2] as ManagerTechFragment)
            .renderUi(
                originDataList
                    .filter { it.isJob == false }
                    .filter { searchKey.isEmpty() || it.code?.contains(searchKey) ?: false || it.phone?.contains(searchKey) ?: false}
            )
    }
}
