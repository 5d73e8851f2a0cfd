/*
 * Loads the plug-in, takes its one "lsp server" contribution and builds its run spec for the local
 * host. With the server path set in host settings, the run spec runs that path with --stdio, and a
 * .tsx document maps to typescriptreact. With an empty path it looks for a bundled server, which
 * is missing here, so the build fails. The setting is reset to empty afterwards.
 */
package fleet.tailwindcss.workspace

import fleet.api.workspace.document.MediaType
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.common.topology.Host
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.kernel.plugins.PluginHost
import fleet.tailwindcss.common.languageServerPathSettingKey
import fleet.workspace.lsp.api.LspRunBuilder
import fleet.workspace.lsp.api.LspServerConfigurator
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class TailwindCssWorkspaceTest {
  @Test
  fun `the server runs the configured path with stdio, and without one looks for the bundled server`() = runBlocking {
    val host = PluginHost()
    val setup = host.load(TailwindCssWorkspacePlugin()).contributionScope.contributions.single { it.kind == "lsp server" }.value as LspServerConfigurator
    val local = Host.lookup(localHostId)!!
    // Each call builds a new LspRunBuilder, so the setting is read again on every run; runSpec and
    // executableSpec must both be non-null.
    suspend fun run() = LspRunBuilder().apply { setup.runSpec!!(this, local, emptyList()) }.executableSpec!!
    try {
      changeInLocation(SettingsFileLocation.Host(localHostId), languageServerPathSettingKey, "/opt/tailwind/server")
      assertEquals(listOf("/opt/tailwind/server", "--stdio"), run().args)
      assertEquals("typescriptreact", setup.client.documentSelector!!(localFileAddress(File("/tmp/a.tsx")), MediaType("text", "tsx"))?.languageId)

      // An empty path turns off the configured server, so the next run looks for the bundled
      // resource.
      changeInLocation(SettingsFileLocation.Host(localHostId), languageServerPathSettingKey, "")
      val failure = assertFailsWith<IllegalStateException> { run() }
      assertTrue("resource not found" in failure.message!!, failure.message)
    }
    finally {
      changeInLocation(SettingsFileLocation.Host(localHostId), languageServerPathSettingKey, "")
      host.stop()
    }
  }
}
