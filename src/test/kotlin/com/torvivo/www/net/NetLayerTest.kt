/*
 * Exercises the network client and the room and technician repositories against the ServerTest
 * server. HTTP replies are queued by path with server.reply, socket replies by request type
 * number, and socket pushes go out through server.push. Each test logs in or queues replies first,
 * then either collects netClient flows inside runBlocking with first() or toList(), or calls
 * loadData on the shared repositories and idles until their lists change. The last test also moves
 * the Robolectric main-looper clock forward to check the once-a-minute countdown of running rooms
 * and technicians.
 */
package com.torvivo.www.net

import android.os.Looper
import com.torvivo.www.ServerTest
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.utils.GSON
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

class NetLayerTest : ServerTest() {

    /**
     * The user JSON serves both as a login and as the RetData of the login and switch replies; its
     * person p7, org o1 and role r1 are the values the saved user and the request bodies are
     * checked against.
     */
    private val bean = """{"Id":"p7","Code":"T07","Name":"小李","Phone":"13800000007","OrgId":"o1","IsTech":true,
        "AuthCodeList":["APP_JSD_CZ_YJ"],"AllowOrgList":[{"OrgId":"o1","OrgName":"一店","PersonId":"p7","RoleId":"r1","RoleName":"技师","IsAllow":true}]}"""

    @Test
    fun loginReturnsTheUserAndSwitchSavesIt() = runBlocking {
        server.reply("/api/Person/Login", """{"RetCode":0,"RetData":$bean}""")
        // first() takes the flow's first emission; the request body must also carry the phone
        // number, which the lastBody check confirms.
        val res = app.netClient.login("13800000007", "pw").first()
        assertTrue(res.isSuccess())
        assertEquals("T07", res.retData?.code)
        assertEquals("一店", res.retData?.allowOrgList?.first()?.orgName)
        assertTrue(server.lastBody("/api/Person/Login")!!.contains("13800000007"))

        server.reply("/api/Person/SwitchOrg", """{"RetCode":0,"RetData":$bean}""")
        // The switch's own result is not checked; what matters is what getUser reads back from
        // storage afterwards.
        app.netClient.loginSwitch("13800000007", "o1", "p7", "r1", "pw").first()
        // the switch keeps the bean with the role it was made with
        val saved = getUser(app)
        assertEquals("p7", saved.id)
        assertEquals("r1", saved.roleId)
        assertTrue(saved.isTech())
        // and the password it was made with, which the profile's own switch sends again
        assertEquals("pw", saved.password)
    }

    @Test
    fun clockingUpByItsFieldsEndsAtOnceOnAHandPlateDevice() = runBlocking {
        login(bean)
        // With IsHandPlate set on the shared setting, clockUp is expected to complete with no
        // emissions; withTimeout turns a flow that never completes into a failure after 5 seconds
        // instead of a hung test.
        sysOrgSet = GSON.fromJson("""{"IsHandPlate":true}""", ResOrgSetModel.RetData::class.java)
        assertEquals(0, withTimeout(5000) { app.netClient.clockUp("101", "i1", "T07", 1, "c1").toList() }.size)
    }

    @Test
    fun requestsCarryTheStoredUserAndReachAbsoluteHostsThroughTheSetting() = runBlocking {
        login(bean)
        // consumeAnti is declared on http://busi.backend.example: the setting sends it to the stand-in
        app.netClient.consumeAnti("s1", "误结").first()
        // takeRequest gives null when no request reached that path, and !! turns that into a
        // failure; the body is passed as the assertion message so a failed contains check prints
        // it.
        val body = server.takeRequest("/api/Consume/AntiSettle")!!.body
        assertTrue(body, body.contains("\"OrgId\":\"o1\""))
        assertTrue(body, body.contains("\"PersonId\":\"p7\""))
    }

    @Test
    fun anHttpErrorReachesTheCollector() = runBlocking {
        // A 500 status with a body that is not JSON: Retrofit's HttpException is expected to
        // propagate out of first(), and fail() runs only if first() returns normally.
        server.reply("/api/Org/GetSysOrgSet", "oops", 500)
        try {
            app.netClient.getSysOrgSet().first()
            fail("the error should reach the collector")
        } catch (e: HttpException) {
            assertEquals(500, e.code())
        }
    }

    @Test
    fun roomsOfSocketType1AreKeptAndMergedWithAPush() {
        login(bean)
        // Queues the answer to socket request type 1, which the room repository's loadData is
        // expected to send once the socket is up.
        server.reply(1, """[{"RoomCode":"101","RoomState":1},{"RoomCode":"102","RoomState":1}]""")
        val repository = RoomRepository.shared()
        // Waiting for the connection first means loadData sends its request over a live socket.
        idleUntil { app.socketClient.connected.get() }
        repository.loadData()
        idleUntil { repository.getOriginDataList().size == 2 }

        // an incremental push replaces the rooms it names and leaves the others
        server.push(1, """[{"RoomCode":"102","RoomState":4},{"RoomCode":"999","RoomState":4}]""", isAll = false)
        idleUntil { repository.getOriginDataList().any { it.roomCode == "102" && it.roomState == 4 } }
        // Room 999 is not in the loaded list and must not be added, so the order stays 101 then
        // 102, and 101 keeps its state of 1.
        assertEquals(listOf("101", "102"), repository.getOriginDataList().map { it.roomCode })
        assertEquals(1, repository.getOriginDataList()[0].roomState)
    }

    @Test
    fun runningRoomsAndTechniciansMoveOneMinuteAMinuteWhateverTheReplies() {
        login(bean)
        // Room 101 is running (state 4) with 45 minutes left, and T01 is in state 2 with 30; the
        // idle 102 and T02 are only there as targets for the later pushes.
        server.reply(1, """[{"RoomCode":"101","RoomState":4,"MaxRemainTime":45},{"RoomCode":"102","RoomState":1}]""")
        server.reply(2, """[{"Code":"T01","PersonState":2,"ConsumeDuration":30},{"Code":"T02","PersonState":1}]""")
        val rooms = RoomRepository.shared()
        val techs = TechRepository.shared()
        idleUntil { app.socketClient.connected.get() }
        rooms.loadData()
        techs.loadData()
        // Reads the private intervalJob field by reflection; a repository counts as ticking only
        // when that Job exists and is active.
        fun counting(repository: Any) = (repository.javaClass.getDeclaredField("intervalJob").apply { isAccessible = true }.get(repository) as Job?)?.isActive == true
        idleUntil { counting(rooms) && counting(techs) }
        // Runs pending main-looper work so that the first readings come after any posted update
        // and before the clock moves.
        shadowOf(Looper.getMainLooper()).idle()
        fun times() = listOf(rooms.getOriginDataList()[0].maxRemainTime, techs.originDataList[0].consumeDuration)
        assertEquals(listOf(45, 30), times())

        // replies half a minute later about others move nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // (after frames that can't be read, which leave them listening)
        server.push(1, "[1]")
        server.push(2, "[1]")
        // Each idleUntil poll sends both pushes again until row 102 and T02 show their new states,
        // after which the running rows must still read 45 and 30.
        idleUntil {
            server.push(1, """[{"RoomCode":"102","RoomState":2}]""", isAll = false)
            server.push(2, """[{"Code":"T02","PersonState":3}]""", isAll = false)
            rooms.getOriginDataList()[1].roomState == 2 && techs.originDataList[1].personState == 3
        }
        assertEquals(listOf(45, 30), times())
        // a minute after the first reply: one minute less
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // (the rooms count down on their own thread)
        idleUntil { rooms.getOriginDataList()[0].maxRemainTime != 45 }
        // 30 seconds plus 31 seconds takes the clock past a minute, so each running value drops by
        // exactly one: 45 becomes 44 and 30 becomes 29.
        assertEquals(listOf(44, 29), times())
    }
}
