/*
 * Tests the cloud URL worker on its own. A plug-in that registers only that worker is loaded, and
 * the state it stores is read with the service URL system property set or unset.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

class GrazieCloudUrlTest {
  private class UrlPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = UrlPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      registerGrazieCloudUrlWorker()
    }
  }

  /** The state the URL worker stores, with the service URL property set to [url] (or unset). */
  private fun urlStateWith(url: String?): GrazieCloudUrlState = runBlocking {
    val before = DB.current.describeAll().keys
    // The property is set before the host loads the plug-in, so it is in place when the worker
    // starts.
    if (url != null) System.setProperty("fleet.ai.service.url", url)
    val host = PluginHost()
    try {
      host.load(UrlPlugin())
      // Fails after 20 s if no state is obtained.
      withTimeout(20_000) { obtainGrazieCloudUrlState() }
    }
    finally {
      // Clearing the property stops one call from leaking its URL into the next.
      System.clearProperty("fleet.ai.service.url")
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `the service URL property gives the cloud URL, and without it the unreachable configuration leaves it unresolved`() {
    assertEquals(GrazieCloudUrlState.Resolved(GrazieCloudUrl("http://localhost:1/")), urlStateWith("http://localhost:1/"))
    // Without the property, the state is Unresolved.
    assertEquals(GrazieCloudUrlState.Unresolved, urlStateWith(null))
  }
}
