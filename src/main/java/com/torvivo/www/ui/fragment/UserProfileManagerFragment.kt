/*
 * Builds a manager's profile screen from the current user returned by getUser() when the view is
 * created. It fills in the name, job code and sex-based icons, and links rows to other activities.
 * It also wires up several other controls: a punch entry that needs location permission, logout
 * and logo-tap dialogs, a role-switch wheel dialog, and a two-value channel preference. Attendance
 * info is loaded once when the view is created and loaded again whenever the filtered socket
 * stream emits.
 */
package com.torvivo.www.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView

import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.net.getFilterInter
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.CommissionActivity
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.ManagerReportAuthActivity
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.PunchActivity
import com.torvivo.www.ui.SecureActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom

import kotlinx.coroutines.flow.onEach

class UserProfileManagerFragment : BaseFragment(R.layout.fragment_usre_profile_manager) {
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.home_profile_manager_manager_wdyj)
            .onClick { jump(CommissionActivity::class.java) }
        requireView().findViewById<TextView>(R.id.home_profile_manager_punch)
            .onClick {
                // PunchActivity opens only if the first permission result is granted and isOpenGps
                // returns true; a denied permission does nothing here, while disabled location
                // shows the toast from isOpenGps.
                permissionsRequest(android.Manifest.permission.ACCESS_FINE_LOCATION).sub {
                    if (firstOrNull()?.isGranted == true && isOpenGps()) {
                        jump(PunchActivity::class.java)
                    }
                }
            }
        requireView().findViewById<TextView>(R.id.home_profile_manager_logout)
            .onClick {
                dialogConfirm("提示", "确认退出", callback = logoutCallback(this@UserProfileManagerFragment))
            }
        requireView().findViewById<ImageView>(R.id.home_profile_manager_logo)
            .onClick(3) {
                requireContext().dialog("是否通知全体开会", cancel = "取消", cancelable = false, button1 = notifyAllOrgCallback(this))
            }
        requireView().findViewById<TextView>(R.id.home_profile_manager_phone_change)
            .onClick { jump(PhoneChangeActivity::class.java) }
        val user = getUser()
        // The URL is empty, so the image comes from the placeholder resource: sex 0 gives the
        // female image and any other value gives the male one.
        requireView().findViewById<ImageFilterView>(R.id.home_profile_manager_avatar).loadUrl("",if (user.sex == 0) R.mipmap.ic_default_female else R.mipmap.ic_default_male)
        requireView().findViewById<ImageView>(R.id.home_profile_manager_sex).also {
            it.setImageResource(if (user.sex == 0) R.mipmap.icon_sex_female else R.mipmap.icon_sex_male)
        }
        requireView().findViewById<TextView>(R.id.home_profile_manager_feedback).onClick { jump(FeedbackActivity::class.java) }
        requireView().findViewById<TextView>(R.id.home_profile_permission).onClick { jump(PermissionActivity::class.java) }
        requireView().findViewById<TextView>(R.id.home_profile_manager_settings).onClick{ jump(ManagerSettingsActivity::class.java)}
        requireView().findViewById<TextView>(R.id.home_profile_manager_safe).onClick{ jump(SecureActivity::class.java) }
        requireView().findViewById<TextView>(R.id.home_profile_manager_switch).onClick {
            // A null list counts as size 0, so zero or one organisation shows a toast and returns
            // before the dialog opens; this check is what keeps the later !! calls from failing
            // when they run right after it.
            if ((getUser().allowOrgList?.size ?: 0) <= 1) return@onClick showToast("当前只有一个角色")
            dialogCustom(R.layout.dialog_role_choose) {
                // The wheel items follow allowOrgList order, formatted as "orgName:roleName", so
                // the wheel's currentPosition can index that list directly when the user submits.
                val wheel = findDialogView<WheelView>(R.id.login_role_choose).also { view ->
                    view.setData(getUser().allowOrgList!!.map { it.orgName + ":" + it.roleName })
                    // Preselect the entry of the current role, formatted like the wheel items
                    view.setDefaultValue(getUser().allowOrgList?.firstOrNull{
                        // An entry matches only if both personId and roleId equal the current
                        // user's values; when nothing matches, the default value is null.
                        it.personId == getUser().id && it.roleId == getUser().roleId
                    }?.let { it.orgName + ":" + it.roleName })
                }
                findDialogView<View>(R.id.dialog_role_close).onClick { this@dialogCustom.dismiss() }
                findDialogView<View>(R.id.login_role_submit).onClick {
                    // The index is valid only while allowOrgList still holds the same entries, in
                    // the same order, that filled the wheel.
                    val org = getUser().allowOrgList!![wheel.currentPosition]
                    // A null isAllow is rejected because the check is != true, while a null
                    // pwdValid passes because only false is rejected.
                    if (org.isAllow != true) return@onClick showToast("暂不支持该角色登录，请联系管理员开启")
                    if (org.pwdValid == false) return@onClick showToast("您选择的门店的账号密码与当前密码不符")
                    // A null phone is sent as an empty string; the success handler receives the
                    // dialog and the failure handler receives the fragment.
                    netClient.loginSwitch(getUser().phone ?: "", org.orgId, org.personId, org.roleId, getUser().password).dialogProgress(me)
                        .onEach(loginSwitchSuccess(this@dialogCustom))
                        .onEach(loginSwitchFailure(this@UserProfileManagerFragment)).sub()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.home_profile_manager_name).text = user.name
        requireView().findViewById<TextView>(R.id.home_profile_manager_id).text = "工号：${user.code}"
        // The stored channel defaults to 1; any value other than 1 or 2 leaves both radio buttons
        // unchecked.
        val timeChannel = me.getShp().getInt("key_channel", 1)
        requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_1).isChecked = timeChannel == 1
        requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_2).isChecked = timeChannel == 2
        // The listener is attached after the initial checked states are set, so restoring the
        // saved state does not write the preference again; checked ids other than the two channel
        // buttons are ignored.
        requireView().findViewById<RadioGroup>(R.id.home_profile_manager_channel_layout).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.home_profile_manager_channel_1 -> { me.getShp().edit().putInt("key_channel", 1).apply() }
                R.id.home_profile_manager_channel_2 -> { me.getShp().edit().putInt("key_channel", 2).apply() }
            }
        }
        // Loads the attendance info once now; the subscription below reloads it after each socket
        // message that passes filterAtt.
        getAttCartInfo()
        socketClient.getFilterInter()
            .filterAtt().sub { getAttCartInfo() }
        requireView().findViewById<TextView>(R.id.home_profile_manager_permission).also {
            // The report-auth row is shown only when user.isSys is true; for other users it is
            // hidden with GONE, so it takes no space in the layout.
            it.visibility = if (user.isSys) View.VISIBLE else View.GONE
            it.onClick { jump(ManagerReportAuthActivity::class.java) }
        }
    }

    /**
     * Requests the per-user attendance response, keeps only matching results, drops nulls, and
     * hands each remaining value to attCartInfoCallback.
     */
    private fun getAttCartInfo() {
        netClient.getPerAttResponse()
            .filterPerAtt()
            .mapNotNullPerAtt().sub(attCartInfoCallback)
    }

    /**
     * Checks only the network location provider, not the GPS provider, and shows a toast as a side
     * effect whenever that provider is disabled.
     */
    fun isOpenGps(): Boolean {
        val locationService = me.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val local = locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if(!local) showToast("请开启定位服务")
        return local
    }
}
