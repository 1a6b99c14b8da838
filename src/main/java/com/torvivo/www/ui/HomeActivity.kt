/*
 * Sets up the main screen: a four-page pager driven by custom tab views, a separate button that
 * opens ProcessActivity, and startup work. onCreate starts the background services, wires the tabs
 * to the pager and picks one of three onboarding paths: the guide, permission requests, or
 * reminder dialogs. Tab clicks, the page callback and changeToIndex all share the pager position.
 * A tab view's index in the tab list is its page number, so both lists must keep the same order as
 * the adapter's fragments.
 */
package com.torvivo.www.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.torvivo.www.R
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.service.ServiceHuawei
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.fragment.CommissionFragment
import com.torvivo.www.ui.fragment.HomeFragment
import com.torvivo.www.ui.fragment.MsgFragment
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.enableBattle
import com.torvivo.www.utils.enableNotify
import com.torvivo.www.utils.forResult
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.isBatteryOptimize
import com.torvivo.www.utils.isEnableNotify
import com.torvivo.www.utils.isFirstGuide
import com.torvivo.www.utils.isFirstRunApp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogAccountSecurity
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity(R.layout.activity_home) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 26 on, startForegroundService is used. The started service must then promote
        // itself with startForeground, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, ClockService::class.java))
        } else {
            startService(Intent(this, ClockService::class.java))
        }


        val home = HomeFragment()

        val commission = CommissionFragment()

        val msg = MsgFragment()

        val usr = UserProfileFragment()


        // Page order is fixed here: 0 home, 1 commission, 2 msg, 3 usr. The tab list below must
        // line up with it.
        home_pager.adapter = adapterViewPager(home, commission, msg, usr)

        // Read once at creation, so a change in the user's codes only takes effect when the
        // activity is recreated.
        val hasYJAuth =
            getUser(this).authorizeAuthCodeList.contains("APP_JSD_CZ_YJ")

        // Holds only four views because home_3 is not a page tab. Its view sits at index 2 of the
        // list and selects page 2.
        val tab_list = listOf(
            home_1, home_2, home_4, home_5
        )

        tab_list.forEach { tv ->
            tv?.onClick {
                // Without the code, a click on home_2 is ignored: no selection change and no page
                // switch.
                if (tv == home_2 && !hasYJAuth) return@onClick
                tab_list.filterNotNull().forEach { t -> t.isSelected = false }
                tv.isSelected = true
                // indexOf looks in the list that may hold nulls, so the index still matches the
                // pager position; for example home_4 gives 2. The false argument switches pages
                // without the slide animation.
                home_pager.setCurrentItem(tab_list.indexOf(tv), false)
            }
        }


        // Swiping is disabled, so pages change only through the tabs or changeToIndex.
        home_pager.isUserInputEnabled = false
        home_1.isSelected = true

        home_pager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Log.e("ViewPager2", "$position")
                // Pages 1 and 3 use a translucent status bar, and every other page turns it off.
                // The setting is applied again on each selection.
                when (position) {
                    1, 3 -> {
                        StatusBarUtil.shared().translucentStatusBar(this@HomeActivity, true)
                    }
                    else -> {
                        StatusBarUtil.shared().translucentStatusBar(this@HomeActivity, false)
                    }
                }
            }
        })


        // The click passes the code to authCheck, and ProcessActivity opens only from its
        // callback, with the extra type set to "arbit".
        home_3.onClick {
            authCheck("APP_JSD_CZ_HJ") {
                startActivity(Intent(this@HomeActivity, ProcessActivity::class.java).apply {
                    putExtra("type", "arbit")

                })
            }
        }


        val tips = """您好技师，为了使您不错过上钟信息，需要对APP配置进行优化。
 1、关闭电池优化，避免后台运行失去网络
 2、给与勿扰模式权限，避免服务过程中被电话干扰
 3、给与通知栏权限，避免错过上钟信息
 4、给与后台运行权限，避免被系统优化不报钟
"""


        // Only the first matching branch runs. The guide check comes before the first-run check,
        // so a launch that shows the guide skips the permission requests.
        when {

            isFirstGuide(this) -> {
                // The dialog cannot be dismissed by touching outside it. The button and the cancel
                // action both lead to showGuide, so the guide appears whichever way the dialog
                // closes.
                dialog(
                    tips,
                    marginLeft = Gravity.START,
                    title = "APP配置优化",
                    cancelable = false,
                    button1 = {
                        showGuide()
                    },
                    cancelAction = {
                        showGuide()
                    }
                )
            }

            isFirstRunApp(this) -> {
                // The callback runs when the notification policy settings screen returns. It
                // checks the battery and notification state again and can show one dialog for each
                // check that fails.
                val regNotify = forResult { r ->
                    if (!isBatteryOptimize(this@HomeActivity)) {
                        dialog(
                            "避免错过上钟信息，请关闭电池优化",
                            title = "提示",
                            button1 = { enableBattle(this@HomeActivity) }
                        )
                    }

                    if (!isEnableNotify(this)) {
                        dialog(
                            "避免错过上钟通知，请您打开通知栏权限",
                            title = "提示",
                            button1 = { enableNotify(this@HomeActivity) }
                        )
                    }
                }


                // If any requested permission is refused, only a message is shown. If all are
                // granted but notification policy access is still off, the dialog's button opens
                // the system settings through regNotify.
                permissionsRequest(Manifest.permission.ACCESS_NOTIFICATION_POLICY).sub {

                    if (any { !it.isGranted }) {
                        dialog("请给与APP自动打开勿扰模式的权限")
                    } else {
                        if (!getNotificationManager(this@HomeActivity).isNotificationPolicyAccessGranted) {
                            dialog(
                                "请给与APP自动打开勿扰模式的权限",
                                button1 = {
                                    regNotify.launch(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                                }
                            )
                        }
                    }

                }
            }

            else -> {
                // On later launches these checks run every time. If both fail, two dialogs open
                // one after the other.
                if (!isBatteryOptimize(this@HomeActivity)) {
                    dialog(
                        "关闭电池优化，避免后台运行失去网络",
                        title = "提示",
                        button1 = { enableBattle(this@HomeActivity) }
                    )
                }

                if (!isEnableNotify(this)) {
                    dialog(
                        "给与通知栏权限，避免错过上钟信息",
                        title = "提示",
                        button1 = { enableNotify(this@HomeActivity) }
                    )
                }
            }


        }


        startService(Intent(me, ServiceHuawei::class.java))


        // When something is published under 1019, the account security dialog is shown.
        busListenRepay(1019) {

            dialogAccountSecurity()

        }

        getOrgConfig()

        socketClient.getFilterBase().filterOne(90).sub()

        TechRepository.shared().loadData()
    }


    // Shows one guide page that highlights home_5. The overlay cannot be closed by tapping outside
    // it, so the user must press the next button, which removes the guide and moves to page 3.
    private fun showGuide() {
        NewbieGuide.with(this)
            .setLabel("page")
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {}

                override fun onRemoved(controller: Controller?) {}
            })
            .setOnPageChangedListener { }
            .alwaysShow(true)//总是显示
            .addGuidePage(
                GuidePage.newInstance()
                    .addHighLight(home_5)
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.guide_layout_auth1, R.id.next_guide_page)
                    .setOnLayoutInflatedListener { view, controller ->
                        view.findViewById<View>(R.id.next_guide_page)
                            .onClick {
                                controller.remove()
                                changeToIndex(3)
                            }
                    }
            ).show()
    }


    // Sends the user to the launcher instead of calling super, so this activity is not finished
    // and stays in the back stack.
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }


    // The index must be 0 to 3, matching the pager pages; any other value throws when tabs is
    // indexed. Tabs are cleared through the non-null views, then the chosen one is selected.
    fun changeToIndex(index: Int) {
        val tabs = listOf(home_1, home_2, home_4, home_5)
        tabs.filterNotNull().forEach { it.isSelected = false }
        tabs[index].isSelected = true
        home_pager.setCurrentItem(index, false)
    }


    private fun getOrgConfig() {

        // Only a successful response is used. The first element of retData is passed on, and null
        // is passed when the list is empty or absent.
        netClient.getOrgSetList().sub {
            if (isSuccess(this@HomeActivity)) {

                sysOrgSet = retData?.firstOrNull()

            }
        }

    }


}
