// The start: does the host's part and no more. It creates the host stand-in, creates every plug-in
// class of the build, loads each one and prints what each contributed.
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openFile
import java.io.File
import kotlinx.coroutines.runBlocking
import fleet.gradle.common.GradleCommonPlugin
import fleet.plugins.network.frontend.NetworkPlugin
import fleet.plugins.network.workspace.NetworkWorkspacePlugin
import fleet.schema.common.impl.ConfigSchemaCommonPlugin
import fleet.zip.frontend.ZipPlugin

fun plugins(): List<Plugin<*>> = listOf(
  ConfigSchemaCommonPlugin(),
  GradleCommonPlugin(),
  NetworkPlugin(),
  NetworkWorkspacePlugin(),
  ZipPlugin(),
)

/** The entity types of the parts in the build, registered in the store at start. */
fun entityTypeProviders(): List<EntityTypeProvider> = listOf(
  fleet.ai.cloud.common.SharedGrazieCloudConfigurationEntityTypeProvider,
  fleet.ai.cloud.common.SharedMockedClientErrorStateEntityTypeProvider,
  fleet.ai.cloud.common.llm.ToolSchemaEntityTypeProvider,
  fleet.common.debug.v2.DebugEntityTypeProvider,
  fleet.cpp.common.ClangdLogEntityEntityTypeProvider,
  fleet.gradle.common.GradleRunAnythingEntityTypeProvider,
  fleet.plugins.intellij.common.IntelliJBackendStatsEntityEntityTypeProvider,
  fleet.plugins.intellij.common.IntellijPluginStateEntityTypeProvider,
  fleet.plugins.intellij.common.IntellijSharedNotificationsEntityTypeProvider,
  fleet.plugins.network.common.api.PortForwardingEntityEntityTypeProvider,
  fleet.plugins.smartMode.common.api.SharedBackendNotificationPayloadEntityTypeProvider,
  fleet.plugins.smartMode.common.impl.AutoImportEntityEntityTypeProvider,
  fleet.plugins.smartMode.common.impl.DiagnosticsServiceEntityTypeProvider,
  fleet.rust.common.RustLspInitFinishedEntityEntityTypeProvider,
  fleet.schema.common.api.internal.ConfigSchemaEntityTypeProvider,
  fleet.schema.common.impl.ConfigSchemaEntityEntityTypeProvider,
  fleet.schema.common.impl.SchemaDocumentationEntityEntityTypeProvider,
  fleet.toolchain.common.impl.ToolchainEntitiesEntityTypeProvider,
  fleet.toolchain.common.impl.ToolchainSharedNotificationsEntityTypeProvider,
)

fun main(args: Array<String>) {
  val host = PluginHost()
  host.registerEntityTypes(entityTypeProviders())
  val windowManager = elnovia.windowManagement.headless.HeadlessWindowManager()
  for (plugin in plugins()) {
    val loaded = host.load(plugin)
    println(plugin::class.java.name)
    if (loaded.contributionScope.contributions.isEmpty()) println("  (no contributions)")
    for (c in loaded.contributionScope.contributions) println("  ${c.kind}: ${c.name}")
  }
  // `open FILE`: opens the file through the file-view type contributed for its media type, lets the
  // workers that the opening starts run until idle, and prints the view as a text tree.
  if (args.firstOrNull() == "open") {
    val view = runBlocking { host.runUntilIdle { openFile(localFileAddress(File(args[1]))) } }
    print(view?.render()?.printTree() ?: "no file view type opens ${args[1]}\n")
  }
  host.stop()
  windowManager.close()
}
