/*
 * Exposes three async functions to the JavaScript side and keeps the last values they received.
 * Enabling controls binds MediaPlaybackService through a MediaServiceConnection, which fills in
 * mediaService, mediaSession and isServiceBound. The two update functions store their arguments
 * here and forward them to the service only while mediaService is set.
 */
package expo.modules.mediacontrol

import android.content.Context
import android.content.Intent
import android.media.session.MediaSession
import android.media.session.PlaybackState
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ExpoMediaControlModule : Module() {
    var mediaService: MediaPlaybackService? = null
    var mediaSession: MediaSession? = null
    var isServiceBound = false
    var isControlsEnabled = false
    var controlOptions = mapOf<String, Any?>()
    var currentMetadata = mutableMapOf<String, Any?>()
    var currentPlaybackState = PlaybackState.STATE_NONE
    var currentPosition = 0L
    var currentPlaybackRate = 1f
    val moduleScope = CoroutineScope(Dispatchers.Main)

    override fun definition() = ModuleDefinition {
        AsyncFunction("enableMediaControls") { options: Map<String, Any?> ->
            controlOptions = options
            isControlsEnabled = true
            appContext.reactContext?.let {
                // BIND_AUTO_CREATE starts the service if it is not running. When reactContext is
                // null nothing is bound, yet isControlsEnabled has already been set to true.
                it.bindService(Intent(it, MediaPlaybackService::class.java), MediaServiceConnection(this@ExpoMediaControlModule), Context.BIND_AUTO_CREATE)
            }
        }
        AsyncFunction("updateMetadata") { metadata: Map<String, Any?> ->
            currentMetadata = metadata.toMutableMap()
            // Until the connection sets mediaService, this call is skipped and only the cached
            // copy keeps the values.
            mediaService?.updateMetadata(metadata)
        }
        AsyncFunction("updatePlaybackState") { state: Int, position: Long, rate: Float ->
            currentPlaybackState = state
            currentPosition = position
            currentPlaybackRate = rate
            mediaService?.updatePlaybackState(state, position, rate)
        }
    }
}
