package com.torvivo.www.socket

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.GSON

/**
 * The reminder ClockService enqueues for the running clock ("key_obj", its JSON): id 90 five
 * minutes before the end, 91 at the end, 92 five minutes over. Each reminder sounds once per clock
 * and end time, whether this work or the service's tick gets there first.
 */
class ClockAlarmWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val info = GSON.fromJson(inputData.getString("key_obj"), TechnicianClockInfo::class.java)
            ?: return Result.failure()
        when (inputData.getInt("id", 0)) {
            90 -> info.noticeBefore()
            91 -> info.noticeNow()
            92 -> info.noticeAfter()
        }
        return Result.success()
    }
}
