package com.torvivo.www

import android.app.Application
import android.view.Gravity
import android.widget.TextView
import androidx.work.Configuration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.SocketClient
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.CommonContext
import com.torvivo.www.utils.dp
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class App : Application(), Configuration.Provider {

    val netClient: NetClient by lazy { NetClient(this) }
    val socketClient: SocketClient by lazy { SocketClient(this) }
    val bus = Bus()

    /** The technician's clocks from socket type 8, and the one the clock button follows. */
    var clockInfos: List<TechnicianClockInfo> = listOf()
    var clockInfo: TechnicianClockInfo? = null

    /** The technician's own state from socket type 2. */
    var technicianInfo: TechnicianInfo? = null

    /** Batches of sound names for ClockService to play one after another. */
    val soundFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Whether this run is the first (isFirstGuide): asked by the home, then by the profile its guide leads to. */
    var firstGuide: Boolean? = null

    /** WorkManager (the clock reminders) starts on first use with the defaults. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        instance = this
        CommonContext.init(this)
        // A list's load-more (SmartRefreshLayout) ends only through a footer, and the library has none of its own.
        SmartRefreshLayout.setDefaultRefreshFooterCreator { ctx, _ ->
            RefreshFooterWrapper(TextView(ctx).apply { text = "加载中…"; gravity = Gravity.CENTER; setPadding(0, 12.dp, 0, 12.dp) })
        }
    }

    companion object {
        var instance: App? = null
    }
}
