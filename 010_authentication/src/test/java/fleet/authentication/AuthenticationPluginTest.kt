/*
 * Loads AuthenticationPlugin into a fresh PluginHost and checks three things: what it contributes,
 * that its log-in action ends with nobody signed in, and that its licence worker logs nothing
 * while no user exists.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.common.loggedVarargEvents
import fleet.frontend.layout.WindowEntity
import fleet.frontend.performAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class AuthenticationPluginTest {
  /** Loads the plug-in, runs [f] with it, then stops it and deletes every entity made meanwhile. */
  private fun withPlugin(f: suspend (PluginHost) -> Unit) = runBlocking {
    // Ids of the entities that existed before the load, so the cleanup deletes only the ones made
    // after it.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      f(host)
    }
    finally {
      // Stops the host first, then in one change deletes every entity whose id is not in that
      // snapshot, so each test starts from the same database.
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `the plug-in contributes the log-in action, the licence reporting worker and the one status entity`() = withPlugin { host ->
    val contributed = host.plugins.single().contributionScope.contributions.map { "${it.kind}: ${it.name}" }
    assertTrue("action: log-in-to-JBA" in contributed, contributed.toString())
    assertTrue("worker: license reporting" in contributed, contributed.toString())
    // Right after load, the status entity exists and holds no user.
    assertEquals(JbaAuthenticationStatus.NotAuthenticated, JbaAuthenticationStatusEntity.single().status)
  }

  @Test
  fun `log-in-to-JBA ends not signed in, with no user`() = withPlugin { host ->
    val shown = host.performAsUser(change { new(WindowEntity) }, AuthenticationActionId.JBALogIn.id, emptyList())
    // The action's reply must match neither text that would mean the action did not run.
    assertFalse(shown.startsWith("no plug-in") || "needs more than a window" in shown, shown)
    assertTrue(JbaUser.all().isEmpty())
    assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus())
  }

  @Test
  fun `with nobody signed in the licence reporting worker reports nothing`() {
    // Events logged before this test are skipped, so only the worker's events are checked.
    val logged = loggedVarargEvents.size
    // Running until idle gives the worker its turn.
    withPlugin { host -> host.runUntilIdle {} }
    assertTrue(loggedVarargEvents.drop(logged).none { it.first == "license" })
  }
}
