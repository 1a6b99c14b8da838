/*
 * Exercises the attendance WiFi screen and the clock-box screens through their requests to the
 * test server. Each test signs in as a manager, queues replies with server.reply, drives the
 * views, then reads the request bodies the app sent with body(). onWifi sets the device's network
 * state through Robolectric shadows, so the WiFi screen sees a connected WiFi with a given BSSID
 * and SSID. The box list passes a tapped row or a scanned code to BoxManagerAddActivity in the
 * key_obj extra, and the editor's OptType sets edit, delete and add apart: 2, 3 and 1 in these
 * tests.
 */
package com.torvivo.www.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.client.android.Intents
import com.torvivo.www.R
import com.torvivo.www.ui.BoxManagerAddActivity
import com.torvivo.www.ui.BoxManagerListActivity
import com.torvivo.www.ui.KqWifiSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/** 考勤设置 (the attendance WiFi) and 钟房盒子 (the clock boxes, scanned, added, edited, deleted). */
class AttendanceBoxTest : ManagerTest() {

    /** The phone on a WiFi, location on and allowed. */
    private fun onWifi(bssid: String, ssid: String) {
        // Grants fine location and enables the network location provider; the first test turns the
        // provider off later to reach the toast shown when the WiFi can't be read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Marks the active network as WiFi transport, then sets the WifiInfo the WifiManager
        // reports; the BSSID given here is what the app later sends as WifiSSID.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setBSSID(bssid)
            shadowOf(it).setSSID(ssid)
        })
    }

    @Test
    fun theConnectedWifiIsAddedOnceAndAWifiDeleted() {
        manager()
        // The saved list holds one WiFi whose WifiSSID differs from the connected BSSID, so the
        // add dialog offers the connected one.
        server.reply("/api/AttSheet/GetWifiList", """{"RetCode":0,"RetData":[{"Id":"w1","WifiName":"前台","WifiSSID":"aa:bb:cc:00:00:01"}]}""")
        onWifi("aa:bb:cc:00:00:02", "大厅")
        var screen = start(KqWifiSettingsActivity::class.java)
        val list = screen.find<RecyclerView>(R.id.kq_wifi_rv)
        until { list.texts().contains("前台") }
        screen.find<View>(R.id.base_menu).click()
        until { dialogView().texts().contains("大厅") }
        dialogView().find<View>(R.id.dialog_wifi_submit).click()
        // The new WiFi goes out as the first entry of Wifis: BSSID aa:bb:cc:00:00:02 as WifiSSID
        // and SSID 大厅 as WifiName.
        body("/api/AttSheet/SetAttWifi")["Wifis"].asJsonArray[0].asJsonObject.let {
            assertEquals("aa:bb:cc:00:00:02", it["WifiSSID"].asString)
            assertEquals("大厅", it["WifiName"].asString)
        }
        until { toast() == "添加成功" }
        // Drops the list load made when the screen opened, so the following body() call checks
        // that a successful add loads the list again.
        server.takeRequest("/api/AttSheet/GetWifiList")
        body("/api/AttSheet/GetWifiList")

        // Deleting waits for a confirmation, sends only the row's Id, and is followed by another
        // list load.
        list.row("前台").find<View>(R.id.item_wifi_delete).click()
        confirm()
        assertEquals("w1", body("/api/AttSheet/DeleteWifi")["Id"].asString)
        body("/api/AttSheet/GetWifiList")

        // on a WiFi of the list nothing is added; without location nothing at all
        onWifi("aa:bb:cc:00:00:01", "前台")
        // Now the connected BSSID equals the saved WifiSSID, so the dialog says the WiFi is
        // already there (当前已经有了该WiFi) and offers nothing to add.
        screen = start(KqWifiSettingsActivity::class.java)
        until { screen.find<RecyclerView>(R.id.kq_wifi_rv).texts().contains("前台") }
        screen.find<View>(R.id.base_menu).click()
        until { dialogView().texts().contains("当前已经有了该WiFi") }
        dialog().dismiss()
        // With the provider off, tapping the menu only shows a toast; since the earlier dialog was
        // dismissed, no dialog may be showing afterwards.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        screen.find<View>(R.id.base_menu).click()
        until { toast() == "无法获取wifi权限" }
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun theBoxesAreListedAndAScannedCodeOpensItsBoxOrANewOne() {
        manager()
        server.reply("/api/DeviceBox/GetDeviceBoxList", """{"RetCode":0,"RetData":{"DeviceBoxList":[{"Id":"b1","Mac":"AA:01","Name":"一号盒"},{"Id":"b2","Mac":"AA:02","Name":"二号盒"}]}}""")
        val screen = start(BoxManagerListActivity::class.java)
        val list = screen.find<RecyclerView>(R.id.box_manager_list_rv)
        until { list.adapter?.itemCount == 2 }
        // Each row shows the box name and then its Mac, in the order of the reply.
        assertEquals(listOf(listOf("一号盒", "AA:01"), listOf("二号盒", "AA:02")), (0..1).map { list.laidOut().findViewHolderForAdapterPosition(it)!!.itemView.texts() })
        // Tapping a row starts the editor with that box's Id, b2, as key_obj, not its Mac.
        list.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.click()
        val edit = nextStarted()!!
        assertEquals(BoxManagerAddActivity::class.java.name, edit.component?.className)
        assertEquals("b2", edit.getStringExtra("key_obj"))
        // Drops the first list load so the next body() call proves that the editor's RESULT_OK
        // makes the list load again.
        server.takeRequest("/api/DeviceBox/GetDeviceBoxList")
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null)
        body("/api/DeviceBox/GetDeviceBoxList") // a change reloads the list

        // Taps the menu to start the scanner, returns the code as the zxing Intents.Scan.RESULT
        // extra, checks the code is looked up as Mac, then waits for the activity the lookup
        // starts and returns its intent.
        fun scan(code: String): Intent {
            screen.find<View>(R.id.base_menu).click()
            val scanner = nextStarted()!!
            shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
            assertEquals(code, body("/api/DeviceBox/GetDeviceBoxByMac")["Mac"].asString)
            var opened: Intent? = null
            until { nextStarted().also { opened = it } != null }
            return opened!!
        }
        // A known Mac resolves to a box, so the editor opens with that box's Id; an empty RetData
        // makes the screen pass the scanned Mac itself as key_obj.
        server.reply("/api/DeviceBox/GetDeviceBoxByMac", """{"RetCode":0,"RetData":{"DeviceBox":{"Id":"b1","Mac":"AA:01"}}}""")
        assertEquals("b1", scan("AA:01").getStringExtra("key_obj"))
        server.reply("/api/DeviceBox/GetDeviceBoxByMac", """{"RetCode":0,"RetData":{}}""")
        assertEquals("AA:09", scan("AA:09").getStringExtra("key_obj"))
    }

    /**
     * Starts the editor with key as key_obj, either a box Id or the Mac of a box still to be
     * added.
     */
    private fun editor(key: String) =
        start(BoxManagerAddActivity::class.java, Intent(app, BoxManagerAddActivity::class.java).putExtra("key_obj", key))

    @Test
    fun aBoxIsEditedDeletedAndAScannedOneAdded() {
        manager()
        server.reply("/api/DeviceBox/GetDeviceBox", """{"RetCode":0,"RetData":{"DeviceBox":{"Id":"b1","Mac":"AA:01","Name":"一号盒"}}}""")
        var box = editor("b1")
        // The editor asks GetDeviceBox with its key as Id; a found box puts it in edit mode,
        // showing the 编辑盒子 title, the Mac and the delete button.
        assertEquals("b1", body("/api/DeviceBox/GetDeviceBox")["Id"].asString)
        until { box.find<TextView>(R.id.base_title).text.toString() == "编辑盒子" }
        assertEquals("AA:01", box.find<TextView>(R.id.box_mac).text.toString())
        assertEquals(View.VISIBLE, box.find<View>(R.id.box_delete).visibility)
        box.find<EditText>(R.id.box_name).setText("大厅盒")
        // Saving an existing box sends OptType 2 with its Id and the typed name, then finishes
        // with RESULT_OK.
        box.find<View>(R.id.base_menu).click()
        body("/api/DeviceBox/SaveDeviceBox").let {
            assertEquals(2, it["OptType"].asInt)
            assertEquals("b1", it["DeviceBox"].asJsonObject["Id"].asString)
            assertEquals("大厅盒", it["DeviceBox"].asJsonObject["Name"].asString)
        }
        until { box.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(box).resultCode)

        box = editor("b1")
        until { box.find<View>(R.id.box_delete).visibility == View.VISIBLE }
        // Delete asks for confirmation and goes through SaveDeviceBox too, with OptType 3.
        box.find<View>(R.id.box_delete).click()
        confirm()
        body("/api/DeviceBox/SaveDeviceBox").let {
            assertEquals(3, it["OptType"].asInt)
            assertEquals("b1", it["DeviceBox"].asJsonObject["Id"].asString)
        }
        until { box.isFinishing }

        server.reply("/api/DeviceBox/GetDeviceBox", """{"RetCode":0,"RetData":{}}""")
        // The second editor's GetDeviceBox request was never taken, so the requests are cleared
        // and body() reads this editor's lookup.
        server.requests.clear()
        box = editor("AA:09")
        assertEquals("AA:09", body("/api/DeviceBox/GetDeviceBox")["Id"].asString)
        // An empty lookup reply puts the editor in add mode, titled 添加盒子.
        assertEquals("添加盒子", box.find<TextView>(R.id.base_title).text.toString())
        box.find<EditText>(R.id.box_name).setText("新盒")
        // A RetCode 1 reply is shown as a toast with its RetMsg, and the editor stays open.
        server.reply("/api/DeviceBox/SaveDeviceBox", """{"RetCode":1,"RetMsg":"盒子已绑定"}""")
        box.find<View>(R.id.base_menu).click()
        body("/api/DeviceBox/SaveDeviceBox").let {
            // Adding sends OptType 1 with the key as Mac and the typed name.
            assertEquals(1, it["OptType"].asInt)
            assertEquals("AA:09", it["DeviceBox"].asJsonObject["Mac"].asString)
            assertEquals("新盒", it["DeviceBox"].asJsonObject["Name"].asString)
        }
        until { toast() == "盒子已绑定" }
        assertTrue(!box.isFinishing)
    }
}
