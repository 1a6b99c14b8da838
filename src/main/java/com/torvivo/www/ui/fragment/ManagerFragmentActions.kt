/*
 * The actions of the manage tab's grids. Each returns what a tap does, so ManagerFragment can hand
 * it to authCheck: the staff, attendance, box and authorization screens, and the dialogs of roles,
 * today's attendance, the attendance summary, clearing data, stopping the store and calling a
 * meeting.
 */
package com.torvivo.www.ui.fragment

import android.widget.CheckBox
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.bean.DeptModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.AuthManagerActivity
import com.torvivo.www.ui.BoxManagerListActivity
import com.torvivo.www.ui.KqWifiSettingsActivity
import com.torvivo.www.ui.ManagerFloorActivity
import com.torvivo.www.ui.ManagerTechActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.dialogKqRank
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.now
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerRole
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView
import java.util.Date

/**
 * Builds, as extensions of ManagerFragment, the closures the manage tab runs on a tap; building a
 * closure does nothing until it is invoked. The screen actions only jump to an activity, and each
 * OnClick variant returns the same closure as its base. The list dialogs share one layout: their
 * filters are local vars captured by a load closure that writes them to the filter views, fetches
 * again and fills dialog_rv, and picking a filter assigns the var and calls load. Clearing data,
 * stopping the store and calling a meeting first ask dialogConfirm.
 */
fun ManagerFragment.floorAction(): () -> Unit = { jump(ManagerFloorActivity::class.java) }

fun ManagerFragment.floorOnClickAction(): () -> Unit = floorAction()

fun ManagerFragment.techAction(): () -> Unit = { jump(ManagerTechActivity::class.java) }

fun ManagerFragment.techOnClickAction(): () -> Unit = techAction()

fun ManagerFragment.attendanceSettingAction(): () -> Unit = { jump(KqWifiSettingsActivity::class.java) }

fun ManagerFragment.authManageAction(): () -> Unit = { jump(AuthManagerActivity::class.java) }

fun ManagerFragment.hzAction(): () -> Unit = { jump(BoxManagerListActivity::class.java) }

fun ManagerFragment.attendanceRankAction(): () -> Unit = { dialogKqRank() }

/** 权限管理: the staff with their roles, by role; a row gets another role or loses its own. */
fun ManagerFragment.roleAction(): () -> Unit = {
    var role: RoleModel? = null
    pickerTitle(R.layout.dialog_manager_list, "权限管理") {
        // lateinit so the closure can call itself after a role change or removal, reloading the
        // list.
        lateinit var load: () -> Unit
        load = {
            setText(R.id.dialog_filter_1, role?.name ?: "全部角色")
            netClient.getRolePersonList(role?.id?.let { listOf(it) }).sub {
                adapterCreate(R.layout.item_manager_row, retData?.rolePersonList.orEmpty()) {
                    onHasItem {
                        setText(R.id.item_row_title, "${personName.getOe()}(${personCode.getOe()})")
                        setText(R.id.item_row_right, roleName)
                        setText(R.id.item_row_action2, "移除")
                        setGone(R.id.item_row_action2, false)
                    }
                    onItemClick {
                        // The picker starts on the row's current role; the chosen role is set for
                        // that person, and the list reloads only on success.
                        me.pickerRole(RoleModel().apply { id = item.roleId }) { picked ->
                            netClient.setUserAuth(ReqSetUserAuth(requireContext()).apply {
                                personId = item.personId
                                roleId = picked.id
                            }).dialogProgress(requireContext()).sub { if (isSuccess(requireContext())) load() }
                        }
                    }
                    setClick(R.id.item_row_action2) {
                        dialogConfirm("移除角色", "确定移除${item.personName.getOe()}的角色吗？") {
                            // Removes by the row's own id, not by its personId.
                            netClient.removeRolePerson(item.id).dialogProgress(requireContext())
                                .sub { if (isSuccess(requireContext())) load() }
                        }
                    }
                }.withRecyclerView(findDialogView(R.id.dialog_rv))
            }
        }
        // Only the first filter is used here; the other filter views keep their layout visibility.
        setVisible(R.id.dialog_filter_1, true)
        setClick(R.id.dialog_filter_1) {
            me.pickerRole(role, true) { picked ->
                // 全部 has no id and shows everyone
                role = picked.takeIf { it.id != null }
                load()
            }
        }
        load()
    }
}

/** 今日考勤: a day's attendance, by department and post. */
fun ManagerFragment.todayAttendanceAction(): () -> Unit = {
    var day = formatDate("yyyy-MM-dd", now)
    var dept: DeptModel? = null
    var post: PostModel? = null
    pickerTitle(R.layout.dialog_manager_list, "今日考勤") {
        lateinit var load: () -> Unit
        load = {
            setText(R.id.dialog_filter_1, day)
            setText(R.id.dialog_filter_2, dept?.name ?: "全部部门")
            setText(R.id.dialog_filter_3, post?.name ?: "全部岗位")
            netClient.kqToday(day, dept?.id.getOe(), post?.id.getOe()).sub {
                // Each row shows name, code and post as the title, the sign-in and sign-out times
                // below, and the state name at the right.
                showRows(retData.orEmpty().map {
                    Triple("${it.personName.getOe()}(${it.personCode.getOe()}) ${it.postName.getOe()}",
                        "签到 ${it.signInTime.oe1}  签退 ${it.signOutTime.oe1}", it.stateName)
                })
            }
        }
        listOf(R.id.dialog_filter_1, R.id.dialog_filter_2, R.id.dialog_filter_3).forEach { setVisible(it, true) }
        setClick(R.id.dialog_filter_1) { pickDay { day = it; load() } }
        setClick(R.id.dialog_filter_2) { pickDept(dept) { dept = it; load() } }
        setClick(R.id.dialog_filter_3) {
            netClient.postList().sub {
                val posts = retData.orEmpty()
                // 全部岗位 matches no post name, so picking it sets post to null and clears the
                // filter.
                pickerList("选择岗位", listOf("全部岗位") + posts.map { it.name.getOe() }, post?.name ?: "全部岗位") { name ->
                    post = posts.firstOrNull { it.name == name }
                    load()
                }
            }
        }
        load()
    }
}

/** 考勤统计: the counts of a day, by department. */
fun ManagerFragment.attendanceStatAction(): () -> Unit = {
    var day = formatDate("yyyy-MM-dd", now)
    var dept: DeptModel? = null
    pickerTitle(R.layout.dialog_manager_list, "考勤统计") {
        lateinit var load: () -> Unit
        load = {
            setText(R.id.dialog_filter_1, day)
            setText(R.id.dialog_filter_2, dept?.name ?: "全部部门")
            netClient.kqSummary(day, dept?.id.getOe()).sub {
                // Rows have no subtitle, and a missing count shows 0.
                showRows(retData.orEmpty().map { Triple(it.name, null, "${it.count ?: 0}") })
            }
        }
        setVisible(R.id.dialog_filter_1, true)
        setVisible(R.id.dialog_filter_2, true)
        setClick(R.id.dialog_filter_1) { pickDay { day = it; load() } }
        setClick(R.id.dialog_filter_2) { pickDept(dept) { dept = it; load() } }
        load()
    }
}

/** 清除数据: business data of a period, cards too when checked; the cleans done before below. */
fun ManagerFragment.clearDataAction(): () -> Unit = {
    var start: String? = null
    var end = formatDate("yyyy-MM-dd 23:59:59", now)
    pickerTitle(R.layout.dialog_manager_list, "清除数据") {
        // The list of earlier cleans, reloaded when the dialog opens and after each successful
        // clean.
        val history = {
            netClient.cleanDataHistory().sub {
                showRows(retData.orEmpty().map {
                    Triple("${it.delSTime.oe1} 至 ${it.delETime.oe1}", "${it.optName.getOe()} ${it.cTime.getOe()}",
                        if (it.includeCards == true) "含会员卡" else null)
                })
            }
        }
        val show = {
            setText(R.id.dialog_filter_1, "开始 ${start?.take(10) ?: "不限"}")
            setText(R.id.dialog_filter_2, "结束 ${end.take(10)}")
        }
        // Unlike the other list dialogs, this one also shows the checkbox and the submit button.
        listOf(R.id.dialog_filter_1, R.id.dialog_filter_2, R.id.dialog_check, R.id.dialog_submit).forEach { setVisible(it, true) }
        setText(R.id.dialog_check, "同时清除会员卡数据")
        setText(R.id.dialog_submit, "清除数据")
        // Start stays null until a day is picked, shown as 不限 and sent as null; picked days become
        // 00:00:00 for the start and 23:59:59 for the end, so both ends cover whole days.
        setClick(R.id.dialog_filter_1) { pickDay { start = "$it 00:00:00"; show() } }
        setClick(R.id.dialog_filter_2) { pickDay { end = "$it 23:59:59"; show() } }
        setClick(R.id.dialog_submit) {
            dialogConfirm("清除数据", "清除后数据不可恢复，确定清除吗？") {
                // The checkbox is read when the clean is confirmed; card data is cleared too only
                // when it is checked then.
                netClient.cleanData(start, end, findDialogView<CheckBox>(R.id.dialog_check).isChecked)
                    .dialogProgress(requireContext()).sub {
                        if (isSuccess(requireContext())) {
                            showToast("清除成功")
                            history()
                        }
                    }
            }
        }
        show()
        history()
    }
}

/** 一键停店 */
fun ManagerFragment.stopStoreAction(): () -> Unit = {
    dialogConfirm("一键停店", "确定停止门店营业吗？") {
        netClient.stopShop().dialogProgress(requireContext()).sub { if (isSuccess(requireContext())) showToast("门店已停业") }
    }
}

/** 会议通知: every technician's phone rings the meeting call. */
fun ManagerFragment.meetingNoticeAction(): () -> Unit = {
    dialogConfirm("会议通知", "确定通知全体员工开会吗？") {
        netClient.postAlarm().dialogProgress(requireContext()).sub { if (isSuccess(requireContext())) showToast("已通知") }
    }
}

/** The rows of a list dialog: a title, a line under it and a value at the right. */
internal fun DialogModel.showRows(rows: List<Triple<String?, String?, String?>>) {
    // Builds a new adapter on each call, so every load replaces the rows already shown.
    adapterCreate(R.layout.item_manager_row, rows) {
        onHasItem {
            setText(R.id.item_row_title, first)
            setText(R.id.item_row_sub, second)
            setText(R.id.item_row_right, third)
        }
    }.withRecyclerView(findDialogView(R.id.dialog_rv))
}

/** A day up to today, as yyyy-MM-dd. */
internal fun BaseFragment.pickDay(block: (String) -> Unit) =
    requireContext().pickerDate(DateEntity.yearOnFuture(-5), DateEntity.today(), DateEntity.today(), "选择日期") {
        // The picker hands back milliseconds, which Date(long) takes, formatted as yyyy-MM-dd.
        block(formatDate("yyyy-MM-dd", Date(it)))
    }

/** A department of the store, or null for all of them. */
internal fun BaseFragment.pickDept(current: DeptModel?, block: (DeptModel?) -> Unit) =
    netClient.deptList().sub {
        val depts = retData.orEmpty()
        // 全部部门 matches no department name, so block receives null, which means every department.
        pickerList("选择部门", listOf("全部部门") + depts.map { it.name.getOe() }, current?.name ?: "全部部门") { name ->
            block(depts.firstOrNull { it.name == name })
        }
    }
