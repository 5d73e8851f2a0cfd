// The start: does the host's part and no more. It creates the host stand-in, creates every plug-in
// class of the build, loads each one and prints what each contributed.
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openFile
import java.io.File
import kotlinx.coroutines.runBlocking
import fleet.plugins.network.workspace.NetworkWorkspacePlugin

fun plugins(): List<Plugin<*>> = listOf(
  NetworkWorkspacePlugin(),
)

fun main(args: Array<String>) {
  val host = PluginHost()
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
