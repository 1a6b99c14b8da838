/*
 * Lists the saved attendance WiFi networks and lets the user add the current one. On creation it
 * loads the list, fills the RecyclerView and sets has. The add menu asks for fine location, checks
 * the location provider and WiFi connection, then uses has to show either a warning or the add
 * dialog.
 */
package com.torvivo.www.ui

import android.Manifest
import android.location.LocationManager
import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqKqWifiAddModel
import com.torvivo.www.net.model.ResKqWifiListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getHasWifi
import com.torvivo.www.utils.getWifiInfo
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.dialogCustom
import kotlinx.coroutines.flow.mapNotNull

class KqWifiSettingsActivity : BaseActionbarActivity(R.layout.activity_kq_wifi_settings) {

	// True when the currently connected WiFi is already in the list
	var has = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitleActivity("考勤设置")
		onMenu("添加") {
			val k = permissionsRequest(Manifest.permission.ACCESS_FINE_LOCATION)
			k.sub {
				// isOpenGps runs only once the permission is granted; if location is off, the user
				// sees its toast and then this one.
				if (firstOrNull()?.isGranted != true || (!isOpenGps())) {
					showToast("无法获取wifi权限");return@sub
				}
				when (getHasWifi()) {
					true -> {
						if (has) dialog(message = "当前已经有了该WiFi")
						else dialogCustom(R.layout.dialog_wifi_add, onWifiAddDialog())
					}
					else -> dialog(message = "当前未连接WiFi网络")
				}
			}
		}
		showWifis()
	}

	private fun showWifis() {
		val f = netClient.kqWifiList()
		f.mapNotNull { it.retData }.sub {
			// Compares each entry's wifiSSID with the current connection's bssid; null entries
			// never match.
			has = this.firstOrNull { it1 ->
				it1?.wifiSSID == getWifiInfo().bssid
			} != null
			adapterCreate(R.layout.item_wifi_settings, this.filterNotNull(), null, showWifisItem()).withRecyclerView(findViewById(R.id.kq_wifi_rv))
		}
	}

	/** The add dialog: the connected WiFi's name; 确定 saves it (its BSSID) as an attendance WiFi. */
	fun onWifiAddDialog(): DialogModel.() -> Unit = {
		val wifi = getWifiInfo()
		setText(R.id.dialog_wifi_name, wifi.ssid?.removeSurrounding("\""))
		setClick(R.id.dialog_wifi_cancel) { dismiss() }
		setClick(R.id.dialog_wifi_submit) {
			netClient.kqWifiAdd(ReqKqWifiAddModel.Wifis(wifi.bssid, wifi.ssid?.removeSurrounding("\""))).sub {
				if (isSuccess(me)) {
					showToast("添加成功")
					showWifis()
				}
			}
			dismiss()
		}
	}

	/** A row of the list: its name, and 删除 after a confirm. */
	fun showWifisItem(): EasyHolder<ResKqWifiListModel.RetData>.() -> Unit = {
		onHasItem { setText(R.id.item_name, wifiName ?: wifiSSID) }
		setClick(R.id.item_wifi_delete) {
			dialogConfirm("删除WiFi", "确定删除该考勤WiFi吗？") {
				netClient.kqWifiDelete(item.id).sub { if (isSuccess(me)) showWifis() }
			}
		}
	}

	fun isOpenGps(): Boolean {
		// Looks only at the network location provider, and shows a toast when it is off.
		val locationManager: LocationManager = getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager
		val islocal = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
		if (!islocal) showToast("请开启定位服务")
		return islocal

	}
}
