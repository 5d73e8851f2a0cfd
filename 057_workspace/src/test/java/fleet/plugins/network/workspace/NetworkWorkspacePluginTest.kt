/*
 * Checks that loading the workspace network plug-in gives it its key and adds no contribution,
 * read after the host is stopped.
 */
package fleet.plugins.network.workspace

import fleet.kernel.plugins.PluginHost
import kotlin.test.Test
import kotlin.test.assertEquals

class NetworkWorkspacePluginTest {
  @Test
  fun `the host loads the plug-in and it contributes nothing`() {
    val host = PluginHost()
    val loaded = host.load(NetworkWorkspacePlugin())
    host.stop()
    assertEquals(NetworkWorkspacePlugin, loaded.pluginScope.key)
    assertEquals(emptyList(), loaded.contributionScope.contributions)
  }
}
