/*
 * Builds the user profile screen: onViewCreated reads the stored user through getUser to fill the
 * name, code, sex icon and avatar, and wires each entry to open its activity. Logout and role
 * switching both end with busUnInit followed by jumpFinish to another screen. Role switching opens
 * a wheel dialog over the user's allowOrgList and calls netClient.loginSwitch with the chosen
 * entry. A channel choice is kept in shared preferences under key_channel_tech, getAttCartInfo
 * runs at start and on each socket emission, and a one-page guide over the permission entry
 * appears when isFirstGuide holds.
 */
package com.torvivo.www.ui.fragment

import android.Manifest
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.net.getFilterInter
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.removeUser
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.HolidayActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.SecureActivity
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.isFirstGuide
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class UserProfileFragment : com.torvivo.www.ui.base.BaseFragment(R.layout.fragment_usre_profile) {

    /**
     * Every view is looked up through requireView, so this wiring depends on running after the
     * view exists, which holds inside onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.home_profile_settings).onClick {
            jump(ManagerSettingsActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.home_profile_secure).onClick {
            jump(SecureActivity::class.java)
        }

        // Tapping the punch layout asks for fine location permission.
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_profile_punch).onClick {
            permissionsRequest(Manifest.permission.ACCESS_FINE_LOCATION).sub {
            }
        }

        requireView().findViewById<TextView>(R.id.home_profile_logout).onClick {
            // Once confirmed, logout runs in this order: busUnInit, then the stored user is
            // removed, then jumpFinish replaces this screen with MainActivity.
            dialogConfirm("提示","确认退出") {
                //退出登录
                busUnInit()

                requireContext().removeUser()

                jumpFinish(MainActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.home_profile_holiday).onClick {
            jump(HolidayActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.home_profile_phone_change).onClick {
            jump(PhoneChangeActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.home_profile_sex).apply {
            // Only sex == 0 gives the female icon; any other value, including codes outside 0 and
            // 1, shows the male one.
            setImageResource(if (this@UserProfileFragment.getUser().sex == 0) R.mipmap.icon_sex_female else R.mipmap.icon_sex_male)
        }

        requireView().findViewById<TextView>(R.id.home_profile_permission).onClick {
            jump(PermissionActivity::class.java)
        }

        requireView().findViewById<ImageFilterView>(R.id.home_profile_avatar).apply {
            // The placeholder resource follows the same sex rule as the icon above, and the
            // requested size is 60 by 60 dp.
            loadUrl("",
                if (this@UserProfileFragment.getUser().sex == 0) R.mipmap.ic_default_female else R.mipmap.ic_default_male, Size(
                    60.dp,
                    60.dp))
        }

        requireView().findViewById<TextView>(R.id.home_profile_feedback).onClick {
            jump(FeedbackActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.home_profile_switch).onClick {
            // A null allowOrgList counts as size 0, so the dialog opens only with two or more
            // orgs; for example, a list of one entry shows the single-role toast instead.
            if ((this@UserProfileFragment.getUser().allowOrgList?.size ?: 0) > 1) {
                dialogCustom(R.layout.dialog_role_choose) {
                    val wheel = findDialogView<WheelView>(R.id.login_role_choose)
                    // Items read orgName:roleName in list order, so each wheel position matches
                    // the allowOrgList index used on submit.
                    wheel.setData(this@UserProfileFragment.getUser().allowOrgList!!.map { "${it.orgName}:${it.roleName}" })
                    // Preselects the org whose personId matches the logged-in user's id, written
                    // like the wheel items. If nothing matches, null is passed.
                    wheel.setDefaultValue(this@UserProfileFragment.getUser().allowOrgList?.firstOrNull {
                        it.personId == this@UserProfileFragment.getUser().id
                    }?.let { "${it.orgName}:${it.roleName}" })
                    findDialogView<View>(R.id.dialog_role_close).onClick {
                        clearMe()
                    }
                    findDialogView<View>(R.id.login_role_submit).onClick {
                        // currentPosition indexes allowOrgList directly, which relies on the wheel
                        // holding the same list in the same order as set above.
                        var item = this@UserProfileFragment.getUser().allowOrgList!![wheel.currentPosition]
                        // isAllow must be exactly true, so both null and false stop here. pwdValid
                        // below blocks only on an explicit false, so a null value goes on to the
                        // request.
                        if (item.isAllow != true) {
                            showToast("暂不支持该角色登录，请联系管理员开启")
                            return@onClick
                        }
                        if (item.pwdValid == false) {
                            showToast("您选择的门店的账号密码与当前密码不符")
                            return@onClick
                        }

                        // The phone falls back to an empty string when null; the stored password
                        // is sent unchanged.
                        netClient.loginSwitch(
                            this@UserProfileFragment.getUser().phone.orEmpty(),
                            item.orgId,
                            item.personId,
                            item.roleId,
                            this@UserProfileFragment.getUser().password
                        ).dialogProgress(me).onEach {
                            // The dialog is closed on every emitted response before the success
                            // check, so it also goes away when the switch fails.
                            clearMe()
                        }.onEach {
                            if (it.isSuccess(me)) {
                                busUnInit()
                                // Only isTech == true leads to HomeActivity; false or a null
                                // retData opens HomeManagerActivity.
                                jumpFinish(if (it.retData?.isTech == true) HomeActivity::class.java else HomeManagerActivity::class.java)
                            }
                        }.sub()
                    }
                }
            } else {
                showToast("当前只有一个角色")
            }
        }

        this@UserProfileFragment.getUser().apply {
            requireView().findViewById<TextView>(R.id.home_profile_name).text = name
            // The code is shown after a technician-number label.
            requireView().findViewById<TextView>(R.id.home_profile_id).text = "技师号:$code"
        }

        // The stored channel defaults to 1; a stored value other than 1 or 2 leaves both buttons
        // unchecked.
        val channel = me.getShp().getInt("key_channel_tech", 1)
        requireView().findViewById<RadioButton>(R.id.home_profile_channel_1).isChecked =
            channel == 1
        requireView().findViewById<RadioButton>(R.id.home_profile_channel_2).isChecked =
            channel == 2
        // The listener is attached only after both buttons are set, so these initial isChecked
        // changes do not write back to preferences. Later, each user choice is saved with apply.
        requireView().findViewById<RadioGroup>(R.id.home_profile_channel_layout)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.home_profile_channel_1 -> {
                        me.getShp().edit().putInt("key_channel_tech", 1).apply()
                    }
                    R.id.home_profile_channel_2 -> {
                        me.getShp().edit().putInt("key_channel_tech", 2).apply()
                    }
                    else -> {}
                }
            }

        // Runs once now and again each time the socket flow from getFilterInter emits.
        getAttCartInfo()
        socketClient.getFilterInter().filter { true }.sub {
            getAttCartInfo()
        }

        if (isFirstGuide(requireContext())) {
            showGuide()
        }

    }

    private fun getAttCartInfo() {
        netClient.getPerAttResponse().filter { true }.mapNotNull { it }.sub {
        }
    }

    /**
     * Builds a single guide page that highlights the permission entry. alwaysShow(true) lets it
     * appear on every call, tapping elsewhere does not cancel it, and the next_guide_page button
     * in guide_layout_auth2 removes it through controller.remove().
     */
    private fun showGuide() {
        NewbieGuide.with(this)
            .setLabel("page") // 设置引导层标示区分多个引导层
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                }
            })
            .setOnPageChangedListener { page -> }
            .alwaysShow(true)
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(requireView().findViewById<TextView>(R.id.home_profile_permission))
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_layout_auth2, R.id.next_guide_page)
                .setOnLayoutInflatedListener { view, controller ->
                    view.findViewById<View>(R.id.next_guide_page).onClick {
                        controller.remove()
                    }
                })
            .show()
    }

}
