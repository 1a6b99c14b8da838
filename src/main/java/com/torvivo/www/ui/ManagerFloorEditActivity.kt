/*
 * Edits an existing floor-staff record or creates a new one. The activity takes the record from
 * the "itemData" extra, or starts a fresh one with isJob set, and hides the technician-only
 * section. It then binds the form through bindPersonForm, whose listeners write every edit
 * straight back into that same object. The picker rows open dialogs seeded from the record's
 * current values, and the menu's 保存 calls actionEnsure.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.transFormatDate

/**
 * 楼面人员 editor. Started with "itemData" (the record) and "position" (its row) to edit, or with
 * no extras to add; the pickers and actionEnsure are in ManagerFloorEditActivityKt.kt.
 */
class ManagerFloorEditActivity : BaseActionbarActivity(R.layout.activity_manager_person_edit) {
    /**
     * Null only until onCreate runs; onCreate always assigns a record, which is why itemData!! is
     * used right after.
     */
    var itemData: RetDataPerson? = null
    /**
     * Taken from the "position" extra: a missing extra defaults to -1, and any negative value
     * becomes null, so 3 stays 3 and an absent extra gives null.
     */
    var position: Int? = null

    /** 报钟器权限 */
    val clockAuths = listOf("无权限", "上下钟权限")

    /**
     * Depends only on whether the extra is present, not on whether it parsed to a record.
     */
    fun isEdit(): Boolean = intent.hasExtra("itemData")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new record starts with isJob true, so the 在职 box begins checked; an edited record
        // keeps its own flag.
        itemData = intent.getParcelableExtra("itemData") ?: RetDataPerson().apply { isJob = true }
        position = intent.getIntExtra("position", -1).takeIf { it >= 0 }
        setTitleActivity(if (isEdit()) "编辑楼面人员" else "新增楼面人员")
        // The shared person-edit layout includes a technician section that this screen hides.
        findViewById<View>(R.id.layout_tech).visibility = View.GONE
        // Must run after itemData is assigned, because the form's listeners mutate this exact
        // object.
        bindPersonForm(itemData!!)
        // The picker gets a model carrying only the current name, or null when the record has
        // none.
        findViewById<View>(R.id.view_post).onClick { dialogPost(itemData?.postName?.let { n -> PostModel().apply { name = n } }) }
        findViewById<View>(R.id.view_classic).onClick { dialogClassic(itemData?.className?.let { n -> RetClassicModel().apply { name = n } }) }
        // Dates are stored as yyyy-MM-dd HH:mm:ss strings and parsed to seed the dialogs; a null
        // date passes null.
        findViewById<View>(R.id.view_entry_time).onClick { dialogEntryTime(itemData?.hireDate?.let { parseDate("yyyy-MM-dd HH:mm:ss", it) }) }
        findViewById<View>(R.id.view_birthday).onClick { dialogBirthday(itemData?.birthday?.let { parseDate("yyyy-MM-dd HH:mm:ss", it) }) }
        findViewById<View>(R.id.view_clock_model).onClick { dialogClockModel() }
        onMenu("保存") { actionEnsure() }
    }
}

/** Shows the staff record in the form, and writes what is typed or checked back into it. */
fun BaseActivity.bindPersonForm(data: RetDataPerson) {
    listOf<Triple<Int, String?, (String) -> Unit>>(
        Triple(R.id.view_code, data.code) { data.code = it },
        Triple(R.id.view_name, data.name) { data.name = it },
        Triple(R.id.view_phone, data.phone) { data.phone = it },
        Triple(R.id.view_id_card, data.idCard) { data.idCard = it },
    ).forEach { (id, value, write) ->
        findViewById<EditText>(id).apply {
            // The text is set before the watcher is added, so filling the form writes nothing back
            // into the record.
            setText(value)
            // Every change writes the whole text back, so clearing a field stores an empty string
            // rather than null.
            doAfterTextChanged { write(it.toString()) }
        }
    }
    findViewById<TextView>(R.id.view_post).text = data.postName
    findViewById<TextView>(R.id.view_classic).text = data.className
    // Stored timestamps are shown as the date part only.
    findViewById<TextView>(R.id.view_entry_time).text = data.hireDate.transFormatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    findViewById<TextView>(R.id.view_birthday).text = data.birthday.transFormatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    // Level and tech room are only displayed here; no listener writes them back.
    findViewById<TextView>(R.id.view_level).text = data.levelName
    findViewById<TextView>(R.id.view_tech_room).text = data.techRoomName
    findViewById<CheckBox>(R.id.view_job).apply {
        // A null isJob counts as employed, so only an explicit false leaves the box unchecked.
        isChecked = data.isJob != false
        setOnCheckedChangeListener { _, checked -> data.isJob = checked }
    }
}
