/*
 * Checks punching: PunchActivity shows the connected WiFi and this month's attendance. On submit
 * it validates the WiFi first and only then records the punch, after which the manager profile's
 * card reloads. wifi() shadows an active WiFi network and its connection info. Location permission
 * and provider state are set on shadows, and replies are scripted before each request.
 */
package com.torvivo.www.profile

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.PunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.time.YearMonth

/** Punch: the manager profile's punch opens PunchActivity (location on), which punches on the store's WiFi. */
class PunchTest : ProfileArea() {

    private fun wifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Marks the active network as a WiFi transport. The connection info below supplies the
        // SSID, quoted as the platform reports it, and the BSSID.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("\"Store\"")
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff")
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /**
     * A single day's record with only OnTime set.
     */
    private val month = """{"RetCode":0,"RetData":[{"Day":"2024-05-01","OnTime":"09:00"}]}"""

    @Test
    fun aPunchOnTheStoresWifiIsRecordedAndTheProfileCardReloads() {
        login(manager())
        wifi()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        server.reply("/api/AttSheet/GetperMonAttResponse", month)
        val (home, f) = managerProfile()
        f.click(R.id.home_profile_manager_punch)
        // PunchActivity is built from the intent the profile started, so it opens exactly as the
        // profile launched it.
        val punch = start(PunchActivity::class.java, waitNext(home))
        // The SSID is shown without its surrounding quotes.
        assertEquals("当前WiFi：Store", punch.text(R.id.punch_wifi))
        // The month request carries the current YearMonth in its year-month text form.
        assertEquals(YearMonth.now().toString(), body("/api/AttSheet/GetperMonAttResponse").getString("Month"))
        val rv = punch.findViewById<RecyclerView>(R.id.punch_rv)
        idleUntil { rv.adapter?.itemCount == 1 }
        // The missing OffTime shows as -- on the row.
        assertEquals("2024-05-01|上班：09:00|下班：--", texts(rows(rv)[0]))
        // This reply feeds the card reload that follows the punch, which shows 09:02.
        server.reply("/api/AttSheet/GetPerAttReponse", """{"RetCode":0,"RetData":{"OnTime":"09:02"}}""")
        punch.click(R.id.punch_submit)
        listOf("/api/AttSheet/VailWifi", "/api/AttSheet/DoAttCard").forEach {
            val req = body(it)
            // Both requests send the SSID as WifiName and the BSSID as SSid.
            assertEquals("Store aa:bb:cc:dd:ee:ff", "${req.getString("WifiName")} ${req.getString("SSid")}")
        }
        waitToast("打卡成功")
        idleUntil { f.text(R.id.home_profile_manager_att_on) == "上班打卡：09:02" }
        // The month list is requested again after the punch.
        body("/api/AttSheet/GetperMonAttResponse")
    }

    @Test
    fun aPunchOffTheStoresWifiIsRefused() {
        login(manager())
        server.reply("/api/AttSheet/VailWifi", """{"RetCode":1,"RetMsg":"请连接门店WiFi"}""")
        val punch = start(PunchActivity::class.java)
        // With no WiFi shadowed, the label shows the not-connected text.
        assertEquals("当前WiFi：未连接", punch.text(R.id.punch_wifi))
        punch.click(R.id.punch_submit)
        body("/api/AttSheet/VailWifi")
        waitToast("请连接门店WiFi")
        // A refused WiFi check stops before the punch itself is posted.
        assertFalse(sent("/api/AttSheet/DoAttCard"))
    }

    @Test
    fun theProfileOpensNoPunchWithLocationOff() {
        login(manager())
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // The permission is granted but the provider is off, so the profile only toasts and starts
        // no screen.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val (home, f) = managerProfile()
        f.click(R.id.home_profile_manager_punch)
        waitToast("请开启定位服务")
        assertNull(nextClass(home))
    }
}
