package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.AiPlugin
import fleet.authentication.AuthenticationActionId
import fleet.authentication.AuthenticationPlugin
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class AiCloudAuthenticationStatusTest {
  /** Runs [f] with the sign-in and AI plug-ins loaded and nobody signed in; deletes what was made meanwhile. */
  private fun signedOut(f: suspend () -> Unit) = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      // The plug-ins' workers settle first, so that what they make is there to be deleted at the end.
      host.runUntilIdle {
        host.load(AuthenticationPlugin())
        host.load(AiPlugin())
      }
      f()
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `with nobody signed in and no enterprise configuration there is no authentication, no active configuration, and an error that offers the log-in`() = signedOut {
    val status = obtainAiCloudAuthenticationStatus()
    assertEquals(AiCloudAuthenticationStatus.NoAuthentication, status)
    assertFalse(isAiLicenseActive())
    assertEquals(AuthenticationActionId.JBALogIn, status.toError()?.fix?.trigger)
  }
}
