/*
 * The clock service's sounds: named raw sounds, queued on App.soundFlow and played one after
 * another, and the volume setting.
 */
package com.torvivo.www.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.torvivo.www.App
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Queues the sound for the clock service to play after those before it. */
fun App.playStart(name: String?) {
    name?.let { soundFlow.tryEmit(listOf(it)) }
}

/** Plays the sound now, over whatever is queued. */
fun Context.plays(name: String) {
    val id = resources.getIdentifier(name.lowercase(), "raw", packageName)
    if (id != 0) runCatching { MediaPlayer.create(this, id)?.apply { setOnCompletionListener { it.release() } }?.start() }
}

/** Plays the named raw sound; completes when it has played (at once if it can't be played). */
fun play(ctx: Context, name: String): Flow<Unit> = callbackFlow {
    val id = ctx.resources.getIdentifier(name.lowercase(), "raw", ctx.packageName)
    val player = if (id == 0) null else runCatching { MediaPlayer.create(ctx, id) }.getOrNull()
    if (player == null) {
        trySend(Unit)
        close()
    } else {
        player.setOnCompletionListener {
            trySend(Unit)
            close()
        }
        player.start()
    }
    awaitClose { player?.release() }
}

/** The technician's own reminders: five minutes before the end, at the end, and overdue. */
fun String.getSoundDownBefore() = "clock_down_before"

fun String.getSoundDown() = "clock_down"

fun String.getSoundTimeOut() = "clock_time_out"

val Context.audioManager: AudioManager get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

/** Sets the stream to the volume chosen in the settings (key_settings_volume, percent). */
fun AudioManager.max(stream: Int) {
    val percent = CommonContext.get()?.getShp()?.getInt("key_settings_volume", 100) ?: 100
    setStreamVolume(stream, getStreamMaxVolume(stream) * percent / 100, 0)
}
