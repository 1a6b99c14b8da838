/*
 * Checks the manager settings screen: the update check, which asks the version endpoint with
 * platform=android and reacts to its reply, and the privacy link, version label, cache clearing
 * and volume bar. The volume is kept in shared preferences and applied to an audio stream.
 * update() registers the version reply before starting the activity and clicking the update entry,
 * so each call opens a new activity against the latest reply.
 */
package com.torvivo.www.profile

import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import com.torvivo.www.R
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.utils.getShp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Settings: the update check, privacy, version, cache and volume. */
class SettingsTest : ProfileArea() {

    private fun update(json: String): ManagerSettingsActivity {
        server.reply("/api/Org/SaaSAppVersion", json)
        return start(ManagerSettingsActivity::class.java).also { it.click(R.id.settings_check_for_update) }
    }

    /**
     * Waits until the current dialog is a showing AlertDialog, since it appears only after the
     * reply is read.
     */
    private fun shownAlert() = idleUntil { (dialog() as? AlertDialog)?.isShowing == true }

    @Test
    fun aNewerVersionOffersItsDownload() {
        login(manager())
        // Code 157 is above the 156 that yields the up-to-date toast below, so an alert with the
        // content text is shown and the negative button stays visible.
        val s = update("""{"RetCode":0,"RetData":{"version_code":"157","content":"修复问题","download_url":"http://app.example/a.apk"}}""")
        assertTrue(server.takeRequest("/api/Org/SaaSAppVersion")!!.path.endsWith("?platform=android"))
        shownAlert()
        assertEquals("修复问题", message())
        assertEquals(View.VISIBLE, (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // Pressing the positive button opens the download URL in an ACTION_VIEW intent.
        press()
        val i = shadowOf(s).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW + " http://app.example/a.apk", "${i.action} ${i.dataString}")
    }

    @Test
    fun aForcedUpdateCannotBePutOffAndTheCurrentVersionOrAFailureOnlyToasts() {
        login(manager())
        // With en_force true the negative button is hidden and the dialog cannot be cancelled, so
        // the update cannot be put off.
        update("""{"RetCode":0,"RetData":{"version_code":"160","en_force":true,"download_url":"http://app.example/a.apk"}}""")
        shownAlert()
        assertEquals(View.GONE, (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(dialog()).isCancelable)
        dialog().dismiss()
        // Code 156 matches the 1.5.6 the version label shows, so only a toast follows and no
        // alert.
        update("""{"RetCode":0,"RetData":{"version_code":"156"}}""")
        waitToast("当前已是最新版本")
        // A non-zero RetCode shows RetMsg as the toast.
        update("""{"RetCode":1,"RetMsg":"服务繁忙"}""")
        waitToast("服务繁忙")
        // (the progress dialog closes once the reply's flow completes, just after the toast)
        idleUntil { !dialog().isShowing }
    }

    @Test
    fun privacyVersionCacheAndVolume() {
        login(manager())
        // The volume of 40 is saved before the activity starts, so the bar reads it when it is
        // created.
        app.getShp().edit().putInt("key_settings_volume", 40).commit()
        val s = start(ManagerSettingsActivity::class.java)
        assertEquals("1.5.6", s.text(R.id.tv_version))
        s.click(R.id.tv_prompt)
        assertEquals("http://app.example/privacy/", shadowOf(s).nextStartedActivity.dataString)
        s.click(R.id.settings_clean)
        assertEquals("缓存清除成功", message())
        val bar = s.findViewById<AppCompatSeekBar>(R.id.settings_volume)
        assertEquals(40, bar.progress)
        // Setting the progress both saves it and scales the stream volume in integer math: with a
        // maximum of 15, for example, 15 * 80 / 100 = 12.
        bar.progress = 80
        assertEquals(80, app.getShp().getInt("key_settings_volume", 0))
        val audio = app.getSystemService(AudioManager::class.java)
        assertEquals(audio.getStreamMaxVolume(4) * 80 / 100, audio.getStreamVolume(4))
    }
}
