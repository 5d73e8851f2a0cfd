// Stand-in for the host's plug-in kernel: the interface that every plug-in implements and the host loads.
package fleet.kernel.plugins

interface Plugin<T> {
  interface Key<T>

  val key: Key<T>

  fun ContributionScope.load(pluginScope: PluginScope): T
}
