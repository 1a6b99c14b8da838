/*
 * Runs the manager home screen, a ViewPager2 with four fragment pages that change only through
 * four tab TextViews, because swiping is disabled. A tab click switches page, marks that tab
 * selected and the others unselected, and sets the status bar translucency flag. The page-change
 * callback also sets that flag by position. onCreate also starts ClockService, fetches report
 * authority and org settings, loads room, tech and hand-card data, and collects a socket filter
 * for the activity's lifetime. Back press sends the app to the launcher instead of finishing.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.fragment.HomeAnalyseFragment
import com.torvivo.www.ui.fragment.HomeManagerFragment
import com.torvivo.www.ui.fragment.ManagerFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialogAccountSecurity
import com.torvivo.www.utils.picker.pickerRoom
import kotlinx.coroutines.launch

class HomeManagerActivity : BaseActivity(R.layout.activity_home_manager){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From Android O a service started from the app must go through startForegroundService;
        // older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(Intent(this, ClockService::class.java))
        } else {
            this.startService(Intent(this, ClockService::class.java))
        }

        StatusBarUtil.shared().translucentStatusBar(this,true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(Intent(this, ClockService::class.java))
        } else {
            this.startService(Intent(this, ClockService::class.java))
        }
        // 暂时无用的代码
        val userAuth = getUser(this).authCodeList.contains("APP_YYFX")

        val hasGLPer = getUser(this).authCodeList.contains("APP_GL")
        findViewById<ViewPager2>(R.id.home_manager_vp).apply {
            // Page order matters: tab index i in the list below selects page i.
            adapter = this@HomeManagerActivity.adapterViewPager(
                HomeManagerFragment(),
                HomeAnalyseFragment(),
                ManagerFragment(),
                UserProfileManagerFragment()
            )
        }

        // Kept in adapter page order. home_manager_3 is left out because it opens the room picker,
        // not a page.
        val tabs = listOf(
            findViewById<TextView>(R.id.home_manager_1),
            findViewById<TextView>(R.id.home_manager_2),
            findViewById<TextView>(R.id.home_manager_4),
            findViewById<TextView>(R.id.home_manager_5)
        )

        tabs.forEach { tv ->
            tv?.onClick {
                // indexOf finds the clicked view's place in tabs, and false switches without the
                // scroll animation.
                findViewById<ViewPager2>(R.id.home_manager_vp).setCurrentItem(tabs.indexOf(it), false)
                // Tabs 0 and 1 pass false, tabs 2 and 3 pass true.
                if (tabs.indexOf(it) == 0||tabs.indexOf(it) == 1)
                    StatusBarUtil.shared().translucentStatusBar(this/* Activity */, false)
                else
                    StatusBarUtil.shared().translucentStatusBar(this/* Activity */, true)
                (it as? TextView)?.isSelected = true
                // Identity comparison against tv, the tab owning this listener, so every other tab
                // is cleared.
                tabs.filter { it !== tv }.forEach { (it as? TextView)?.isSelected = false }
            }
        }

        // With swiping off, tab selection and the visible page can only change together.
        findViewById<ViewPager2>(R.id.home_manager_vp).isUserInputEnabled = false
        // A limit of 4 with 4 pages keeps every fragment alive once created, so switching tabs
        // does not rebuild them.
        findViewById<ViewPager2>(R.id.home_manager_vp).offscreenPageLimit = 4

        // Matches page 0, which ViewPager2 shows first.
        findViewById<TextView>(R.id.home_manager_1).isSelected = true
        findViewById<ViewPager2>(R.id.home_manager_vp).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {

                    // Position 0 passes false and every other position passes true.
                    if (position == 0){
                        StatusBarUtil.shared().translucentStatusBar(this@HomeManagerActivity, false)
                    }
                    else{
                        StatusBarUtil.shared().translucentStatusBar(this@HomeManagerActivity, true)
                    }


                }

            })

        /*  ↓↓↓ 包间选择 ↓↓↓  */
        findViewById<TextView>(R.id.home_manager_3).onClick {
            // The picker's result callback is empty, so the choice is not used here.
            this.pickerRoom(
                listOf(2, 4, 6, 8)
            ) {}
        }

        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            ReportAuthRepository.shared().getReportOrgAuth(app)
        }

        // Shows the account security dialog each time busListenRepay reports event 1019.
        busListenRepay(1019){
            dialogAccountSecurity()
        }
        getOrgConfig()

        // launchIn(lifecycleScope) ties the collection to the activity's lifecycle.
        socketClient.getFilterBase().filterOne(90).launchIn(lifecycleScope)
        RoomRepository.shared().loadData()
        TechRepository.shared().loadData()
        HandCardRepository.shared().loadData()

    }
    //网络数据
    private fun getOrgConfig() {
        netClient.getOrgSetList()
            .sub {
                // Only on success is the global sysOrgSet replaced, with the first entry, or null
                // when retData is empty or null.
                if (isSuccess(this@HomeManagerActivity)) sysOrgSet = retData?.firstOrNull()
            }
    }

    /**
     * super is not called, so the activity is never finished. Launching the home intent just moves
     * the app to the background.
     */
    override fun onBackPressed() {
        val intnet = Intent(Intent.ACTION_MAIN)
        intnet.addCategory(Intent.CATEGORY_HOME)
        startActivity(intnet)
    }

}
