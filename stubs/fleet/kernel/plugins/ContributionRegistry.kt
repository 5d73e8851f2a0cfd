// Stand-in for the host's plug-in kernel: every contribution of the loaded plug-ins, by kind, for the host's own lookups.
package fleet.kernel.plugins

/** Every contribution made through any scope, by kind, for the host's own lookups. */
object ContributionRegistry {
  private val byKind = mutableMapOf<String, MutableList<ContributionScope.Contribution>>()

  fun add(kind: String, name: String, value: Any?) = synchronized(byKind) {
    byKind.getOrPut(kind) { mutableListOf() }.add(ContributionScope.Contribution(kind, name, value))
  }

  fun all(kind: String): List<ContributionScope.Contribution> = synchronized(byKind) { byKind[kind]?.toList() ?: emptyList() }

  /** Takes back [contributions] (a stopped plug-in's), one entry each. */
  fun remove(contributions: List<ContributionScope.Contribution>) = synchronized(byKind) {
    for (c in contributions) byKind[c.kind]?.let { list -> list.indexOfFirst { it.name == c.name && it.value === c.value }.takeIf { it >= 0 }?.let(list::removeAt) }
  }
}
