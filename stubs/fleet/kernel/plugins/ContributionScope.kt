// Stand-in for the host's plug-in kernel: the scope a plug-in's `load` contributes through; it keeps each contribution.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** `load` runs in a change of the entity store, so a plug-in may create entities as it contributes. */
class ContributionScope(val pluginScope: PluginScope) : ChangeScope() {
  class Contribution(val kind: String, val name: String, val value: Any?)

  /** The scope that lives as long as the plug-in: work started in it outlives this `load`. */
  val contributorScope: PluginScope get() = pluginScope

  private val kept = mutableListOf<Contribution>()

  private val createdEntities = mutableListOf<Pair<EntityType<*>, Entity>>()

  /** What was contributed, then the entities `load` created that no contribution holds, by their type. */
  val contributions: List<Contribution>
    get() = synchronized(kept) {
      kept + createdEntities.filter { (_, e) -> kept.none { it.value === e } }
        .map { (type, e) -> Contribution("entity", "${type.kClass.simpleName} ${e.eid}", e) }
    }

  override fun created(type: EntityType<*>, entity: Entity) {
    synchronized(kept) { createdEntities.add(type to entity) }
  }

  fun contribute(kind: String, name: String, value: Any?) {
    synchronized(kept) { kept.add(Contribution(kind, name, value)) }
    ContributionRegistry.add(kind, name, value)
  }
}
