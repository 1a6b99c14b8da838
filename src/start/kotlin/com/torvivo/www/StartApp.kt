/*
 * The start: the launcher (MainActivity) under Robolectric, its host, against the backend stand-in
 * and its sample data (stubs/server/data). It logs in as the sample technician and as the sample
 * manager, as a user does, and writes a picture of each home to target/home-tech.png and
 * target/home-manager.png. Run it with the README's start command (native graphics: x86_64).
 */
package com.torvivo.www

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.EditText
import com.torvivo.www.net.ext.KEY_API_URL
import com.torvivo.www.net.model.removeUser
import com.torvivo.www.stub.StubServer
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.utils.getShp
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val data = File("stubs/server/data")
        StubServer(data).start().use { server ->
            val app = RuntimeEnvironment.getApplication() as App
            app.getShp().edit().putString(KEY_API_URL, server.url).putString("socket_url", server.socketUrl).commit()

            val tech = loginAs("13800000001", "123456")
            assertEquals(HomeActivity::class.java.name, tech.component?.className)
            shoot(tech, File("target/home-tech.png")) {
                // the clock service listens from now on: the technician's clocks are pushed again
                server.push(8, File(data, "socket/8.json").readText())
            }

            // The manager's account is the other sample login.
            app.removeUser()
            server.reply("/api/Person/Login", File(data, "users/manager.json").readText())
            val manager = loginAs("13800000002", "123456")
            assertEquals(HomeManagerActivity::class.java.name, manager.component?.className)
            shoot(manager, File("target/home-manager.png"))
        }
    }

    /** Types the phone and password into the launcher and taps 登录; returns the home it opens. */
    private fun loginAs(phone: String, password: String): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<EditText>(R.id.login_phone).setText(phone)
        main.findViewById<EditText>(R.id.login_password).setText(password)
        main.findViewById<android.view.View>(R.id.login_submit).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(main).nextStartedActivity?.let { return it }
            check(System.currentTimeMillis() < end) { "login did not reach a home" }
            Thread.sleep(50)
        }
    }

    /** Shows the home, runs the services it starts (as the system would), and draws it into a PNG. */
    private fun shoot(intent: Intent, file: File, started: () -> Unit = {}) {
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedService }.forEach { service ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(service.component!!.className) as Class<android.app.Service>, service).create().startCommand(0, 1)
        }
        started()
        // The screen's clock ticks with the host's clock.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
