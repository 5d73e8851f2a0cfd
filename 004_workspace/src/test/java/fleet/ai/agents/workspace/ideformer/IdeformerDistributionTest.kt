/*
 * Tests the AI agents plug-in's worker that shares an ideformer distribution with the workspace. A
 * helper loads the plug-in with a temporary caches folder, takes its single worker and binds a
 * workspace to the local host. It runs the test body with a function that runs the worker's body.
 * Afterwards it cancels the plug-in scope, turns the setting off and deletes the shared
 * distribution entities. One test expects a cached executable to be shared only while the setting
 * is on; the other expects a failed download to name the address tried.
 */
package fleet.ai.agents.workspace.ideformer

import com.jetbrains.rhizomedb.DB
import fleet.ai.agents.common.ideformer.SharedIdeformerDistributionEntity
import fleet.ai.agents.workspace.AiAgentsPlugin
import fleet.api.Arch
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.WorkspaceEntity
import fleet.common.currentWorkspace
import fleet.common.download.DownloadingException
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.localHostId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.WorkerEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.serializer
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class IdeformerDistributionTest {
  /**
   * A boolean setting, off by default, that the tests switch on and off for the local host.
   */
  private val enabled = SettingsKey("air.ideformer.workspace.distribution.enabled", false, Boolean.serializer())
  /**
   * Distribution for this machine's platform, used to predict the cached folder, the executable
   * path and the download address.
   */
  private val info = IdeformerDistributionInfo("0.1.18.1", "fleet-dev", Platform.local())

  @Test
  fun `the name holds version, branch and platform`() {
    // Macos with aarch64 is written in the name as mac_arm64, after the version and branch.
    assertEquals("ideformer-0.1.18.1-fleet-dev-mac_arm64", IdeformerDistributionInfo("0.1.18.1", "fleet-dev", Platform(Os.Macos, Arch.aarch64)).name)
  }

  /** Loads the plug-in as the host does and runs its worker with [cache] as the application's caches folder. */
  private fun <T> withWorker(cache: Path, f: suspend CoroutineScope.(worker: suspend () -> Unit) -> T): T = runBlocking {
    // The caches folder reaches the plug-in through the coroutine context, both in its scope and
    // in withContext around the worker, so the worker uses cache.
    val dockPaths = DockPaths(mapOf(DockPathKeys.cachesPath to cache))
    val pluginScope = PluginScope(AiAgentsPlugin, Dispatchers.Default + dockPaths)
    val contributionScope = ContributionScope(pluginScope)
    // Runs the plug-in's load inside a change, as the host would, so its contributions are
    // recorded on contributionScope.
    DB.current.change(contributionScope) { with(AiAgentsPlugin()) { contributionScope.load(pluginScope) } }
    // Exactly one contribution of kind worker is expected.
    val worker = contributionScope.contributions.single { it.kind == "worker" }.value as WorkerEntity
    // The one open workspace (another test may have left one open), on this machine.
    val opened = currentWorkspace()
    val workspace = opened ?: change { WorkspaceEntity.new {} }
    change { workspace[WorkspaceEntity.workspaceHostIdAttr] = localHostId }
    try {
      // Ten seconds bound the whole body, including any waits for the worker.
      withTimeout(10_000) { f { withContext(dockPaths) { worker.body(this) } } }
    }
    finally {
      pluginScope.cancel()
      // The setting and the shared entities outlive the cancelled scope, so both are reset for the
      // next test.
      changeInLocation(SettingsFileLocation.Host(localHostId), enabled, false)
      change { if (opened == null) workspace.delete(); SharedIdeformerDistributionEntity.all().forEach { it.delete() } }
    }
  }

  @Test
  fun `the cached executable is shared while the setting is on`() {
    val cache = Files.createTempDirectory("caches")
    // Where the worker looks for it: below the distribution's folder (a .app bundle on macOS).
    val executable = if (Os.local() == Os.Macos) cache.resolve("${info.name}.app/Contents/MacOS/${info.name}") else cache.resolve("${info.name}/${info.name}")
    Files.createDirectories(executable.parent)
    Files.createFile(executable)
    withWorker(cache) { worker ->
      val running = launch { worker() }
      // Gives the worker time to run while the setting is still off, so the empty list shows that
      // nothing is shared before it is turned on.
      delay(300)
      assertEquals(emptyList(), SharedIdeformerDistributionEntity.all())
      changeInLocation(SettingsFileLocation.Host(localHostId), enabled, true)
      waitFor { SharedIdeformerDistributionEntity.all().isNotEmpty() }
      // The shared address is the executable's local file address in the cache.
      assertEquals(FileAddress(localHostId, ProtocolPath.of(executable.toString(), Os.local())), SharedIdeformerDistributionEntity.all().single().address)
      changeInLocation(SettingsFileLocation.Host(localHostId), enabled, false)
      waitFor { SharedIdeformerDistributionEntity.all().isEmpty() }
      running.cancel()
    }
  }

  @Test
  fun `a distribution that is not cached is downloaded, and a failed download names its address`() {
    val e = withWorker(Files.createTempDirectory("caches")) { worker ->
      changeInLocation(SettingsFileLocation.Host(localHostId), enabled, true)
      // With an empty cache and the setting on, running the worker must end in a download failure.
      assertFailsWith<DownloadingException> { worker() }
    }
    // The failure message must contain the download address built from the distribution's name.
    assertTrue("https://packages.example/files/ideformer-local-executable/${info.name}" in e.message!!, e.message)
  }
}
