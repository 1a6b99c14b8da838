package com.torvivo.www.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActionbarActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Cart screen for adding consumption. With the "bu" extra set, it is titled as a back-filled
 * order.
 */
class ConsumeAddActivity : BaseActionbarActivity(R.layout.activity_consume_add) {
    /**
     * Cart events go through this flow, handled by CartUpdater. Up to 5 events can wait for the
     * collector; further tryEmit values are dropped, never suspended.
     */
    val carAdd = MutableSharedFlow<Pair<Double, PersonItem?>>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    var bu = false
    var channel = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bu = intent.getBooleanExtra("bu", false)
        channel = intent.getIntExtra("channel", 1)
        setTitleActivity(if (bu) "消费补单" else "新增消费")
        // Held in refs so pickers such as RoomPicked can replace the value that CartSubscriber
        // later reads.
        val roomID = Ref.ObjectRef<String?>()
        roomID.element = intent.getStringExtra("roomCode")
        val handCode = Ref.ObjectRef<String?>()
        handCode.element = intent.getStringExtra("handCode")
        lifecycleScope.launchWhenCreated {
            // Null item-list results are skipped rather than passed on.
            netClient.getItemList(
                intArrayOf(1, 2, 3, 4)
            ).mapNotNull { it }.sub(CartSubscriber(this@ConsumeAddActivity, roomID, handCode))
        }
    }
}
