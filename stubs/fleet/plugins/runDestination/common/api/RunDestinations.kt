// Stand-in for the run-destination plug-in's common API: keeps the destinations chosen for each run configuration, and
// those a person chose last for each task type.
package fleet.plugins.runDestination.common.api

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.runDestination.common.SelectedRunDestinationsEntity
import fleet.plugins.runDestination.common.TaskTypeRunDestinationsEntity
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.TaskType

/** The destinations chosen for [runConfigEntity], null when none is. */
fun findRunConfigDestinations(runConfigEntity: RunConfigEntity): List<RunDestination>? =
  SelectedRunDestinationsEntity.runConfigAttr.entity(runConfigEntity)?.destinations

@JvmName("findDestinationsOf")
fun RunConfigEntity.findRunConfigDestinations(): List<RunDestination>? = findRunConfigDestinations(this)

/** The destinations a person chose last for a run configuration of [type], null when none. */
fun findTaskTypeDestinations(type: TaskType): List<RunDestination>? =
  TaskTypeRunDestinationsEntity.typeAttr.entity(type)?.destinations

/** Chooses [destinations] for [runConfigEntity]; a person's choice ([byUser]) is also kept for its task type. */
fun SharedChangeScope.selectDestination(runConfigEntity: RunConfigEntity, destinations: Collection<RunDestination>, byUser: Boolean) {
  SelectedRunDestinationsEntity.upsert(SelectedRunDestinationsEntity.runConfigAttr, runConfigEntity) {
    it[SelectedRunDestinationsEntity.destinationsAttr] = destinations.toList()
  }
  if (byUser) {
    TaskTypeRunDestinationsEntity.upsert(TaskTypeRunDestinationsEntity.typeAttr, runConfigEntity.type) {
      it[TaskTypeRunDestinationsEntity.destinationsAttr] = destinations.toList()
    }
  }
}

/** A person chooses [destinations] for [runConfigEntity]. */
suspend fun selectDestination(runConfigEntity: RunConfigEntity, destinations: List<RunDestination>) {
  change { shared { selectDestination(runConfigEntity, destinations, true) } }
}

@JvmName("selectDestinationsOf")
suspend fun RunConfigEntity.selectDestination(destinations: List<RunDestination>) = selectDestination(this, destinations)

suspend fun RunConfigEntity.selectDestination(destination: RunDestination) = selectDestination(this, listOf(destination))

/** Forgets the destinations chosen for [runConfigEntity]. */
fun SharedChangeScope.clearSelectedDestinations(runConfigEntity: RunConfigEntity) {
  SelectedRunDestinationsEntity.runConfigAttr.entity(runConfigEntity)?.delete()
}

/** The destinations offered to [runConfigEntity], null while they are not fetched. */
fun findAvailableRunConfigDestinations(runConfigEntity: RunConfigEntity): Set<RunDestination>? =
  fleet.plugins.runDestination.common.AvailableRunDestinationsEntity.runConfigAttr.entity(runConfigEntity)?.destinations?.toSet()

@JvmName("findAvailableDestinationsOf")
fun RunConfigEntity.findAvailableRunConfigDestinations(): Set<RunDestination>? = findAvailableRunConfigDestinations(this)

/** What a destination for [runConfigEntity] in [root] is installed for: its task, in the root's project. */
fun findRunDestinationContext(runConfigEntity: RunConfigEntity, root: fleet.common.fs.SharedProjectRootEntity): fleet.plugins.runDestination.protocol.RunDestinationContext? =
  fleet.plugins.runDestination.protocol.RunDestinationContext.Descriptor(fleet.protocol.run.TaskDescriptor(runConfigEntity.type.id), root.id)
