/*
 * Shows the list of device boxes and sends the user to the add or edit screen. showList loads the
 * boxes and binds them to the RecyclerView. The menu item starts a code scan, and onActivityResult
 * looks the scanned text up. A known box opens the edit screen and an unknown one opens the add
 * screen. Both launchers call showList when they return, so the list reloads after a change.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.integration.android.IntentIntegrator
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.forResult
import com.torvivo.www.utils.scanStart
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.mapNotNull

class BoxManagerListActivity : BaseActionbarActivity(R.layout.activity_box_manager_list) {

	private val add = forResult(BoxManagerAddActivity::class.java) { showList() }
	private val edit = forResult(BoxManagerAddActivity::class.java) { showList() }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitleActivity("盒子管理")
		onMenu("添加") {
			scanStart()
		}
		showList()
	}

	private fun showList() {
		// mapNotNull drops responses that have no retData, so the list is left as it was for
		// those. Null boxes are filtered out, and a null or empty list shows the empty_data
		// layout.
		netClient.boxList().mapNotNull { it.retData }.sub {
			adapterCreate(R.layout.item_box_list, deviceBoxList?.filterNotNull(), R.layout.empty_data) {
				onHasItem {
					setText(R.id.item_name, name)
					setText(R.id.item_mac, mac)
					itemView.setOnClickListener { edit.launch(id) }
				}
			}.withRecyclerView(findViewById<RecyclerView>(R.id.box_manager_list_rv))
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The parse gives null for request codes that do not belong to the scanner, and contents
		// is null when the scan is cancelled. Only a finished scan reaches the lookup.
		val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
		result?.contents?.let { contents ->
			netClient.getDeviceBoxByMac(contents).dialogProgress(me).sub {
				// a known box is edited, an unknown scanned code is added
				retData?.deviceBox?.run {
					edit.launch(this.id)
				} ?: add.launch(contents)
			}
		}
	}

}
