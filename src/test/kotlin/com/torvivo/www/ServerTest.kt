package com.torvivo.www

import android.os.Looper
import com.torvivo.www.net.ext.KEY_API_URL
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.save
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.stub.StubServer
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getShp
import java.nio.file.Files
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tests run the app against the backend stand-in, with data each test writes. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: StubServer
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        // kept for the app's run: a new test is a new run
        sysOrgSet = null
        ReportAuthRepository.shared().clear()
        server = StubServer(Files.createTempDirectory("stub").toFile()).start()
        app.getShp().edit().putString(KEY_API_URL, server.url).putString("socket_url", server.socketUrl).commit()
    }

    @After
    fun stopServer() {
        RoomRepository.shared().logout()
        TechRepository.shared().logout()
        HandCardRepository.shared().logout()
        server.close()
    }

    /** Saves a logged-in user, as login does. */
    fun login(json: String): ResUserBeanModel =
        GSON.fromJson(json, ResUserBeanModel::class.java).also { it.save(app, it.password) }

    /** Runs the main looper until the condition holds (or fails after a while). */
    fun idleUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
            Thread.sleep(20)
        }
    }
}
