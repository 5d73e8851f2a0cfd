// Stand-in for the host's plug-in kernel: creates each plug-in's scopes and runs its `load`.
package fleet.kernel.plugins

import kotlinx.coroutines.cancel

class PluginHost {
  class Loaded(val plugin: Plugin<*>, val contributionScope: ContributionScope, val pluginScope: PluginScope, val value: Any?)

  private val loaded = mutableListOf<Loaded>()

  val plugins: List<Loaded> get() = loaded.toList()

  fun <T> load(plugin: Plugin<T>): Loaded {
    val pluginScope = PluginScope(plugin.key)
    scopes[plugin.key] = pluginScope
    val contributionScope = ContributionScope(plugin, pluginScope)
    val value = with(plugin) { contributionScope.load(pluginScope) }
    return Loaded(plugin, contributionScope, pluginScope, value).also { loaded.add(it) }
  }

  fun stop() {
    loaded.forEach { it.pluginScope.cancel() }
  }

  companion object {
    internal val scopes = java.util.concurrent.ConcurrentHashMap<Plugin.Key<*>, PluginScope>()
  }
}

fun findPluginScope(key: Plugin.Key<*>): PluginScope =
  PluginHost.scopes[key] ?: error("plug-in $key is not loaded")
