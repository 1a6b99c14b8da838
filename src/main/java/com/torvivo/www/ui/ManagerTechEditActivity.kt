/*
 * Extension functions on ManagerTechEditActivity that fill in a staff record held in the
 * activity's itemData and then save it. Each dialog function opens a picker, writes the chosen ids
 * and names into itemData and shows the chosen name or date in its text view. actionEnsure reads
 * those same fields, so the post, level and room pickers must have been used before it can pass
 * validation. On a successful save it posts the record and the activity's position on the bus,
 * then closes the screen.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import kotlinx.coroutines.flow.flow
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isIdCard
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.picker.pickerTechLevel
import com.torvivo.www.utils.picker.pickerTechRoom
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView
import java.util.Date

/**
 * The callback writes the id, type and name from the picked entry, so a null selection clears all
 * three fields.
 */
fun ManagerTechEditActivity.dialogPost(model: PostModel? = null) {
    pickerPost(2, model, summary = false) {
        itemData?.postId = it?.id
        itemData?.postType = it?.postType
        itemData?.postName = it?.name
        findViewById<AppCompatTextView>(R.id.view_post).text = it?.name.getOe()
    }
}

/**
 * Sets both classId and className from one pick, keeping the stored id and the shown name in step.
 */
fun ManagerTechEditActivity.dialogClassic(model: RetClassicModel? = null) {
    pickerClassic(2, model, false) {
        itemData?.classId = it?.id
        itemData?.className = it?.name
        findViewById<AppCompatTextView>(R.id.view_classic).text = it?.name.getOe()
    }
}

/**
 * Only levelId is stored here; the level name goes to the view alone.
 */
fun ManagerTechEditActivity.dialogTechLevel(model: RetManagerTechModel? = null) {
    pickerTechLevel(model, false) {
        itemData?.levelId = it?.id
        findViewById<AppCompatTextView>(R.id.view_level).text = it?.name.getOe()
    }
}

fun ManagerTechEditActivity.dialogTechRoom(model: RetManagerTechModel? = null) {
    pickerTechRoom(model, false) {
        itemData?.techRoomId = it?.id
        itemData?.techRoomName = it?.name
        findViewById<AppCompatTextView>(R.id.view_tech_room).text = it?.name.getOe()
    }
}

/**
 * Dates can be picked from 80 years back up to today. The picker starts on the given default or,
 * without one, on today.
 */
fun ManagerTechEditActivity.dialogEntryTime(default: Date? = null) {
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        if (default == null) DateEntity.today() else DateEntity.target(default),
        "选择时间",
    ) {
        // The field keeps the full date-time pattern while the view below shows only the day, so
        // stored and shown values differ in format.
        itemData?.hireDate = formatDate("yyyy-MM-dd HH:mm:ss", Date(it))
        findViewById<AppCompatTextView>(R.id.view_entry_time).text =
            formatDate("yyyy-MM-dd", Date(it))

    }
}

/**
 * Same range and start rule as the hire date picker, writing to birthday instead.
 */
fun ManagerTechEditActivity.dialogBirthday(default: Date? = null) {
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        if (default == null) DateEntity.today() else DateEntity.target(default),
        "选择时间",
    ) {
        itemData?.birthday = formatDate("yyyy-MM-dd HH:mm:ss", Date(it))
        findViewById<AppCompatTextView>(R.id.view_birthday).text =
            formatDate("yyyy-MM-dd", Date(it))

    }
}

fun ManagerTechEditActivity.dialogClockModel(default: String? = null) {
    pickerTitle(
        layout = R.layout.simple_rv_vertical,
        title = "选择报钟器权限",
        width = 267.dp
    ) {
        findDialogView<View>(com.saas.qqinsoft.R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        // The checked flags are set on tmpData, the list the adapter below binds, before the
        // adapter is built.
        val tmpData = clockAuths.to
        // Preselect the given name, or the first entry when none is given
        if (default == null) {
            tmpData.firstOrNull()?.checked = true
        } else {
            tmpData.forEach {
                // If default matches no name, no entry is checked. If several entries share the
                // name, all of them are checked.
                it.checked = it.name == default
            }
        }

        // Checked rows get a tinted background and a coloured label, while the rest stay white
        // with a grey label.
        adapterCreate(
            R.layout.picker_item_layout_org,
            tmpData
        ) {
            onHasItem {
                setText(R.id.item_name, name.getOe())
                setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                )

                setBackgroundColor(
                    com.saas.qqinsoft.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
        }.withRecyclerView(
            findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_vertical)
        )
    }
}

/**
 * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a time.
 */
fun ManagerTechEditActivity.actionEnsure() {
    if (itemData?.code.isEmpty()) {
        showToast("请输入工号")
        return
    }

    if (itemData?.name.isEmpty()) {
        showToast("请输入姓名")
        return
    }

    if (itemData?.phone.isEmpty()) {
        showToast("请输入手机号")
        return
    }

    if (!itemData?.phone.isPhoneNumber()) {
        showToast("请输入正确的手机号")
        return
    }
    if (itemData?.postId.isEmpty()) {
        showToast("请选择岗位")
        return
    }

    if (itemData?.levelId.isEmpty()) {
        showToast("请选择技师等级")
        return
    }

    if (itemData?.techRoomId.isEmpty()) {
        showToast("请选择所属技师房")
        return
    }

    // The ID card number is optional: its format is checked only when a value was entered.
    if (itemData?.idCard.isNotEmpty() && !itemData?.idCard.isIdCard()) {
        showToast("请输入正确的身份证号")
        return
    }



    // The first argument is 2 when editing an existing person and 1 when adding a new one.
    netClient.savePerson(
            if (isEdit) 2 else 1,
            itemData!!,
            itemData?.selItemList
        ).dialogProgress(me)
    .sub {
        if (isSuccess()) {
            // Copies selItemList into itemList so the record sent on the bus holds the items that
            // were saved.
            this@actionEnsure.itemData?.itemList = this@actionEnsure.itemData?.selItemList
            busSend(1020, ActionManagerPerson().apply {
                this.position = this@actionEnsure.position
                this.itemData = this@actionEnsure.itemData
            })
            // The screen closes only on success; on failure it stays open so the input can be
            // corrected.
            onBackPressedDispatcher.onBackPressed()
        }
        // A toast is shown either way. On failure it uses the server's msg, or a fixed fallback
        // text when msg is null.
        showToast(
            if (isSuccess()) {
                if (isEdit) "修改成功" else "添加成功"
            } else msg ?: "网络波动，请稍后重试"
        )
    }
}

/**
 * 技师 editor. Started with "itemData" (the record) and "position" (its row) to edit, or with no
 * extras to add. Besides the floor form it picks the level and the technician room, and the
 * skills: the main items by type (getItemListAll), those the technician does (techDetailSkill)
 * checked.
 */
class ManagerTechEditActivity : BaseActionbarActivity(R.layout.activity_manager_person_edit) {
    var itemData: RetDataPerson? = null
    var position: Int? = null

    /** 报钟器权限 */
    val clockAuths = listOf("无权限", "上下钟权限")

    val isEdit: Boolean get() = intent.hasExtra("itemData")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getParcelableExtra("itemData") ?: RetDataPerson().apply { isJob = true }
        itemData = data
        position = intent.getIntExtra("position", -1).takeIf { it >= 0 }
        setTitleActivity(if (isEdit) "编辑技师" else "新增技师")
        bindPersonForm(data)
        findViewById<View>(R.id.view_post).onClick { dialogPost(data.postName?.let { n -> PostModel().apply { name = n } }) }
        findViewById<View>(R.id.view_classic).onClick { dialogClassic(data.className?.let { n -> RetClassicModel().apply { name = n } }) }
        findViewById<View>(R.id.view_level).onClick { dialogTechLevel(data.levelId?.let { i -> RetManagerTechModel().apply { id = i } }) }
        findViewById<View>(R.id.view_tech_room).onClick { dialogTechRoom(data.techRoomId?.let { i -> RetManagerTechModel().apply { id = i } }) }
        findViewById<View>(R.id.view_entry_time).onClick { dialogEntryTime(data.hireDate?.let { parseDate("yyyy-MM-dd HH:mm:ss", it) }) }
        findViewById<View>(R.id.view_birthday).onClick { dialogBirthday(data.birthday?.let { parseDate("yyyy-MM-dd HH:mm:ss", it) }) }
        findViewById<View>(R.id.view_clock_model).onClick { dialogClockModel() }
        onMenu("保存") { actionEnsure() }

        data.selItemList = data.itemList.orEmpty()
        if (isEdit) netClient.techDetailSkill(data.code).sub {
            retData?.itemList?.let { data.selItemList = it }
            showSkills(data)
        } else showSkills(data)
    }

    /** The main items in sections by type; a tap adds the item to the skills or takes it out. */
    private fun showSkills(data: RetDataPerson) {
        SortedPersonFlow(flow { emit(netClient.getItemListAll(1).retData.orEmpty().filterNotNull()) }).sub {
            adapterCreate(R.layout.item_room_section, entries.toList()) {
                onHasItem {
                    setText(R.id.item_room_section_title, key)
                    adapterCreate(R.layout.picker_item_layout_org, value) {
                        onHasItem {
                            val checked = data.selItemList.orEmpty().any { it.itemId == (id ?: itemId) }
                            setText(R.id.item_name, name ?: itemName)
                            setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                            setBackgroundColor(com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"))
                        }
                        onItemClick {
                            val itemId = item.id ?: item.itemId
                            val selected = data.selItemList.orEmpty()
                            data.selItemList = if (selected.any { it.itemId == itemId }) selected.filter { it.itemId != itemId }
                            else selected + RetDataPerson.Item().also { it.itemId = itemId; it.itemName = item.name ?: item.itemName }
                            bindingAdapter?.notifyItemChanged(layoutPosition)
                        }
                    }.withRecyclerView(getView(R.id.item_room_section_rv))
                }
            }.withRecyclerView(findViewById(R.id.view_skills))
        }
    }
}
