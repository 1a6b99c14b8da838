/*
 * Builds a management screen of icon grids whose entries each run behind an authorization check.
 * onViewCreated wires two header layouts and four RecyclerViews, and each icon pairs an image
 * resource, a label and a click lambda. Every guarded action is passed to authCheck together with
 * its code, while two entries only show a toast and do no check.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

class ManagerFragment : BaseFragment(R.layout.fragment_manager) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header click uses the same APP_GL_FLOOR code as the floor icon but calls
        // floorOnClickAction rather than floorAction.
        view.findViewById<LinearLayoutCompat>(R.id.layout_top_floor).onClick {
            // floorOnClickAction() runs on every click before authCheck receives its result,
            // because Kotlin evaluates arguments eagerly.
            authCheck("APP_GL_FLOOR",floorOnClickAction())
        }
        view.findViewById<LinearLayoutCompat>(R.id.layout_top_tech).onClick {
            authCheck("APP_GL_TECH",techOnClickAction())
        }

        // requireView() is valid here because onViewCreated runs only after the fragment's view
        // exists.
        adapterIconVertical(
            IconModel(R.mipmap.manager_loumian, "楼面管理") {
                authCheck("APP_GL_FLOOR",floorAction())
            },
            IconModel(R.mipmap.manager_tech, "技师管理") {
                authCheck("APP_GL_TECH",techAction())
            },
            IconModel(R.mipmap.manager_classic, "技师排班") {
               // No authorization check guards this entry; it only shows a toast.
               showToast("暂未开放")
            },
            IconModel(R.mipmap.manager_permission, "权限管理") {
                authCheck("APP_GL_ROLE",roleAction())
            },

        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_permission))


        adapterIconVertical(
            IconModel(R.mipmap.manager_today_attendance, "今日考勤") {
                authCheck("APP_GL_KQ",todayAttendanceAction())
            },
            IconModel(R.mipmap.manager_statistics_attendance, "考勤统计") {
                authCheck("APP_GL_KQ",attendanceStatAction())
            },
            IconModel(R.mipmap.manager_attendance_rank, "考勤排名") {
                authCheck("APP_GL_KQ",attendanceRankAction())
            },
            IconModel(R.mipmap.manager_attendance_setting, "考勤设置") {
                authCheck("APP_GL_KQ",attendanceSettingAction())
            }
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_attendance))


        adapterIconVertical(
            IconModel(R.mipmap.manager_clear_data, "清除数据") {
                authCheck("APP_GL_QCSJ",clearDataAction())
            },
            IconModel(R.mipmap.manager_sqgl, "授权管理") {
                authCheck("APP_SQ", authManageAction())
            },
            IconModel(R.mipmap.manager_yyjg, "运营监管") {
                showToast("暂未开放")
            },
            IconModel(R.mipmap.manager_yjtd, "一键停店") {
                authCheck("APP_GL_YJTD",stopStoreAction())
            }
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_risk_ctrl))


        adapterIconVertical(
            IconModel(R.mipmap.manager_zfhz,"钟房盒子"){
                authCheck("APP_GL_HZ",hzAction())
            },
            IconModel(R.mipmap.manager_yjtd,"会议通知"){
                authCheck("APP_GL_HYTZ",meetingNoticeAction())
            },
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_3))

    }


}
