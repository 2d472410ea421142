/*
 * Connects the module to MediaPlaybackService's binding lifecycle. On connect, it stores the
 * service and its media session on the module and marks it bound, then replays the stored options,
 * capabilities, metadata and playback state in a coroutine, so anything set before binding reaches
 * the service. On disconnect, it clears those references and the bound flag. A dead binding does
 * the same, then rebinds if controls are still enabled.
 */
package expo.modules.mediacontrol

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.launch

class MediaServiceConnection(
    private val module: ExpoMediaControlModule
) : ServiceConnection {
    
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            // A binder from another service, or a null one, fails this cast; the outer catch then
            // leaves isServiceBound false.
            val binder = service as MediaPlaybackService.MediaServiceBinder
            module.mediaService = binder.getService()
            module.mediaSession = module.mediaService?.getMediaSession()
            module.isServiceBound = true
            println("\ud83e\udd16 MediaPlaybackService connected")
            
            // Apply any pending configuration/capabilities/metadata/playback state to service
            module.moduleScope.launch {
                try {
                    (module.controlOptions["android"] as? Map<*, *>)?.let { android ->
                        module.mediaService?.updateConfiguration(android)
                    }
                    // Missing or non-list entries become null and are still passed to
                    // updateCapabilities.
                    val caps = module.controlOptions["capabilities"] as? List<*>
                    val compact = module.controlOptions["compactCapabilities"] as? List<*>
                    module.mediaService?.updateCapabilities(caps, compact)
                    // Metadata is sent only when something was stored, but playback state is
                    // always sent.
                    if (module.currentMetadata.isNotEmpty()) {
                        module.mediaService?.updateMetadata(module.currentMetadata.toMap())
                    }
                    module.mediaService?.updatePlaybackState(module.currentPlaybackState, module.currentPosition, module.currentPlaybackRate)
                } catch (e: Exception) {
                    println("\u26a0\ufe0f Error applying pending updates after service connection: ${e.message}")
                }
            }
        } catch (e: Exception) {
            println("\u274c Error in onServiceConnected: ${e.message}")
            module.isServiceBound = false
        }
    }
    
    override fun onServiceDisconnected(name: ComponentName?) {
        println("\ud83e\udd16 MediaPlaybackService disconnected")
        module.mediaService = null
        module.mediaSession = null
        module.isServiceBound = false
    }
    
    override fun onBindingDied(name: ComponentName?) {
        println("\u26a0\ufe0f MediaPlaybackService binding died")
        module.mediaService = null
        module.mediaSession = null
        module.isServiceBound = false
        
        // Try to rebind if needed
        module.moduleScope.launch {
            try {
                module.appContext.reactContext?.let { context ->
                    if (module.isControlsEnabled) {
                        val intent = Intent(context, MediaPlaybackService::class.java)
                        // Unbinding first releases the dead registration before this same
                        // connection object is bound again. Failures from either call are caught
                        // and logged below.
                        context.unbindService(this@MediaServiceConnection)
                        context.bindService(intent, this@MediaServiceConnection, Context.BIND_AUTO_CREATE)
                    }
                }
            } catch (e: Exception) {
                println("\u274c Failed to reconnect to service: ${e.message}")
            }
        }
    }
}
