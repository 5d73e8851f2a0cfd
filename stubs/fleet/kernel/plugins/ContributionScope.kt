// Stand-in for the host's plug-in kernel: the scope a plug-in's `load` contributes through; it keeps each contribution.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope

/** `load` runs in a change of the entity store, so a plug-in may create entities as it contributes. */
class ContributionScope(val plugin: Plugin<*>, val pluginScope: PluginScope) : ChangeScope() {
  class Contribution(val kind: String, val name: String, val value: Any?)

  private val kept = mutableListOf<Contribution>()

  val contributions: List<Contribution> get() = synchronized(kept) { kept.toList() }

  fun contribute(kind: String, name: String, value: Any?) {
    synchronized(kept) { kept.add(Contribution(kind, name, value)) }
    ContributionRegistry.add(kind, name, value)
  }
}

/** Every contribution made through any scope, by kind, for the host's own lookups. */
object ContributionRegistry {
  private val byKind = mutableMapOf<String, MutableList<ContributionScope.Contribution>>()

  fun add(kind: String, name: String, value: Any?) = synchronized(byKind) {
    byKind.getOrPut(kind) { mutableListOf() }.add(ContributionScope.Contribution(kind, name, value))
  }

  fun all(kind: String): List<ContributionScope.Contribution> = synchronized(byKind) { byKind[kind]?.toList() ?: emptyList() }
}
