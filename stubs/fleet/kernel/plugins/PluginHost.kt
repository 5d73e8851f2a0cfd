// Stand-in for the host's plug-in kernel: creates each plug-in's scopes and runs its `load`.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class PluginHost {
  class Loaded(val contributionScope: ContributionScope, val pluginScope: PluginScope)

  private val loaded = mutableListOf<Loaded>()

  val plugins: List<Loaded> get() = loaded.toList()

  fun <T> load(plugin: Plugin<T>): Loaded {
    val pluginScope = PluginScope(plugin.key)
    scopes[plugin.key] = pluginScope
    val contributionScope = ContributionScope(pluginScope)
    DB.current.change(contributionScope) { with(plugin) { contributionScope.load(pluginScope) } }
    for (c in contributionScope.contributions) if (c.kind == "worker") (c.value as WorkerEntity).let { w -> pluginScope.launch { w.body(this) } }
    return Loaded(contributionScope, pluginScope).also { loaded.add(it) }
  }

  /** Registers the entity types of [providers] in the store. */
  fun registerEntityTypes(providers: List<EntityTypeProvider>) {
    for (provider in providers) provider.getEntityTypes().forEach { it.eid }
  }

  /** Ends the plug-ins' work, waiting a while for their workers to end, and takes back what they contributed. */
  fun stop() {
    loaded.forEach { it.pluginScope.cancel() }
    runBlocking { withTimeoutOrNull(5_000) { loaded.forEach { it.pluginScope.coroutineContext.job.join() } } }
    loaded.forEach { ContributionRegistry.remove(it.contributionScope.contributions) }
  }

  companion object {
    internal val scopes = java.util.concurrent.ConcurrentHashMap<Plugin.Key<*>, PluginScope>()
  }
}

fun findPluginScope(key: Plugin.Key<*>): PluginScope =
  PluginHost.scopes[key] ?: error("plug-in $key is not loaded")
