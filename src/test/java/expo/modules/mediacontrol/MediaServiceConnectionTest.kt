/*
 * Checks that connecting a MediaServiceConnection hands the module the same service instance and
 * the same session that the service exposes.
 */
package expo.modules.mediacontrol

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaServiceConnectionTest {
    @Test
    fun connectingGivesTheModuleTheServiceAndItsSession() {
        val service = Robolectric.setupService(MediaPlaybackService::class.java)
        val module = ExpoMediaControlModule()
        MediaServiceConnection(module).onServiceConnected(null, service.onBind(null))
        assertTrue(module.isServiceBound)
        assertSame(service, module.mediaService)
        assertSame(service.getMediaSession(), module.mediaSession)
    }
}
