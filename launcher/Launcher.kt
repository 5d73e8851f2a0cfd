// The start: does the host's part and no more. It creates the host stand-in, creates every plug-in
// class of the build, loads each one and prints what each contributed.
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.plugins.network.workspace.NetworkWorkspacePlugin

fun plugins(): List<Plugin<*>> = listOf(
  NetworkWorkspacePlugin(),
)

fun main(args: Array<String>) {
  val host = PluginHost()
  for (plugin in plugins()) {
    val loaded = host.load(plugin)
    println(plugin::class.java.name)
    if (loaded.contributionScope.contributions.isEmpty()) println("  (no contributions)")
    for (c in loaded.contributionScope.contributions) println("  ${c.kind}: ${c.name}")
  }
  host.stop()
}
