package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.onClick

/**
 * The box editor (add and edit in one). BoxManagerListActivity starts it with a box's id or a
 * scanned MAC as "key_obj": a box that boxDetail finds is edited (and may be deleted), else a box
 * of that MAC is added. A saved or deleted box ends it with RESULT_OK.
 */
class BoxManagerAddActivity : BaseActionbarActivity(R.layout.activity_box_manager_add) {

    private var box = DeviceBox()
    private var isEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra("key_obj")
        setTitleActivity("添加盒子")
        box.mac = key
        findViewById<TextView>(R.id.box_mac).text = key
        netClient.boxDetail(key).sub {
            retData?.deviceBox?.let {
                isEdit = true
                box = it
                setTitleActivity("编辑盒子")
                findViewById<TextView>(R.id.box_mac).text = it.mac
                findViewById<EditText>(R.id.box_name).setText(it.name)
                findViewById<View>(R.id.box_delete).visibility = View.VISIBLE
            }
        }
        onMenu("保存") {
            box.name = findViewById<EditText>(R.id.box_name).text.toString()
            (if (isEdit) netClient.boxEdit(box) else netClient.boxAdd(box)).dialogProgress(me).sub { if (isSuccess(me)) done() }
        }
        findViewById<View>(R.id.box_delete).onClick {
            dialogConfirm("删除盒子", "确定删除该盒子吗？") {
                netClient.boxDelete(box.id).dialogProgress(me).sub { if (isSuccess(me)) done() }
            }
        }
    }

    private fun done() {
        setResult(RESULT_OK)
        finish()
    }
}
