package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.frontend.AiPlugin
import fleet.ai.frontend.api.Result
import fleet.authentication.AuthenticationActionId
import fleet.authentication.AuthenticationPlugin
import fleet.authentication.JbaUser
import fleet.dock.connectors.region.Regions
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AiCloudAuthenticationStatusTest {
  /** Runs [f] with the sign-in and AI plug-ins loaded and nobody signed in; deletes what was made meanwhile. */
  private fun signedOut(f: suspend () -> Unit) = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      host.load(AiPlugin())
      f()
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `with nobody signed in there is no authentication, and the configuration is an error that offers the log-in`() = signedOut {
    assertEquals(AiCloudAuthenticationStatus.NoAuthentication, obtainAiCloudAuthenticationStatus())
    val error = assertIs<Result.Error<AiAuthenticationError>>(obtainGrazieCloudConfiguration()).error
    assertEquals(AuthenticationActionId.JBALogIn, error.fix?.trigger)
  }

  @Test
  fun `a user without an AI licence gets no token, and the trial request is refused with an error`() = signedOut {
    val user = change { JbaUser("Ann", "ann@example.org", "u1", "jwt", emptySet(), 0) }
    assertNull(obtainNewToken(user, GrazieCloudUrl("http://localhost:1/")))
    assertTrue(entities(AuthUserStateEntity.user, user).isEmpty())
    requestAiTrialLicense(user, Regions.global)
    assertIs<AiTrialRequestState.Error>(obtainAiTrialRequestState(user))
  }
}
