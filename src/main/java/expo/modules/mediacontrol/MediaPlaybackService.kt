/*
 * Bound service that owns one MediaSession, which is created and activated on first access and
 * released in onDestroy. A client reaches it through MediaServiceBinder.getService and then pushes
 * extras, capabilities, metadata and playback state. updateCapabilities stores an action bitmask
 * that every later updatePlaybackState call attaches, so capabilities must be set before the
 * states that should carry them.
 */
package expo.modules.mediacontrol

import android.app.Service
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Binder
import android.os.Bundle

class MediaPlaybackService : Service() {
    private val session by lazy { MediaSession(this, "MediaPlaybackService").apply { isActive = true } }
    private var actions = 0L

    inner class MediaServiceBinder : Binder() {
        fun getService() = this@MediaPlaybackService
    }

    override fun onBind(intent: Intent?) = MediaServiceBinder()

    override fun onDestroy() = session.release()

    fun getMediaSession() = session

    /**
     * Each value becomes a string through its template, so 5 is stored as "5" and null as "null".
     */
    fun updateConfiguration(android: Map<*, *>) = session.setExtras(Bundle().apply { android.forEach { (k, v) -> putString("$k", "$v") } })

    fun updateCapabilities(capabilities: List<*>?, compactCapabilities: List<*>?) {
        // Reflection maps each name to a constant, so "play" reads ACTION_PLAY. A name with no
        // matching field throws, and a null list gives 0.
        actions = capabilities.orEmpty().fold(0L) { all, name -> all or PlaybackState::class.java.getField("ACTION_" + "$name".uppercase()).getLong(null) }
    }

    // Each METADATA_KEY_* is this prefix and its name.
    fun updateMetadata(metadata: Map<String, Any?>) = session.setMetadata(MediaMetadata.Builder().apply {
        metadata.forEach { (name, value) ->
            val key = "android.media.metadata." + name.uppercase()
            // Numbers are truncated to long, so 2.9 is stored as 2.
            if (value is Number) putLong(key, value.toLong()) else putText(key, value?.toString())
        }
    }.build())

    fun updatePlaybackState(state: Int, position: Long, rate: Float) =
        session.setPlaybackState(PlaybackState.Builder().setState(state, position, rate).setActions(actions).build())
}
