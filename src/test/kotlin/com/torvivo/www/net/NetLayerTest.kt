package com.torvivo.www.net

import com.torvivo.www.ServerTest
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.RoomRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.HttpException

class NetLayerTest : ServerTest() {

    private val bean = """{"Id":"p7","Code":"T07","Name":"小李","Phone":"13800000007","OrgId":"o1","IsTech":true,
        "AuthCodeList":["APP_JSD_CZ_YJ"],"AllowOrgList":[{"OrgId":"o1","OrgName":"一店","PersonId":"p7","RoleId":"r1","RoleName":"技师","IsAllow":true}]}"""

    @Test
    fun loginReturnsTheUserAndSwitchSavesIt() = runBlocking {
        server.reply("/api/Person/Login", """{"RetCode":0,"RetData":$bean}""")
        val res = app.netClient.login("13800000007", "pw").first()
        assertTrue(res.isSuccess())
        assertEquals("T07", res.retData?.code)
        assertEquals("一店", res.retData?.allowOrgList?.first()?.orgName)
        assertTrue(server.lastBody("/api/Person/Login")!!.contains("13800000007"))

        server.reply("/api/Person/SwitchOrg", """{"RetCode":0,"RetData":$bean}""")
        app.netClient.loginSwitch("13800000007", "o1", "p7", "r1", "pw").first()
        // the switch keeps the bean with the role it was made with
        val saved = getUser(app)
        assertEquals("p7", saved.id)
        assertEquals("r1", saved.roleId)
        assertTrue(saved.isTech())
    }

    @Test
    fun requestsCarryTheStoredUserAndReachAbsoluteHostsThroughTheSetting() = runBlocking {
        login(bean)
        // consumeAnti is declared on http://busi.backend.example: the setting sends it to the stand-in
        app.netClient.consumeAnti("s1", "误结").first()
        val body = server.takeRequest("/api/Consume/AntiSettle")!!.body
        assertTrue(body, body.contains("\"OrgId\":\"o1\""))
        assertTrue(body, body.contains("\"PersonId\":\"p7\""))
    }

    @Test
    fun anHttpErrorReachesTheCollector() = runBlocking {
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
        server.reply(1, """[{"RoomCode":"101","RoomState":1},{"RoomCode":"102","RoomState":1}]""")
        val repository = RoomRepository.shared()
        idleUntil { app.socketClient.connected.get() }
        repository.loadData()
        idleUntil { repository.getOriginDataList().size == 2 }

        // an incremental push replaces the rooms it names and leaves the others
        server.push(1, """[{"RoomCode":"102","RoomState":4},{"RoomCode":"999","RoomState":4}]""", isAll = false)
        idleUntil { repository.getOriginDataList().any { it.roomCode == "102" && it.roomState == 4 } }
        assertEquals(listOf("101", "102"), repository.getOriginDataList().map { it.roomCode })
        assertEquals(1, repository.getOriginDataList()[0].roomState)
    }
}
